/*
 * Base for payment channel managers. Each subclass must implement paymentInit and startPay. The
 * pre-register reward, payment info and subscription restore hooks default to empty bodies.
 * Outcomes reach callers as int codes through OnPayResultInternalListener. For example, the Epoint
 * flow reports 104 then 106 on success, and 112 on failure.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;

public abstract class BasePayManager {
	public static final String key_pre_register_user_reward = "pre_register_user_reward";
	public static final String key_pre_register_user_log = "pre_register_user_log";
	
	/**
	 * Codes 1 to 3 are general outcomes; codes from 99 upward describe specific steps of a
	 * channel's flow, such as params fetch, launch, validation or cancel.
	 */
	public static final int TYPE_FAILED = 1;
	public static final int TYPE_FAILED_PROCESSING = 2;
	public static final int TYPE_PRE_REGISTER_LOG = 3;

	public static final int TYPE_OF_WECHAT_NOT_INSTALL = 99;
	public static final int TYPE_OF_THIRD_PARTY_API_INIT_FAIL = 100;
	public static final int TYPE_OF_GET_PAYMENT_PARAMS_FAIL = 101;
	public static final int TYPE_OF_PAY_LAUNCH_FAIL_OR_OVERTIME = 102;
	public static final int TYPE_OF_VALIDATE_RECEIPT_FAIL = 103;
	public static final int TYPE_OF_VALIDATE_RECEIPT_SUC = 104;
	public static final int TYPE_OF_USER_CANCEL = 105;
	public static final int TYPE_OF_CONSUMING_PURCHASED = 106;
	public static final int TYPE_OF_WEB_PAY_FINISH = 107;
	public static final int TYPE_OF_WEB_PAY_LOAD_FAIL = 108;
	public static final int TYPE_OF_WEB_PAY_VERIFY_FAILED = 109;
	public static final int TYPE_OF_FINISH_BILLING_FLOW = 110;
	public static final int TYPE_OF_ACKNOWLEDGE_PURCHASED = 109;
	public static final int TYPE_OF_EPoint_FAILED = 112;
	public static final int TYPE_OF_GET_SKU_DETAIL_FAIL = 207;
	public static final int TYPE_OF_GET_QUERYPURCHASE_DETAIL_FAIL = 208;
	public static final int TYPE_OF_FAIL_ONESTORE = 209;

	public abstract void paymentInit(Context context, OnPayResultInternalListener resultListener);
	public abstract void startPay(Context context, BranelinPayInfo paymentInfo, boolean isFromInit, OnPayResultInternalListener resultListener);
	
	/**
	 * No-op defaults, so a subclass overrides only the hooks its channel supports.
	 */
	public void preRegisterUserReward(Activity activity, boolean isOpenFailPopup) { }
	public void setSDKPaymentInfo(BranelinSDKPaymentInfo info) { }
	public void restoreSubscription(Context context, OnPayResultInternalListener resultListener) {}

	/**
	 * type is one of the constants above; the string is a payment or record id and may be empty,
	 * as when the Epoint params fetch fails before an id is known.
	 */
	public interface OnPayResultInternalListener{
		void onSuccess(int type, String mPaymentId);
		void onFail(int type, BranelinSDKError error, String recordId);
	}

	/**
	 * Outcome of a subscription restore, with no result code; the error is given only on failure.
	 */
	public interface OnRestoreSubsResultListener{
		void onSuccess();
		void onFail(BranelinSDKError err);
	}
}
