/*
 * Callback with one method, onRelease, taking no arguments.
 */
package com.inuker.bluetooth.library;

public interface ReleaseCallback {
    void onRelease();
}
