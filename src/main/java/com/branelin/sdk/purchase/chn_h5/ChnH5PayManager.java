/*
 * Singleton manager that starts a payment by launching ChnH5PayActivity with the caller's pay info
 * and listener; the init flag it forwards is the literal false, and paymentInit does nothing.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class ChnH5PayManager extends BasePayManager{
	private ChnH5PayManager(){}
	
	@Override
	public void startPay(Context context, BranelinPayInfo paymentInfo, boolean isFromInit, OnPayResultInternalListener resultListener) {
		ChnH5PayActivity.start(context,paymentInfo, false, resultListener);
	}
	
	@Override
	public void paymentInit(Context context, OnPayResultInternalListener resultListener) {
	
	}
	
	public static ChnH5PayManager getInstance() {
		return Instance.instance;
	}
	/**
	 * Holder class: the singleton is built when getInstance first touches this class, which relies
	 * on JVM class initialization for laziness and thread safety.
	 */
	public static class Instance{
		static ChnH5PayManager instance = new ChnH5PayManager();
	}
}
