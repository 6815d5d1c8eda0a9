/*
 * Casts the first two dispatched parameters to a String and an int for onResult; wrong types or a
 * null int throw.
 */
package ble.callback;

import app.looper.ResponseCallback;

public abstract class StringIntCallback extends ResponseCallback {

    @Override
    public void dispatch(Object... params) {
        onResult((String) params[0], (int) params[1]);
    }

    public abstract void onResult(String msg, int errorCode);
}
