/*
 * Shows a popup with a single tip text, a themed title bar and a confirm button that dismisses it.
 * The constructor passes the params to BasePopup and then writes them into the text view through
 * updateTip.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;
import com.branelin.sdk.special_popup.BasePopup;

public class ChargeTipPopup extends BasePopup {

    public ChargeTipPopup(Activity context, Object paramsObj, OnDismissListener onDismissListener) {
        super(context, paramsObj, onDismissListener);
        // `paramsObj` must be a String or null; any other type makes this cast throw
        // ClassCastException.
        updateTip((String) paramsObj);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.chn_popup_charge_tip;
    }

    @Override
    public void initView(View contentView) {
        Button btnConfirm = contentView.findViewById(com.valderia.core.R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View layoutTitle = contentView.findViewById(R.id.layout_title);
        // A 10dp radius is used for the title bar's corners and as the confirm button's single
        // corner value.
        int topRadius = ViewUtils.dip2px(getView().getContext(), 10);
        // The eight-value radius array sets its first four entries to the radius and the last four
        // to zero, with the same theme color as the button.
        ViewUtils.setShapeProperties(layoutTitle, new ViewUtils.ShapeStats(
                CnSDKParam.getInstance().getThemeColor(), Color.TRANSPARENT, 0,
                new float[]{topRadius, topRadius, topRadius, topRadius, 0, 0, 0, 0}));

        ViewUtils.setShapeProperties(btnConfirm, new ViewUtils.ShapeStats(
                CnSDKParam.getInstance().getThemeColor(), Color.TRANSPARENT, 0,
                (float) topRadius));
    }

    public void updateTip(String content) {
        View view = getView();
        // If the popup has no view yet, the text is not set and nothing happens.
        if (view == null){
            return;
        }
        TextView tvContent = view.findViewById(com.valderia.core.R.id.tv_tip_content);
        tvContent.setText(content);
    }


}
