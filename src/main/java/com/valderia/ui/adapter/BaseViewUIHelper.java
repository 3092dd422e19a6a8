/*
 * Extends BaseView with concrete screens and error messaging. showLayoutId maps four payment
 * layout keys to their own layout ids, and the guide and real-name screens are built on first use
 * and then reused. Login and account-center requests go to one LoginAccountCenterUI that is
 * created with the helper and destroyed with it in onDestroyed. showSDKErrorToast turns client and
 * server errors into toasts, into a relogin popup that reports Logout through uiListener, or into
 * the has-link screen.
 */
package com.valderia.ui.adapter;

import android.app.Activity;

import com.valderia.ui.BaseView;
import com.valderia.ui.chn.GuidViewManager;
import com.valderia.ui.chn.LoginAccountCenterUI;
import com.valderia.ui.chn.RealNameUI;
import com.valderia.ui.info.SDKServeErrorCode;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;

public class BaseViewUIHelper extends BaseView {
    GuidViewManager guidViewManager;
    /**
     * Created by the field initializer, which runs after the BaseView constructor returns, so the
     * login UI receives a helper whose base part is already constructed.
     */
    LoginAccountCenterUI loginAccountCenterUI = new LoginAccountCenterUI(this);
    RealNameUI realNameUI;
    public BaseViewUIHelper(Activity activity) {
        super(activity);
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        loginAccountCenterUI.onDestroyed();
    }

    @Override
    public int showLayoutId(String layoutId) {
        // Starts from the base class's id and overrides it only for the four payment keys; any
        // other key keeps the base result. For example, "payment_confirm" yields the payment
        // confirm popup layout whatever the base returned.
        int logoutId = super.showLayoutId(layoutId);
        if ("payment_progress".equals(layoutId)) {// 支付中遮罩
            logoutId = R.layout.ada_mobile_activity_payment_progress;
        } else if ("payment_confirm".equals(layoutId)) {// 支付确认对话框
            logoutId = R.layout.ada_popup_payment_confirm;
        } else if ("popup_reminder".equals(layoutId)) {// 支付提示框
            logoutId = R.layout.ada_popup_reminder;
        }else if ("payment_info".equals(layoutId)) {// 支付信息显示框
            logoutId = R.layout.ada_branelin_activity_payment_info;
        }
        return logoutId;
    }

    @Override
    public void showGuidPageView() {
        // Built once and reused; the policy and agreement links are reassigned on every call
        // before the view is shown.
        if (guidViewManager == null) {
            guidViewManager = new GuidViewManager(this);
        }
        guidViewManager.privacyPolicy = "https://docs.example/privacyPolicy.html";
        guidViewManager.userAgreement = "https://docs.example/userAgreement.html";
        guidViewManager.showGuidView();
    }

    @Override
    public void showRealNameView() {
        // Created on the first request and reused for later ones.
        if(realNameUI == null) {
            realNameUI = new RealNameUI(this);
        }
        realNameUI.showRealNameView();
    }

    @Override
    public void showLoginView() {
        // The activation event is logged on every request, before the login view opens.
        BranelinSDKEvents.logCustomEvent("sdk_login_activate", null);
        loginAccountCenterUI.showLoginView();
    }

    @Override
    public void showAccountCenter() {
        loginAccountCenterUI.showAccountCenter();
    }

    @Override
    public void showSDKErrorToast(BranelinSDKError error) {
        // Client-domain errors are matched on the client code and server-domain errors on the
        // domain code; an error from any other domain shows nothing, and a null error throws
        // NullPointerException here.
        if ("SDKErrorDomainSDKClient".equals(error.getErrorDomain())) {
            switch (error.getClientCode()){
                // Both cancel codes show the same operation-cancelled string.
                case 100001:
                case 101016:
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_operate_cancel));
                    break;
                // 获取手机号码失败
                case 100000:
                case 101001:
                case 101002:
                case 101003:
                case 101004:
                case 101005:
                case 101006:
                case 101007:
                case 101008:
                case 101009:
                case 101010:
                case 101011:
                case 101012:
                case 101013:
                case 101014:
                case 101015:
                    // Every phone-number failure appends its code in parentheses. For example,
                    // 101005 shows the mobile-data hint followed by (101005), and codes in this
                    // group without a specific hint get the generic contact message.
                    String errorInfo = "("+error.getClientCode()+")";
                    switch (error.getClientCode()){
                        case 101004:
                            showToastViewWithView("获取手机号码失败，请检查您的SIM卡。"+errorInfo);
                            break;
                        case 101005:
                            showToastViewWithView("获取手机号码失败，请开启移动数据网络。"+errorInfo);
                            break;
                        case 101008:
                            showToastViewWithView("获取手机号码失败，请检查网络环境后重试。"+errorInfo);
                            break;
                        default:
                            showToastViewWithView("获取手机号码失败，请联系q群管理。"+errorInfo);
                            break;
                    }
                    break;
                case 10022:// SDK初始化失败
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_sdkinit_error));
                    break;
                case 101018:
                    // 无需处理
                    break;
                case 100010:// 网络异常
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_net_error));
                    break;
                case 100004:// 未登录
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_no_login));
                    break;
                default:
                    // Any client code not listed shows the SDK's own client message unchanged.
                    showToastViewWithView(error.getClientMessage());
                    break;
            }
        } else if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
            switch (error.getDomainCode()) {
                case 1003:
                case 5006:// 登录失效，需重新登录
                    // Codes 1003 and 5006 share one popup; dismissing it reports Logout with an
                    // empty string through uiListener when one is set, and otherwise does nothing
                    // more.
                    showPopView(getActivity().getString(com.valderia.ui.R.string.uicore_Current_login_invalid_Please_relogin)
                            , getActivity().getString(com.valderia.ui.R.string.uicore_Relogin), new UIDismissListener() {
                        @Override
                        public void onDismiss(Object obj) {
                            if (uiListener != null) {
                                uiListener.onCallBack(UIListener.CallBackType.Logout, "");
                            }
                        }
                    });
                    break;
                case SDKServeErrorCode.linkAccountHasBeenLinked:// 账号存在关联
                case SDKServeErrorCode.HAS_LINK:// 账号存在关联
                    // Both link codes open the has-link screen owned by the login UI rather than
                    // showing a toast.
                    loginAccountCenterUI.showHasLinkUI();
                    break;
                case SDKServeErrorCode.AUTH_NOT_REGISTER:// 账号未注册
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_no_register));
                    break;
                case SDKServeErrorCode.BLACK_ACCOUNT:// 黑名单用户停止登录
                case SDKServeErrorCode.BLACK_ACCOUNT_LOGIN:// 黑名单用户
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_black_user_login));
                    break;
                case SDKServeErrorCode.AUTH_FREQUENTLY:// 操作频繁
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_auth_frequent));
                    break;
                case SDKServeErrorCode.FORMAT_ERR:
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_phone_informot));
                    break;
                case SDKServeErrorCode.OPER_ERR:// 操作过于频繁
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_oper_error));
                    break;
                case SDKServeErrorCode.InvalidEmailCode:
                case SDKServeErrorCode.AUTH_INVAL:
                case SDKServeErrorCode.invalidCode:
                    String msg = error.getDomainMessage();
                    // A missing domain message is treated as empty, so it falls to the default
                    // case.
                    switch (msg == null ? "" : msg) {
                        // Only the exact message DUP_LOGIN_NAME shows the account-exists text; any
                        // other message for these three codes shows the verification-code error.
                        case "DUP_LOGIN_NAME": // 用户名已被其他注册用户使用
                            showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_account_already_exists));
                            break;
                        default:
                            showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_yan_zheng_ma_cuo_wu));
                            break;
                    }
                    break;
                case SDKServeErrorCode.ONE_KEY_AUTH_FAIL:
                    // Shown as fixed text rather than a string looked up from the activity.
                    showToastViewWithView("一键登录/绑定失败，请重新登录/绑定");
                    break;
                case SDKServeErrorCode.epointInsufficient:
                    //余额不足
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_Epoint_balance_is_insufficient));
                    break;
                case SDKServeErrorCode.maximum_number_of_verifications:
                    //今日验证次数达到上限
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.the_maximum_number_of_verifications_today_has_been_reached));
                    break;
                case SDKServeErrorCode.err_auth_badPhone:
                    //号码有误
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.the_number_is_invalid));
                    break;
                case SDKServeErrorCode.OLD_PASSWORD_ERROR:// 旧密码错误
                    showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_common_old_password_error));
                    break;
                case SDKServeErrorCode.LINK_MUCH_TIMES:
                    showToastViewWithView("该存档绑定次数已超过上限，如需帮助，请联系客服。");
                    break;
                case SDKServeErrorCode.PARAM_ERROR:
                    // The null check comes first because contains on a null message would throw; a
                    // message containing "email is invalid" gets the localized email-format text,
                    // and anything else is shown as sent by the server.
                    if (error.getDomainMessage() != null && error.getDomainMessage().contains("email is invalid")) {
                        showToastViewWithView(getActivity().getString(com.valderia.ui.R.string.uicore_email_regex));
                    } else {
                        showToastViewWithView(error.getDomainMessage());
                    }
                    break;
                default:
                    // Any server code not listed shows the server's domain message unchanged.
                    showToastViewWithView(error.getDomainMessage());
                    break;
            }
        }
    }
}
