/*
 * Supplies the shared plumbing of an SDK UI layer, tied to the activity passed to the constructor,
 * while most show methods are empty or report a default result for subclasses to override.
 * Application-wide lifecycle callbacks follow the resumed activity and keep per-activity state: a
 * lazily inflated loading view and the orientation receiver that configurationChange registers,
 * both dropped when that activity is destroyed. UI events go through notifyUICallback into the
 * listener wrapped by setUIListener, which also shows or removes the buoy on login and logout.
 * showSDKErrorToast turns an SDK error into either a toast or a tip popup built by showPopView.
 * Every view change is posted through ThreadUtil.runOnMainThread onto the activity's content
 * frame.
 */
package com.valderia.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valderia.core.event_bus.SDKServiceActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.service.ISDKLoginProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.data.UICoreGlobalData;
import com.valderia.ui.info.SDKServeErrorCode;
import com.valderia.ui.inner.ConfigurationChangeReceiver;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.UICommonListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.listener.UIListener.CallBackType;
import com.valderia.ui.listener.ViewConfigurationChange;
import com.valderia.ui.pay.PaymentConfirmPopup;
import com.valderia.ui.pay.PaymentListActivity;
import com.valderia.ui.uid_tag.UidTagService;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.BranelinSDKCoreInternal;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.special_popup.BasePopup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared abstract although every method has a body, so instances come from subclasses, which
 * replace the empty show hooks and can style popups through onPopViewCreated.
 */
public abstract class BaseView {
    /**
     * One orientation receiver per activity, written by configurationChange and unregistered and
     * removed in onActivityDestroyed, so each activity's registration is released with it.
     */
    private Map<Activity, ConfigurationChangeReceiver> configChangeReceivers = new HashMap<>();
    /**
     * Loading overlay per activity, filled by setLoadingView and cleared on destroy; a lookup for
     * an activity without an entry yields null, which addView and removeView ignore.
     */
    public Map<Activity, View> loadingViewMap = new HashMap<>();
    /**
     * Each BaseView (one per activity) keeps its own UI services, so a lookup through a BaseView
     * finds the screens of that BaseView's activity.
     */
    private Map<Class<?>, Object> uiServiceMap = new HashMap<>();
    /**
     * Held weakly, so this object does not keep the constructor's activity alive; getActivity
     * returns null once that activity has been collected.
     */
    public WeakReference<Activity> instanceActivityWeakRef;
    /**
     * Kept in a field because onDestroyed must pass the same instance to
     * unregisterActivityLifecycleCallbacks.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    protected UIListener uiListener;
    /**
     * Set from the constructor's activity and rewritten by every orientation receiver, so the last
     * broadcast received decides its value for all activities.
     */
    public boolean isLandScape;
    /**
     * Unlike the weak reference, this is a strong reference that moves to whichever activity was
     * resumed last.
     */
    private Activity topActivity;

    /**
     * Created on the first showUidTagView call and reused afterwards.
     */
    private UidTagService uidTagService;

    /**
     * Registers the lifecycle callbacks on the Application, so from here on they fire for every
     * activity of the app, not only this one.
     */
    public BaseView(Activity activity) {
        topActivity = activity;
        instanceActivityWeakRef = new WeakReference<>(activity);
        // Gives the starting activity a loading view at once, since onActivityResumed may not fire
        // for an activity that is already resumed.
        setLoadingView(activity);

        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A resumed activity becomes the top activity and gets its loading view if it has
                // none yet; calls for an activity already in the map inflate nothing.
                LogUtil.i("ui", "onActivityResumed activity is:" + activity);
                topActivity = activity;
                setLoadingView(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Unregisters and forgets the receiver of the destroyed activity so the map holds
                // no destroyed activities and the receiver stops calling the change callbacks.
                ConfigurationChangeReceiver receiver = configChangeReceivers.get(activity);
                if (receiver != null) {
                    activity.unregisterReceiver(receiver);
                    configChangeReceivers.remove(activity);
                }

                // Removing the entry keeps the map from holding the destroyed activity and its
                // view; a later resume of a new activity inflates a fresh one.
                if (loadingViewMap.get(activity) != null) {
                    loadingViewMap.remove(activity);
                }
            }
        };

        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Initial orientation; configurationChange reports this value before any broadcast
        // arrives.
        isLandScape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void logoutFinishUI() {
    }

    @Deprecated
    public void showAccountCenter(AccentCenterViewListener accentCenterViewListener) {
    }

    public void showAccountCenter() {
    }

    public void showBindEmailUI() {
    }

    @Deprecated
    public void showGuidPageView(UICommonListener<Boolean, BranelinSDKError> callback) {
    }

    /**
     * Base version shows no page and reports GuidAgree at once through notifyUICallback, so
     * callers proceed as if the guide were accepted.
     */
    public void showGuidPageView() {
        notifyUICallback(CallBackType.GuidAgree, "");
    }

    public void showGroupUI() {

    }

    public void loginPopView() {

    }

    public void showLoginView() {
    }

    @Deprecated
    public void showLoginView(UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> loginViewCallback) {
    }

    @Deprecated
    public void showLoginView(boolean defaultAutoLogin, UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> loginViewCallback) {
    }

    /**
     * Each call replaces the previous listener; the given callback is wrapped, never stored
     * directly.
     */
    public void setUIListener(UIListener callback) {
        this.uiListener = new UIListener() {
            @Override
            public void onCallBack(CallBackType type, String data) {
                // The buoy reacts before the caller hears of the event: LoginSuccess shows it and
                // Logout removes it, and all other types only pass through.
                if (type == CallBackType.LoginSuccess) {
                    showBuoyView();
                } else if (type == CallBackType.Logout) {
                    removeBuoyView();
                }

                // A null callback is allowed; the buoy is still toggled, the event just goes
                // nowhere else.
                if (callback != null) {
                    callback.onCallBack(type, data);
                }
            }
        };
    }

    public UIListener getUIListener() {
        return uiListener;
    }

    public void showBindMobileUI() {
    }

    public void showBindMobileUI(OnCommonListener callback) {
    }

    /**
     * Detaches the lifecycle callbacks and drops the listener, after which notifyUICallback
     * delivers nothing.
     */
    public void onDestroyed() {
        instanceActivityWeakRef.get().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        uiListener = null;
    }

    @Deprecated
    public int showLayoutId(String layoutId) {
        return 0;
    }

    @Deprecated
    public void showRealNameView(UICommonListener<Object, Object> callback) {
    }

    /**
     * Base version skips the real-name step and reports LoginSuccess, which through the wrapped
     * listener also shows the buoy.
     */
    public void showRealNameView() {
        notifyUICallback(CallBackType.LoginSuccess, "");
    }

    public void showFloatButtonUI() {

    }

    public void SDKErrorToast(BranelinSDKError error) {
        showSDKErrorToast(error);
    }

    /**
     * For example, a Logout event sets the global force flag first and then reaches the wrapper,
     * which removes the buoy and forwards it to the caller's callback.
     */
    public void notifyUICallback(CallBackType type, String data) {
        if (type == CallBackType.Logout) {
            // Set even when no listener is attached, so the flag is raised by every Logout routed
            // through here.
            UICoreGlobalData.isForceGetLoginRecord = true;
        }
        if (uiListener != null) {
            uiListener.onCallBack(type, data);
        }
    }

    /**
     * A class that is already registered is ignored, so a later call cannot replace the service.
     */
    public <T> void putUIMapService(Class<T> tClass, T t) {
        if (uiServiceMap.containsKey(tClass)) {
            return;
        }
        uiServiceMap.put(tClass, t);
    }

    @SuppressWarnings("unchecked")
    public <T> T getUIMapService(Class<T> tClass) {
        // The unchecked cast matches because putUIMapService ties the key class to the value's
        // type; an unknown class is logged and yields null, so callers must check.
        if (uiServiceMap.containsKey(tClass)) {
            return (T) uiServiceMap.get(tClass);
        } else {
            LogUtil.e("ui", "UI Service not registered: " + tClass.getName());
            return null;
        }
    }

    public void showLoggedConfigView() {
    }

    public void notifyDeleteAccountSuccess() {
    }

    /**
     * Base version shows no notice and calls onDismiss(null) at once, so the caller's flow
     * continues.
     */
    public void showLoginNotice(SDKUIDismissListener listener) {
        if (listener != null) {
            listener.onDismiss(null);
        }
    }

    public void showPayMethodListUI(ShowPayMethodListUIInfo info) {
        // The payment list refresh happens only when AppUtils.isCNGame is true for this view's
        // activity; otherwise the call does nothing.
        if (AppUtils.isCNGame(getActivity())) {
            PaymentListActivity.refresh(
                    info.getActivity(),
                    info.getDetails(),
                    info.getSdkOrderId(),
                    info.getListBranelinSDKPaymentMethods(),
                    info.getAction()
            );
        }
    }

    public void showPayFinishGuidUI(ShowPaymentGuidUIInfo info) {
        // Base version shows no guide and only fires the dismiss listener, when both info and
        // listener are present.
        if (info != null && info.getDismissListener() != null) {
            info.getDismissListener().onDismiss(null);
        }
    }

    public void showPayWebFinishUI(SDKServiceActivity activity) {
        // The object carried by the event must implement BasePopup.OnConfirmListener, or this cast
        // throws ClassCastException; the event is logged after the popup is shown.
        PaymentConfirmPopup popup = new PaymentConfirmPopup(activity.getActivity(), (BasePopup.OnConfirmListener) activity.getObject());
        popup.show();
        BranelinSDKEventsInternal.logCustomEvent("confirm_payments_view", null);
    }

    public void showBuoyView() {
    }

    public void removeBuoyView() {
    }

    /**
     * Looks up the overlay of the given activity; with no entry the null view makes removeView
     * return without work.
     */
    public void removeLoadingView(Activity activity) {
        View loadingView = loadingViewMap.get(activity);
        removeView(loadingView);
    }

    /**
     * Adds the given activity's overlay to the root view returned by getRootView, which belongs to
     * the activity this object holds.
     */
    public void addLoadingView(Activity activity) {
        View loadingView = loadingViewMap.get(activity);
        addView(loadingView);
    }

    public void setLoadingView(Activity activity) {
        // Inflates once per activity; later calls for the same activity keep the existing view.
        if (!loadingViewMap.containsKey(activity)) {
            // The layout is inflated with the context from getActivity, the activity held by this
            // object, even when the map key is another activity.
            View loadingView = View.inflate(getActivity(), R.layout.core_holo_bar, null);
            loadingViewMap.put(activity, loadingView);
        }
    }

    public void addView(View view) {
        if (view == null) {
            return;
        }

        // Detaching first lets the same view be shown again: Android throws IllegalStateException
        // when a view that still has a parent is added.
        removeView(view);

        // Posted through ThreadUtil.runOnMainThread because views may only be changed on the main
        // thread and callers may be on other threads.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getRootView().addView(view);
            }
        });
    }

    public void removeView(View view) {
        if (view == null) {
            return;
        }

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The parent check makes removal of a view that is not attached a no-op, so
                // removeView can be called freely before addView.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
    }

    public void configurationChange(final ViewConfigurationChange change) {

        // Reports the current orientation once right away, so the caller can lay out before any
        // change arrives; a null change skips both callbacks.
        if (isLandScape) {
            if (change != null) {
                change.landscape();
            }
        } else {
            if (change != null) {
                change.portrait();
            }
        }

        // Each broadcast rereads the orientation and calls landscape or portrait again, so the
        // callbacks may run many times over the activity's life.
        ConfigurationChangeReceiver changeReceiver = new ConfigurationChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The orientation is read again, since the broadcast means it may have changed.
                isLandScape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLandScape) {
                    if (change != null) {
                        change.landscape();
                    }
                } else {
                    if (change != null) {
                        change.portrait();
                    }
                }
            }
        };

        // Registered on, and recorded for, the activity from getActivity; onActivityDestroyed uses
        // this map entry to unregister it.
        getActivity().registerReceiver(changeReceiver, ConfigurationChangeReceiver.getInterFilter());
        configChangeReceivers.put(getActivity(), changeReceiver);
    }

    /**
     * Shared close path of the tip popup: detach the view, then tell the optional listener with a
     * null argument.
     */
    private void dismissPopView(View view, UIDismissListener uiDismissListener, View v) {
        removeView(view);

        if (uiDismissListener != null) {
            uiDismissListener.onDismiss(null);
        }
    }

    /**
     * Same as dismissPopView but first logs click_token_confirm, so taps on the relogin popup are
     * counted.
     */
    private void dismissTokenConfirmPopView(View view, UIDismissListener uiDismissListener, View v) {
        BranelinSDKEventsInternal.logCustomEvent("click_token_confirm", null);
        removeView(view);

        if (uiDismissListener != null) {
            uiDismissListener.onDismiss(null);
        }
    }

    private void dismissPlainPopView(View view, UIDismissListener uiDismissListener, View v) {
        removeView(view);

        if (uiDismissListener != null) {
            uiDismissListener.onDismiss(null);
        }
    }

    //提示弹框
    public void showPopView(String message, String btnText, final UIDismissListener uiDismissListener) {
        // Builds a new tip view on each call and attaches it to the root view with addView;
        // several calls stack several popups.
        final View view = View.inflate(getActivity(), R.layout.uicore_view_common_tip, null);

        TextView tv_tip_content = view.findViewById(R.id.tv_tip_content);
        LinearLayout linearLayout = view.findViewById(R.id.uvct_ll0);
        TextView tv_tip_pid = view.findViewById(R.id.uvct_tv0);
        ImageView iv_copy = view.findViewById(R.id.uvct_iv0);
        Button btn_confirm = view.findViewById(R.id.btn_confirm);

        tv_tip_content.setText(message);
        View.OnClickListener listener = null;
        btn_confirm.setText(btnText);
        // The id row with copy icon is hidden by default and shown only for the blocked-account
        // message.
        linearLayout.setVisibility(View.GONE);

        // The variant is picked by comparing the text to localized strings, so only messages built
        // from those same strings, as showSDKErrorToast does, get the special handling.
        if (getActivity().getString(R.string.uicore_Your_account_has_been_blocked).equals(message)) {
            BranelinSDKEventsInternal.logCustomEvent("show_black_tips", new HashMap() {{
                put("type", "blacklist");
            }});

            linearLayout.setVisibility(View.VISIBLE);
            tv_tip_pid.setText(Puid.getPuid(getActivity()));
            // The throttled listener copies the Puid to the clipboard and confirms with a toast,
            // the same value shown in the row above.
            iv_copy.setOnClickListener(new OnThrottleClickListener() {
                @Override
                protected void onThrottleClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", Puid.getPuid(getActivity()));
                    cm.setPrimaryClip(mClipData);
                    showToastViewWithView(getActivity().getString(R.string.uicore_copy_successful));
                }
            });
            // The blocked-account popup closes through the plain dismiss path; only its opening is
            // logged as show_black_tips with type blacklist.
            listener = v -> dismissPopView(view, uiDismissListener, v);
        } else if (getActivity().getString(R.string.uicore_Current_login_invalid_Please_relogin).equals(message)) {
            BranelinSDKEventsInternal.logCustomEvent("show_token_tips", null);
            listener = v -> dismissTokenConfirmPopView(view, uiDismissListener, v);
        } else {
            listener = v -> dismissPlainPopView(view, uiDismissListener, v);
        }

        btn_confirm.setOnClickListener(listener);

        // Runs before addView, so subclass styling is in place when the view appears.
        onPopViewCreated(view);
        addView(view);
    }

    /**
     * Lets a subclass style the tip view of showPopView before it is shown.
     */
    protected void onPopViewCreated(View view) {
    }

    @Deprecated
    public void setAccountCenterListener(AccentCenterViewListener accentCenterViewListener) {

    }


    /**
     * Can return null after the activity is collected; the callers here do not check it.
     */
    public Activity getActivity() {
        return instanceActivityWeakRef.get();
    }

    /**
     * Reflects the last resumed activity, which may differ from getActivity when the app moved to
     * another screen.
     */
    public Activity getTopActivity() {
        return topActivity;
    }

    public FrameLayout getRootView() {
        // The android.R.id.content container of the activity from getActivity; the cast assumes it
        // is a FrameLayout.
        return (FrameLayout) getActivity().findViewById(android.R.id.content);
    }


    /**
     * 查询对应账号类型是否绑定过当前游戏账号
     */
    public static BranelinSDKThirdPartyAccount getLinkAccount(BranelinSDKAccountType type) {
        // Reads the current access token; no token or no linked-account data gives null.
        BranelinSDKAccessToken currentToken = BranelinSDKAccessToken.currentAccessToken();
        if (currentToken == null || currentToken.getLinkedAccount() == null) {
            return null;
        }
        List<BranelinSDKThirdPartyAccount> thirdPartyAccountList = currentToken.getLinkedAccount().getAccounts();
        BranelinSDKThirdPartyAccount resultAccount = null;
        if (thirdPartyAccountList != null && thirdPartyAccountList.size() != 0) {
            for (BranelinSDKThirdPartyAccount account : thirdPartyAccountList) {
                // The loop does not stop at a match, so when several accounts share the type the
                // last one in the list is returned; an empty or null list gives null.
                if (account.getType() == type) {
                    resultAccount = account;
                }
            }
        }

        return resultAccount;
    }


    public static boolean isOnlyDevice() {
        BranelinSDKAccessToken currentToken = BranelinSDKAccessToken.currentAccessToken();
        // Starts as true, so no token, no linked data or a null list all count as device-only.
        boolean isOne = true;
        if (currentToken != null && currentToken.getLinkedAccount() != null) {
            List<BranelinSDKThirdPartyAccount> thirdPartyAccountList = currentToken.getLinkedAccount().getAccounts();
            if (thirdPartyAccountList != null) {
                for (BranelinSDKThirdPartyAccount account : thirdPartyAccountList) {
                    // Any account whose type is set and whose type name differs from Device makes
                    // the result false; accounts with a null type are ignored.
                    if (account.getType() != null && !account.getType().getName().equals(BranelinSDKAccountType.Device.getName())) {
                        isOne = false;
                    }
                }
            }
        }

        return isOne;
    }

    public void showSDKErrorToast(BranelinSDKError error) {
        // The language is switched before any getString call so that messages come out in the
        // SDK's target language.
        AppUtils.switchLanguage(getActivity(), BranelinSDKCoreInternal.getInstance().getTargetLanguage());
        LogUtil.e("ui", "branelin sdk error:" + error);
        String message = "";
        assert error != null;
        // Only the client and server error domains are handled; an error from any other domain
        // shows nothing.
        if ("SDKErrorDomainSDKClient".equals(error.getErrorDomain())) {
            int clientCode = error.getClientCode();
            // Grouped client codes share one message path; 100001, 100004, 10022 and 100010 map to
            // localized strings, and an unlisted code shows the error's own client message.
            switch (clientCode) {
                case 101005:
                case 101004:
                case 101008:
                case 101001:
                case 101002:
                case 101003:
                case 101006:
                case 101007:
                case 101009:
                case 101010:
                case 101011:
                case 101012:
                case 101013:
                case 101014:
                case 101015:
                case 100000:
                    error.getClientCode();
                    // Inside the grouped case, codes 101004, 101005 and 101008 each get a
                    // dedicated fixed message and the rest of the group share a general one; for
                    // example 101004 picks its own text and then falls to the toast below.
                    switch (error.getClientCode()) {
                        case 101004:
                            message = "一键登录无法使用，已为您切换登录方式(未检测到SIM卡)";
                            break;
                        case 101005:
                            message = "一键登录无法使用，已为您切换登录方式(蜂窝网络未开启或不稳定)";
                            break;
                        case 101008:
                            message = "一键登录无法使用，已为您切换登录方式(预取号失败)";
                            break;
                        default:
                            message = "一键登录无法使用，已为您切换登录方式";
                            break;
                    }
                    break;
                case 100001:
                    message = getActivity().getString(R.string.uicore_operate_cancel);
                    break;
                case 100004:
                    message = getActivity().getString(R.string.uicore_no_login);
                    break;
                case 10022:
                    message = getActivity().getString(R.string.uicore_sdkinit_error);
                    break;
                case 100010:
                    message = getActivity().getString(R.string.uicore_net_error);
                    break;
                case 101018:
                    // Returns before the toast, so this code produces no visible output at all.
                    return;
                default:
                    message = error.getClientMessage();
                    break;
            }
            showToastViewWithView(message);
        } else if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
            int domainCode = error.getDomainCode();
            switch (domainCode) {
                // Both blocked-account codes open the tip popup with that exact localized text,
                // which makes showPopView add the copyable id row; there is no dismiss listener.
                case SDKServeErrorCode.BLACK_ACCOUNT_LOGIN:
                case SDKServeErrorCode.BLACK_ACCOUNT:
                    message = getActivity().getString(R.string.uicore_Your_account_has_been_blocked);
                    String btnText = getActivity().getString(R.string.uicore_confirm);
                    showPopView(message, btnText, null);
                    break;
                // For example, domain code 1003 opens the popup with the Relogin button; since the
                // text equals the invalid-login string, tapping runs dismissTokenConfirmPopView,
                // which logs the tap, removes the view and then calls the listener below.
                case 1003:
                case 5006:
                    message = getActivity().getString(R.string.uicore_Current_login_invalid_Please_relogin);
                    String btnTextRelogin = getActivity().getString(R.string.uicore_Relogin);
                    showPopView(message, btnTextRelogin, new UIDismissListener() {
                        @Override
                        public void onDismiss(Object obj) {
                            // Login info is cleared only when the login provider service is
                            // registered; the preference flag and Logout notice follow either way.
                            ISDKLoginProviderService service = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);
                            if (service != null) {
                                service.clearLoginInfo(getActivity());
                            }
                            PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
                            // Logout through notifyUICallback sets the force-login-record flag
                            // and, via the wrapped listener, removes the buoy before the caller is
                            // told.
                            notifyUICallback(CallBackType.Logout, "");
                        }
                    });
                    break;
                case SDKServeErrorCode.AUTH_NOT_REGISTER:
                    message = getActivity().getString(R.string.uicore_no_register);
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.HAS_LINK:
                case SDKServeErrorCode.linkAccountHasBeenLinked:
                    message = getActivity().getString(R.string.uicore_has_link);
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.ACTIVE_CODE_NOT_VALID:
                case SDKServeErrorCode.ACTIVE_CODE_NOT_EXIST:
                case SDKServeErrorCode.ACTIVE_CODE_NOT_EXIST_1:
                    // Each activation-code failure logs show_code_fail with the numeric domain
                    // code, then opens a popup whose dismissal logs click_validation_back; only
                    // the message string differs between the groups.
                    BranelinSDKEventsInternal.logCustomEvent("show_code_fail", new HashMap() {{
                        put("code", error.getDomainCode());
                    }});
                    message = getActivity().getString(R.string.uicore_active_code_error);
                    String btnText1 = getActivity().getString(R.string.uicore_confirm);
                    showPopView(message, btnText1, new UIDismissListener() {
                        @Override
                        public void onDismiss(Object obj) {
                            BranelinSDKEventsInternal.logCustomEvent("click_validation_back", null);
                        }
                    });
                    break;
                case 5211:
                case 5217:
                    BranelinSDKEventsInternal.logCustomEvent("show_code_fail", new HashMap() {{
                        put("code", error.getDomainCode());
                    }});
                    message = getActivity().getString(R.string.uicore_active_code_not_use);
                    String btnTexxt0 = getActivity().getString(R.string.uicore_confirm);
                    showPopView(message, btnTexxt0, new UIDismissListener() {
                        @Override
                        public void onDismiss(Object obj) {
                            BranelinSDKEventsInternal.logCustomEvent("click_validation_back", null);
                        }
                    });
                    break;
                case 5212:
                case 5218:
                    BranelinSDKEventsInternal.logCustomEvent("show_code_fail", new HashMap() {{
                        put("code", error.getDomainCode());
                    }});
                    message = getActivity().getString(R.string.uicore_active_code_not_enabled);
                    String btnTexxt1 = getActivity().getString(R.string.uicore_confirm);
                    showPopView(message, btnTexxt1, new UIDismissListener() {
                        @Override
                        public void onDismiss(Object obj) {
                            BranelinSDKEventsInternal.logCustomEvent("click_validation_back", null);
                        }
                    });
                    break;
                case SDKServeErrorCode.ACTIVE_CODE_EXPIRED:
                case SDKServeErrorCode.ACTIVE_CODE_EXPIRED_1:
                    BranelinSDKEventsInternal.logCustomEvent("show_code_fail", new HashMap() {{
                        put("code", error.getDomainCode());
                    }});
                    message = getActivity().getString(R.string.uicore_active_code_expire_date);
                    String btnTexxt2 = getActivity().getString(R.string.uicore_confirm);
                    showPopView(message, btnTexxt2, new UIDismissListener() {
                        @Override
                        public void onDismiss(Object obj) {
                            BranelinSDKEventsInternal.logCustomEvent("click_validation_back", null);
                        }
                    });
                    break;
                case SDKServeErrorCode.ACTIVE_CODE_REACH_LIMIT:
                case SDKServeErrorCode.ACTIVE_CODE_REACH_LIMIT_1:
                    BranelinSDKEventsInternal.logCustomEvent("show_code_fail", new HashMap() {{
                        put("code", error.getDomainCode());
                    }});
                    message = getActivity().getString(R.string.uicore_active_code_over_limit);
                    String btnTexxt4 = getActivity().getString(R.string.uicore_confirm);
                    showPopView(message, btnTexxt4, new UIDismissListener() {
                        @Override
                        public void onDismiss(Object obj) {
                            BranelinSDKEventsInternal.logCustomEvent("click_validation_back", null);
                        }
                    });
                    break;
                case 5215:
                    BranelinSDKEventsInternal.logCustomEvent("show_code_fail", new HashMap() {{
                        put("code", error.getDomainCode());
                    }});
                    message = getActivity().getString(R.string.uicore_active_code_not_match);
                    String btnTexxt5 = getActivity().getString(R.string.uicore_confirm);
                    showPopView(message, btnTexxt5, new UIDismissListener() {
                        @Override
                        public void onDismiss(Object obj) {
                            BranelinSDKEventsInternal.logCustomEvent("click_validation_back", null);
                        }
                    });
                    break;
                case SDKServeErrorCode.LINK_MUCH_TIMES:
                    message = "该存档绑定次数已超过上限，如需帮助，请联系客服。";
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.AUTH_INVAL:
                case SDKServeErrorCode.InvalidEmailCode:
                case SDKServeErrorCode.invalidCode:
                    // A DUP_LOGIN_NAME domain message is replaced by a localized text; any other
                    // domain message is shown as received.
                    if ("DUP_LOGIN_NAME".equals(error.getDomainMessage())) {
                        message = getActivity().getString(R.string.uicore_account_already_exists);
                    } else {
                        message = error.getDomainMessage();
                    }
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.OPER_ERR:
                    message = getActivity().getString(R.string.uicore_oper_error);
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.PARAM_ERROR:
                    // The domain message is null-checked before testing its content.
                    if (error.getDomainMessage() != null && error.getDomainMessage().contains("email is invalid")) {
                        message = getActivity().getString(R.string.uicore_email_regex);
                    } else {
                        message = error.getDomainMessage();
                    }
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.INVALID_PASSWORD_V3:
                    message = getActivity().getString(R.string.INVALID_PASSWORD_V3);
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.FORMAT_ERR:
                    message = getActivity().getString(R.string.uicore_phone_informot);
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.AUTH_FREQUENTLY:
                    message = getActivity().getString(R.string.uicore_auth_frequent);
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.maximum_number_of_verifications:
                    message = getActivity().getString(R.string.the_maximum_number_of_verifications_today_has_been_reached);
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.err_auth_badPhone:
                    message = getActivity().getString(R.string.the_number_is_invalid);
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.DupLoginName:
                    message = getActivity().getString(R.string.uicore_this_email_has_register_before_please_log_in);
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.epointInsufficient:
                    message = getActivity().getString(R.string.uicore_Epoint_balance_is_insufficient);
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.OLD_PASSWORD_ERROR:
                    message = getActivity().getString(R.string.uicore_common_old_password_error);
                    showToastViewWithView(message);
                    break;
                case SDKServeErrorCode.ONE_KEY_AUTH_FAIL:
                    message = ("一键登录/绑定失败，请重新登录/绑定");
                    showToastViewWithView(message);
                    break;
                default:
                    // Unlisted server codes show the server's domain message directly.
                    message = error.getDomainMessage();
                    showToastViewWithView(message);
                    break;
            }
        }
    }

    public void showToastViewWithView(String text) {
        // The whole toast is built on the main thread, with the language switched first so the
        // layout inflates in the target language.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                //-----------切换语言-------------
                AppUtils.switchLanguage(getActivity(), BranelinSDKCoreInternal.getInstance().getTargetLanguage());
                // A custom layout is used so the text sits in the SDK's own toast view, shown
                // centered for the long duration.
                View toastRoot = View.inflate(getActivity(), R.layout.uicore_toast_view, null);
                TextView messageTv = toastRoot.findViewById(R.id.text);
                messageTv.setText(text);

                // The Toast takes the application context, while the view was inflated with the
                // activity.
                Toast toast = new Toast(getActivity().getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(toastRoot);
                toast.show();
            }
        });
    }

    public void showUidTagView() {
        // The service is created once and reused, so later calls show the tag through the same
        // instance.
        if (uidTagService == null) {
            uidTagService = new UidTagService();
        }
        uidTagService.showUidTagView(getActivity());
    }

    public void removeUidTagView() {
        // Nothing is removed when showUidTagView was never called, since no service exists yet.
        if (uidTagService != null) {
            uidTagService.removeUidTagView(getActivity());
        }
    }

    /**
     * Empty in the base class; a subclass may show content for the given argument.
     */
    public void showYueNanOnlineView(String args) {

    }
}
