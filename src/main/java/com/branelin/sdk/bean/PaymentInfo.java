/*
 * Mutable holder for a payment's id, type and item details, filled either by the three-argument
 * constructor or by the no-argument constructor followed by setters. SDKInitService.reportPayInfo
 * reads all three fields when building a purchase report, and it needs details to be non-null
 * there.
 */
package com.branelin.sdk.bean;

import com.IPublic;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

public class PaymentInfo implements IPublic {
    /**
     * 支付ID
     */
    private String paymentId;

    /**
     * 支付类型
     */
    private String paymentType;

    /**
     * 商品详情
     */
    private BranelinSDKPaymentItemDetails details;

    /**
     * Leaves every field null until the setters are called.
     */
    public PaymentInfo() {}

    public BranelinSDKPaymentItemDetails getDetails() {
        return details;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setDetails(BranelinSDKPaymentItemDetails details) {
        this.details = details;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Takes the same three values the setters take, in the order id, type, details.
     */
    public PaymentInfo(String paymentId, String paymentType, BranelinSDKPaymentItemDetails details) {
        this.paymentId = paymentId;
        this.paymentType = paymentType;
        this.details = details;
    }
}
