/*
 * Builds the list of payment methods and an optional guide popup from one server JSON object, and
 * exposes both through getters.
 */
package com.branelin.sdk.purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranelinSDKPaymentConfig {

    private final List<BranelinSDKPaymentMethods> methodsList;
    private PaymentGuideInfo guideInfo;

    /**
     * The list is always non-null; it is empty when "list" is missing or is not an array, and
     * guideInfo stays null when "popup" is missing or is not an object.
     */
    public BranelinSDKPaymentConfig(JSONObject jsonObject) {
        methodsList = new ArrayList<>();

        JSONArray array = jsonObject.optJSONArray("list");
        if (array != null) {
            try {
                // Any exception stops the loop but keeps the methods already added: if the third
                // element fails, the first two remain.
                for (int i = 0; i < array.length(); i++) {
                    BranelinSDKPaymentMethods info = new BranelinSDKPaymentMethods(
                            array.getJSONObject(i));
                    // The same top-level "rebate" string is copied into every method; it is ""
                    // when absent.
                    info.setRebate_explanation(jsonObject.optString("rebate")); // 将返利字符串填入
                    methodsList.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject popup = jsonObject.optJSONObject("popup");
        if (popup != null) {
            this.guideInfo = new PaymentGuideInfo(popup);
        }
    }

    public PaymentGuideInfo getGuideInfo() {
        return guideInfo;
    }

    public List<BranelinSDKPaymentMethods> getMethodsList() {
        return methodsList;
    }
}
