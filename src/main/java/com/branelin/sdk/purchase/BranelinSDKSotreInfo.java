package com.branelin.sdk.purchase;

import com.IPublic;

/**
 * Store side of a payment: price (as text, in the caller's unit), currency and region.
 * Subclasses write the fields directly.
 */
public class BranelinSDKSotreInfo implements IPublic {

    protected String price;
    protected String currency;
    protected String region;

    public BranelinSDKSotreInfo(String price, String currency, String region) {
        this.price = price;
        this.currency = currency;
        this.region = region;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
