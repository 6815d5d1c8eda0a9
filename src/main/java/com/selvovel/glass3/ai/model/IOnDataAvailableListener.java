/*
 * Defines a binder callback through which one process tells another that a frame was created in
 * shared memory or that a frame is ready, following the standard Android AIDL layout. A caller
 * gets the interface from Stub.asInterface, which returns the receiver object itself inside one
 * process and a Proxy otherwise. The Proxy packs arguments into a Parcel and sends a one-way
 * transaction, and the receiver's Stub.onTransact unpacks them in the same order and calls the
 * matching method. When a transaction is not delivered, the Proxy hands the call to the
 * process-wide default implementation set through setDefaultImpl, if there is one.
 */
package com.selvovel.glass3.ai.model;

import android.os.IInterface;
import android.os.RemoteException;

import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

/**
 * laffe中间件回调接口
 */

public interface IOnDataAvailableListener extends IInterface {
    /**
     * 图片回调返回
     */
    void onFrameAvailable() throws RemoteException;
    /**
     * 图片进程共享数据发送方
     */
    void onFrameCreated(SharedMemoryDescriptor msmd, int frame_width) throws RemoteException;

    /**
     * Default implementation of IOnDataAvailableListener.
     */
    public static class Default implements IOnDataAvailableListener {
        @Override
        public void onFrameAvailable() throws RemoteException {

        }

        @Override
        public void onFrameCreated(SharedMemoryDescriptor msmd, int frame_width) throws RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            // Returning null means this object has no binder and cannot be sent to another
            // process; it can serve only as a local no-op fallback.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.selvovel.glass3.ai.model.IOnDataAvailableListener {
        private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.ai.model.IOnDataAvailableListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so asInterface
            // returns it directly instead of wrapping it in a Proxy when caller and receiver share
            // a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selvovel.glass3.ai.model.IOnDataAvailableListener interface,
         * generating a proxy if needed.
         */
        public static com.selvovel.glass3.ai.model.IOnDataAvailableListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only for a binder living in this process under
            // the same descriptor; otherwise the binder is remote and every call must go through a
            // Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.selvovel.glass3.ai.model.IOnDataAvailableListener))) {
                return ((com.selvovel.glass3.ai.model.IOnDataAvailableListener) iin);
            }
            return new com.selvovel.glass3.ai.model.IOnDataAvailableListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // INTERFACE_TRANSACTION answers a descriptor query by writing the descriptor into
                // the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onFrameCreated: {
                    // enforceInterface checks the token the Proxy wrote first, so a Parcel meant
                    // for another interface is rejected before any argument is read.
                    data.enforceInterface(descriptor);
                    com.selvovel.glxss.common.memory.SharedMemoryDescriptor _arg0;
                    // The leading int is a presence flag written by the Proxy: 1 means a
                    // SharedMemoryDescriptor follows and 0 means the caller passed null. The width
                    // is read after it, matching the write order.
                    if ((0 != data.readInt())) {
                        _arg0 = com.selvovel.glxss.common.memory.SharedMemoryDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    _arg1 = data.readInt();
                    // Both calls are one-way, so nothing is written to reply and the sender does
                    // not wait for the callback to finish.
                    this.onFrameCreated(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onFrameAvailable: {
                    data.enforceInterface(descriptor);
                    this.onFrameAvailable();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder, which handles its own system transactions and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Both sides of the binder must use the same codes, so reordering or renumbering these
         * breaks any peer built with the other numbering.
         */
        static final int TRANSACTION_onFrameCreated = (Stub.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFrameAvailable = (Stub.FIRST_CALL_TRANSACTION + 1);

        /**
         * Sets the implementation used when a remote call cannot be delivered.
         */
        public static boolean setDefaultImpl(com.selvovel.glass3.ai.model.IOnDataAvailableListener impl) {
            // The default can be set only once, and only with a non-null value; later calls return
            // false and keep the first value.
            if ((com.selvovel.glass3.ai.model.IOnDataAvailableListener.Stub.Proxy.sDefaultImpl == null) && (impl != null)) {
                com.selvovel.glass3.ai.model.IOnDataAvailableListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Return the default implementation
         */
        public static com.selvovel.glass3.ai.model.IOnDataAvailableListener getDefaultImpl() {
            return com.selvovel.glass3.ai.model.IOnDataAvailableListener.Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements com.selvovel.glass3.ai.model.IOnDataAvailableListener {
            /**
             * mRemote is the binder of the receiving process, and asBinder returns it so the Proxy
             * itself can be passed on.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onFrameAvailable() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY makes transact return without waiting and allows a null reply. A
                    // false result means the transaction was not delivered, and the default
                    // implementation, if set, receives the call instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFrameAvailable, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFrameAvailable();
                        return;
                    }
                } finally {
                    // The finally block recycles the Parcel on every path, including the early
                    // return and a thrown RemoteException.
                    _data.recycle();
                }
            }

            @Override
            public void onFrameCreated(SharedMemoryDescriptor msmd, int frame_width) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null descriptor is written as a 0 flag rather than skipped, so the
                    // receiver still finds frame_width right after the flag.
                    if ((msmd != null)) {
                        _data.writeInt(1);
                        msmd.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(frame_width);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFrameCreated, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFrameCreated(msmd, frame_width);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * This field is shared by all proxies in the process; setDefaultImpl writes it and
             * each undelivered call reads it.
             */
            public static com.selvovel.glass3.ai.model.IOnDataAvailableListener sDefaultImpl;
        }
    }
}
