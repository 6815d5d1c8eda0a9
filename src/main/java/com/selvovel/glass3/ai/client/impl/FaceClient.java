/*
 * Wraps a face-detection service client and adds a local liveness check. The control methods send
 * requests (re-detect, pause, resume, yaw, definition, recognition status) to the service as
 * extras through the inherited sendExtras. The local check has three steps: initFaceVerify loads a
 * face detector and a liveness engine from the app's assets, verifyLiveFace crops the centre of a
 * frame, finds a face and scores it, and destroyFaceVerify frees both engines. initFaceVerify must
 * run before verifyLiveFace. The verify, destroy and ready-check paths share one lock, and stop
 * frees the engines before the parent client stops.
 */
package com.selvovel.glass3.ai.client.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import com.selvovel.glass3.ai.IAiAIDL;
import com.selvovel.glass3.ai.client.IFaceClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.ai.model.GSRectCut;
import com.selvovel.glass3.ai.model.extras.ExtraPause;
import com.selvovel.glass3.ai.model.extras.ExtraResume;
import com.selvovel.glass3.ai.model.face.FaceParameter;
import com.selvovel.glass3.ai.model.face.extra.ExtraFaceDefinition;
import com.selvovel.glass3.ai.model.face.extra.ExtraFaceYaw;
import com.selvovel.glass3.ai.model.face.extra.ExtraReDetect;
import com.selvovel.glass3.ai.model.face.extra.ExtraSendRecognizeResult;
import com.selvovel.glass3.ai.model.face.result.FaceCoordinate;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.BitmapUtil;
import com.mv.engine.FaceBox;
import com.mv.engine.FaceDetector;
import com.mv.engine.Live;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FaceClient extends AiClient implements IFaceClient {

    public static final String TAG = "FaceClient";

    /**
     * Guards the faceVerifyInitialized flag, and the detector and liveness engines while
     * verifyLiveFace uses them and destroyFaceVerify releases them.
     */
    private ReentrantLock engineLock = new ReentrantLock();

    /**
     * 按比例缩放矩形
     */
    public static GSRectCut GetNScaleRect(Rect faceRect,
                                          float n,
                                          int imgWidth,
                                          int imgHeight) {
        // Builds a square cut with side 2*min, centred on the face. Example: a face
        // (250,170)-(350,230) in a 1280x720 image with n=2 has width 100, height 60 and centre
        // (300,200). That gives d=max(100,60)=100; no edge is nearer than 100, so min=100 and big
        // becomes (200,100)-(400,300).
        GSRectCut result = new GSRectCut();

        int width = faceRect.right - faceRect.left;
        int height = faceRect.bottom - faceRect.top;
        Point centerPoint = new Point(faceRect.centerX(), faceRect.centerY());
        Point leftTopPoint, rightBottomPoint;
        rightBottomPoint = new Point(0, 0);
        leftTopPoint = new Point(0, 0);

        // d is half of n times the longer side of the face, so before edge clamping the square
        // spans the whole longer side whenever n is at least 1.
        int d = (int) (Math.max(width * n * 0.5, height * n * 0.5));

        int distance2left = d;
        int distance2top = d;
        int distance2right = d;
        int distance2bottom = d;

        // Each distance is cut back to the room between the centre and that image edge; a centre
        // at x=30 makes distance2left 30.
        if (centerPoint.x - d < 0)
            distance2left = centerPoint.x;
        if (centerPoint.x + d > imgWidth)
            distance2right = imgWidth - centerPoint.x;
        if (centerPoint.y + d > imgHeight)
            distance2bottom = imgHeight - centerPoint.y;
        if (centerPoint.y - d < 0)
            distance2top = centerPoint.y;

        // Taking the smallest of the four distances keeps the square centred on the face and
        // shrinks it evenly when any edge is near, instead of shifting it inward.
        int min = Math.min(Math.min(distance2bottom, distance2left),
                Math.min(distance2right, distance2top));

        leftTopPoint.x = centerPoint.x - min;
        leftTopPoint.y = centerPoint.y - min;

        rightBottomPoint.x = centerPoint.x + min;
        rightBottomPoint.y = centerPoint.y + min;

        /*
         * big
         */
        Rect bigRect = new Rect(0, 0, 0, 0);

        bigRect.left = leftTopPoint.x;
        bigRect.top = leftTopPoint.y;
        bigRect.right = rightBottomPoint.x;
        bigRect.bottom = rightBottomPoint.y;

        // A negative corner coordinate is replaced by its magnitude; with the centre inside the
        // image every distance is at least 0, so no corner goes negative.
        if (leftTopPoint.x < 0)
            bigRect.left = -leftTopPoint.x;
        if (leftTopPoint.y < 0)
            bigRect.top = -leftTopPoint.y;
        if (rightBottomPoint.x < 0)
            bigRect.right = -rightBottomPoint.x;
        if (rightBottomPoint.y < 0)
            bigRect.bottom = -rightBottomPoint.y;

        result.big = bigRect;

        /*
         * small
         */
        Rect smallRect = new Rect();

        // Small is the face inside big: min minus half the face width across and half its height
        // down; in the example it is (50,70)-(150,130).
        int left = min - (int) (width * 0.5);
        int top = min - (int) (height * 0.5);
        int right = width + left;
        int bottom = height + top;

        smallRect.left = left;
        smallRect.top = top;
        smallRect.right = right;
        smallRect.bottom = bottom;

        // The same sign flip applies to small; left or top go negative when min is less than half
        // the face width or height, that is when an image edge cuts into the face.
        if (left < 0)
            smallRect.left = -left;
        if (top < 0)
            smallRect.top = -top;
        if (right < 0)
            smallRect.right = -right;
        if (bottom < 0)
            smallRect.bottom = -bottom;

        result.small = smallRect;
        return result;
    }

    /**
     * Only forwards to AiClient; the verify engines are not created until initFaceVerify runs.
     */
    protected FaceClient(int serviceId, int serviceType, IAiAIDL aiService,
                         Bundle initParams, IAiPoolDelegate delegate) {
        super(serviceId, serviceType, aiService, initParams, delegate);
    }

    @Override
    public int stop() throws BaseException {
        // The local engines are freed first and any exception there is swallowed, so the parent
        // stop still runs and its code is returned.
        try {
            destroyFaceVerify();
        } catch (Exception e) {

        }
        return super.stop();
    }

    /**
     * Each request below is wrapped in its own extra object and handed to sendExtras, whose return
     * code is passed back unchanged.
     */
    @Override
    public int sendIdentificationStatus(int status) throws BaseException {
        return sendExtras(new ExtraSendRecognizeResult(status));
    }

    @Override
    public int reDetect() throws BaseException {
        return sendExtras(new ExtraReDetect());
    }

    @Override
    public int setFaceDefinition(int preMillimetre) throws BaseException {
        return sendExtras(new ExtraFaceDefinition(preMillimetre));
    }

    @Override
    public int setFaceYaw(float yaw) throws BaseException {
        return sendExtras(new ExtraFaceYaw(yaw));
    }

    @Override
    public int pause() throws BaseException {
        return sendExtras(new ExtraPause());
    }

    @Override
    public int resume() throws BaseException {
        return sendExtras(new ExtraResume());
    }



//  ------------------------------ face verify ------------------

    private FaceDetector faceDetector;
    private AssetManager assetManager;
    private Live liveEngine;

    /**
     * True only after both models have loaded; it is read and written under engineLock, and
     * verifyLiveFace checks it before using either engine.
     */
    private boolean faceVerifyInitialized = false;

    /**
     * Returns 0 at once when already ready; otherwise it creates fresh engines and loads the
     * detector model, then the liveness model.
     */
    @Override
    public int initFaceVerify() {
        if (isFaceVerifyReady()) {
            return 0;
        }
        faceDetector = new FaceDetector();
        liveEngine = new Live();
        assetManager = GodApplicationHolder.sContext.getAssets();
        int result = faceDetector.loadModel(assetManager);
        // A detector load failure returns -1 and a liveness load failure returns its result, both
        // with the flag left false.
        if (result != 0) {
            return -1;
        }
        result = liveEngine.loadModel(assetManager);
        if (result != 0) {
            return result;
        }

        // The flag is raised only after both loads succeed, so after a failed init verifyLiveFace
        // throws rather than using a half-loaded engine.
        engineLock.lock();

        try {
            faceVerifyInitialized = true;
        } catch (Exception e) {
        } finally {
            engineLock.unlock();
        }

        // The client's parameter is cast to FaceParameter. A configured width counts only above
        // 20; otherwise the earlier value stays, or 60 if none was set. For example, a configured
        // 15 on the first init gives 60.
        FaceParameter parameter = (FaceParameter) getParameter();
        if (parameter != null) {
            int minDetectWidth = parameter.getDetectConfigPara().getMinDetectWidth();
            if (minDetectWidth > 20) {
                this.minDetectWidth = minDetectWidth;
            }
        }
        if (minDetectWidth <= 0) {
            minDetectWidth = 60;
        }
        // result is 0 here, since both loads succeeded.
        return result;
    }

    /**
     * Minimum face-box width (right minus left) for scoring; it is 0 until initFaceVerify sets it.
     */
    private int minDetectWidth;

    /**
     * The flag is cleared before the engines are destroyed, all under engineLock, so a verify call
     * waiting on the lock finds the engine uninitialized and throws. Returns 0 even when nothing
     * was loaded.
     */
    @Override
    public int destroyFaceVerify() {
        if (!isFaceVerifyReady()) {
            return 0;
        }

        engineLock.lock();

        try {
            faceVerifyInitialized = false;

            if (faceDetector != null) {
                faceDetector.destroy();
                faceDetector = null;
            }

            if (liveEngine != null) {
                liveEngine.destroy();
                liveEngine = null;
            }
        } catch (Exception e) {
        } finally {
            engineLock.unlock();
        }
        return 0;
    }

    @Override
    public boolean isFaceVerifyReady() {

        // Reads under the lock, so callers see the flag as init or destroy last set it.
        engineLock.lock();

        boolean ready;
        try {
            ready = faceVerifyInitialized;
        } catch (Exception e) {
            ready = false;
        } finally {
            engineLock.unlock();
        }
        return ready;
    }

    //检测出的人脸框宽度>=最小检测宽度，才计算活体
    @Override
    public double verifyLiveFace(byte[] imageData, int width, int height, FaceCoordinate faceCoordinate) throws BaseException {

        // The lock is held across crop, detection and scoring, so destroyFaceVerify cannot free
        // the engines mid-call; the finally releases it on every return or throw.
        engineLock.lock();

        try {
            if (!faceVerifyInitialized) {
                throw new BaseException("Face verify engine uninitialized! ");
            }

            // Returns 0.0 for a missing or too-narrow face before any image work; -1.0 below marks
            // a crop with no face, so callers can tell the two cases apart.
            if (faceCoordinate == null || (faceCoordinate.right - faceCoordinate.left) < minDetectWidth) {
                return 0.0f;
            }

            List<FaceBox> faceBoxes = new ArrayList<>();
            // Crops a centre window scaled from 480x640 at 1280x720. For a 1280x720 frame it is
            // (400,40)-(880,680); for 1920x1080 it is (600,60)-(1320,1020).
            float widthMargin = width / 1280.f * 480;
            float heightMargin = height / 720.f * 640;
            Point leftTopPoint = new Point((int) ((width / 2) - (widthMargin / 2)), (int) ((height / 2) - (heightMargin / 2)));
            Point rightBottomPoint = new Point((int) ((width / 2) + (widthMargin / 2)), (int) ((height / 2) + (heightMargin / 2)));
            Rect rect = new Rect(leftTopPoint.x, leftTopPoint.y, rightBottomPoint.x, rightBottomPoint.y);
            Bitmap bitmap = BitmapUtil.cropNv21ToBitmap(imageData, width, height, rect);

            // Detection runs on the crop, so box coordinates are relative to the crop; they go to
            // the liveness engine with that same bitmap.
            faceBoxes = faceDetector.detect(bitmap);

            if (faceBoxes == null || faceBoxes.isEmpty() || faceBoxes.size() == 0) {
                return -1.0f;
            }

            // Only the first box is scored; any other faces in the crop are ignored.
            FaceBox face = faceBoxes.get(0);
            float score = liveEngine.detect(bitmap, face.getLeft(), face.getTop(), face.getRight(), face.getBottom());
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            return score;
        } finally {
            engineLock.unlock();
        }
    }
}
