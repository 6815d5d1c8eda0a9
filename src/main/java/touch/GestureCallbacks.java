/*
 * Declares the callbacks a gesture handler delivers for whiteboard cells and video cells, along
 * with text submission, video cell closing and control view clicks. The touched, selected, closed
 * and submit callbacks return nothing, while the long-press, double-tap and scroll callbacks
 * return a boolean to the caller.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;
import com.jalrovik.sdk.sample.view.VideoCell;

public interface GestureCallbacks {

    void onWhiteBoardCellTouched(MotionEvent e, WhiteBoardCell whiteBoardCell);

    void onVideoCellSelected(VideoCell videoCell);

    boolean onWhiteBoardCellLongPress(MotionEvent e, WhiteBoardCell whiteBoardCell);

    boolean onWhiteBoardCellDoubleTap(MotionEvent e, WhiteBoardCell whiteBoardCell);

    void onVideoCellTouched(MotionEvent e, VideoCell videoCell);

    boolean onVideoCellScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, VideoCell videoCell);

    boolean onVideoCellLongPress(MotionEvent e, VideoCell videoCell);

    boolean onWhiteBoardCellScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, WhiteBoardCell whiteBoardCell);

    boolean onVideoCellDoubleTap(MotionEvent e, VideoCell videoCell);

    void onTextSubmitted(String text);

    void onVideoCellClosed(VideoCell videoCell);

    void onControlClick(View view);
}
