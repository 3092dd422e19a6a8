/*
 * Shows the activation failure dialog with a themed header and back button and a tip supplied by
 * the caller, and logs events on show and on back clicks. The tip may be set before or after the
 * view is built, so it is applied in initView and again in show. Closing goes through
 * BasePopup.dismiss, which runs the listener passed to the constructor.
 */
package com.valderia.ui.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.special_popup.BasePopup;

public class ActiveCodeVerifyFailedPopup extends BasePopup {
    public ActiveCodeVerifyFailedPopup(Activity context, OnDismissListener onDismissListener) {
        super(context, onDismissListener);
    }

    private String failedTip;
    private TextView tipView;

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.uicore_popup_active_code_verify_failed;
    }

    @Override
    public void initView(View contentView) {
        tipView = contentView.findViewById(R.id.tv_tip_content);
        ViewUtils.ShapeStats headShapeStats = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, new float[]{10, 10, 10, 10, 0, 0, 0, 0});
        ViewUtils.setShapeProperties(contentView.findViewById(R.id.chn_active_code_failed_rl0), headShapeStats);
        ViewUtils.ShapeStats confirmShapeStats = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 23.0F);
        ViewUtils.setShapeProperties(contentView.findViewById(R.id.btn_back), confirmShapeStats);
        if (failedTip != null) {
            tipView.setText(failedTip);
        }
        Button backBtn = contentView.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BranelinSDKEventsInternal.logCustomEvent("click_validation_back", null);
                // Fires the constructor's dismiss listener; TestNoticePopup uses it to reopen the
                // notice so the user can try another code.
                ActiveCodeVerifyFailedPopup.this.dismiss();
            }
        });
    }

    public void setFailedTip(String failedTip) {
        this.failedTip = failedTip;
    }

    @Override
    public void show() {
        super.show();
        // tipView stays null until initView runs, and a null tip keeps the layout's own text.
        if (tipView != null && failedTip != null) {
            tipView.setText(failedTip);
        }
        BranelinSDKEventsInternal.logCustomEvent("show_validation_fail", null);
    }
}
