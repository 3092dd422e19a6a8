/*
 * Handles the activation-code step of the login flow. When the token's verify result has no uid,
 * the listener gets either a code typed into a notice popup or the code ActiveCodeManager already
 * holds. When a uid is present, the listener gets an empty string.
 */
package com.valderia.ui.adapter;

import android.text.TextUtils;

import com.valderia.ui.BaseView;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.valderia.ui.active_code.TestNoticePopup;
import com.valderia.ui.chn.LoginAccountCenterUI;
import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKAccessToken;

public class SubLoginAccount extends LoginAccountCenterUI {

    public SubLoginAccount(BaseView parentView) {
        super(parentView);
    }


    @Override
    public void checkEnterActiveCode(final BranelinSDKAccessToken token, final UIDismissListener<String> listener) {
        // An empty uid is the only case that asks for a code. Any non-empty uid skips straight to
        // the empty-string answer.
        if(TextUtils.isEmpty(token.getUserVerifyResult().getUid())) {
            // When no popup is needed, the manager's stored code is passed on without user input.
            if(ActiveCodeManager.getInstance().isNeedPopup()) {
                new TestNoticePopup(getActivity(), new TestNoticePopup.OnConfirmListener() {
                    @Override
                    public void onConfirm(String code) {
                        if(listener != null) {
                            listener.onDismiss(code);
                        }
                    }
                }).show();
            } else {
                if(listener != null) {
                    listener.onDismiss(ActiveCodeManager.getInstance().getActiveCode());
                }
            }
        } else {
            if(listener != null) {
                listener.onDismiss("");
            }
        }
    }

}
