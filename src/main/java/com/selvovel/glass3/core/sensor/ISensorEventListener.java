/*
 * Delivers a sensor handle and an optional SensorEvent from one process to another over Binder.
 * Stub is the receiving side: onTransact reads the handle and then a presence flag, and rebuilds
 * the event through SensorEvent.CREATOR only when the flag is nonzero. Proxy writes the same
 * layout in the same order, so the two methods must stay in step. It then makes a blocking
 * transact and rethrows any exception reported in the reply. If the remote side does not handle
 * the call, a process-wide default implementation, set once, receives it instead. Default is an
 * empty implementation.
 */
package com.selvovel.glass3.core.sensor;

public interface ISensorEventListener extends android.os.IInterface {
    public abstract void onSensorChanged(int handle, com.selvovel.glass3.core.sensor.SensorEvent event) throws android.os.RemoteException;
    public static abstract class Stub extends android.os.Binder implements ISensorEventListener {
        /**
         * The proxy writes this string as the interface token, and enforceInterface compares the
         * incoming token against it.
         */
        private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.core.sensor.ISensorEventListener";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selvovel.glass3.core.sensor.ISensorEventListener interface,
         * generating a proxy if needed.
         */
        public static ISensorEventListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local Stub is returned directly, so calls in the same process bypass parceling and
            // receive the caller's SensorEvent object itself.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISensorEventListener))) {
                return ((ISensorEventListener) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSensorChanged: {
                    // Stops a parcel carrying another interface's token before the handle or event
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    com.selvovel.glass3.core.sensor.SensorEvent _arg1;
                    // The int flag tells a null event apart from a present one. For example,
                    // handle 5 with a null event arrives as token, 5, 0 and is read back as (5,
                    // null).
                    if ((0 != data.readInt())) {
                        _arg1 = com.selvovel.glass3.core.sensor.SensorEvent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // By this point the order of reads (handle, flag, event fields) has matched
                    // the order of writes in Proxy.onSensorChanged.
                    this.onSensorChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here, such as other system transactions, go to Binder's
                    // default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ISensorEventListener {
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            private android.os.IBinder mRemote;

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSensorChanged(int handle, com.selvovel.glass3.core.sensor.SensorEvent event) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(handle);
                    // Writing 1 followed by the event's fields, or 0 alone, is what allows a null
                    // event to be sent. The Stub's readInt check relies on this.
                    if ((event != null)) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A synchronous call: the caller waits until the remote onSensorChanged
                    // completes.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSensorChanged, _data, _reply, 0);
                    // False from transact means the code went unhandled. The same handle and event
                    // object then go to the default implementation, if one is set, and the reply
                    // is skipped.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSensorChanged(handle, event);
                        return;
                    }
                    // Rethrows an exception that the remote side wrote into the reply, and returns
                    // normally after writeNoException.
                    _reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool even when the call
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One fallback shared by all proxies in the process.
             */
            public static com.selvovel.glass3.core.sensor.ISensorEventListener sDefaultImpl;
        }

        /**
         * The sole method code, which Stub.onTransact and Proxy both depend on.
         */
        static final int TRANSACTION_onSensorChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        public static boolean setDefaultImpl(com.selvovel.glass3.core.sensor.ISensorEventListener impl) {
            // Only the first non-null implementation is kept. Later calls, or calls with null,
            // change nothing and return false.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.selvovel.glass3.core.sensor.ISensorEventListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Receives events and discards them. Because asBinder returns null, it works only as a local
     * object.
     */
    public static class Default implements com.selvovel.glass3.core.sensor.ISensorEventListener {
        @Override
        public void onSensorChanged(int handle, com.selvovel.glass3.core.sensor.SensorEvent event) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

}
