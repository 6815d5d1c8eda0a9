/*
 * Single boolean-outcome callback that several typed BLE listeners here extend.
 */
package ble.callback;

public interface BooleanListener {
    void onResult(boolean result);
}
