/*
 * Shows a payment QR code for a URL passed in through a static field, counts down its expiry every
 * second and polls the payment service until the payment validates. startActivity stores the
 * payment info, and onCreate builds the timer handler before the views because initViews posts to
 * it. The bitmap is drawn on a background thread; once it is displayed, a validation poll starts
 * and repeats every 2 seconds after each failure. The listener's onDismiss receives "success",
 * "failed" on expiry, or "back", and each case finishes the screen.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.service.IBranelinSDKPaymentManagerService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.purchase.wechat.WechatValidateBillListener;

/**
 *
 * 使用微信支付
 */
public class WechatBarcodePayActivity extends Activity implements View.OnClickListener {
    private ImageView barcodeImageView;
    /**
     * Static so that startActivity can hand the data over without an Intent extra. It is set
     * before launch and cleared in onDestroy once the screen finishes (a recreated screen keeps
     * it), so only one screen's payment data is held, and a second launch replaces it.
     */
    private static WechatBarCodePayInfo payInfo;
    /**
     * Written on the background thread in createQrBitmap and read in the main-thread completion
     * runnable; null means encoding failed.
     */
    private Bitmap barcodeBitmap;
    private TextView expireTimeView;
    /**
     * Carries message 1 (validation poll) and message 2 (countdown tick).
     */
    private Handler timerHandler;

    private void createQrBitmap(String url){
        try{
            // Square side in pixels from ViewUtils.dip2px for 163; the matrix and the bitmap share
            // this size, so each pixel maps to one matrix cell.
            int widthPixels = ViewUtils.dip2px(ApplicationContextHolder.get(),163F);

            final QRCodeWriter writer = new QRCodeWriter();
            final BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE,
                    widthPixels, widthPixels);

            final Bitmap bitmap = Bitmap.createBitmap(widthPixels, widthPixels,
                    Bitmap.Config.RGB_565);
            for(int x = 0; x < widthPixels; x++){
                for(int y = 0; y < widthPixels; y++){
                    // Set cells become black and the rest white; RGB_565 stores no alpha.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            barcodeBitmap = bitmap;
        }catch (Throwable throwable){
            throwable.printStackTrace();
            // A failed encode leaves no bitmap, so the completion runnable neither shows an image
            // nor starts polling.
            barcodeBitmap = null;
        }
    }


    private void openWechatDownloadPage(){
        // Opens an external page through ACTION_VIEW; this screen stays open.
        Intent intent=new Intent(Intent.ACTION_VIEW);
        Uri content_url=Uri.parse("https://sj.qq.com/appdetail/com.tencent.mm");
        intent.setData(content_url);
        startActivity(intent);
    }

    private void initTimerHandler(){
        timerHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // The same numbers are posted as literals 1 and 2 in initViews.
                final int MANUAL_VALIDATE_PAY = 1;
                final int SHOW_CODE_ENABLE_TIME = 2;
                switch (msg.what){
                    case MANUAL_VALIDATE_PAY:{
                        // A cleared payInfo means the screen has finished, so polling stops.
                        if(payInfo == null){
                            break;
                        }

                        IBranelinSDKPaymentManagerService paymentManagerService = ServiceManager.getInstance().getService(IBranelinSDKPaymentManagerService.class);
                        if(paymentManagerService == null){
                            break;
                        }

                        // Validates the payment by id. Success finishes the screen and reports
                        // "success"; failure schedules another poll.
                        paymentManagerService.validateWechatPayReceipt(
                                payInfo.getPaymentId(),
                                null,
                                payInfo.getItemId(),
                                payInfo.getPaymentMethod(),
                                new WechatValidateBillListener() {
                                    @Override
                                    public void onSuccess() {
                                        // A success that arrives after the screen finished finds
                                        // payInfo null and reports nothing.
                                        if(payInfo!=null && payInfo.getListener()!=null) {
                                            finish();
                                            payInfo.getListener().onDismiss("success");
                                        }
                                    }

                                    @Override
                                    public void onFailed(BranelinSDKError error) {
                                        // A finishing or destroyed screen ends the poll loop
                                        // instead of rescheduling.
                                        if(WechatBarcodePayActivity.this.isFinishing() || WechatBarcodePayActivity.this.isDestroyed()){
                                            return;
                                        }
                                        // Removing first keeps at most one pending poll.
                                        removeMessages(MANUAL_VALIDATE_PAY);
                                        sendEmptyMessageDelayed(MANUAL_VALIDATE_PAY,2000L);
                                    }
                                });
                        break;
                    }
                    case SHOW_CODE_ENABLE_TIME:{
                        if(payInfo == null){
                            break;
                        }

                        // Milliseconds left, with expireTime read on the same clock as
                        // System.currentTimeMillis(); for example 125,400 ms left gives 125 s,
                        // shown as 2分5秒.
                        long enableTime = payInfo.getExpireTime() - System.currentTimeMillis();
                        if(enableTime <= 0){
                            //如果已经过了有效期，则关闭当前页面
                            BranelinSDKEventsInternal.logCustomEvent("code_expired", null);
                            // payInfo is still set here because onDestroy runs after finish
                            // returns, so the "failed" report still goes through.
                            finish();
                            if(payInfo!=null && payInfo.getListener()!=null) {
                                payInfo.getListener().onDismiss("failed");
                            }
                        }else {
                            //设置显示有效时间
                            enableTime = enableTime / 1000;
                            long minute = enableTime / 60;
                            long second = enableTime % 60;
                            expireTimeView.setText(getString(R.string.uicore_wechat_barcode_no_enable_time, minute + "分" + second + "秒"));
                            // Re-posts itself every second until expiry or onDestroy removes it.
                            this.removeMessages(SHOW_CODE_ENABLE_TIME);
                            this.sendEmptyMessageDelayed(SHOW_CODE_ENABLE_TIME, 1000L);
                        }
                        break;
                    }
                    default:{
                        break;
                    }
                }
            }
        };
    }

    /**
     * Needs payInfo set and timerHandler already created, which onCreate's call order provides.
     */
    private void initViews(){
        BranelinSDKEventsInternal.logCustomEvent("show_qr_wx", null);
        expireTimeView = findViewById(R.id.tv_barcode_no_enable_time);
        ImageView backButton = findViewById(R.id.img_back);
        TextView firstUseWechatTipView = findViewById(R.id.tv_first_use_wechat_tip);
        SpannableString spannableString = new SpannableString(firstUseWechatTipView.getText().toString());
        spannableString.setSpan(new UnderlineSpan(),0,spannableString.length(),0);
        firstUseWechatTipView.setText(spannableString);

        TextView productNameView = findViewById(R.id.tv_product_name);
        productNameView.setText(payInfo.getProductName());
        TextView formattedPriceView = findViewById(R.id.tv_formatted_price);
        formattedPriceView.setText(payInfo.getFormattedPrice());

        backButton.setOnClickListener(this);
        firstUseWechatTipView.setOnClickListener(this);

        barcodeImageView = findViewById(R.id.img_barcode);
        // The QR bitmap is drawn off the main thread; the second runnable shows it and starts the
        // first poll 2 seconds later.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                createQrBitmap(payInfo.getBarCodeUrl());
            }
        }, new Runnable() {
            @Override
            public void run() {
                if(isDestroyed() || isFinishing() || barcodeBitmap == null){
                    return;
                }

                barcodeImageView.setImageBitmap(barcodeBitmap);
                if(timerHandler!=null) {
                    timerHandler.removeMessages(1);
                    timerHandler.sendEmptyMessageDelayed(1, 2000L);
                }
            }
        },true);

        // The countdown starts at once, before the QR code is ready.
        timerHandler.sendEmptyMessage(2);
    }

    /**
     * The static field is set before launch so onCreate can read it without an Intent extra.
     */
    public static void startActivity(Context context,WechatBarCodePayInfo barCodePayInfo){
        payInfo = barCodePayInfo;
        context.startActivity(new Intent(context,WechatBarcodePayActivity.class));
    }

    @Override
    public void onBackPressed() {
        BranelinSDKEventsInternal.logCustomEvent("click_back_wx", null);
        finish();
        // The listener is told only after finish is requested, the same order used for "success"
        // and "failed".
        if(payInfo!=null && payInfo.getListener()!=null) {
            payInfo.getListener().onDismiss("back");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_barcode_pay);
        initTimerHandler();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static info when the screen finishes stops late callbacks from reporting,
        // and removing all messages ends both loops.
        if(isFinishing()) {
            payInfo = null;
        }
        if(timerHandler!=null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The back image reuses onBackPressed, so both routes log the same event and report
        // "back".
        int viewId = view.getId();
        if (viewId == R.id.img_back) {
            onBackPressed();
        } else if (viewId == R.id.tv_first_use_wechat_tip) {
            BranelinSDKEventsInternal.logCustomEvent("click_first_wx", null);
            openWechatDownloadPage();
        }
    }
}
