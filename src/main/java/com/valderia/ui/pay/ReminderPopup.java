/*
 * Defines a reminder popup on top of BasePopup: it names the layout resource to show and, in
 * initView, makes the confirm button close the popup.
 */
package com.valderia.ui.pay;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.BasePopup;

public class ReminderPopup extends BasePopup {
    public ReminderPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public void initView(View view) {
        TextView tvConfirm = view.findViewById(R.id.btn_confirm);

        // Confirming goes through dismiss, so the dismiss listener is notified.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        // The layout must contain a view with id btn_confirm, since initView looks it up and
        // attaches the click handler to it.
        return R.layout.branelin_popup_reminder;
    }
}
