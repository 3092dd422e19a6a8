/*
 * Receives the first login result; nextPage picks the fallback screen after a failure. On success
 * it either finishes login or, when ActiveCodeManager reports that user verification is needed,
 * takes the phone number and auth code from the token's verify result. It then asks the UI to
 * collect an active code, and ActiveCodeDismissListener continues from there.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeManager;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class NextPageLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {

    final LoginAccountCenterUIV2 ui;
    /**
     * Also reached by the retry listeners, so a retried one-key login keeps the same fallback.
     */
    final String nextPage;

    NextPageLoginCallback( LoginAccountCenterUIV2 ui, String nextPage) {
        this.ui = ui;
        this.nextPage = nextPage;
    }

    @Override
    public void failure(BranelinSDKError error) {
        this.ui.removeLoadingView(this.ui.getActivity());

        // this error code shows nothing further
        if (error.getClientCode() == 101018) {
            return;
        }

        // network failure: offer a retry
        if (error.getClientCode() == 100010) {
            this.ui.showPopView("网络不佳，请重试", "重试", new RetryOneKeyDismissListener(this));
        } else if ("taptap".equals(this.nextPage)) {
            this.ui.showTapTapLoginUI();
        } else {
            this.ui.showLoginPhoneAuthUI("");
        }
    }

    @Override
    public void success(BranelinSDKLoginResult result) {
        this.ui.removeLoadingView(this.ui.getActivity());
        BranelinSDKAccessToken accessToken = result.getAccessToken();

        if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
            this.ui.loginSucc();
        } else {
            String authCode = accessToken.getUserVerifyResult().getAuthCode();
            String phoneNum = accessToken.getUserVerifyResult().getPhoneNum();

            this.ui.checkEnterActiveCode(
                    accessToken, new ActiveCodeDismissListener(this, phoneNum, authCode));
        }
    }
};
