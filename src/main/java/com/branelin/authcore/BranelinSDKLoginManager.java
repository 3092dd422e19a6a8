/*
 * Exposes the SDK's login, account-linking, password, verification-code and logout operations
 * through one shared object, and almost every method hands its arguments unchanged to the
 * BranelinSDKLoginManagerInternal singleton along with the caller's callback. A few overloads fill
 * in a default before forwarding: no account-type priority, a null request or a null Activity.
 * Results reach callers only through the callbacks, since these methods return nothing. The one
 * exception is lastLoginType, which answers synchronously from CommonLoginManager's stored state
 * instead of going through the internal manager.
 */
package com.branelin.authcore;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.FetchLinkedAccountRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithAccountRequest;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithCustomSVC;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithHmsRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.authcore.info.LoginWithTapTapRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKLoginRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.sdk.commond.Info.ChangeBindPhoneInfo;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;

import java.util.List;

/**
 * Public login facade. Every method except lastLoginType only forwards to the internal singleton,
 * so behaviour and threading rules come from BranelinSDKLoginManagerInternal.
 */
public class BranelinSDKLoginManager implements IPublic{

    /**
     * Holder class for lazy, thread-safe creation: the JVM initializes it, and so builds the
     * facade and looks up the internal singleton, only when getInstance or getInternal first
     * touches one of its fields.
     */
    private static class Instance{
        /**
         * Both fields are set in the same class initialization, so the internal reference already
         * exists when the manager is first used.
         */
        static BranelinSDKLoginManager manager = new BranelinSDKLoginManager();
        static BranelinSDKLoginManagerInternal internal = BranelinSDKLoginManagerInternal.getInstance();
    }

    public static BranelinSDKLoginManager getInstance(){
        return Instance.manager;
    }

    /**
     * Each forwarding method goes through this holder field, so all facade calls share the same
     * internal instance.
     */
    private BranelinSDKLoginManagerInternal getInternal(){
        return Instance.internal;
    }

    /**
     * A private constructor makes the holder's field the only instance this class creates.
     */
    private BranelinSDKLoginManager(){}

    public void autoLoginAndLink(Activity activity, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // Unknow means auto-login is requested with no preferred account type.
        getInternal().autoLoginAndLink(activity ,BranelinSDKAccountType.Unknow, callback);
    }

    public void autoLoginAndLinkWithWeChatPriority(Activity activity, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // Same flow as the plain overload, but WeChat is passed as the account type to favour.
        getInternal().autoLoginAndLink(activity ,BranelinSDKAccountType.WeChat, callback);
    }

    /**
     * General form of the two overloads above: the caller chooses which account type the internal
     * auto-login should favour.
     */
    public void autoLoginAndLink(Activity activity , BranelinSDKAccountType type, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        getInternal().autoLoginAndLink(activity ,type, callback);
    }

    /**
     * This overload reports a BranelinSDKAccessToken and takes the isBranelinUser flag; the
     * overload below reports a plain String.
     */
    public void verifySessionToken(Context mContext, String sessionToken, BranelinSDKCallback<BranelinSDKAccessToken> mCallBack, boolean isBranelinUser) {
        getInternal().verifySessionToken(mContext , sessionToken ,mCallBack ,isBranelinUser);
    }

    public void verifySessionToken(Context mContext, String sessionToken, BranelinSDKCallback<String> mCallBack) {
        getInternal().verifySessionToken(mContext , sessionToken ,mCallBack);
    }

    public void clearLoginInfo(Context context)
    {
        // Takes only a Context and reports nothing back, since no callback is passed on.
        getInternal().clearLoginInfo(context);
    }

    public void loginWithCustomSVC(Context context ,LoginWithCustomSVC svc , BranelinSDKCallback<BranelinSDKLoginResult> callBack){
        getInternal().loginWithCustomSVC(context ,svc, callBack);
    }

    /**
     * Without a LoginWithCustomSVC argument, the internal manager decides which custom service
     * settings to use.
     */
    public void loginWithCustomSVC(Context context, BranelinSDKCallback<BranelinSDKLoginResult> callBack){
        getInternal().loginWithCustomSVC(context , callBack);
    }

    public void loginWithHms(Context context, LoginWithHmsRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        getInternal().loginWithHms(context, request, callback);
    }

    public void loginWithOppoNet(Context context, LoginWithOppoNetRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        getInternal().loginWithOppoNet(context, request, callback);
    }

    public void loginWithWeChat(Context context, LoginWithWeChatRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callBack) {
        getInternal().loginWithWeChat(context, request ,callBack);
    }

    public void loginWithTaptap(Context mActivity , LoginWithTapTapRequest request , BranelinSDKCallback<BranelinSDKLoginResult> callback){
        getInternal().loginWithTaptap(mActivity ,request, callback);
    }

    public void loginWithDevice(Context context, LoginWithDeviceRequest loginWithDeviceRequest , BranelinSDKCallback<BranelinSDKLoginResult> baseCallBack){
        getInternal().loginWithDevice(context ,loginWithDeviceRequest, baseCallBack);
    }

    public void loginWithMobile(Context context, LoginWithMobileRequest request, BranelinSDKCallback<BranelinSDKLoginResult> baseCallBack) {
        getInternal().loginWithMobile(context ,request ,baseCallBack);
    }

    /**
     * Success is reported as a String rather than a login result, so this call does not produce a
     * new session object.
     */
    public void changePassword(Context context, ChangePasswordRequest request, BranelinSDKCallback<String> baseCallBack) {
        getInternal().changePassword(context , request , baseCallBack);
    }

    public void loginWithAccount(Context context, LoginWithAccountRequest request, BranelinSDKCallback<BranelinSDKLoginResult> baseCallBack) {
        getInternal().loginWithAccount(context , request ,baseCallBack);
    }

    public void loginWithEmail(Context context, LoginWithEmailRequest request, BranelinSDKCallback<BranelinSDKLoginResult> baseCallBack) {
        getInternal().loginWithEmail(context ,request ,baseCallBack);
    }

    public void loginWithVisitor(Context context, LoginWithVisitorRequest request, BranelinSDKCallback<BranelinSDKLoginResult> baseCallBack) {
        getInternal().loginWithVisitor(context ,request ,baseCallBack);
    }

    /**
     * Takes the base request type directly, so only the auth code, active code and the two flags
     * are available to the internal manager.
     */
    public void loginWithMarketGroupPlatform(Context context, BranelinSDKLoginRequest loginInfo, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        getInternal().loginWithMarketGroupPlatform(context, loginInfo, callback);
    }

    public void linkWithAccount(Context context, LinkWithAccountRequest request, BranelinSDKCallback<LinkResult> baseCallBack) {
        getInternal().linkWithAccount(context , request ,baseCallBack);
    }

    public void linkWeChat(Context context, LinkRequest request, BranelinSDKCallback<LinkResult> baseCallback) {
        getInternal().linkWeChat(context, request, baseCallback);
    }

    /**
     * HuaWei and TapTap linking take no request object, unlike WeChat, email and mobile linking.
     */
    public void linkHuaWei(Context mActivity, BranelinSDKCallback<LinkResult> baseCallback) {
        getInternal().linkHuaWei(mActivity, baseCallback);
    }

    public void linkEmail(Context context, LinkWithEmailRequest request, BranelinSDKCallback<LinkResult> baseCallBack) {
        getInternal().linkEmail(context , request ,baseCallBack);
    }

    public void linkTapTap(Context context, BranelinSDKCallback<LinkResult> baseCallback) {
        getInternal().linkTapTap(context, baseCallback);
    }

    public void linkMobile(Context context, LinkWithMobileRequest request, BranelinSDKCallback<LinkResult> baseCallBack) {
        getInternal().linkMobile(context ,request ,baseCallBack);
    }

    /**
     * The only method here with no Context, and its callback is a BranelinCoreCallback rather than
     * a BranelinSDKCallback.
     */
    public void changeBindPhone(ChangeBindPhoneInfo info, BranelinCoreCallback<String> baseCallBack) {
        getInternal().changeBindPhone(info, baseCallBack);
    }

    public void resetPasswordWithEmail(Context context, String email, String code, String newPwd, BranelinSDKCallback<String> baseCallBack) {
        getInternal().resetPasswordWithEmail(context , email ,newPwd ,code ,baseCallBack);
    }

    public void resetPasswordWithMobile(Context context, String phoneNumber, String code, String psw, BranelinSDKCallback<String> tBranelinSDKCallback) {
        getInternal().resetPasswordWithMobile(context , phoneNumber ,code ,psw ,tBranelinSDKCallback);
    }

    /**
     * isForceLogoff is forwarded unchanged, and the outcome arrives as a LogUnlinkInfo.
     */
    public void logUnlink(Context context, BranelinSDKAccountType loginType, boolean isForceLogoff, BranelinSDKCallback<LogUnlinkInfo> baseCallBack) {
        getInternal().logUnlink(context , loginType , isForceLogoff , baseCallBack);
    }

    /**
     * Reports through the same LogUnlinkInfo callback type as logUnlink, but takes no account type
     * or force flag.
     */
    public void deleteAccount(Context context, BranelinSDKCallback<LogUnlinkInfo> baseCallBack) {
        getInternal().deleteAccount(context ,baseCallBack);
    }

    public void fetchEmailAuthCode(String address, BranelinSDKCallback<String> baseCallBack) {
        // Convenience overload that delegates to the Activity version with a null Activity, so the
        // internal manager gets no Activity to work with.
        this.fetchEmailAuthCode(null ,address ,baseCallBack);
    }

    public void fetchEmailAuthCode(Activity activity , String email, BranelinSDKCallback<String> baseCallBack) {
        getInternal().fetchEmailAuthCode(activity ,email, baseCallBack);
    }

    /**
     * Requests a verification code for a phone number; that code is later passed to
     * loginWithMobile, linkMobile or resetPasswordWithMobile.
     */
    public void fetchMobileAuthCode(Context context, String phoneNumber, BranelinSDKCallback<String> baseCallBack) {
        getInternal().fetchMobileAuthCode(context , phoneNumber ,baseCallBack);
    }

    /**
     * The result is a list of BranelinSDKThirdPartyAccount, which differs from the
     * FetchLinkedAccountResult that fetchCurrentLinkedAccount reports.
     */
    public void linkAccountInfo(Context context, BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>> callback) {
        getInternal().linkAccountInfo(context, callback);
    }

    // Not supported in this build; intentionally does nothing.
    public void linkFacebook(Context context, BranelinSDKCallback<LinkResult> baseCallBack) {
    }

    // Not supported in this build; intentionally does nothing.
    public void linkGooglePlayGame(Context context, BranelinSDKCallback<LinkResult> baseCallBack) {
    }

    public void linkWeChat(Context context, BranelinSDKCallback<LinkResult> baseCallBack) {
        // The request-free WeChat link overload passes a null LinkRequest to the same internal
        // method as the other overload.
        getInternal().linkWeChat(context,null, baseCallBack);
    }

    public void fetchCurrentLinkedAccount(Context context, BranelinSDKCallback<FetchLinkedAccountResult> baseCallBack) {
        // Passes a null request, so fetching the linked account relies on the internal manager's
        // defaults.
        getInternal().fetchCurrentLinkedAccount(context,null, baseCallBack);
    }

    public void fetchCurrentLinkedAccount(Context context, FetchLinkedAccountRequest request, BranelinSDKCallback<FetchLinkedAccountResult> baseCallBack) {
        getInternal().fetchCurrentLinkedAccount(context,request, baseCallBack);
    }

    public void logout(Context mContext, BranelinSDKCallback<String> mCallBack) {
        // Forwards to the internal manager like the other methods; the stored login info itself is
        // cleared separately by clearLoginInfo.
        getInternal().logout(mContext , mCallBack);
    }

    public void reLoginFlow(Context context ,final BranelinSDKCallback<BranelinSDKLoginResult> callback){
        // Reports a fresh BranelinSDKLoginResult through the callback, the same result type as the
        // direct login methods.
        getInternal().reLoginFlow(context, callback);
    }

    /**
     * Reads the last login type straight from CommonLoginManager instead of the internal manager.
     * A null stored type or a blank name yields Unknow. Any other name is passed to
     * BranelinSDKAccountType.parse.
     */
    public BranelinSDKAccountType lastLoginType(Context context){
        String ret = null;
        // Reads from CommonLoginManager rather than the internal manager, so it reflects whatever
        // login type that class last stored for this context.
        BaseAdditionAccount.AccountType type = CommonLoginManager.getInstance().getLastLoginType(context);
        if (type != null){
            ret = type.getName();
        }
        // Worked case: no stored type leaves ret null, isBlank is true, and Unknow is returned
        // without calling parse.
        return StringUtil.isBlank(ret) ? BranelinSDKAccountType.Unknow : BranelinSDKAccountType.parse(ret);
    }

}
