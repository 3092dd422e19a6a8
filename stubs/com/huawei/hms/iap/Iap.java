// Stand-in for Huawei HMS IAP's com.huawei.hms.iap.Iap (Huawei's own repository, not on Maven Central).
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {

    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
