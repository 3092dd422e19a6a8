/*
 * Lets the user pick one payment method for an order and then confirm or cancel, reporting the
 * outcome to a PaymentListAction. The static refresh stores the action in a static field and
 * starts this screen with the order ID, display name, price and method list as extras. onCreate
 * builds one row per method, preselects the first, and wires the confirm and back buttons. Confirm
 * reports onItemClick, the back button and system back report onCancel, and onDestroy reports
 * onDismiss once the screen is finishing. A newer intent delivered through onNewIntent recreates
 * the screen so the rows are rebuilt from its extras.
 */
package com.valderia.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.R;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.func.PaymentListManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择支付方式的界面
 */
public class PaymentListActivity extends BaseMaskActivity {
    private static final String SDK_ORDER_ID_KEY = "sdkOrderId";
    private static final String PAY_INFO_KEY = "payInfo";
    private static final String IS_LOADING_KEY = "isLoading";
    private static final String SDK_ORDER_DETAILS_KEY = "sdkOrderDetails";
    private static final String SDK_FORMATTED_PRICE_KEY = "formattedPrice";
    private LinearLayout contentView;
    /**
     * Static so that the callback reaches the instance started by refresh and survives recreate();
     * each refresh call replaces it, and nothing shown here clears it.
     */
    private static PaymentListManager.PaymentListAction action;
    /**
     * Null until onCreate picks the first row; for an empty method list it stays null, and the
     * confirm button then does nothing.
     */
    private BranelinSDKPaymentMethods selectedMethod;

    public static void refresh(Context context, final BranelinSDKPaymentItemDetails paymentParams, String orderID, ArrayList<BranelinSDKPaymentMethods> payInfo, PaymentListManager.PaymentListAction localAction) {
        // Stored before startActivity because the buttons and onDestroy read the action from this
        // static field, not from the intent.
        PaymentListActivity.action = localAction;
        Intent intent = new Intent(context, PaymentListActivity.class);
        // Always false here, so onCreate builds the list; a missing flag also reads as false.
        intent.putExtra(IS_LOADING_KEY, false);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SDK_ORDER_ID_KEY, orderID);
        intent.putExtra(SDK_ORDER_DETAILS_KEY, paymentParams.getDisplayName());
        intent.putExtra(SDK_FORMATTED_PRICE_KEY, paymentParams.getFormattedPrice());
        intent.putParcelableArrayListExtra(PAY_INFO_KEY, payInfo);
        context.startActivity(intent);
        // Logged after the start request, carrying the item ID under the key items.
        BranelinSDKEventsInternal.logCustomEvent("payments_center_view", new HashMap<String, String>(){{put("items", paymentParams.getItemID());}});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before recreate so that the rebuilt onCreate reads the new extras
        // instead of the original launch intent.
        setIntent(intent);
        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().getBooleanExtra(IS_LOADING_KEY, false)) {
            contentView = findViewById(R.id.item_container);
            // Relies on the extra being present, which refresh always ensures.
            ArrayList<BranelinSDKPaymentMethods> list = getIntent().getParcelableArrayListExtra(PAY_INFO_KEY);
            final String orderId = getIntent().getStringExtra(SDK_ORDER_ID_KEY);
            getIntent().getStringExtra(SDK_ORDER_DETAILS_KEY);
            String formattedPrice = getIntent().getStringExtra(SDK_FORMATTED_PRICE_KEY);
            TextView tvPrice = findViewById(R.id.tv_order_price);
            for (int i = 0; i < list.size(); i++) {
                final BranelinSDKPaymentMethods method = list.get(i);
                View item = getLayoutInflater().inflate(R.layout.branelin_payment_list_item, contentView, false);
                UrlImageView logo = item.findViewById(R.id.iv_logo);
                TextView title = item.findViewById(R.id.tv_title);
                TextView des = item.findViewById(R.id.tv_des);
                final ImageView ivRedDot = item.findViewById(R.id.iv_red_dot);
                ivRedDot.setVisibility(View.VISIBLE);
                tvPrice.setText(formattedPrice);
                logo.setImageURLByPlaceholder(method.getIcon());
                title.setText(method.getDisplayName());
                if(StringUtil.isBlank(method.getDescription())){
                    des.setVisibility(View.GONE);
                } else {
                    des.setText(method.getDescription());
                }
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first row is preselected: it becomes selectedMethod and gets the
                // theme-tinted selected drawable, and the other rows start with the unselected
                // circle. Inserting the first row at index 0 of the empty container keeps list
                // order, so methods A, B, C show as A, B, C.
                if (i == 0) {
                    selectedMethod = method;
                    contentView.addView(item, 0, itemParams);
                    ViewUtils.setVectorDrawableLayerColors(ivRedDot, new int[]{R.drawable.pay_selected}, CnSDKParam.getInstance().getThemeColor());
                } else {
                    contentView.addView(item, itemParams);
                    ivRedDot.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_circle_unselected, null));
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedMethod = method;
                        // Every row's dot is reset to unselected before the tapped row's dot is
                        // tinted, so one dot shows as selected at a time.
                        restoreSelectedSStatus();
                        ViewUtils.setVectorDrawableLayerColors(ivRedDot, new int[]{R.drawable.pay_selected}, CnSDKParam.getInstance().getThemeColor());
                    }
                });

            }
            Button btnEnsurePay = findViewById(R.id.btn_ensure_pay);
            btnEnsurePay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedMethod == null) {
                        return;
                    }
                    // Logs the chosen method type, hands the order ID and method to the action,
                    // then finishes, which leads to onDismiss in onDestroy.
                    BranelinSDKEventsInternal.logCustomEvent("payments_center_confirm", new HashMap<String, String>(){{put("payment_method", selectedMethod.getType());}});
                    action.onItemClick(orderId, selectedMethod);
                    finish();
                }
            });
            Button btnPayBack = findViewById(R.id.btn_pay_back);
            btnPayBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BranelinSDKEventsInternal.logCustomEvent("payments_center_closed", null);
                    // Reports a user cancellation with the same error code, domain and message as
                    // the system back path.
                    action.onCancel(BranelinSDKError.newBuilder(10069)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .setClientMessage(getString(R.string.user_canceled_payment))
                            .build()
                    );
                    finish();
                }
            });
        }
    }

    @Override
    public int getLayoutId() { return R.layout.branelin_activity_payment_list; }

    /**
     * The list is closed for good (not just recreated): the caller may start the next payment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both buttons call their callback before finish, so onDismiss arrives after onItemClick
        // or onCancel.
        if (isFinishing() && action != null) {
            action.onDismiss();
        }
    }

    private void restoreSelectedSStatus() {
        // Walks every row in contentView; each inflated row has an iv_red_dot view to reset.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View child = contentView.getChildAt(i);
            ImageView ivRedDot = child.findViewById(R.id.iv_red_dot);
            ivRedDot.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_circle_unselected, null));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed normally closes the screen; onCancel is then sent only when an
        // action is set.
        super.onBackPressed();
        if(action != null){
            action.onCancel(
                    BranelinSDKError.newBuilder(10069)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .setClientMessage(getString(R.string.user_canceled_payment))
                            .build()
            );
        }
    }
}
