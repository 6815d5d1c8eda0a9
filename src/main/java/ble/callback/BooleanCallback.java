/*
 * Unpacks the first dispatched parameter as a boolean for onResult; a null or non-Boolean first
 * argument throws.
 */
package ble.callback;

import app.looper.ResponseCallback;

public abstract class BooleanCallback extends ResponseCallback {

    @Override
    public void dispatch(Object... params) {
        boolean success = (boolean) params[0];
        onResult(success);
    }

    public abstract void onResult(boolean success);
}
