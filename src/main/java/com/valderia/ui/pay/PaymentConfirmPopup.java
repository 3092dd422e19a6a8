/*
 * Confirmation popup with two image buttons, whose view ids are resolved by name. Confirm calls
 * the listener's onConfirm, if a listener is set, and then closes through dismissNoFallback. The
 * question button closes through dismiss instead.
 */
package com.valderia.ui.pay;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.app.ResourceUtil;
import com.branelin.sdk.special_popup.BasePopup;
import com.valderia.ui.R;

public class PaymentConfirmPopup extends BasePopup {

    public PaymentConfirmPopup(Activity activity, OnConfirmListener listener) {
		super(activity, listener);
	}
	
	@Override
	public void initView(View anchorView) {
		ImageView btnConfirm = anchorView.findViewById(ResourceUtil.getResourceViewID(ApplicationContextHolder.get(), "btn_confirm"));
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called before the popup is dismissed, and the cast relies on the
				// constructor having taken an OnConfirmListener.
				if(listener != null) ((OnConfirmListener)listener).onConfirm();
				dismissNoFallback();
			}
		});
		ImageView btnQuestion = anchorView.findViewById(ResourceUtil.getResourceViewID(ApplicationContextHolder.get(), "btn_question"));
		btnQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	@Override
	public int getPopupLayoutId(Activity activity) {
		return R.layout.branelin_popup_payment_confirm;
	}
}
