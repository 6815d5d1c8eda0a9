/*
 * Casts the four message arguments, in order, to a String, two UUIDs and a byte array and passes
 * them to onUuidData.
 */
package app.looper;

import java.util.UUID;

public abstract class UuidDataTask extends DispatchTask {
    @Override
    public void onCurrentMessage(Object... params) {
        onUuidData((String) params[0], (UUID) params[1], (UUID) params[2], (byte[]) params[3]);
    }

    @Override
    public String getName() {
        return UuidDataTask.class.getSimpleName();
    }

    protected abstract void onUuidData(String mac, UUID service, UUID character, byte[] data);
}
