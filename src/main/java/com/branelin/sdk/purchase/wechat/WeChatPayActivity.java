/*
 * Hosts a WeChat payment in its own activity: start packs the pay info and init flag into the
 * intent, onCreate builds a WeChatNativePayment with this activity as its UI, and each lifecycle
 * call is forwarded to it; the payment closes the screen through exit.
 */
package com.branelin.sdk.purchase.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class WeChatPayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {

  private static final String IS_FROM_INIT_KEY = "isFromInit";

  private PaymentAction payment;

  /**
   * Static because a listener cannot travel in the intent; start sets it and onCreate reads it, so
   * only the most recent start's listener reaches the payment.
   */
  private static BasePayManager.OnPayResultInternalListener resultListener;

  public WeChatPayActivity() {

  }

  public static void start(Context context, BranelinPayInfo info, boolean isFromInit,
      BasePayManager.OnPayResultInternalListener listener) {
    resultListener = listener;
    Intent intent = new Intent(context, WeChatPayActivity.class);
    intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
    // BranelinPayInfo travels as a Parcelable and is read back in onCreate.
    intent.putExtra("payInfo", info);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
    BranelinPayInfo info = (BranelinPayInfo) intent.getParcelableExtra("payInfo");
    // Passing this as the UI action is what lets the payment finish the activity.
    payment = new WeChatNativePayment(info, this, isFromInit, resultListener);
    payment.onActivityCreate(this, savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    payment.onActivityResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    payment.onActivityPause(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    payment.onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    payment.onActivityDestroy(this);
  }

  @Override
  public void exit() {
    finish();
  }
}
