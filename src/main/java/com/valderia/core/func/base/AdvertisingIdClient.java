/*
 * Binds to the identifier service, waits on a one-slot queue for the connection callback, then
 * makes one raw binder call that writes the interface token and reads back a string as the id. The
 * calling thread blocks for up to 10 seconds while the connection callback, delivered on the main
 * thread, fills the queue, which is why the main thread is refused: it would be waiting on itself.
 * Once a bind has been attempted, the service is unbound on both the failure and the normal path.
 */
package com.valderia.core.func.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' identifier service over its binder, without the
 * Play services library. Must not be called on the main thread; throws when the service is missing.
 */
public class AdvertisingIdClient {

    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // holds the service's binder, or the connection itself when the service bound without one
        final LinkedBlockingQueue<Object> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A null binder still puts a value in the queue, so the waiting poll wakes at once
                // and fails the instanceof check instead of waiting out the timeout.
                binders.offer(service != null ? service : this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // The connection is unbound even when binding failed, before the exception is thrown.
            context.unbindService(connection);
            throw new IllegalStateException("Advertising id service not available");
        }
        try {
            // poll returns null after 10 s without a connection, which also fails the check below.
            Object bound = binders.poll(10, TimeUnit.SECONDS);
            if (!(bound instanceof IBinder)) {
                throw new IllegalStateException("Advertising id service not connected");
            }
            IBinder binder = (IBinder) bound;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // Rethrows an exception the service wrote into the reply, before the string is
                // read.
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
