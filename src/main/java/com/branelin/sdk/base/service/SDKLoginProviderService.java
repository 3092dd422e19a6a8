/*
 * Implements the login-provider interface for logins by mobile, account, device, WeChat, TapTap,
 * custom service and generic request, along with linking, password, session-token and
 * account-deletion calls. The class has no fields, so any instance behaves the same. Each call
 * looks up its manager singleton at call time rather than caching it. The caller's callback is
 * handed on unchanged, so its typed result is what the manager delivers.
 */
package com.branelin.sdk.base.service;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.service.ISDKLoginProviderService;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManagerInternal;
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
import com.branelin.sdk.login.taptap.TapTapNetLoginManager;
import com.branelin.sdk.login.wechat.WeChatLoginManager;

import java.util.List;

/**
 * 登录、绑定与账号相关接口
 */
public class SDKLoginProviderService implements ISDKLoginProviderService {

    /**
     * Every login, link and account call passes its arguments unchanged to the
     * BranelinSDKLoginManagerInternal singleton. Results and errors come back only through the
     * callback given. Only the TapTap SDK setup and the WeChat switch go to their own managers
     * instead.
     */
    @Override
    public BranelinSDKAccountType lastLoginType(Context context) {
        // One of only two methods here that return a value directly; the account type comes
        // straight from the manager for the given context.
        return BranelinSDKLoginManagerInternal.getInstance().lastLoginType(context);
    }

    @Override
    public void fetchMobileAuthCode(Activity activity, String mobile, BranelinSDKCallback<String> callback) {
        // The mobile string is passed as given, with no format or empty check in this class; the
        // callback is typed String.
        BranelinSDKLoginManagerInternal.getInstance().fetchMobileAuthCode(activity,mobile,callback);
    }

    @Override
    public void clearLoginInfo(Context context) {
        // Takes no callback, so completion or failure is not reported back to the caller through
        // this method.
        BranelinSDKLoginManagerInternal.getInstance().clearLoginInfo(context);
    }

    @Override
    public void linkMobile(Activity activity, LinkWithMobileRequest request, BranelinSDKCallback<LinkResult> callback) {
        // Linking results arrive as LinkResult, the same result type that linkWeChat and
        // linkTapTap use.
        BranelinSDKLoginManagerInternal.getInstance().linkMobile(activity,request,callback);
    }

    @Override
    public void changeBindPhone(ChangeBindPhoneInfo changeBindPhoneInfo, BranelinCoreCallback<String> branelinCoreCallback) {
        // Unlike the other calls, this takes no Activity or Context and reports through a
        // BranelinCoreCallback instead of a BranelinSDKCallback.
        BranelinSDKLoginManagerInternal.getInstance().changeBindPhone(changeBindPhoneInfo,branelinCoreCallback);
    }

    @Override
    public void loginWithMarketGroupPlatform(Activity activity, BranelinSDKLoginRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // Takes the generic BranelinSDKLoginRequest rather than a channel-specific request, but
        // returns the same BranelinSDKLoginResult as the other logins.
        BranelinSDKLoginManagerInternal.getInstance().loginWithMarketGroupPlatform(activity,request,callback);
    }

    @Override
    public void verifySessionToken(Context c, String token, BranelinSDKCallback<BranelinSDKAccessToken> callback, boolean enableVerifyCache) {
        // This overload yields a BranelinSDKAccessToken and carries enableVerifyCache, which is
        // forwarded without being read here.
        BranelinSDKLoginManagerInternal.getInstance().verifySessionToken(c,token,callback,enableVerifyCache);
    }

    @Override
    public void verifySessionToken(Context c, String sessionToken, BranelinSDKCallback<String> callback) {
        // The shorter overload yields a String rather than an access token and has no cache flag;
        // Java picks between the two by argument count and callback type.
        BranelinSDKLoginManagerInternal.getInstance().verifySessionToken(c,sessionToken,callback);
    }

    @Override
    public void linkAccountInfo(Activity activity, BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>> callback) {
        // No request object or account identifier is passed; the callback receives a List of
        // BranelinSDKThirdPartyAccount.
        BranelinSDKLoginManagerInternal.getInstance().linkAccountInfo(activity,callback);
    }

    @Override
    public void resetPasswordWithMobile(Activity activity, String mobile, String authCode, String newPassword, BranelinSDKCallback<String> callback) {
        // mobile, authCode and newPassword are separate String parameters in that order, so a
        // swapped argument at the call site is not caught by the compiler or by this method.
        BranelinSDKLoginManagerInternal.getInstance().resetPasswordWithMobile(activity,mobile,authCode,newPassword,callback);
    }

    @Override
    public void loginWithMobile(Activity activity, LoginWithMobileRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // Each login method takes its own request type, and all of them share
        // BranelinSDKLoginResult as the callback result.
        BranelinSDKLoginManagerInternal.getInstance().loginWithMobile(activity,request,callback);
    }

    @Override
    public void loginWithTaptap(Activity activity, LoginWithTapTapRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        BranelinSDKLoginManagerInternal.getInstance().loginWithTaptap(activity,request,callback);
    }

    @Override
    public void loginWithDevice(Activity activity, LoginWithDeviceRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        BranelinSDKLoginManagerInternal.getInstance().loginWithDevice(activity,request,callback);
    }

    @Override
    public void loginWithWeChat(Activity activity, LoginWithWeChatRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        BranelinSDKLoginManagerInternal.getInstance().loginWithWeChat(activity,request,callback);
    }

    @Override
    public void linkWeChat(Activity activity, BranelinSDKCallback<LinkResult> callback) {
        // Linking WeChat or TapTap takes no request object, only the Activity and callback.
        BranelinSDKLoginManagerInternal.getInstance().linkWeChat(activity,callback);
    }

    @Override
    public void linkTapTap(Activity activity, BranelinSDKCallback<LinkResult> callback) {
        BranelinSDKLoginManagerInternal.getInstance().linkTapTap(activity,callback);
    }

    @Override
    public void loginWithAccount(Activity activity, LoginWithAccountRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        BranelinSDKLoginManagerInternal.getInstance().loginWithAccount(activity,request,callback);
    }

    @Override
    public void changePassword(Activity activity, ChangePasswordRequest request, BranelinSDKCallback<String> callback) {
        // Unlike resetPasswordWithMobile, this takes its inputs bundled in a
        // ChangePasswordRequest.
        BranelinSDKLoginManagerInternal.getInstance().changePassword(activity, request, callback);
    }

    @Override
    public void deleteAccount(Activity activity, BranelinSDKCallback<LogUnlinkInfo> callback) {
        // The callback result is a LogUnlinkInfo rather than a String or login result.
        BranelinSDKLoginManagerInternal.getInstance().deleteAccount(activity, callback);
    }

    @Override
    public void loginWithCustomSVC(Context context, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // Takes a Context instead of an Activity and has no request object.
        BranelinSDKLoginManagerInternal.getInstance().loginWithCustomSVC(context, callback);
    }

    @Override
    public boolean initTapTapSDK(Context context) {
        // The boolean from TapTapNetLoginManager is returned unchanged; this class keeps no record
        // of whether setup succeeded.
        return TapTapNetLoginManager.getInstance().initTapTapSDK(context);
    }

    @Override
    public void setWechatEnable(boolean enable) {
        // Has no return value and no callback, so the caller gets no confirmation that the flag
        // was applied.
        WeChatLoginManager.getInstance().setEnable(enable);
    }
}
