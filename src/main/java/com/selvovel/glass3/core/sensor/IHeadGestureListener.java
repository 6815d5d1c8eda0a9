/*
 * Carries an int head-gesture code between processes over Binder. The receiving side extends Stub:
 * onTransact reads the code for TRANSACTION_onHeadGesture and passes it to onHeadGesture.
 * asInterface hands callers either the local Stub or a Proxy that writes the interface token and
 * the code into a parcel, makes a blocking transact, and rethrows any exception the remote side
 * reports. A static default implementation, set once, takes the call when the remote side does not
 * handle the transaction.
 */
package com.selvovel.glass3.core.sensor;

public interface IHeadGestureListener extends android.os.IInterface {
    public abstract void onHeadGesture(int code) throws android.os.RemoteException;
    public static abstract class Stub extends android.os.Binder implements IHeadGestureListener {
        /**
         * Both ends must use the same descriptor. The proxy writes it as the interface token, and
         * enforceInterface checks it on arrival.
         */
        private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.core.sensor.IHeadGestureListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selvovel.glass3.core.sensor.IHeadGestureListener interface,
         * generating a proxy if needed.
         */
        public static IHeadGestureListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Inside the same process this returns the Stub itself, so calls go straight to it
            // with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHeadGestureListener))) {
                return ((IHeadGestureListener) iin);
            }
            return new IHeadGestureListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the standard descriptor query without checking the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onHeadGesture: {
                    // Rejects a parcel whose interface token differs from DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onHeadGesture(_arg0);
                    // Marks success in the reply, so the proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Any other code is passed to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IHeadGestureListener {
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
            public void onHeadGesture(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    // Flags 0 make a synchronous call that blocks until the remote onHeadGesture
                    // returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onHeadGesture, _data, _reply, 0);
                    // A false result means the remote side did not handle the code. The call then
                    // goes to the default implementation, if one is set, instead of reading the
                    // reply.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onHeadGesture(code);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Recycling happens in finally, so both pooled parcels are returned even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static, so every Proxy in the process shares a single fallback.
             */
            public static com.selvovel.glass3.core.sensor.IHeadGestureListener sDefaultImpl;
        }

        /**
         * The only method uses the first user transaction code, and Stub and Proxy must agree on
         * it.
         */
        static final int TRANSACTION_onHeadGesture = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        public static boolean setDefaultImpl(com.selvovel.glass3.core.sensor.IHeadGestureListener impl) {
            // Set-once: only the first non-null implementation is stored, and later or null calls
            // return false.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.selvovel.glass3.core.sensor.IHeadGestureListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation. Its asBinder returns null, so it cannot be sent across Binder.
     */
    public static class Default implements com.selvovel.glass3.core.sensor.IHeadGestureListener {
        @Override
        public void onHeadGesture(int code) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
