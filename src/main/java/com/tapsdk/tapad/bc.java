/*
 * Reads an ID from an IStdID service in the package "com.coloros.mcs" for an IGetter caller. doGet
 * builds the service intent and hands it to pb.a with a function that turns the binder into a
 * string through the base class's a(IBinder). The three-argument a wraps a binder as f8 and
 * queries it with two strings. supported() reports by throwing kb when the package cannot be
 * found.
 */
package com.tapsdk.tapad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tapsdk.tapad.oaid.IGetter;

public final class bc extends cc {
    public final Context c;

    public bc(Context context) {
        super(context);
        this.c = context;
    }

    /**
     * Any Throwable from the read is sent to the callback's onOAIDGetError and turned into an
     * empty string, so the function given to pb.a never throws.
     */
    private String a(IGetter callback, IBinder binder) {
        try {
            return this.a(binder);
        } catch (Throwable e) {
            callback.onOAIDGetError(new kb(e));
            return "";
        }
    }

    @Override
    public final String a(IBinder binder, String first, String second) throws RemoteException {
        b8 service;
        if (binder == null) {
            service = null;
        } else {
            // 同进程时直接使用本地实现，否则通过代理调用
            IInterface local = binder.queryLocalInterface("com.oplus.stdid.IStdID");
            if (local instanceof f8) {
                service = (f8) local;
            } else {
                service = new f8.a_2.a_3(binder);
            }
        }
        // service is null only when binder was null.
        if (service == null) {
            throw new kb("IStdID is null");
        } else {
            return service.a(first, second);
        }
    }

    public void doGet(final IGetter callback) {
        // With a null context or callback nothing is started and the callback hears nothing.
        if (this.c != null && callback != null) {
            Intent intent = new Intent("action.com.oplus.stdid.ID_SERVICE");
            intent.setComponent(new ComponentName("com.coloros.mcs", "com.oplus.stdid.IdentifyService"));
            pb.a(this.c, intent, callback, (binder) -> {
                return a(callback, binder);
            });
        }

    }

    public String getName() {
        return "OppoExt";
    }

    public void supported() {
        try {
            PackageInfo pi = this.c.getPackageManager().getPackageInfo("com.coloros.mcs", 0);
            if (pi == null) {
                throw new kb("com.coloros.mcs package not found");
            }
        } catch (Throwable e) {
            throw new kb(e);
        }
    }
}
