/*
 * Adapts the generic BaseView to the domestic-channel UI style by routing login, account, buoy,
 * payment, guide, group and real-name requests to helper UIs, most of them built lazily and kept
 * in fields. For a logged-in user on a distributor whose name contains "taptap" and who has no
 * linked mobile account, showRealNameView first queries whether a bind-phone screen must come
 * before real-name. If so, the screen built in showLoginNotice runs, and its dismiss listener
 * resumes the real-name step. The bind screen checks the number locally, fetches an auth code and
 * links the mobile through the login provider service. A loading overlay is added before each
 * service call and removed on success, on failure and when the service is absent.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.service.ISDKLoginProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.pay.PaymentListUI;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.bean.TapTapBindPhoneInfo;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * UI 层通用方法重写, 国内渠道的 UI 样式
 */
public class BaseViewAdapter extends BaseView {

    /**
     * Built on the first showPayMethodListUI call and reused after that, so later calls refresh
     * the same list instead of building a new one.
     */
    private PaymentListUI paymentListUI;
    /**
     * Both helpers are built eagerly with this adapter as host, and the constructor hands them to
     * putUIMapService. Field initializers run after super() and before the constructor body, so
     * they are already set when registered.
     */
    public LoginAccountCenterUIV2 loginAccountUI = new LoginAccountCenterUIV2(this);
    public BuoyUI mBuoyUI = new BuoyUI(this);
    /**
     * Built only when CnSDKParam enables real-name; otherwise the BaseView implementation is used
     * and this stays null.
     */
    public RealNameUI realNameUI;
    public GuidViewManager guidViewManager;

    public BaseViewAdapter(Activity activity) {
        super(activity);
        // Registers each helper under its own class as the key.
        putUIMapService(LoginAccountCenterUIV2.class, this.loginAccountUI);
        putUIMapService(BuoyUI.class, this.mBuoyUI);
    }

    /**
     * Final step of the real-name flow, reached directly or after the bind-phone screen is
     * dismissed.
     */
    private void showRealNameUI() {

        if (CnSDKParam.getInstance().isEnableRealName()) {

            if (realNameUI == null) {
                realNameUI = new RealNameUI(this);
            }
            realNameUI.showRealNameView();

        } else {

            // Calls the BaseView version explicitly, because calling showRealNameView here would
            // re-enter the override and repeat the TapTap bind query.
            super.showRealNameView();
        }
    }


    @Override
    public void notifyDeleteAccountSuccess() {
        this.loginAccountUI.notifyDeleteAccountSuccess();
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        // Runs the base teardown first, then lets the login/account helper release its own state.
        this.loginAccountUI.onDestroyed();
    }

    @Override
    public void removeBuoyView() {
        if (this.mBuoyUI != null) {
            // Posts to the main thread so callers on any thread can ask for the buoy change.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mBuoyUI.removeBuoyView();
                }
            });

        }
    }

    @Override
    public void showAccountCenter() {
        loginAccountUI.showAccountCenter();
    }

    @Override
    public void showBindMobileUI(OnCommonListener listener) {
        loginAccountUI.showBindMobileUI(listener);
    }


    @Override
    public void showBuoyView() {
        if (this.mBuoyUI != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mBuoyUI.showBuoyView();
                }
            });

        }
    }

    @Override
    public void showGroupUI() {
        JoinGroupUI.show(this);
    }

    @Override
    public void showGuidPageView() {
        if(guidViewManager==null){
            guidViewManager = new GuidViewManager(this);
        }
        guidViewManager.showGuidView();
    }

    /**
     * TapTap 绑定手机
     */
    @Override
    public void showLoginNotice(final SDKUIDismissListener dismissListener) {
        // Inflated without a parent and attached by addView only after every listener is wired.
        // The back icon clears login info and returns to login, the close icon dismisses, btn1
        // fetches a code and btn0 confirms the binding.
        final View view = View.inflate(getActivity(), R.layout.chn_bind_mobile, null);
        ImageView isv = view.findViewById(R.id.chn_title_iv0);
        ImageView ict = view.findViewById(R.id.chn_title_tv1);
        EditText et0 = view.findViewById(R.id.et0);
        EditText et1 = view.findViewById(R.id.et1);
        Button btn1 = view.findViewById(R.id.btn1);
        Button btn0 = view.findViewById(R.id.btn0);

        // Confirm button gets the theme color as fill with 10dp corners, while the fetch-code
        // button only takes the theme color as text.
        int radius = ViewUtils.dip2px(getActivity(), 10);
        ViewUtils.ShapeStats stats0 = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, radius);
        ViewUtils.setShapeProperties(btn0, stats0);
        btn1.setTextColor(CnSDKParam.getInstance().getThemeColor());

        // May be null; every handler checks it before use, and without it the loading overlay is
        // just removed.
        final ISDKLoginProviderService iSDKLoginProviderService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);
        isv.setOnClickListener(v -> onBindMobileBackClicked(view, iSDKLoginProviderService, v));
        //是否是强制弹出页面(true：强制弹窗不可关闭， false：非强制可关闭)
        if (!BranelinSDKRealNameManager.getInstance().getTapTapBindInfo().isForce()) {
            // Close is shown only when binding is not forced, so a forced prompt can only be left
            // by binding or by going back to login. The logged is_force value matches: "0" here,
            // "1" below.
            ict.setVisibility(View.VISIBLE);
            BranelinSDKEventsInternal.logCustomEvent("taptap_bind_mobile_force", new HashMap<String, String>() {
                {
                    put("is_force", "0");
                }
            });
        } else {
            ict.setVisibility(View.INVISIBLE);
            BranelinSDKEventsInternal.logCustomEvent("taptap_bind_mobile_force", new HashMap<String, String>() {
                {
                    put("is_force", "1");
                }
            });
        }
        ict.setOnClickListener(v -> onBindMobileCloseClicked(view, dismissListener, v));
        btn1.setOnClickListener(v -> onFetchAuthCodeClicked(et0, iSDKLoginProviderService, btn1, v));
        btn0.setOnClickListener(v -> onBindMobileConfirmClicked(et0, et1, iSDKLoginProviderService, view, dismissListener, v));
        addView(view);
        BranelinSDKEventsInternal.logCustomEvent("taptap_bind_mobile_show", null);

    }

    @Override
    public void showLoginView() {
        loginAccountUI.showLoginView();
    }

    @Override
    public void loginPopView() {
        loginAccountUI.loginPopView();
    }

    @Override
    public void showBindMobileUI() {
        loginAccountUI.showBindMobileUI(null);
    }


    /**
     * 显示支付选择界面
     */
    @Override
    public void showPayMethodListUI(ShowPayMethodListUIInfo showLoginInfo) {
        // refresh receives the details, SDK order id, payment methods and action carried by the
        // event object.
        if (paymentListUI == null) {
            paymentListUI = new PaymentListUI(this);
        }
        paymentListUI.refresh(showLoginInfo.getDetails(), showLoginInfo.getSdkOrderId(), showLoginInfo.getListBranelinSDKPaymentMethods(), showLoginInfo.getAction());
    }

    /**
     * Themes the confirm button of the tip that BaseView.showPopView is about to show.
     */
    @Override
    protected void onPopViewCreated(View cView) {
        Button btn0 = cView.findViewById(R.id.btn_confirm);
        // Theme-colored fill with radius 0, so the tip's confirm button has square corners, unlike
        // the 10dp bind button.
        ViewUtils.ShapeStats stats0 = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0.0f);
        ViewUtils.setShapeProperties(btn0, stats0);
    }

    /**
     * 显示实名认证界面
     */
    @Override
    public void showRealNameView() {

        // Without a current access token nothing is shown at all.
        if (BranelinSDKAccessToken.currentAccessToken() != null) {
            // Case-insensitive substring test; a distributor such as "TapTap_CN" counts as a
            // TapTap build.
            boolean isTapTapBuild = SDKConfigManager.getInstance().
                    getFinalDistributor(getActivity()).toLowerCase().contains("taptap");
            //判断是否是taptap渠道:taptap渠道查询绑定手机号状态,
            if (isTapTapBuild && getLinkAccount(BranelinSDKAccountType.Mobile) == null) {
                // Either callback clears the loading overlay. A failed query still falls through
                // to real-name, so a query error never blocks it.
                BranelinSDKRealNameManager.getInstance().queryTapTapBindPhoneState(new OnCommonListener() {
                                                                                       @Override
                                                                                       public void onSuccess(String data) {
                                                                                           removeLoadingView(getActivity());
                                                                                           TapTapBindPhoneInfo bindInfo = BranelinSDKRealNameManager.getInstance().getTapTapBindInfo();
                                                                                           // Only an enabled bind rule whose show path is "实名前"
                                                                                           // puts the bind screen first; real-name then runs
                                                                                           // from its dismiss listener. Any other path goes
                                                                                           // straight to real-name.
                                                                                           if (bindInfo.isEnable() && "实名前".equals(bindInfo.getShowPath())) {
                                                                                               showLoginNotice(new SDKUIDismissListener() {
                                                                                                   @Override
                                                                                                   public void onDismiss(String data) {
                                                                                                       showRealNameUI();
                                                                                                   }
                                                                                               });
                                                                                           } else {
                                                                                               showRealNameUI();
                                                                                           }
                                                                                       }

                                                                                       @Override
                                                                                       public void onFailed(BranelinCoreError e) {
                                                                                           removeLoadingView(getActivity());
                                                                                           showRealNameUI();
                                                                                       }

                                                                                   }
                );
            } else {
                showRealNameUI();
            }

        }
    }

    /**
     * 绑定手机号关闭逻辑
     */
    private void onBindMobileCloseClicked(View view, SDKUIDismissListener dismissListener, View v) {
        // Dismisses with null data; in the real-name flow that listener continues to
        // showRealNameUI.
        BranelinSDKEventsInternal.logCustomEvent("taptap_bind_mobile_close", null);
        removeView(view);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    /**
     * 绑定手机号返回逻辑
     */
    private void onBindMobileBackClicked(View view, ISDKLoginProviderService iSDKLoginProviderService, View v) {
        // Unlike close, back never calls the dismiss listener. It drops the stored login and
        // reopens the login view, so the pending real-name step is abandoned.
        BranelinSDKEventsInternal.logCustomEvent("taptap_bind_mobile_back", null);
        removeView(view);
        if (iSDKLoginProviderService != null) {
            iSDKLoginProviderService.clearLoginInfo(getActivity());
        }
        showLoginView();
    }

    /**
     * 绑定手机号确认逻辑
     */
    private void onBindMobileConfirmClicked(EditText et, EditText et1, ISDKLoginProviderService iSDKLoginProviderService, View view, SDKUIDismissListener dismissListener, View v) {
        String account = et.getText().toString().trim();
        // Local check of an 11-digit number starting with 1 and an allowed second digit and range.
        // "13812345678" passes as 1, 38 and eight digits; "12345678901" fails because 2 is not an
        // allowed second digit. Only the number is checked here, and the auth code is passed on as
        // typed.
        if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", account)) {
            showToastViewWithView("请输入正确的手机号");
            return;
        }
        String authCode = et1.getText().toString().trim();
        addLoadingView(getActivity());
        BranelinSDKEventsInternal.logCustomEvent("taptap_bind_mobile_click", null);
        final LinkWithMobileRequest mobileRequest = new LinkWithMobileRequest(account, authCode);
        if (iSDKLoginProviderService != null) {
            // On failure only the overlay is removed, leaving the screen open for another try.
            iSDKLoginProviderService.linkMobile(getActivity(), mobileRequest, new BranelinSDKCallback<LinkResult>() {
                @Override
                public void failure(BranelinSDKError e) {
                    removeLoadingView(getActivity());
                }


                @Override
                public void success(LinkResult linkResult) {
                    BranelinSDKEventsInternal.logCustomEvent("taptap_bind_mobile_succ", null);
                    // Reports the link with the type "MOBILE" before the screen closes, then
                    // dismisses so the caller's flow can go on.
                    notifyUICallback(UIListener.CallBackType.LinkSuccessful, "MOBILE");
                    showToastViewWithView("绑定成功");
                    removeLoadingView(getActivity());
                    removeView(view);
                    if (dismissListener != null) {
                        dismissListener.onDismiss(null);
                    }
                }
            });
        } else {
            removeLoadingView(getActivity());
        }


    }

    /**
     * 获取授权码点击逻辑
     */
    private void onFetchAuthCodeClicked(EditText et, ISDKLoginProviderService iSDKLoginProviderService, Button btn1, View v) {
        String account = et.getText().toString().trim();
        // Same number pattern as the confirm handler, so a code is never requested for a number
        // that confirm would reject.
        if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", account)) {
            showToastViewWithView("请输入正确的手机号");
            return;
        }
        //获取验证码
        addLoadingView(getActivity());
        if (iSDKLoginProviderService != null) {
            iSDKLoginProviderService.fetchMobileAuthCode(getActivity(), account, new BranelinSDKCallback<String>() {
                @Override
                public void failure(BranelinSDKError e) {
                    // No countdown starts on failure, so the fetch button stays usable right away.
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(String s) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    // After a code is sent, ViewUtil.countTimer runs on the fetch button with the
                    // label "重新发送", the theme color at 0.5 alpha and at full strength, and a count
                    // of 60.
                    ViewUtil.countTimer(getActivity(), btn1, "重新发送", ViewUtils.getAlphaColor(CnSDKParam.getInstance().getThemeColor(), 0.5f), CnSDKParam.getInstance().getThemeColor(), 60).start();
                }
            });
        } else {
            removeLoadingView(getActivity());
        }
    }

}
