// Stand-in for Huawei HMS IAP's InAppPurchaseData (Huawei's own repository, not on Maven Central):
// reads the purchase JSON that HMS hands out.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final String purchaseToken;
    private final String productId;

    public InAppPurchaseData(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        purchaseToken = json.optString("purchaseToken");
        productId = json.optString("productId");
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductId() {
        return productId;
    }
}
