/*
 * Declares the account operations a login provider implements: login through several channels
 * (account, device, mobile, WeChat, TapTap, a group platform and a custom service), linking
 * third-party accounts and a mobile number, password and phone changes, session-token checks,
 * account deletion and local login state. Most operations are asynchronous and report through a
 * BranelinSDKCallback typed by their result. changeBindPhone is the exception and uses
 * BranelinCoreCallback. Operations that present UI take an Activity; the rest take a Context.
 */
package com.valderia.core.service;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithTapTapRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKLoginRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.sdk.commond.Info.ChangeBindPhoneInfo;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;

import java.util.List;

public interface ISDKLoginProviderService extends IPublic {
    /**
     * 使用第三方账号初始化SDK
     *
     * @param request        初始化参数
     * @param callback       SDK回调
     */
    void loginWithMarketGroupPlatform(
        final Activity activity, final BranelinSDKLoginRequest request,
        final BranelinSDKCallback<BranelinSDKLoginResult> callback);

    /**
     * @param info        更换绑定手机号, 需要提供的信息
     * @param callback       回调
     */
    void changeBindPhone(
        final ChangeBindPhoneInfo info, final BranelinCoreCallback<String> callback);

    /**
     * "获取验证码"请求接口.
     */
    void fetchMobileAuthCode(
        final Activity activity, final String criteria,
        final BranelinSDKCallback<String> callback);

    /**
     * Synchronous, unlike the login calls: it returns a boolean instead of reporting through a
     * callback.
     */
    boolean initTapTapSDK(Context context);

    void loginWithTaptap(
        final Activity activity, final LoginWithTapTapRequest request,
        final BranelinSDKCallback<BranelinSDKLoginResult> callback);

    /**
     * 使用第三方微信账号初始化SDK
     *
     * @param request        初始化参数
     * @param callback       SDK回调
     */
    void loginWithWeChat(
        final Activity activity, final LoginWithWeChatRequest request,
        final BranelinSDKCallback<BranelinSDKLoginResult> callback);

    /**
     * A plain setter with no callback or return value, so the caller gets no confirmation.
     */
    void setWechatEnable(boolean enable);

    /**
     * 验证会话Token是否有效.
     *
     * @param sessionToken 当次游戏会话[客户端获取]
     */
    void verifySessionToken(
        final Context context, final String sessionToken, final BranelinSDKCallback<String> callback);

    /**
     * Overload whose callback receives a BranelinSDKAccessToken instead of a String; forceRefresh
     * exists only here.
     */
    void verifySessionToken(
        final Context context, final String sessionToken,
        final BranelinSDKCallback<BranelinSDKAccessToken> callback, boolean forceRefresh);

    /**
     * Takes no request object; only a Context and the callback are passed.
     */
    void loginWithCustomSVC(final Context context, final BranelinSDKCallback<BranelinSDKLoginResult> callback);

    /**
     * "重置默认账号登录密码"
     *
     * @param accountName 账号名称
     * @param password    账号密码
     * @param mToken      校验码
     */
    void resetPasswordWithMobile(
        final Activity activity, final String accountName, final String password, final String mToken,
        final BranelinSDKCallback<String> callback);

    /**
     * Reports a String like resetPasswordWithMobile, but takes its inputs bundled in a
     * ChangePasswordRequest instead of separate strings.
     */
    void changePassword(
        final Activity activity, final ChangePasswordRequest request,
        final BranelinSDKCallback<String> callback);

    /**
     * Each login form takes its own request type and reports a BranelinSDKLoginResult.
     */
    void loginWithAccount(
        final Activity activity, final LoginWithAccountRequest request,
        final BranelinSDKCallback<BranelinSDKLoginResult> callback);

    void loginWithDevice(
        final Activity activity, final LoginWithDeviceRequest request,
        final BranelinSDKCallback<BranelinSDKLoginResult> callback);

    /**
     * Unlike linkMobile, this reports a BranelinSDKLoginResult rather than a LinkResult.
     */
    void loginWithMobile(
        final Activity activity, final LoginWithMobileRequest request,
        final BranelinSDKCallback<BranelinSDKLoginResult> callback);

    /**
     * 绑定第三方账号
     */
    void linkWeChat(final Activity activity, final BranelinSDKCallback<LinkResult> callback);

    /**
     * Takes no request object, like linkWeChat, and reports a LinkResult.
     */
    void linkTapTap(final Activity activity, final BranelinSDKCallback<LinkResult> callback);

    /**
     * The callback receives a list of BranelinSDKThirdPartyAccount.
     */
    void linkAccountInfo(
        final Activity activity, final BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>> callback);

    /**
     * 绑定手机
     */
    void linkMobile(
        final Activity activity, final LinkWithMobileRequest request, final BranelinSDKCallback<LinkResult> callback);

    /**
     * Reports a LogUnlinkInfo rather than a LinkResult.
     */
    void deleteAccount(final Activity activity, final BranelinSDKCallback<LogUnlinkInfo> callback);

    /**
     * Synchronous and without a callback; the parameter is named activity but is typed Context, so
     * any Context may be passed.
     */
    void clearLoginInfo(final Context activity);

    /**
     * Synchronous read that returns the account type directly instead of through a callback.
     */
    BranelinSDKAccountType lastLoginType(final Context context);
}
