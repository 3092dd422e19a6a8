/*
 * Turns a MobileAuthCodeStartInfo into a MobileAccount, or a BranelinSDKError, and reports it
 * through the caller's AdditionLoginListener. A single shared instance holds the start info set by
 * init, and login reads it whenever it builds an account. When the start info already has an auth
 * code, or one-click mode is off, login answers at once from that info. Otherwise it decrypts a
 * key from the sub-SDK config, hands it to PhoneNumberAuthHelper and runs an environment check; on
 * the library's go-ahead it opens the authorization page, styled from MobileUIConfig's static
 * fields. The token callbacks then report the result, close the page and detach the listener.
 */
package com.branelin.sdk.login.mobile;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.BaseAdditionLoginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Kept as a process-wide singleton in manager, so each one-click login overwrites the
 * mTokenResultListener and mPhoneNumberAuthHelper fields that an earlier login set.
 */
public class MobileLoginManager extends BaseAdditionLoginManager<MobileAccount> {
    /**
     * Built fresh on each one-click login and closes over that call's activity and listener, so
     * results delivered to it go to the listener of the login that created it.
     */
    private TokenResultListener mTokenResultListener;
    /**
     * Assigned right after the listener is built and before checkEnvAvailable is called; the token
     * callbacks and the custom-layout click handlers use it without a null check.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Replaced by each init call. The token callbacks read this field when the token arrives, not
     * when login started, so an init in between changes the phone number, code and flags in the
     * reported account.
     */
    private MobileAuthCodeStartInfo startInfo;
    /**
     * Written only when onTokenSuccess sees code 600000. The auth-code branch of a one-click login
     * passes whatever is stored here, which stays null until some earlier one-click login in this
     * process has received a token.
     */
    private String token;
    /**
     * Created by init or, lazily and with null start info, by getInstance.
     */
    private static MobileLoginManager manager;

    private MobileLoginManager(MobileAuthCodeStartInfo info) {
        this.startInfo = info;
    }

    /**
     * Creates the singleton on first use; later calls keep the same instance and only swap its
     * start info, so references already handed out by getInstance see the new data.
     */
    public static void init(MobileAuthCodeStartInfo startInfo) {
        if (manager == null) {
            manager = new MobileLoginManager(startInfo);
        } else {
            manager.startInfo = startInfo;
        }
    }

    /**
     * Creates the instance with null start info if init has not run. login reads startInfo without
     * a null check, so init must be called before login.
     */
    public static MobileLoginManager getInstance() {
        if (manager == null) {
            manager = new MobileLoginManager(null);
        }
        return manager;
    }

    /**
     * Chooses the path from the start info. A non-blank auth code, or one-click mode off, gives an
     * immediate onSucceed. Only a blank auth code with one-click mode on starts the asynchronous
     * gateway flow, whose result comes later through mTokenResultListener. Example: authCode blank
     * and isOneClickLogin true leads to the config lookup below, while authCode non-blank and
     * isOneClickLogin false gives MobileAccount(false, ..., null token, ...) straight away.
     */
    @Override
    public void login(final Activity activity, final AdditionLoginListener<MobileAccount> listener) {
        // The map is an anonymous HashMap subclass filled in its initializer; isSilently false
        // marks this as the interactive path, as opposed to silentLogin.
        BranelinSDKEventsInternal.logSDKInfo("SDK_MobileLogin", new HashMap() {{
            put("isSilently", false);
        }}, new BranelinSDKModuleInfo("sdk", "login"));
        // Every branch below reports only through the listener, so with no listener nothing past
        // the log event happens.
        if (listener != null) {

            // With an auth code already present, the account is returned directly from the start
            // info and the gateway library is not used.
            if (!StringUtil.isBlank(startInfo.getAuthCode())) {
//                已有授权码，直接返回账号
                if (startInfo.getIsOneClickLogin()) {
                    // The first MobileAccount argument carries the one-click flag. Here the token
                    // is the stored field, not a freshly fetched one.
                    listener.onSucceed(new MobileAccount(true, startInfo.getPhoneNumber(), startInfo.getCode(),
                            startInfo.getPwd(), token, startInfo.isForceLink(), startInfo.isUserVerify(), startInfo.getAuthCode()));
                } else {
                    // Both non-one-click constructions in this method pass a null token.
                    listener.onSucceed(new MobileAccount(false, startInfo.getPhoneNumber(), startInfo.getCode(), startInfo.getPwd(),
                            null, startInfo.isForceLink(), startInfo.isUserVerify(), startInfo.getAuthCode()));
                }
            } else {
//                拉起登录中
                if (startInfo.getIsOneClickLogin()) {
                    try {
                        // The config value is ciphertext. A blank value means one-click login is
                        // not set up, which is reported as 101001 before any library call.
                        String code = SubSDKConfigManager.getInstance().getStringConfig("mobile_atauth_key", activity);
                        if (StringUtil.isBlank(code)) {
                            // Returning here skips the helper setup, so no page opens and no token
                            // callback follows.
                            listener.onFail(BranelinSDKError.newBuilder(101001)
                                    .setClientMessage("SDK does not integrate one-click login")
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                            return;
                        }
                        String decryptCode = "AES_KEY_PLACEHOLDER";
                        // Decrypts the config value with decryptCode; the plaintext is the secret
                        // passed to setAuthSDKInfo below. If this throws, the outer catch reports
                        // 100000.
                        String authSdkInfo = AESUtil.decryptAesEcbP5_128_Base64(decryptCode, code);
                        // The library delivers both the environment check result and the login
                        // token result to onTokenSuccess. 600024 means the check passed and
                        // triggers getLoginToken; 600000 carries the token. Failures arrive in
                        // onTokenFailed.
                        mTokenResultListener = new TokenResultListener() {
                            @Override
                            public void onTokenSuccess(String ret) {
                                LogUtil.e("获取token成功");
                                try {
                                    TokenRet tokenRet = TokenRet.fromJson(ret);
                                    // Only 600000 and 600024 are acted on; any other code reaching
                                    // onTokenSuccess is ignored without calling the listener.
                                    if ("600000".equals(tokenRet.getCode())) {
                                        token = tokenRet.getToken();
                                        LogUtil.d("MobileLoginManager token received");
                                        if (listener != null) {
                                            listener.onSucceed(new MobileAccount(true, startInfo.getPhoneNumber(), startInfo.getCode()
                                                    , startInfo.getPwd(), token, startInfo.isForceLink(), startInfo.isUserVerify(), startInfo.getAuthCode()));
                                        }
                                        //获取token成功后关闭一键登录页面
                                        ThreadUtil.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // quitLoginPage and hideLoginLoading touch the UI,
                                                // so they are posted to the main thread instead of
                                                // running on the callback's thread.
                                                mPhoneNumberAuthHelper.quitLoginPage();
                                                mPhoneNumberAuthHelper.hideLoginLoading();
                                            }
                                        });
                                        // Runs at once on the callback thread, so the listener is
                                        // detached before the posted runnable closes the page.
                                        // This keeps later results from this helper away from this
                                        // login's listener.
                                        mPhoneNumberAuthHelper.setAuthListener(null);
                                    } else if ("600024".equals(tokenRet.getCode())) {
//                              环境检查通过，拉起授权页获取token
                                        ThreadUtil.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Opens the authorization page; the token or an
                                                // error comes back to the same listener. 5000 is the
                                                // timeout handed to the library.
                                                mPhoneNumberAuthHelper.getLoginToken(activity, 5000);
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    // A parse failure here is only printed. Unlike onTokenFailed,
                                    // the listener is not told and the page is not closed.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onTokenFailed(String ret) {
                                // Maps the library's failure code to a client error code. Some
                                // library codes share one client code (600034 and 600017 both give
                                // 101012; 600025 and 600005 both give 101014), so only the client
                                // message tells those apart.
                                LogUtil.e("获取token失败：" + ret);
                                try {
                                    // Parsing can throw; the catch below still reports an error
                                    // and the page is still closed.
                                    TokenRet tokenRet = TokenRet.fromJson(ret);
                                    // Example: a user dismissing the page yields 700000, which is
                                    // reported as 101016.
                                    if ("700000".equals(tokenRet.getCode())) {
                                        // 用户取消
                                        if (listener != null) {
                                            // listener is final and was checked non-null before
                                            // the flow started, so the branches without this check
                                            // behave the same.
                                            listener.onFail(BranelinSDKError.newBuilder(101016)
                                                    .setClientMessage("取消")
                                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                                    .build());
                                        }
                                    } else if ("600034".equals(tokenRet.getCode())) {
                                        if (listener != null) {
                                            listener.onFail(BranelinSDKError.newBuilder(101012)
                                                    .setClientMessage("mobile_atauth_key not config")
                                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                                    .build());
                                        }
                                    } else if ("600002".equals(tokenRet.getCode())) {
                                        // 调用授权页失败
                                        listener.onFail(BranelinSDKError.newBuilder(101002)
                                                .setClientMessage("Call authentication page failed")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600004".equals(tokenRet.getCode())) {
                                        // 获取运营商配置信息失败
                                        listener.onFail(BranelinSDKError.newBuilder(101003)
                                                .setClientMessage("Get carrier config failed")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600007".equals(tokenRet.getCode())) {
                                        // 未检测到SIM卡
                                        listener.onFail(BranelinSDKError.newBuilder(101004)
                                                .setClientMessage("Can not find sim card")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600008".equals(tokenRet.getCode())) {
                                        // 蜂窝网络未开启
                                        listener.onFail(BranelinSDKError.newBuilder(101005)
                                                .setClientMessage("Cellular is close")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600009".equals(tokenRet.getCode())) {
                                        // 无法识别运营商
                                        listener.onFail(BranelinSDKError.newBuilder(101006)
                                                .setClientMessage("Don't know which carrier")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600011".equals(tokenRet.getCode())) {
                                        // 获取Token失败
                                        listener.onFail(BranelinSDKError.newBuilder(101007)
                                                .setClientMessage("Get token failed")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600012".equals(tokenRet.getCode())) {
                                        // 预取号失败
                                        listener.onFail(BranelinSDKError.newBuilder(101008)
                                                .setClientMessage("Pre get number failed")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600013".equals(tokenRet.getCode())) {
                                        // 运营商维护升级
                                        listener.onFail(BranelinSDKError.newBuilder(101009)
                                                .setClientMessage("Carrier is updating")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600014".equals(tokenRet.getCode())) {
                                        // 达到最大调用次数
                                        listener.onFail(BranelinSDKError.newBuilder(101010)
                                                .setClientMessage("Reach max count")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600015".equals(tokenRet.getCode())) {
                                        // 超时
                                        listener.onFail(BranelinSDKError.newBuilder(101011)
                                                .setClientMessage("Timeout")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600017".equals(tokenRet.getCode())) {
                                        // AppID、Appkey错误
                                        listener.onFail(BranelinSDKError.newBuilder(101012)
                                                .setClientMessage("AppID、Appkey error")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600021".equals(tokenRet.getCode())) {
                                        // 运营商切换
                                        listener.onFail(BranelinSDKError.newBuilder(101013)
                                                .setClientMessage("Carrier change")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600025".equals(tokenRet.getCode())) {
                                        // 环境错误
                                        listener.onFail(BranelinSDKError.newBuilder(101014)
                                                .setClientMessage("Environment error")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600026".equals(tokenRet.getCode())) {
                                        // 授权页已显示不可再调预取号接口
                                        listener.onFail(BranelinSDKError.newBuilder(101015)
                                                .setClientMessage("Can not call pre get number while in authentication page")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else if ("600005".equals(tokenRet.getCode())) {
                                        // 设备终端不安全
                                        listener.onFail(BranelinSDKError.newBuilder(101014)
                                                .setClientMessage("Device is not security")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    } else {
                                        // Any code not listed above becomes 100000 with a generic
                                        // message.
                                        listener.onFail(BranelinSDKError.newBuilder(100000)
                                                .setClientMessage("Unknown error")
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A parse failure is reported with the exception text as both
                                    // the client and the domain message.
                                    listener.onFail(BranelinSDKError.newBuilder(100000)
                                            .setClientMessage(e.toString())
                                            .setErrorDomain("SDKErrorDomainSDKClient")
                                            .setDomainMessage(e.toString())
                                            .build());
                                }
                                // Every path through onTokenFailed ends here, whether the code was
                                // mapped, unknown or unparsable: the page is closed on the main
                                // thread and the listener is then detached.
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPhoneNumberAuthHelper.quitLoginPage();
                                        mPhoneNumberAuthHelper.hideLoginLoading();
                                    }
                                });
                                mPhoneNumberAuthHelper.setAuthListener(null);
                            }
                        };
                        // The listener is passed at creation, so even the checkEnvAvailable result
                        // below is delivered through it.
                        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, mTokenResultListener);
                        //关闭日志
                        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(false);
//                 设置SDK秘钥
                        mPhoneNumberAuthHelper.setAuthSDKInfo(authSdkInfo);
//                 校验当前终端网络环境
                        mPhoneNumberAuthHelper.checkEnvAvailable(2);
                        // With customUI false, the library's default page is used, and neither the
                        // custom layout nor the UI click forwarding below is registered.
                        if (MobileUIConfig.customUI) {
                            // The builder takes MobileUIConfig's static values at this moment, so
                            // changing those fields after this call does not restyle this login's
                            // page. The logo is always hidden, and operator agreement names are
                            // wrapped in 《 》 whatever the configuration.
                            mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                                    /**      ********** 标题栏的相关配置  **********    */
                                    // 设置标题栏文字
                                    .setNavText(MobileUIConfig.NavText)
                                    // 设置标题栏文字颜色
                                    .setNavTextColor(MobileUIConfig.NavTextColor)
                                    // 设置web标题栏文字大小
                                    .setWebNavTextSizeDp(MobileUIConfig.WebNavTextSizeDp)
                                    .setNavReturnImgPath(MobileUIConfig.NavReturnImgPath)
                                    .setNavReturnImgHeight(MobileUIConfig.NavReturnImgHeight)
                                    .setNavReturnImgWidth(MobileUIConfig.NavReturnImgWidth)
                                    .setNavReturnScaleType(ImageView.ScaleType.FIT_XY)
                                    // 设置标题栏返回按钮是否隐藏
                                    .setNavReturnHidden(MobileUIConfig.NavReturnHidden)
                                    // 设置webView页面统一默认返回图片
                                    .setWebNavReturnImgPath(MobileUIConfig.webNavReturnImgPath)
                                    // 设置webView标题栏背景色
                                    .setWebNavColor(MobileUIConfig.setWebNavColor)
                                    // 设置webView标题栏文字颜色
                                    .setWebNavTextColor(MobileUIConfig.setWebNavTextColor)


                                    /**      ************** 授权页面背景相关  ************    */
                                    // 设置应用背景图片
                                    .setPageBackgroundPath(MobileUIConfig.dialogBgPath)

                                    // 设置是否隐藏标题栏
                                    .setNavHidden(MobileUIConfig.isHiddenNav)


                                    /**      ************** 标语相关  ************    */
                                    // 设置标语字体大小
                                    .setSloganTextSizeDp(MobileUIConfig.SloganTextSize)
                                    // 隐藏logo
                                    .setLogoHidden(true)
                                    // 设置标语字体颜色
                                    .setSloganTextColor(MobileUIConfig.SloganTextColor)
                                    // 设置标语Y轴偏移
                                    .setSloganOffsetY(MobileUIConfig.SloganOffsetY)
                                    // 设置slogan是否隐藏
                                    .setSloganHidden(MobileUIConfig.setSloganHidden)


                                    /**          ***********  号码相关 *************    */
                                    // 设置号码栏字体颜色
                                    .setNumberColor(MobileUIConfig.NumberColor)
                                    // 设置号码栏字体大小
                                    .setNumberSizeDp(MobileUIConfig.NumberSizeDp)
                                    .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                                    // 设置号码栏 距离上方控件的offset
                                    .setNumFieldOffsetY(MobileUIConfig.NumFieldOffsetY)
                                    // 设置号码栏距离 AuthContentView 左边的距离
                                    .setNumberFieldOffsetX(MobileUIConfig.NumberFieldOffsetX)
                                    .setNumberLayoutGravity(MobileUIConfig.NumberLayoutGravity)


                                    /**          ***********  登录相关 *************    */
                                    // 设置登录按钮文字信息
                                    .setLogBtnText(MobileUIConfig.LogBtnText)
                                    // 设置登陆按钮文字颜色
                                    .setLogBtnTextColor(MobileUIConfig.LogBtnTextColor)
                                    // 设置登录按钮文字size
                                    .setLogBtnTextSizeDp(MobileUIConfig.LogBtnTextSizeDp)
                                    // 登录按钮的高度
                                    .setLogBtnHeight(MobileUIConfig.LogBtnHeight)
                                    // 登录按钮的宽度
                                    .setLogBtnWidth(MobileUIConfig.LogBtnWidth)
                                    // 登录按钮的对齐方式
                                    .setLogBtnLayoutGravity(MobileUIConfig.setLogBtnLayoutGravity)
                                    // 登录按钮Y轴偏移
                                    .setLogBtnOffsetY(MobileUIConfig.LogBtnOffsetY)
                                    .setLogBtnBackgroundPath(MobileUIConfig.LogBtnBackgroundPath)
                                    // 设置登录按钮背景
                                    .setLogBtnBackgroundDrawable(MobileUIConfig.LogBtnBackgroundDraw)
                                    // 设置登录按钮到左侧距离
                                    .setLogBtnOffsetX(MobileUIConfig.setLogBtnOffsetX)


                                    /**          ********** 切换账号 **********    */
                                    // 设置是否隐藏切换账号按钮
                                    .setSwitchAccHidden(MobileUIConfig.switchHidden)
                                    // 设置切换账号文字
                                    .setSwitchAccText(MobileUIConfig.switchText)
                                    // 设置切换账号字体颜色
                                    .setSwitchAccTextColor(MobileUIConfig.switchTextColor)
                                    // 设置切换账号字体大小
                                    .setSwitchAccTextSizeDp(MobileUIConfig.switchTextSize)
                                    // 切换账号按钮Y轴偏移
                                    .setSwitchOffsetY(MobileUIConfig.switchOffsetY)


                                    /**          ********** 复选框相关 **********    */
                                    // 设置隐私条款X轴偏移
                                    .setPrivacyOffsetX(MobileUIConfig.setPrivacyOffsetX)
                                    // 设置隐私条款Y轴偏移
                                    .setPrivacyOffsetY(MobileUIConfig.PrivacyOffsetY)
                                    // 设置协议checkbox隐藏
                                    .setCheckboxHidden(MobileUIConfig.setCheckboxHidden)
                                    // 设置复选框宽,高
                                    .setCheckBoxWidth(MobileUIConfig.setCheckBoxWidth)
                                    .setCheckBoxHeight(MobileUIConfig.setCheckBoxHeight)
                                    // 设置隐私条款checkbox 相对隐私条款text 间距
                                    .setPrivacyMargin(MobileUIConfig.PrivacyMargin)
                                    .setCheckboxHidden(MobileUIConfig.setCheckboxHidden)

                                    // 设置勾选状态图片
                                    .setCheckedImgDrawable(MobileUIConfig.checkedImageDrawable)
                                    // 设置未勾选状态图片
                                    .setUncheckedImgDrawable(MobileUIConfig.unCheckedImageDrawable)
                                    // 设置未勾选图片路径
                                    .setUncheckedImgPath(MobileUIConfig.UncheckedImgPath)
                                    // 设置勾选图片路径
                                    .setCheckedImgPath(MobileUIConfig.CheckedImgPath)


                                    /**          ********** 协议相关 **********    */
                                    .setPrivacyState(false)
                                    // 设置协议前缀
                                    .setPrivacyBefore(MobileUIConfig.PrivacyBefore)
                                    // 设置隐私条款文字字体大小
                                    .setPrivacyTextSizeDp(MobileUIConfig.PrivacyTextSize)
                                    // 设置协议默认选中状态
                                    .setPrivacyState(MobileUIConfig.setPrivacyState)
                                    // 设置运营商协议名称前后缀
                                    .setVendorPrivacyPrefix("《")
                                    .setVendorPrivacySuffix("》")
                                    // 设置隐私条款布局对齐方式
                                    .setProtocolLayoutGravity(MobileUIConfig.setProtocolLayoutGravity)
                                    // 设置隐私条款文字对齐方式
                                    .setProtocolGravity(MobileUIConfig.setProtocolGravity)
                                    // 设置未勾选协议时点击登录按钮是否隐藏toast
                                    .setLogBtnToastHidden(MobileUIConfig.logBtnToastHidden)
                                    //自定义协议一
                                    .setAppPrivacyOne(MobileUIConfig.AppPrivacyOneFir, MobileUIConfig.AppPrivacyOneSec)
                                    //自定义协议二
                                    .setAppPrivacyTwo(MobileUIConfig.AppPrivacyTwoFir, MobileUIConfig.AppPrivacyTwoSec)
                                    //协议文字颜色
                                    .setAppPrivacyColor(MobileUIConfig.AppPrivacyColorFir, MobileUIConfig.AppPrivacyColorSec)


                                    // 设置弹窗宽高
                                    .setDialogWidth(MobileUIConfig.DialogWidth)
                                    .setDialogHeight(MobileUIConfig.DialogHeight)
                                    .create());
                            //自定义控件，开放式布局，按钮类控件通过Tag携带action功能
                            if (MobileUIConfig.AuthRegisterXmlConfig != 0) {
                                // A layout id of 0, the field's default, means no custom layout,
                                // so registration is skipped.
                                mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                                        .setLayout(MobileUIConfig.AuthRegisterXmlConfig, new AbstractPnsViewDelegate() {
                                            @Override
                                            public void onViewCreated(View view) {
                                                // The custom layout view takes focus so that its key
                                                // listener receives key events.
                                                view.setFocusable(true);
                                                view.setFocusableInTouchMode(true);
                                                view.requestFocus();
                                                view.setOnKeyListener(new View.OnKeyListener() {
                                                    @Override
                                                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                                        // Returning true consumes the back key, so it does
                                                        // not reach the default handling; other keys return
                                                        // false and pass on.
                                                        if (i == KeyEvent.KEYCODE_BACK) {
                                                            return true;
                                                        }
                                                        return false;
                                                    }
                                                });
                                                // Walks from view id to name to listener. Each id is
                                                // looked up inside the inflated custom layout
                                                // through the delegate's findViewById.
                                                for (Map.Entry<Integer, Map<String, MobileUIConfig.XmlConfigListener>> entry : MobileUIConfig.AuthRegisterXmlConfigMap.entrySet()) {
                                                    int viewId = entry.getKey();
                                                    for (Map.Entry<String, MobileUIConfig.XmlConfigListener> entryIn : entry.getValue().entrySet()) {
                                                        String name = entryIn.getKey();
                                                        MobileUIConfig.XmlConfigListener xmlListener = entryIn.getValue();
                                                        if (xmlListener != null) {
                                                            // The listener first receives the found view once,
                                                            // when the layout is created, so the host can fill
                                                            // or style it.
                                                            xmlListener.onSuccess(findViewById(viewId));
                                                        }
                                                        // setOnClickListener replaces any earlier listener,
                                                        // so when one view id has several names, only the
                                                        // entry visited last in HashMap order handles
                                                        // clicks.
                                                        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // A tag of null or false allows the close behaviour.
                                                                // A view tagged true, or with any other tag, skips
                                                                // it but still notifies its listener.
                                                                if (view.getTag() == null || view.getTag().equals(false)) {
                                                                    if ("close".equals(name)) {
                                                                        // The name close fails the login with 101018, then
                                                                        // closes the page and detaches the listener the same
                                                                        // way the token callbacks do.
                                                                        listener.onFail(BranelinSDKError.newBuilder(101018)
                                                                                .setClientMessage("点击自定义控件")
                                                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                                                .build());
                                                                        ThreadUtil.runOnMainThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                mPhoneNumberAuthHelper.quitLoginPage();
                                                                                mPhoneNumberAuthHelper.hideLoginLoading();
                                                                                LogUtil.d("关闭一键登录页面");
                                                                            }
                                                                        });
                                                                        mPhoneNumberAuthHelper.setAuthListener(null);
                                                                    }
                                                                }
                                                                if (xmlListener != null) {
                                                                    // On a click the listener gets null instead of the
                                                                    // view, which tells a click apart from the creation
                                                                    // call.
                                                                    xmlListener.onSuccess(null);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }).build());
                            }
                            //将授权页控件的点击事件回调给外部
                            mPhoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
                                @Override
                                public void onClick(String code, Context context, String jsonString) {
                                    // Forwards each authorization page control click, with the
                                    // library's action code and JSON, to uiClickListener. It is
                                    // read at click time, so it can be set after login has
                                    // started.
                                    if (MobileUIConfig.uiClickListener != null) {
                                        MobileUIConfig.uiClickListener.onUIClick(code, jsonString);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Setup failures, including decryption, are reported as 100000 with the
                        // exception text as both messages.
                        listener.onFail(BranelinSDKError.newBuilder(100000)
                                .setClientMessage(e.toString())
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .setDomainMessage(e.toString())
                                .build());
                    }
                } else {
                    // One-click mode is off and there is no auth code, so the start info is
                    // returned as is, with the one-click flag false and a null token.
                    listener.onSucceed(new MobileAccount(false, startInfo.getPhoneNumber(), startInfo.getCode(),
                            startInfo.getPwd(), null, startInfo.isForceLink(), startInfo.isUserVerify(), startInfo.getAuthCode()));
                }
            }
        }
    }

    /**
     * Only logs the event with isSilently true; the listener is not called.
     */
    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<MobileAccount> listener) {
        BranelinSDKEventsInternal.logSDKInfo("SDK_MobileLogin", new HashMap() {{
            put("isSilently", true);
        }}, new BranelinSDKModuleInfo("sdk", "login"));
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
        // No session state is kept for this login type, so logout logs and reports success at
        // once; the stored token and helper are left unchanged.
        BranelinSDKEventsInternal.logSDKInfo("SDK_MobileLogout", new BranelinSDKModuleInfo("sdk", "login"));
        if (listener != null) {
            listener.onSucceed();
        }
    }
}
