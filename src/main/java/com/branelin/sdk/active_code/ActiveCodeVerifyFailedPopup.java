/*
 * Shows the reason an activation-code check failed. The tip may be set before or after the view is
 * built. Showing the popup reapplies the tip and logs a display event. The back button logs a
 * click and dismisses the popup.
 */
package com.branelin.sdk.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.core.R;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.special_popup.BasePopup;

/**
 * 激活码校验失败弹窗
 */
@Deprecated
public class ActiveCodeVerifyFailedPopup extends BasePopup {
    private TextView mTextTipContent;
    private String mFailedTip;

    public ActiveCodeVerifyFailedPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.popup_active_code_verify_failed;
    }

    @Override
    public void initView(View root) {
        mTextTipContent = root.findViewById(R.id.tv_tip_content);
        // If no tip has been set yet, the text from the layout stays.
        if (null != mFailedTip)
            mTextTipContent.setText(mFailedTip);
        Button btnBack = root.findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_validation_back",null);
                dismiss();
            }
        });
    }

    public void setFailedTip(String tip) {
        mFailedTip = tip;
    }

    @Override
    public void show() {
        super.show();
        // The view is null until initView runs. Reapplying the tip here means a tip set after the
        // view was built still appears.
        if (null != mTextTipContent && null != mFailedTip)
            mTextTipContent.setText(mFailedTip);

        BranelinSDKEventsInternal.logCustomEvent("show_validation_fail",null);
    }
}
