// Stand-in for the vivo Union SDK's VivoPayCallback (vendor SDK, not on Maven Central).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String transactionId, boolean isSuccess, String msg);
}
