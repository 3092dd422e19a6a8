// Stand-in for the vivo Union SDK's VivoAccountCallback (vendor SDK, not on Maven Central).
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String openid, String userName, String authtoken);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int dropType);
}
