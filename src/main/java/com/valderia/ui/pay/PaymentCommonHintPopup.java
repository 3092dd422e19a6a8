package com.valderia.ui.pay;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.branelin.sdk.purchase.R;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.Map;

/**
 * Simple hint popup. The message and button label come from the text map under the keys
 * mainContent and btnText. The confirm button closes it through dismiss, while the image view
 * closes it through dismissNoFallback.
 */
public class PaymentCommonHintPopup extends BasePopup{
	
	/**
	 * The text map holds "mainContent" and "btnText".
	 */
	public PaymentCommonHintPopup(Activity activity, Map<String, Object> texts, OnDismissListener listener) {
		super(activity, texts, listener);
	}
	
	@Override
	public void initView(View anchorView) {
		// Both values are cast to String, so each key must map to a String or be absent; a missing
		// key yields null text.
		String mainContent = (String) extraText.get("mainContent");
		String btnText = (String) extraText.get("btnText");
		TextView popupHint = anchorView.findViewById(R.id.textView4);
		popupHint.setText(mainContent);
		TextView btnIknow = anchorView.findViewById(R.id.btn_confirm);
		btnIknow.setText(btnText);
		btnIknow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		anchorView.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissNoFallback();
			}
		});
	}
	
	@Override
	public int getPopupLayoutId(Activity activity) {
		return R.layout.branelin_popup_payment_common_hint;
	}
}
