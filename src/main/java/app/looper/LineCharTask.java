/*
 * Reads a dispatched message as an index and a character code, stops the Bluetooth client's search
 * when the code is a line feed (10) or carriage return (13), then passes both to onCharReceived.
 */
package app.looper;

public abstract class LineCharTask extends DispatchTask {
    @Override
    public void onCurrentMessage(Object... params) {
        int index = (int) params[0];
        int ch = (int) params[1];

        if (ch == 10 || ch == 13) {
            com.inuker.bluetooth.library.BluetoothClientImpl.getInstance(null).stopSearch();
        }

        onCharReceived(index, ch);
    }

    @Override
    public String getName() {
        return LineCharTask.class.getSimpleName();
    }

    protected abstract void onCharReceived(int index, int ch);
}
