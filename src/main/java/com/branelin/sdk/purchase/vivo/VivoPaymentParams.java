/*
 * Reads the vivo fields from the params object of a backend response, after the base constructor
 * has run on the same JSON.
 */
package com.branelin.sdk.purchase.vivo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

public class VivoPaymentParams extends BranelinSDKPaymentParams{

    public VivoPaymentParams(JSONObject data) throws Exception{
        super(data);

        JSONObject params = getParams();
        // Each key is optional, and a missing key leaves its field null; orderNumber is exposed as
        // transNo and itemName as productDes.
        if (params.has("accessKey")) {
            accessKey = params.getString("accessKey");
        }
        if (params.has("orderNumber")) {
            transNo = params.getString("orderNumber");
        }
        if (params.has("itemName")) {
            productDes = params.getString("itemName");
        }
    }

    private String accessKey;
    private String transNo;
    private String productDes;

    public String getAccessKey() {
        return accessKey;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getProductDes() {
        return productDes;
    }
}
