/*
 * Shows a full-screen overlay window, added directly through WindowManager. It first shows a
 * spinner, then a bottom panel with one row per payment method. Tapping a row closes the window
 * and passes the order ID and chosen method to the given PaymentListAction. One shared instance
 * holds the views and window state, so initPaymentDialog must run first; show and refreshDialog
 * then add the window and fill the panel, and dismiss removes both. The windowAdded and
 * canCloseWindow flags stop repeated calls from adding or removing the window twice, and stop a
 * backdrop tap from closing the window while it is still loading.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.branelin.sdk.purchase.R;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.List;

/**
 * 选择支付方式的对话框
 */
@Deprecated
public class PaymentListDialog {
    /**
     * Full-screen translucent backdrop; this is the view added to the window, holding the spinner
     * and, after refreshDialog, the content panel.
     */
    private FrameLayout rootView;
    /**
     * Built once in initPaymentDialog and reused: refreshDialog clears, refills and attaches it,
     * and dismiss detaches it from rootView.
     */
    private LinearLayout contentView;
    private ProgressBar progressBar;
    private WindowManager.LayoutParams wmParams;
    private WindowManager wmManager;
    /**
     * False while loading and after dismiss; refreshDialog sets it, so the backdrop can close the
     * window only once a list is shown.
     */
    private boolean canCloseWindow;
    private boolean windowAdded;

    private static class Instance {
        static PaymentListDialog instance = new PaymentListDialog();
    }

    private PaymentListDialog() {}

    public static PaymentListDialog getInstance() {
        return Instance.instance;
    }

    /**
     * Must run before show, refreshDialog or dismiss, which all use the fields set here; it
     * replaces every view, so it belongs before show or after dismiss.
     */
    public void initPaymentDialog(Context context) {
        wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // An Activity context gets an application window. Any other context gets an
        // overlay window: TYPE_APPLICATION_OVERLAY from Android O, TYPE_SYSTEM_ERROR before it.
        if (context instanceof Activity) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input, including Back, away from this window, so it closes
        // through a backdrop tap, a row tap or a dismiss call.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        rootView = new FrameLayout(context);
        // Black with partial alpha, dimming whatever lies behind the window.
        rootView.setBackgroundColor(Color.parseColor("#60000000"));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canCloseWindow) {
                    dismiss();
                }
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar = new ProgressBar(context, null, 0, android.R.style.Widget_Holo_Light_ProgressBar);
        } else {
            progressBar = new ProgressBar(context);
        }

        rootView.addView(progressBar, params);

        contentView = new LinearLayout(context);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setOrientation(LinearLayout.VERTICAL);

    }

    public void refreshDialog(Context context, final String orderID, List<BranelinSDKPaymentMethods> payInfo, final PaymentListManager.PaymentListAction action) {
        // Old rows are removed first, so the panel shows only the methods in payInfo. contentView
        // must not still be attached to rootView here, because adding a view that already has a
        // parent throws at the end of this method.
        contentView.removeAllViews();
        for (final BranelinSDKPaymentMethods method : payInfo) {
            View item = LayoutInflater.from(context).inflate(R.layout.branelin_payment_list_item, rootView, false);
            ImageView logo = item.findViewById(R.id.iv_logo);
            TextView title = item.findViewById(R.id.tv_title);
            TextView des = item.findViewById(R.id.tv_des);
            ImageView recommend = item.findViewById(R.id.iv_recommend);

            // WeChat types get the WeChat logo, texts and recommend badge, and Alipay types get
            // the Alipay logo and texts. Any other type keeps the layout's default texts and shows
            // the Google Pay logo in an image view widened to 90 dp.
            if (TextUtils.equals(method.getType(), "WECHAT_PAY") || TextUtils.equals(method.getType(), "WEB_WECHAT_PAY")) {
                logo.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_wechatpay_logo, null));
                title.setText(context.getResources().getString(R.string.branelin_wechat_pay_item_title));
                des.setText(context.getResources().getString(R.string.branelin_wechat_pay_item_description));
                recommend.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_bg_recommend, null));
            } else if (TextUtils.equals(method.getType(), "ALI_PAY") || TextUtils.equals(method.getType(), "WEB_ALI_PAY")) {
                logo.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_alipay_logo, null));
                title.setText(context.getResources().getString(R.string.branelin_ali_pay_title));
                des.setText(context.getResources().getString(R.string.branelin_ali_pay_item_description));
            } else {
                ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();
                layoutParams.width = PaymentListManager.dp2px(context, 90.0F);
                logo.setLayoutParams(layoutParams);
                logo.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_google_pay_logo, null));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // 微信支付排在最前
            if (TextUtils.equals(method.getType(), "WECHAT_PAY") || TextUtils.equals(method.getType(), "WEB_WECHAT_PAY")) {
                // Other rows are appended, so methods ALI_PAY, WECHAT_PAY end up as WECHAT_PAY,
                // ALI_PAY; with two WeChat types, the later one ends up on top.
                contentView.addView(item, 0, params);
            } else {
                contentView.addView(item, params);
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is removed and the panel detached before onItemClick runs, so the
                    // callback starts from a closed dialog.
                    dismiss();
                    action.onItemClick(orderID, method);
                }
            });

        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // Backdrop taps can close the window from here on, and the spinner is hidden now that the
        // list is in place.
        canCloseWindow = true;
        progressBar.setVisibility(View.INVISIBLE);
        rootView.addView(contentView, params);

    }

    public void show() {
        // The spinner is made visible on every call, even when refreshDialog has already hidden
        // it.
        progressBar.setVisibility(View.VISIBLE);
        // The windowAdded flag makes repeated show() calls add the window only once.
        if (!windowAdded) {
            wmManager.addView(rootView, wmParams);
            windowAdded = true;
        }
    }

    public boolean isShowing() {
        // Checks whether rootView is actually attached to a window rather than reading
        // windowAdded.
        return ViewCompat.isAttachedToWindow(rootView);
    }

    public void dismiss() {
        canCloseWindow = false;
        if (windowAdded) {
            wmManager.removeView(rootView);
            windowAdded = false;
            // Detaching contentView lets the next refreshDialog attach it to rootView again
            // without a parent conflict.
            rootView.removeView(contentView);
        }
    }
}
