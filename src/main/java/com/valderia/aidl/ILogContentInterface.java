/*
 * Defines the calls a client makes on a log-collecting service over Binder: adding log text,
 * registering the callback, reporting a crash and finishing the collection. Stub.asInterface gives
 * the caller either the service object itself, when it lives in the same process, or a Proxy that
 * packs each call into a Parcel and sends it with transact. The Stub's onTransact reads the
 * interface token and any argument in the order the Proxy wrote them and dispatches to the
 * implementation. registerCallback passes the callback as a binder, so the service receives an
 * ILogContentCallback it can call back across processes.
 */
package com.valderia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What LogMonitorService offers to the process whose log it collects. Written by hand in the shape
 * the AIDL tool generates (Stub on the service side, Proxy on the client side).
 */
public interface ILogContentInterface extends IInterface {

    /** Adds text to the collected log. */
    void sendLogContent(String content) throws RemoteException;

    /** Sets the callback that hears how saving the log went. */
    void registerCallback(ILogContentCallback callback) throws RemoteException;

    /** After a crash: saves the log if the storage permission is there, else reports the failure. */
    void checkPermissionWithCrash() throws RemoteException;

    /** Writes the collected log to its file and ends the collection. */
    void finishCollectLog() throws RemoteException;

    abstract class Stub extends Binder implements ILogContentInterface {
        private static final String DESCRIPTOR = "com.valderia.aidl.ILogContentInterface";

        /**
         * Codes follow the order of the interface methods from FIRST_CALL_TRANSACTION; a client
         * and a service built with different orders would dispatch to the wrong method.
         */
        static final int TRANSACTION_sendLogContent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_checkPermissionWithCrash = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_finishCollectLog = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogContentInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILogContentInterface) {
                return (ILogContentInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks for the descriptor, and it is answered without a
                // token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendLogContent:
                    data.enforceInterface(DESCRIPTOR);
                    sendLogContent(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder read here is wrapped by ILogContentCallback.Stub.asInterface. A
                    // callback from the same process comes back as the object itself, one from
                    // another process comes back as a Proxy, and a null binder becomes null.
                    registerCallback(ILogContentCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkPermissionWithCrash:
                    data.enforceInterface(DESCRIPTOR);
                    checkPermissionWithCrash();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_finishCollectLog:
                    data.enforceInterface(DESCRIPTOR);
                    finishCollectLog();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILogContentInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendLogContent(String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and readString on the Stub side then hands null to
                    // sendLogContent.
                    data.writeString(content);
                    remote.transact(TRANSACTION_sendLogContent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(ILogContentCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub turns back into a
                    // null callback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkPermissionWithCrash() throws RemoteException {
                callNoArgs(TRANSACTION_checkPermissionWithCrash);
            }

            @Override
            public void finishCollectLog() throws RemoteException {
                callNoArgs(TRANSACTION_finishCollectLog);
            }

            /**
             * Shared by the two calls that carry no argument, so only the token is written. Flags
             * 0 waits for the service's reply, readException rethrows what the service reported,
             * and the parcels are recycled in every case.
             */
            private void callNoArgs(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
