/*
 * Popup that shows the branelin_activity_loading_view layout as a loading mask; initView binds
 * nothing, so the view has no handlers of its own.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.View;

import com.valderia.core.R;
import com.branelin.sdk.special_popup.BasePopup;

public class MaskedPopup extends BasePopup {
	
	public MaskedPopup(Activity activity, OnDismissListener listener) {
		super(activity, listener);
	}
	
	@Override
	public int getPopupLayoutId(Activity activity) {
		return R.layout.branelin_activity_loading_view;
	}
	
	@Override
	public void initView(View anchorView) {
	
	}
}
