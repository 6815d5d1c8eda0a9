// Stand-in for the PictureSelector library (com.luck.picture.lib): the picker's options.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;

public final class PictureSelectionModel {
    private final PictureSelector selector;
    private final int mimeType;
    private int maxSelectNum = 9;
    private int selectionMode = 2;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int n) {
        maxSelectNum = n;
        return this;
    }

    /**
     * Ignored here, like every other setter that only returns this; the library applies each
     * option to its own picker.
     */
    public PictureSelectionModel minSelectNum(int n) {
        return this;
    }

    /** 1 single, 2 multiple. */
    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int n) {
        return this;
    }

    public PictureSelectionModel isShowYt(boolean b) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean b) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean b) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean b) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean b) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float f) {
        return this;
    }

    public PictureSelectionModel setOutputCameraPath(String path) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean b) {
        return this;
    }

    public PictureSelectionModel compress(boolean b) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int s) {
        return this;
    }

    public PictureSelectionModel isVideoSingleSelect(boolean b) {
        return this;
    }

    public PictureSelectionModel isVideoCompress(boolean b) {
        return this;
    }

    public PictureSelectionModel minVideoLengthCompress(int s) {
        return this;
    }

    public PictureSelectionModel maxVideoLengthCompress(int s) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean b) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean b) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean b) {
        return this;
    }

    /** Opens the system picker; the result comes back to onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        // The library opens its own picker screen; this stub uses the system document picker,
        // which takes no count limit, only whether several files may be chosen.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(PictureMimeType.filter(mimeType));
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode != 1 && maxSelectNum > 1);
        if (selector.fragment != null) selector.fragment.startActivityForResult(intent, requestCode);
        else selector.activity.startActivityForResult(intent, requestCode);
    }
}
