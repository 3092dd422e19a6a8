/*
 * Holds everything the WeChat barcode payment screen needs: the activity, barcode URL, product
 * name, formatted price, payment and item ids, expiry time, payment channel and dismiss listener.
 * Unlike the other event objects it does not extend SDKServiceActivity, so it stores the activity
 * and listener itself. All fields are private, set once in the constructor and read only through
 * the getters.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.listener.SDKUIDismissListener;

public class WechatBarCodePayInfo implements IPublic {
    private String barCodeUrl;//条形码URL
    private Activity activity;
    private String productName;//商品名称
    private String formattedPrice;//价格
    private String paymentId;//支付 ID
    private String itemId;//商品 ID
    private long expireTime;//过期时间
    private String paymentMethod;//支付渠道
    private SDKUIDismissListener listener;

    /**
     * productName comes before barCodeUrl in the arguments, the reverse of the field order. Both
     * are Strings, so swapping them still compiles without error.
     */
    public WechatBarCodePayInfo(Activity activity, String productName, String barCodeUrl, String formattedPrice,
                                String paymentId, String itemId, long expireTime, String paymentMethod, SDKUIDismissListener listener) {
        this.activity = activity;
        this.productName = productName;
        this.listener = listener;
        this.barCodeUrl = barCodeUrl;
        this.formattedPrice = formattedPrice;
        this.paymentId = paymentId;
        this.itemId = itemId;
        this.expireTime = expireTime;
        this.paymentMethod = paymentMethod;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getBarCodeUrl() {
        return barCodeUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getItemId() {
        return itemId;
    }

    public SDKUIDismissListener getListener() {
        return listener;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getProductName() {
        return productName;
    }
}
