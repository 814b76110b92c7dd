/*
 * The Java an aidl tool makes from:
 *
 *   package com.jalvetra.infohub.remote.aidl;
 *   interface IInfoHubCallback {
 *       void onCategoryUpdated(String category);
 *   }
 *
 * (this build has no aidl tool, so it is kept as source).
 */
package com.jalvetra.infohub.remote.aidl;

/**
 * Told by InfoHubService when a category has finished downloading.
 */
public interface IInfoHubCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IInfoHubCallback {
        /**
         * Interface token for this callback. The proxy writes it at the head of every call,
         * onTransact checks it with enforceInterface, and asInterface looks a local object up by
         * it, so both sides must carry the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.jalvetra.infohub.remote.aidl.IInfoHubCallback";

        /**
         * The only transaction code, FIRST_CALL_TRANSACTION + 0. Stub and Proxy both use this
         * constant, so the code the caller sends and the case that handles it stay paired.
         */
        static final int TRANSACTION_onCategoryUpdated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets asInterface's
            // queryLocalInterface return it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy that
         * transacts with it.
         */
        public static IInfoHubCallback asInterface(android.os.IBinder obj) {
            // A null binder gives a null callback, e.g. when registerCallback was sent with no
            // callback.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The binder is local, so calls go straight to the object with no parcels and no
            // copying of the category string.
            if (iin instanceof IInfoHubCallback) {
                return (IInfoHubCallback) iin;
            }
            // The binder belongs to another process: every call is marshalled through a new Proxy
            // wrapping it.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Reads the token and then the string in the order Proxy.onCategoryUpdated writes
                // them; the two sides must keep this order.
                case TRANSACTION_onCategoryUpdated: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    this.onCategoryUpdated(_arg0);
                    // Marks success in the reply so that the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IInfoHubCallback {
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
            public void onCategoryUpdated(java.lang.String category) throws android.os.RemoteException {
                // Parcels come from the platform pool and go back to it in the finally block, even
                // when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    // Flags 0 make the call synchronous: the caller blocks until the other side
                    // has run onCategoryUpdated and replied.
                    mRemote.transact(Stub.TRANSACTION_onCategoryUpdated, _data, _reply, 0);
                    // Rethrows here any exception the other side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onCategoryUpdated(java.lang.String category) throws android.os.RemoteException;
}
