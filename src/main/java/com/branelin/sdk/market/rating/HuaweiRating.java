package com.branelin.sdk.market.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valderia.core.utils.io.ReflectUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEventsInternal;

import java.util.HashMap;

public class HuaweiRating {
    public static String PN;

    /**
     * Returns false without launching anything while PN is blank; PN is set from the HUAWEI entry
     * read by RatingManager.parseShopInfo.
     */
    public static boolean openRating(Context context) {
        if (StringUtil.isBlank(PN)) {
            return false;
        }
        try {
            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", PN);
            context.startActivity(intent);
            // The click event is logged only after startActivity returns, so a failed launch is
            // never counted as a click.
            BranelinSDKEventsInternal.logCustomEvent("SDK_RatingClickRate", new HashMap<String, String>(){{
                put("shop", RatingManager.HUAWEI);
                put("appid", HuaweiRating.PN);
            }});
            return true;
        } catch (Exception e) {
            // Any exception from the launch is reported to the user as a missing app market; the
            // toast is shown only when the context is an Activity.
            if (context instanceof Activity) {
                ReflectUtil.getBaseViewShowToast((Activity) context,"appmarket is not installed");
            }
            return false;
        }
    }
}
