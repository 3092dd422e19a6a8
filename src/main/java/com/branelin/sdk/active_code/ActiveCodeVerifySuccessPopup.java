/*
 * Confirms that an activation code was accepted. Showing it logs a display event, and its confirm
 * button logs a click and then dismisses it, which hands control back to the dismiss listener
 * given at construction.
 */
package com.branelin.sdk.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.valderia.core.R;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.special_popup.BasePopup;

/**
 * 激活码校验成功弹窗
 */
@Deprecated
public class ActiveCodeVerifySuccessPopup extends BasePopup {

    public ActiveCodeVerifySuccessPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.popup_active_code_verify_success;
    }

    @Override
    public void initView(View root) {
        Button btnConfirm = root.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before dismiss, so the event is recorded before any dismiss
                // listener runs.
                BranelinSDKEventsInternal.logCustomEvent("click_validation_confirm",null);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        BranelinSDKEventsInternal.logCustomEvent("show_validation_success",null);
    }
}
