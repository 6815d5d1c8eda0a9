// Stand-in for the XPhotoView library (com.phoenix.xphotoview): the view's tap callbacks.
package com.phoenix.xphotoview;

public interface IXphotoView {
    /** Taps on the picture that did not zoom it. */
    interface OnTabListener {
        void onSingleTab();

        void onLongTab();
    }
}
