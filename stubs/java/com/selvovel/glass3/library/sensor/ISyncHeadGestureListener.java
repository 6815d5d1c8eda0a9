// Stand-in for the glasses SDK library: receives the head gestures the glasses recognise.
package com.selvovel.glass3.library.sensor;

public interface ISyncHeadGestureListener {
    void onHeadGestureChanged(int gestureType);
}
