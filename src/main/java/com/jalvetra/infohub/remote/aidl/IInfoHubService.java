/*
 * The Java an aidl tool makes from:
 *
 *   package com.jalvetra.infohub.remote.aidl;
 *   import com.jalvetra.infohub.remote.aidl.IInfoHubCallback;
 *   interface IInfoHubService {
 *       void registerCallback(IInfoHubCallback callback);
 *       void unregisterCallback(IInfoHubCallback callback);
 *       void setLocale(String locale);
 *       void refreshTags(in List<String> tags, String openTime);
 *   }
 *
 * (this build has no aidl tool, so it is kept as source).
 */
package com.jalvetra.infohub.remote.aidl;

/**
 * InfoHubService's binder interface: news fragments register for category updates, and the app
 * hands the service its locale and category list.
 */
public interface IInfoHubService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IInfoHubService {
        /**
         * Interface token for the service. Each proxy call writes it first, onTransact checks it
         * before reading arguments, and asInterface finds a same-process object by it.
         */
        private static final java.lang.String DESCRIPTOR = "com.jalvetra.infohub.remote.aidl.IInfoHubService";

        /**
         * Transaction codes run from FIRST_CALL_TRANSACTION + 0 to + 3 in the order of the
         * methods. Stub and Proxy read the same constants, so a code must not be renumbered on one
         * side only.
         */
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setLocale = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_refreshTags = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * attachInterface lets queryLocalInterface hand this object back to callers in the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy that
         * transacts with it.
         */
        public static IInfoHubService asInterface(android.os.IBinder obj) {
            // A null binder, e.g. before the service is bound, gives null rather than a proxy.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The service lives in this process: its methods are called directly and argument
            // lists are not copied through parcels.
            if (iin instanceof IInfoHubService) {
                return (IInfoHubService) iin;
            }
            // The service is remote: a new Proxy is made on each call to asInterface, so two
            // results are not the same Java object even for the same binder.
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
                // Callbacks travel as binders. Here they are turned back into an IInfoHubCallback,
                // which is a Proxy when the fragment is in another process, or null when none was
                // sent.
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IInfoHubCallback _arg0 = IInfoHubCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // The callback object built here is a fresh wrapper and not the one seen at
                // registration; only its asBinder() ties it to the earlier call, so matching must
                // go by binder.
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IInfoHubCallback _arg0 = IInfoHubCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLocale: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    this.setLocale(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Reads the list and then the time in the order the proxy writes them. A null list
                // written by writeStringList comes back as null from createStringArrayList, not as
                // an empty list.
                case TRANSACTION_refreshTags: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<java.lang.String> _arg0 = data.createStringArrayList();
                    java.lang.String _arg1 = data.readString();
                    this.refreshTags(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not in this switch fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller-side object for a service in another process. Each method writes the token and
         * its arguments, blocks on transact, and then rethrows any remote exception.
         */
        private static class Proxy implements IInfoHubService {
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
            public void registerCallback(IInfoHubCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the receiving side's
                    // asInterface turns back into null.
                    _data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
                    // Flags 0 make the call synchronous, so registration has been handled by the
                    // time this returns.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows here any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in the finally block, also when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IInfoHubCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder, the same identity that registerCallback sent,
                    // so the service can find the entry to drop.
                    _data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLocale(java.lang.String locale) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(locale);
                    mRemote.transact(Stub.TRANSACTION_setLocale, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refreshTags(java.util.List<java.lang.String> tags, java.lang.String openTime)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The tags list is written before openTime; onTransact reads them back in the
                    // same order.
                    _data.writeStringList(tags);
                    _data.writeString(openTime);
                    mRemote.transact(Stub.TRANSACTION_refreshTags, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Adds a callback to be told through onCategoryUpdated.
     */
    void registerCallback(IInfoHubCallback callback) throws android.os.RemoteException;

    /**
     * Removes a callback given earlier to registerCallback.
     */
    void unregisterCallback(IInfoHubCallback callback) throws android.os.RemoteException;

    /**
     * Hands the service the locale string to use.
     */
    void setLocale(java.lang.String locale) throws android.os.RemoteException;

    /**
     * Hands the service the category tags and the openTime string.
     */
    void refreshTags(java.util.List<java.lang.String> tags, java.lang.String openTime)
            throws android.os.RemoteException;
}
