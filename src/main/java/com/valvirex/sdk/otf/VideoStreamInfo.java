/*
 * Mutable record of one received video stream. It holds the stream and source ids, the participant
 * id used to find a name, and both the cropped and original frame size. The constructor takes all
 * seven values at once, and setters allow any of them to change later.
 */
package com.valvirex.sdk.otf;

public class VideoStreamInfo {

    /**
     * Stream ID
     */
    private int ssrc;

    /**
     * 主请求端
     */
    private int csrc;

    /**
     * 会议端ID,用于找到名称
     */
    private int participantId;

    /**
     * 返回拉裁之后的宽度
     */
    private int width;

    /**
     * 返回拉裁之后的高度
     */
    private int height;

    /**
     * 原始的宽度
     */
    private int originalWidth;

    /**
     * 原始的高度
     */
    private int originalHeight;

    /**
     * All seven parameters are int and positional, so swapping two of them, such as width and
     * height, still compiles and stores the wrong values. There is no no-argument constructor.
     */
    public VideoStreamInfo(int ssrc, int csrc, int participantId, int width, int height, int originalWidth, int originalHeight) {
        this.ssrc = ssrc;
        this.csrc = csrc;
        this.participantId = participantId;
        this.width = width;
        this.height = height;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
    }

    public int getCsrc() {
        return csrc;
    }

    public int getHeight() {
        return height;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    /**
     * Declared int here while Speaker keeps participantId as long, so passing an id from one class
     * to the other needs an explicit cast.
     */
    public int getParticipantId() {
        return participantId;
    }

    public int getSsrc() {
        return ssrc;
    }

    public int getWidth() {
        return width;
    }

    public void setCsrc(int csrc) {
        this.csrc = csrc;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public void setSsrc(int ssrc) {
        this.ssrc = ssrc;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Lists every field in constructor order, making it easy to compare the cropped width and
        // height against the original size.
        return "VideoStreamInfo{" +
                "ssrc=" + ssrc +
                ", csrc=" + csrc +
                ", participantId=" + participantId +
                ", width=" + width +
                ", height=" + height +
                ", originalWidth=" + originalWidth +
                ", originalHeight=" + originalHeight +
                '}';
    }
}
