// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (vendor AAR, not on Maven Central).
// No Alipay app is reachable here: every payment ends as cancelled by the user (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Alipay's answer map: resultStatus "6001" is "cancelled by the user"; result stays empty. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "user cancelled");
        return result;
    }
}
