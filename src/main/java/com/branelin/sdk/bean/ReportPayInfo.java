/*
 * Pairs a PaymentInfo with a success flag; SDKInitService.reportPayInfo forwards that flag as the
 * purchase outcome and reads the item from paymentInfo.
 */
package com.branelin.sdk.bean;

public class ReportPayInfo {
    /**
     * 支付是否成功
     */
    private boolean isPaySuccess;

    /**
     * 支付信息
     */
    private PaymentInfo paymentInfo;

    /**
     * Leaves isPaySuccess false and paymentInfo null until the setters run.
     */
    public ReportPayInfo() {}

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public boolean isPaySuccess() {
        return isPaySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        isPaySuccess = paySuccess;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public ReportPayInfo(boolean isPaySuccess, PaymentInfo paymentInfo) {
        this.isPaySuccess = isPaySuccess;
        this.paymentInfo = paymentInfo;
    }
}
