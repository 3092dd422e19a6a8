/*
 * Shows the activation success dialog, themed like the failure dialog, with the app name in its
 * greeting, and logs events on show and on confirm clicks. Confirm closes it, which runs the
 * dismiss listener given to the constructor; TestNoticePopup uses that to pass the verified code
 * on to its own listener.
 */
package com.valderia.ui.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.special_popup.BasePopup;

public class ActiveCodeVerifySuccessPopup extends BasePopup {
    public ActiveCodeVerifySuccessPopup(Activity context, OnDismissListener onDismissListener) {
        super(context, onDismissListener);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.uicore_popup_active_code_verify_success;
    }

    @Override
    public void initView(View contentView) {
        Button confirmBtn = contentView.findViewById(R.id.btn_confirm);
        TextView tv = contentView.findViewById(R.id.tv_tip_content);
        ViewUtils.ShapeStats headShapeStats = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, new float[]{10, 10, 10, 10, 0, 0, 0, 0});
        ViewUtils.setShapeProperties(contentView.findViewById(R.id.uicore_popup_active_code_verify_success_rl0), headShapeStats);
        ViewUtils.ShapeStats confirmShapeStats = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 23.0F);
        ViewUtils.setShapeProperties(contentView.findViewById(R.id.btn_confirm), confirmShapeStats);
        // For an app named Demo this reads 验证成功！ on one line and 欢迎加入《Demo》测试~ on the next.
        tv.setText("验证成功！\n欢迎加入《" + AppUtils.getAppName(contentView.getContext()) + "》测试~");

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before dismissing, so the confirm event is recorded before the listener's
                // work starts.
                BranelinSDKEventsInternal.logCustomEvent("click_validation_confirm", null);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        BranelinSDKEventsInternal.logCustomEvent("show_validation_success", null);
    }
}
