/*
 * Holds the drawing options for face boxes on recorded video: whether to draw, a shape code, the
 * line width, and three color codes for detected, recognized and unrecognized faces. It sends
 * these options across a Parcel. Values are set through the constructor or the setters, and none
 * of them check ranges. writeToParcel and the Parcel constructor move all six fields in
 * declaration order.
 */
package com.selvovel.glass3.ai.model.face;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PaintPara implements android.os.Parcelable {
    /**
     * 在录制的视频上画的颜色有以下几种
     */
    public static final int COLOR_RED = 252;
    public static final int COLOR_GREEN = 250;
    public static final int COLOR_BLUE = 249;
    public static final int COLOR_WHITE = 255;

    /**
     * Marker annotation with class retention and no members. It labels the color parameters but
     * does not limit them to the COLOR_ constants, so other ints compile and are stored.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface PaintColor {

    }

    /**
     * 设置是否绘制人脸框
     */
    private boolean isDrawer;
    /**
     * 人脸截取形状
     */
    private int drawingShape;
    /**
     * 设置人脸矩形框的线宽
     */
    private int guiLineWidth;
    /**
     * 设置画笔颜色
     */
    @PaintColor
    private int detectColor;
    /**
     * 已识别颜色
     */
    @PaintColor
    private int recognizedColor;
    /**
     * 未识别颜色
     */
    @PaintColor
    private int unRecognizedColor;

    /**
     * Stores all six values as given; no color is checked against the COLOR_ constants, and a zero
     * or negative line width is kept.
     */
    public PaintPara(boolean isDrawer, int drawingShape, int guiLineWidth, @PaintColor int detectColor,
                     @PaintColor int recognizedColor, @PaintColor int unRecognizedColor) {
        this.isDrawer = isDrawer;
        this.drawingShape = drawingShape;
        this.guiLineWidth = guiLineWidth;
        this.detectColor = detectColor;
        this.recognizedColor = recognizedColor;
        this.unRecognizedColor = unRecognizedColor;
    }

    public int getDetectColor() {
        return detectColor;
    }

    public int getDrawingShape() {
        return drawingShape;
    }

    public int getGuiLineWidth() {
        return guiLineWidth;
    }

    public int getRecognizedColor() {
        return recognizedColor;
    }

    public int getUnRecognizedColor() {
        return unRecognizedColor;
    }

    public boolean isDrawer() {
        return isDrawer;
    }

    public void setDetectColor(@PaintColor int detectColor) {
        this.detectColor = detectColor;
    }

    public void setDrawer(boolean drawer) {
        isDrawer = drawer;
    }

    public void setDrawingShape(int drawingShape) {
        this.drawingShape = drawingShape;
    }

    public void setGuiLineWidth(int guiLineWidth) {
        this.guiLineWidth = guiLineWidth;
    }

    public void setRecognizedColor(@PaintColor int recognizedColor) {
        this.recognizedColor = recognizedColor;
    }

    public void setUnRecognizedColor(@PaintColor int unRecognizedColor) {
        this.unRecognizedColor = unRecognizedColor;
    }

    @Override
    public String toString() {
        return "PaintPara{" +
                "isDrawer=" + isDrawer +
                ", drawingShape=" + drawingShape +
                ", guiLineWidth=" + guiLineWidth +
                ", detectColor=" + detectColor +
                ", recognizedColor=" + recognizedColor +
                ", unRecognizedColor=" + unRecognizedColor +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isDrawer is written as a single byte, 1 for true and 0 for false, ahead of the five
        // ints. The Parcel constructor must therefore read it first.
        dest.writeByte((byte) (this.isDrawer ? 1 : 0));
        dest.writeInt(this.drawingShape);
        dest.writeInt(this.guiLineWidth);
        dest.writeInt(this.detectColor);
        dest.writeInt(this.recognizedColor);
        dest.writeInt(this.unRecognizedColor);
    }

    protected PaintPara(Parcel in) {
        // Any nonzero byte yields true; only 0 gives false.
        this.isDrawer = in.readByte() != 0;
        this.drawingShape = in.readInt();
        this.guiLineWidth = in.readInt();
        this.detectColor = in.readInt();
        this.recognizedColor = in.readInt();
        this.unRecognizedColor = in.readInt();
    }

    /**
     * Lets the framework rebuild instances, or allocate arrays of them, from a Parcel through the
     * protected constructor.
     */
    public static final Parcelable.Creator<PaintPara> CREATOR = new Parcelable.Creator<PaintPara>() {
        @Override
        public PaintPara createFromParcel(Parcel source) {
            return new PaintPara(source);
        }

        @Override
        public PaintPara[] newArray(int size) {
            return new PaintPara[size];
        }
    };
}
