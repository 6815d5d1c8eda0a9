/*
 * Implements every GestureCallbacks method as a no-op, with each boolean method returning false,
 * so a subclass can override only the callbacks it needs.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;
import com.jalrovik.sdk.sample.view.VideoCell;

public class EmptyGestureCallbacks implements GestureCallbacks {

    @Override
    public void onWhiteBoardCellTouched(MotionEvent e, WhiteBoardCell whiteBoardCell) {

    }

    @Override
    public void onVideoCellSelected(VideoCell videoCell) {

    }

    /**
     * Each boolean method here returns false, the value a caller receives unless a subclass
     * overrides it.
     */
    @Override
    public boolean onWhiteBoardCellLongPress(MotionEvent e, WhiteBoardCell whiteBoardCell) {
        return false;
    }

    @Override
    public boolean onWhiteBoardCellDoubleTap(MotionEvent e, WhiteBoardCell whiteBoardCell) {
        return false;
    }

    @Override
    public void onVideoCellTouched(MotionEvent e, VideoCell videoCell) {

    }

    @Override
    public boolean onVideoCellScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, VideoCell videoCell) {
        return false;
    }

    @Override
    public boolean onVideoCellLongPress(MotionEvent e, VideoCell videoCell) {
        return false;
    }

    @Override
    public boolean onWhiteBoardCellScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, WhiteBoardCell whiteBoardCell) {
        return false;
    }

    @Override
    public boolean onVideoCellDoubleTap(MotionEvent e, VideoCell videoCell) {
        return false;
    }

    @Override
    public void onTextSubmitted(String text) {

    }

    @Override
    public void onVideoCellClosed(VideoCell videoCell) {

    }

    @Override
    public void onControlClick(View view) {

    }

    /**
     * Not declared in GestureCallbacks, so it is reachable only through this class or its
     * subclasses; like the rest, it does nothing and returns false.
     */
    public boolean onWhiteboardClicked(MotionEvent e, WhiteBoardCell cell) {
        return false;
    }

    /**
     * Also outside the interface and empty; a subclass that overrides it must be called through
     * its own type.
     */
    public void onWhiteboardMessageSend(String data) {

    }
}
