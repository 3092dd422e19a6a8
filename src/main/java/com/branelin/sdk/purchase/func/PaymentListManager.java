/*
 * Fetches the payment methods for an item from the server, then either reports the single
 * available method straight to the caller or shows a method list. showPaymentListUI checks the
 * network first and shows a retry dialog that calls it again. When online it shows a loading view
 * and starts CmdPurchaseGetPaymentMethods; both callbacks remove that view and report through
 * PaymentListAction. The singleton keeps the latest action and the server's SDK order ID in fields
 * that refreshListUI reads, so a new call overwrites the state of an earlier one.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.R;
import com.valderia.core.event_bus.SDKServiceActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NetworkUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentMethods;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentConfig;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentListManager {

    public static boolean ACTIVITY_PAY = true;

    /**
     * Callback from the most recent showPaymentListUI call; it is replaced on every call and
     * passed into the method list UI by refreshListUI.
     */
    private PaymentListAction action;
    /**
     * SDK order ID returned by the latest successful fetch; it is set before refreshListUI runs,
     * which forwards it to the list UI.
     */
    private String sdkOrderId;

    /**
     * Holder idiom: the instance is created when the nested class is first loaded, on the first
     * getInstance call, and the JVM runs that class initialization once.
     */
    public static PaymentListManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        static PaymentListManager instance = new PaymentListManager();
    }

    public void initPaymentList(Context context){
    }

    /**
     * Multiplies by the screen density and adds 0.5 before the int cast, which rounds to the
     * nearest pixel; for example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private PaymentListManager() {
    }

    /**
     * Entry point for choosing a payment method; details may be updated in place with the server's
     * price, and every outcome is reported through action.
     */
    public void showPaymentListUI(Activity activity, final BranelinSDKPaymentItemDetails details, final BranelinSDKPaymentInfo paymentInfo, final PaymentListAction action) {
        this.action = action;
        // Offline: the retry dialog is shown and the method returns without fetching. If no UI
        // provider service is registered, it returns with no callback to action at all.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            IBaseUIProviderService baseUIProviderService = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
            if (baseUIProviderService != null) {
                baseUIProviderService.showPayNetworkError(
                        new SDKServiceActivity(
                                activity,
                                new HashMap<String, Object>() {{
                                    put("mainContent", activity.getResources().getString(R.string.mobile_payment_retry_title));
                                    put("btnText", activity.getResources().getString(R.string.mobile_payment_retry_btn_text));
                                    put("close_icon", true);
                                }},
                                new SDKUIDismissListener() {
                                    @Override
                                    public void onDismiss(String result) {
                                        // Any dismissal of the dialog re-runs the whole method,
                                        // which checks the network again and shows the dialog
                                        // again while still offline.
                                        showPaymentListUI(activity, details, paymentInfo, action);
                                    }
                                }));
            }
            return;
        }
        IBaseUIProviderService baseUIProviderService = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
        if (baseUIProviderService != null) {
            // This loading view is removed again in both onFail and onSucceed.
            baseUIProviderService.addLoadingView(new SDKServiceActivity(activity));
        }
        int userTotalLoginCount = PreferencesUtil.getInt(activity, "user_total_login_count");
        // The arguments are evaluated before the request starts: price goes through Long.parseLong
        // and details type through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException after the loading view is already shown.
        new CmdPurchaseGetPaymentMethods().getPaymentMethods(new CmdPurchaseGetPaymentMethods.GetPaymentMethodsListener() {
                    @Override
                    public void onFail(BranelinSDKError error) {
                        LogUtil.e("get payment list fail:" + error.toString());
                        IBaseUIProviderService baseUIProviderService = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
                        if (baseUIProviderService != null) {
                            baseUIProviderService.removeLoadingView(new SDKServiceActivity(activity));
                        }
                        // On failure the caller first gets getPaymentList(false, error) and then
                        // onDismiss.
                        action.getPaymentList(false, error);
                        action.onDismiss();
                        BranelinSDKEventsInternal.logSDKError("SDK_getPaymentMethodsFailed", new HashMap() {{
                            put("itemID", paymentInfo.getItemID());
                        }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                    }

                    @Override
                    public void onSucceed(final String sdkOrderId, final BranelinSDKPaymentConfig paymentConfig) {

                        IBaseUIProviderService baseUIProviderService = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
                        if (baseUIProviderService != null) {
                            baseUIProviderService.removeLoadingView(new SDKServiceActivity(activity));
                        }
                        // Stored before the main-thread work is posted, so refreshListUI reads
                        // this order ID.
                        PaymentListManager.this.sdkOrderId = sdkOrderId;
                        // The action callbacks and UI work for the success path run on the main
                        // thread.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                action.getPaymentList(true, null);
                                // The first method supplies fallback pricing; an empty methods
                                // list makes get(0) throw here.
                                BranelinSDKPaymentMethods deviceInfo = paymentConfig.getMethodsList().get(0);
                                // When details has no price (0), currency, formatted price and
                                // price are copied from the first method, so the details passed on
                                // afterwards carry the server's values.
                                if (details.getPrice() == 0) {
                                    details.setCurrency(deviceInfo.getCurrency());
                                    details.setFormattedPrice(deviceInfo.getFormattedPrice());
                                    details.setPrice(deviceInfo.getPrice());
                                }

                                // With exactly one method the list is skipped: that method is
                                // reported as if clicked and onDismiss follows. With two or more
                                // methods, the list UI is shown.
                                if (paymentConfig.getMethodsList().size() == 1) {
                                    action.onItemClick(sdkOrderId, paymentConfig.getMethodsList().get(0));
                                    action.onDismiss();
                                } else {
                                    refreshListUI(activity, details, paymentConfig.getMethodsList());
                                }
                                // Guide info from the response is stored in PaymentGuideManager in
                                // both branches.
                                PaymentGuideManager.getInstance().setGuideInfo(paymentConfig.getGuideInfo());
                            }
                        });
                        BranelinSDKEventsInternal.logSDKInfo("SDK_getPaymentMethodsSuc", new HashMap() {{
                            put("gameOrderID", sdkOrderId);
                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                    }
                }, paymentInfo.getSdkOrderID(),
                paymentInfo.getCpOrderID(),
                paymentInfo.getItemID(),
                Long.parseLong(paymentInfo.getPrice()),
                paymentInfo.getCurrency(),
                Integer.parseInt(details.getType()),
                paymentInfo.getCharacterName(),
                paymentInfo.getCharacterID(),
                paymentInfo.getServerID(),
                paymentInfo.getServerName(),
                paymentInfo.getCpExtraData(),
                paymentInfo.getLevel(),
                userTotalLoginCount,
                paymentInfo.getProductId()
        );
        BranelinSDKEventsInternal.logSDKInfo("SDK_startGetPaymentMethodsNetwork", new HashMap() {{
            put("itemID", paymentInfo.getItemID());
        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }


    /**
     * Casts context to Activity and the list to ArrayList, so the caller must pass an Activity and
     * an ArrayList. It does nothing when no UI provider service is registered.
     */
    private void refreshListUI(final Context context, BranelinSDKPaymentItemDetails details, List<BranelinSDKPaymentMethods> list) {
        IBaseUIProviderService baseUIProviderService = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
        if (baseUIProviderService != null) {
            ShowPayMethodListUIInfo aggregation = new ShowPayMethodListUIInfo((Activity) context, details, sdkOrderId,
                    (ArrayList) list, action, null);
            baseUIProviderService.showPayMethodListUI(aggregation);
        }
    }

    /**
     * Callbacks used by this class: getPaymentList reports the fetch result, onItemClick the
     * automatically chosen single method, and onDismiss the end of the failure and single-method
     * paths. The same object is also handed to the list UI.
     */
    public interface PaymentListAction {
        void onItemClick(final String sdkOrderID, BranelinSDKPaymentMethods paymentMethod);

        void getPaymentList(boolean result, BranelinSDKError error);

        void onDismiss();

        void onCancel(BranelinSDKError error);
    }
}
