/*
 * Defines the four notifications a log-collecting service sends back to its client over Binder.
 * Stub turns incoming transactions into calls on a local implementation, and Proxy turns calls
 * into transactions on a remote binder. A caller gets an instance through Stub.asInterface, which
 * returns the local object in the same process and a Proxy otherwise. Each call writes the
 * interface token first and, for onFail only, one string. The Stub checks the token and reads the
 * string in the same order before calling the method, then writes an empty reply that the Proxy
 * checks for a remote exception.
 */
package com.valderia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback from LogMonitorService to the process that sends it log text. Written by hand in the
 * shape the AIDL tool generates (Stub on the receiving side, Proxy on the calling side).
 */
public interface ILogContentCallback extends IInterface {

    /** The collected log was written to its file. */
    void onSuccess() throws RemoteException;

    /** The collected log could not be written; msg says why. */
    void onFail(String msg) throws RemoteException;

    /** Collecting was stopped from the service's notification. */
    void onStopCollectLog() throws RemoteException;

    /** The service is done; the client may unbind and stop it. */
    void onFinish() throws RemoteException;

    abstract class Stub extends Binder implements ILogContentCallback {
        private static final String DESCRIPTOR = "com.valderia.aidl.ILogContentCallback";

        /**
         * Transaction codes run on from FIRST_CALL_TRANSACTION, and both the Stub and the Proxy
         * read these constants, so both ends of a connection must be built with the same order or
         * calls reach the wrong method.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onStopCollectLog = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogContentCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the caller's own process the binder is the Stub itself, so that object is
            // returned directly and calls on it skip parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILogContentCallback) {
                return (ILogContentCallback) local;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    // enforceInterface checks the token written by the Proxy's
                    // writeInterfaceToken, rejecting a transaction that was meant for another
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    onFail(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStopCollectLog:
                    data.enforceInterface(DESCRIPTOR);
                    onStopCollectLog();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFinish:
                    data.enforceInterface(DESCRIPTOR);
                    onFinish();
                    reply.writeNoException();
                    return true;
                // Codes not listed here fall through to Binder's own handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILogContentCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                call(TRANSACTION_onSuccess, null, false);
            }

            @Override
            public void onFail(String msg) throws RemoteException {
                call(TRANSACTION_onFail, msg, true);
            }

            @Override
            public void onStopCollectLog() throws RemoteException {
                call(TRANSACTION_onStopCollectLog, null, false);
            }

            @Override
            public void onFinish() throws RemoteException {
                call(TRANSACTION_onFinish, null, false);
            }

            /**
             * hasArg is true only for onFail; the string is written right after the token because
             * that is where onTransact reads it. Flags 0 makes this a two-way call that waits for
             * the reply, and readException rethrows an exception the receiving side reported. Both
             * parcels are recycled even when transact throws.
             */
            private void call(int code, String arg, boolean hasArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (hasArg) {
                        data.writeString(arg);
                    }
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
