/*
 * Runs a payment flow inside an activity. start stores the result listener in a static field and
 * sends the pay info and init flag through the intent. onCreate builds a ChnH5Payment from them,
 * and each later lifecycle callback is forwarded to that object. While resumed, the activity spins
 * a loading image and stops it on pause. exit, the PaymentUIAction callback, closes the screen
 * with no transition. Because the listener is static, start must run before the activity is
 * created, and onDestroy clears it.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class ChnH5PayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {
	/**
	 * Intent extra key for the init flag; onCreate reads it back with a default of false when
	 * absent.
	 */
	private static final String IS_FROM_INIT_KEY = "isFromInit";
	private PaymentAction payment;
	/**
	 * Static so start can hand the listener to the instance Android creates later; a second start
	 * before onDestroy replaces the first listener.
	 */
	private static BasePayManager.OnPayResultInternalListener resultListener;
	
	public static void start(Context context, BranelinPayInfo paymentInfo, boolean isFromInit, BasePayManager.OnPayResultInternalListener resultListener) {
		ChnH5PayActivity.resultListener = resultListener;
		Intent intent = new Intent(context, ChnH5PayActivity.class);
		intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
		intent.putExtra("payInfo", paymentInfo);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null) {
			boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
			BranelinPayInfo paymentInfo = intent.getParcelableExtra("payInfo");
			// The activity is passed as the PaymentUIAction, so the payment can close it through
			// exit; payment is only assigned when an intent is present, and every later lifecycle
			// method dereferences it.
			payment = new ChnH5Payment(paymentInfo, this, isFromInit, resultListener);
			payment.onActivityCreate(this, savedInstanceState);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		startRotateLoadingView();
		payment.onActivityResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		stopRotateLoadingView();
		payment.onActivityPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result straight to the payment without calling the superclass method.
		payment.onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		payment.onActivityDestroy(this);
		// Cleared after the payment's destroy hook runs, so the static field does not keep the
		// listener after this activity ends.
		resultListener = null;
	}
	
	@Override
	public void exit() {
		// Passing 0 for both animation resources finishes the activity without an exit animation.
		overridePendingTransition(0, 0);
		finish();
	}
	
	private void startRotateLoadingView() {
		// The view id is resolved by name at runtime, and the null check skips the spinner for any
		// layout where no view matches.
		ImageView loading = findViewById(getResources().getIdentifier("img_pay_loading", "id", getPackageName()));
		if(loading == null) return;
		// Pivots at half the view's own width and height, so the image turns about its centre;
		// linear interpolation, RESTART and INFINITE give a steady full turn every 500 ms until
		// stopRotateLoadingView clears it.
		RotateAnimation rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator( linearInterpolator );
		rotateAnimation.setRepeatMode( Animation.RESTART );
		rotateAnimation.setRepeatCount( Animation.INFINITE);
		rotateAnimation.setDuration( 500 );
		loading.startAnimation( rotateAnimation);
		
		
	}
	private void stopRotateLoadingView(){
		ImageView loading = findViewById(getResources().getIdentifier("img_pay_loading", "id", getPackageName()));
		if(loading == null) return;
		loading.clearAnimation();
	}
}
