// Stand-in for the XPhotoView library (com.phoenix.xphotoview): shows one picture file; a double tap
// zooms it in (2x around the tap) or back out, single and long taps go to the tab listener.
package com.phoenix.xphotoview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class XPhotoView extends ImageView {
    private IXphotoView.OnTabListener tabListener;
    private final GestureDetector detector;

    public XPhotoView(Context context) {
        this(context, null);
    }

    public XPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tabListener != null) tabListener.onSingleTab();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tabListener != null) tabListener.onLongTab();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                boolean zoomIn = getScaleX() == 1f;
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(zoomIn ? 2f : 1f);
                setScaleY(zoomIn ? 2f : 1f);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps and double taps are handled here; the library also pinch-zooms and pans the
        // picture.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setSingleTabListener(IXphotoView.OnTabListener listener) {
        this.tabListener = listener;
    }

    public void setImage(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
