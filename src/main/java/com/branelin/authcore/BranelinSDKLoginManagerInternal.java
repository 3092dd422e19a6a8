/*
 * Runs the SDK's account operations: login in its several forms, linking, auth codes, password
 * change and reset, logout, unlink, token checks and relogin. Most public methods pack their
 * arguments into a start-info object, run the matching Cmd task with BaseTask.runTask, and turn
 * the TaskResult handed to the FinishListner into a callback success or failure. Many paths also
 * log a custom event through BranelinSDKEventsInternal, picking the client or the domain error
 * code by error domain, and many show an error toast on failure. Login and link results go through
 * logEventLogin and logEventLink. Token validation rewrites the current account in
 * CommonAccountManager and can replay the login bookkeeping.
 */
package com.branelin.authcore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.IPublic;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.IPushCoreInitProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.ThinkingManager;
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
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.commond.Info.ChangeBindPhoneInfo;
import com.branelin.sdk.commond.Info.ChangePasswordStartInfo;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.commond.Info.TokenStartInfo;
import com.branelin.sdk.commond.task.CmdChangeBindPhone;
import com.branelin.sdk.commond.task.CmdChangePassword;
import com.branelin.sdk.commond.task.CmdClearLoginInfo;
import com.branelin.sdk.commond.task.CmdFetchEmailAuthCode;
import com.branelin.sdk.commond.task.CmdGetMobileAuthCode;
import com.branelin.sdk.commond.task.CmdLinkAccount;
import com.branelin.sdk.commond.task.CmdLinkAccountInfo;
import com.branelin.sdk.commond.task.CmdLinkEmail;
import com.branelin.sdk.commond.task.CmdLinkHms;
import com.branelin.sdk.commond.task.CmdLinkMobile;
import com.branelin.sdk.commond.task.CmdLinkTapTap;
import com.branelin.sdk.commond.task.CmdLinkWeChat;
import com.branelin.sdk.commond.task.CmdLogUnlink;
import com.branelin.sdk.commond.task.CmdLogin;
import com.branelin.sdk.commond.task.CmdLoginAccount;
import com.branelin.sdk.commond.task.CmdLoginCustomSVC;
import com.branelin.sdk.commond.task.CmdLoginDevice;
import com.branelin.sdk.commond.task.CmdLoginEmail;
import com.branelin.sdk.commond.task.CmdLoginHms;
import com.branelin.sdk.commond.task.CmdLoginMarketGroupPlatform;
import com.branelin.sdk.commond.task.CmdLoginMobile;
import com.branelin.sdk.commond.task.CmdLoginOppoNet;
import com.branelin.sdk.commond.task.CmdLoginTapTap;
import com.branelin.sdk.commond.task.CmdLoginVisitor;
import com.branelin.sdk.commond.task.CmdLoginWeChat;
import com.branelin.sdk.commond.task.CmdLogout;
import com.branelin.sdk.commond.task.CmdResetPasswordWithEmail;
import com.branelin.sdk.commond.task.CmdResetPasswordWithMobile;
import com.branelin.sdk.commond.task.CmdValidateToken;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no instance fields. Shared state lives in the objects it reaches through getInstance
 * calls (CommonAccountManager, BranelinSDKRealNameManager, CommonLoginManager) and in
 * MarketManager and ThinkingManager, so each call here acts on that state and not on this object.
 */
public class BranelinSDKLoginManagerInternal implements IPublic {

    /**
     * Private, so the holder below creates the only instance.
     */
    private BranelinSDKLoginManagerInternal() {
    }

    /**
     * Get single instance
     */
    public static BranelinSDKLoginManagerInternal getInstance() {
        // The holder class is initialized on the first call, so the instance is created lazily.
        // Java class initialization runs that creation once, even when several threads make the
        // first call at the same time.
        return Instance.instance;
    }

    private static class Instance {
        static BranelinSDKLoginManagerInternal instance = new BranelinSDKLoginManagerInternal();
    }

    /**
     * Runs CmdLinkAccountInfo and reports the list of linked third-party accounts. All of the
     * handling, event logging included, happens only when callback is non-null, so a null callback
     * means no event is logged at all. On success the callback runs before the event is built.
     */
    public void linkAccountInfo(final Context context, final BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>> callback) {
        BaseTask.runTask(CmdLinkAccountInfo.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void onFinish(TaskResult<List<BranelinSDKThirdPartyAccount>> finishMessage) {
                if (callback != null) {
                    if (finishMessage.isFinish()) {
                        callback.success(finishMessage.getFinishResult());
                        // Joins each account's type string with commas and no trailing separator.
                        // Types A, B and C give "A,B,C", one account gives just its type, and an
                        // empty list gives "".
                        StringBuffer stringBuffer = new StringBuffer();
                        List<BranelinSDKThirdPartyAccount> accounts = finishMessage.getFinishResult();
                        for (BranelinSDKThirdPartyAccount account : accounts) {
                            String type = account.getType().toString();
                            if(stringBuffer.length() != 0){
                                stringBuffer.append(",").append(type);
                            }else {
                                stringBuffer.append(type);
                            }
                        }
                        BranelinSDKEventsInternal.logCustomEvent("sdk_query_link_succ", new HashMap() {{

                            put("account_type_info", stringBuffer.toString());
                        }});
                    } else {
                        // Failure order is callback, then toast, then event.
                        final BranelinSDKError error = finishMessage.getErrorResult();
                        callback.failure(error);
                        BranelinSDKError.showErrorToast(error, context);
                        BranelinSDKEventsInternal.logCustomEvent("sdk_query_link_failed", new HashMap() {{

                            // Uses the domain code only when the domain is
                            // SDKErrorDomainSDKServer. Any other domain, including one that is
                            // neither client nor server, falls back to the client code. The login
                            // handlers test for SDKErrorDomainSDKClient instead, so an error with
                            // a third domain is logged here with its client code but there with
                            // its domain code.
                            put("errorCode", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainCode() : error.getClientCode());

                            put("errorMsg", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainMessage() : error.getClientMessage());

                        }});
                    }
                }
            }
        });
    }

    /**
     * Overload for links that carry no bonus flag.
     */
    private void logEventLink(final BranelinSDKCallback<LinkResult> callback, final TaskResult<CommonAccount> finishMessage, final BranelinSDKAccountType account_type,final Context context) {
        logEventLink(callback,finishMessage,account_type,false,context);
    }

    /**
     * Turns a link task result into a LinkResult callback plus an sdk_link_succ or sdk_link_failed
     * event. Nothing is logged or reported when callback is null. Unlike logEventLogin, a
     * successful link changes no real-name, marketing, UI or push state; it only logs and calls
     * back.
     */
    private void logEventLink(final BranelinSDKCallback<LinkResult> callback, final TaskResult<CommonAccount> finishMessage, final BranelinSDKAccountType account_type,boolean bonus,final Context context) {
        if (callback != null) {
            if (finishMessage.isFinish()) {
                CommonAccount commonAccount = finishMessage.getFinishResult();
                // A full login result is parsed only to reach the linked account of account_type.
                // If the token has no account of that type, third_account_id and email are logged
                // as empty strings.
                BranelinSDKLoginResult loginResult = new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(commonAccount));
                BranelinSDKAccessToken accessToken = loginResult.getAccessToken();
                BranelinSDKLinkedAccount linkedAccount = accessToken.getLinkedAccount();
                BranelinSDKThirdPartyAccount account = linkedAccount.getAccountWithType(account_type);
                String account_id = "";
                String email = "";
                if (account != null) {
                    account_id = account.getId();
                    email = account.getEmail();
                }
                Map<String, Object> map = new HashMap<>();
                map.put("account_type", account_type.getName());
                map.put("third_account_id", account_id);
                // The email and the optional bonus go into a nested JSON object under "params". A
                // JSONException from put is swallowed and leaves that key out.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("email", email);
                } catch (JSONException ignored) {}
                // With bonus true the params become {"email": ..., "bonus": "1"}. Without it only
                // the email key is present.
                if (bonus) {
                    try {
                        jsonObject.put("bonus", "1");
                    } catch (JSONException ignored) {}
                }
                map.put("params", jsonObject);
                BranelinSDKEventsInternal.logCustomEvent("sdk_link_succ", map);
                // The callback receives a second parse of the same account, not the loginResult
                // built above.
                callback.success(new LinkResult(BranelinSDKAccessToken.parse(commonAccount)));
            } else {
                final BranelinSDKError error = finishMessage.getErrorResult();
                // Failure order is event, then callback, then toast. The code and message follow
                // the same server-first rule as linkAccountInfo.
                BranelinSDKEventsInternal.logCustomEvent("sdk_link_failed", new HashMap() {{

                    put("account_type", account_type.getName());

                    put("errorCode", "SDKErrorDomainSDKServer".equals(error.getErrorDomain())?error.getDomainCode():error.getClientCode());

                    put("errorMsg", "SDKErrorDomainSDKServer".equals(error.getErrorDomain())?error.getDomainMessage():error.getClientMessage());

                }});
                callback.failure(finishMessage.getErrorResult());
                BranelinSDKError.showErrorToast(error, context);
            }
        }
    }

    /**
     * Overload for ordinary logins: the call is neither a user-verify call nor a token login.
     */
    private void logEventLogin(final BranelinSDKCallback<BranelinSDKLoginResult> callback, final TaskResult<CommonAccount> finishMessage, final BranelinSDKAccountType account_type,final Context context) {
        logEventLogin(callback, finishMessage, account_type, false, context, false);
    }

    /**
     * Shared result handler for every task-based login and for the token-login replays from
     * verifySessionToken. Unlike logEventLink, it logs and applies its side effects even when
     * callback is null, and verifySessionToken relies on that by passing null. When isUserVerify
     * is true, success reduces to a single sdk_userVerify_succ event. When tokenLogin is true, the
     * login event is marked with token 1 and no register report is sent.
     */
    private void logEventLogin(final BranelinSDKCallback<BranelinSDKLoginResult> callback, final TaskResult<CommonAccount> finishMessage, final BranelinSDKAccountType account_type,
                               boolean isUserVerify, final Context context, boolean tokenLogin) {

            if (finishMessage.isFinish()) {
                CommonAccount commonAccount = finishMessage.getFinishResult();
                // A verify-only success skips token parsing and every state change in the else
                // branch; only the event and the callback follow.
                if (isUserVerify) {
                    BranelinSDKEventsInternal.logCustomEvent("sdk_userVerify_succ", new HashMap() {{
                        put("account_type", account_type.getName());
                    }});
                } else {
                    BranelinSDKLoginResult loginResult = new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(commonAccount));
                    BranelinSDKAccessToken accessToken = loginResult.getAccessToken();
                    BranelinSDKLinkedAccount linkedAccount = accessToken.getLinkedAccount();
                    BranelinSDKThirdPartyAccount account = linkedAccount.getAccountWithType(account_type);
                    String account_id = "";
                    String email = "";
                    if (account != null) {
                        account_id = account.getId();
                        email = account.getEmail();
                    }
                    final String account_id1 = account_id;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email", email);
                    } catch (JSONException ignored) {}
                    // The real-name manager keeps the phone number only after a Mobile login,
                    // using that account's id. Any other type resets it to "", so the number from
                    // an earlier mobile login does not carry over to a different account type.
                    if (BranelinSDKAccountType.Mobile.equals(account_type)) {

                        BranelinSDKRealNameManager.getInstance().phoneNum = account_id1;
                    } else {
                        BranelinSDKRealNameManager.getInstance().phoneNum = "";
                    }
                    // The login event carries account_type.getName(), the third-party id found
                    // above (or ""), the email inside params, and token 1 for a token login or 0
                    // otherwise.
                    BranelinSDKEventsInternal.logCustomEvent("game_account_login_client", new HashMap() {{
                        put("account_type", account_type.getName());
                        put("third_account_id", account_id1);
                        put("params", jsonObject);
                        put("token", tokenLogin ? 1 : 0);
                    }});

                    // The UI service is optional; when none is registered the success notification
                    // is skipped.
                    IBaseUIProviderService baseService = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
                    if (baseService!=null){
                        baseService.onAccountLoginSuccess();
                    }
                    // The marketing unique id and the ThinkingManager account id are both set from
                    // the game account id before reportRegister and reportLogin are called below.
                    MarketManager.setUserUniqueID(commonAccount.getGameAccountId(),commonAccount.getRegisterTime());
                    ThinkingManager.setLoginAccountId(commonAccount.getGameAccountId());

                    // A register is reported only for a new account on a non-token login.
                    // verifySessionToken also clears the new-account flag before it replays a
                    // login, so a token replay never reports a register.
                    if (commonAccount.isNewAccount() && !tokenLogin) {
                        MarketManager.reportRegister(account_type.name, true);
                    }
                    // A login is reported after every successful non-verify login, token replays
                    // included. This uses the type's name field, while the events use getName().
                    MarketManager.reportLogin(account_type.name, true);

                    // Push setup runs only when a push service is registered. The alias is set to
                    // the token uid first, then push is initialized with the game_id config value
                    // and the Puid of this context.
                    IPushCoreInitProviderService pushService = ServiceManager.getInstance().getService(IPushCoreInitProviderService.class);
                    if (pushService != null) {
                        pushService.updateAlias(accessToken.getUid());
                        String gameId = SDKConfigManager.getInstance().getStringConfig("game_id", context);
                        String puid = Puid.getPuid(context);
                        pushService.initPush(context, gameId, puid);
                    }
                }
                if (callback != null) {
                    // The success callback runs after all side effects, with another fresh parse
                    // of the account.
                    callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(commonAccount)));
                }
            } else {
                // Both the client pair and the domain pair are read up front. The event uses the
                // client code and message only when the domain is SDKErrorDomainSDKClient, and the
                // domain pair for every other domain.
                final BranelinSDKError error = finishMessage.getErrorResult();
                int clientCode = error.getClientCode();
                String clientMessage = error.getClientMessage();
                int serverCode = error.getDomainCode();
                String serverMessage = error.getDomainMessage();
                if (isUserVerify) {
                    BranelinSDKEventsInternal.logCustomEvent("sdk_userVerify_failed", new HashMap() {{

                        put("account_type", account_type.getName());

                        put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientCode : serverCode);

                        put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientMessage : serverMessage);

                    }});
                } else {
                    BranelinSDKEventsInternal.logCustomEvent("sdk_login_failed", new HashMap() {{

                        put("account_type", account_type.getName());

                        put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientCode : serverCode);

                        put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientMessage : serverMessage);

                    }});
                }
                if (callback != null) {
                    callback.failure(finishMessage.getErrorResult());
                }
                // The toast is shown even when callback is null, which is the case on the
                // token-replay path.
                BranelinSDKError.showErrorToast(error, context);

        }
    }

    /**
     * Without a request, the login runs with createAccount false and no active code. The handler
     * passes the start info's context on to logEventLogin.
     */
    public void loginWithHms(final Context context, LoginWithHmsRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        final SingleLoginTypeStartInfo startInfo;
        if (request == null) {
            startInfo = new SingleLoginTypeStartInfo(context, false, null);
        } else {
            startInfo = new SingleLoginTypeStartInfo(context, request.isCreateAccount(), request.getActiveCode());
        }
        BaseTask.runTask(CmdLoginHms.class, startInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLogin(callback, finishMessage, BranelinSDKAccountType.HUAWEI, startInfo.getContext());
            }
        });
    }

    /**
     * Unlike the other logins, a null request here defaults createAccount to true.
     */
    public void loginWithMarketGroupPlatform(final Context context, BranelinSDKLoginRequest request,
                                             final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        final SingleLoginTypeStartInfo startInfo;
        if (request == null) {
            startInfo = new SingleLoginTypeStartInfo(context, true, null);
        } else {
            startInfo = new SingleLoginTypeStartInfo(context, request.isCreateAccount(), request.getActiveCode());
        }
        BaseTask.runTask(CmdLoginMarketGroupPlatform.class, startInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                // The reported account type is decided when the task finishes, not when it starts.
                // A final distributor of "HUAWEI_CN" gives HUAWEI; any other value, null included,
                // gives Account.
                BranelinSDKAccountType type = BranelinSDKAccountType.Account;
                String distributor = SDKConfigManager.getInstance().getFinalDistributor(context);
                if ("HUAWEI_CN".equals(distributor)) {
                    type = BranelinSDKAccountType.HUAWEI;
                }
                logEventLogin(callback, finishMessage, type, startInfo.getContext());
            }
        });
    }

    /**
     * The user-verify flag and the auth code are copied only from a non-null request; with a null
     * request neither setter is called.
     */
    public void loginWithWeChat(final Context context, LoginWithWeChatRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        final SingleLoginTypeStartInfo startInfo;
        if (request == null) {
            startInfo = new SingleLoginTypeStartInfo(context, false, null);
        } else {
            startInfo = new SingleLoginTypeStartInfo(context, request.isCreateAccount(), request.getActiveCode());
            startInfo.setUserVerify(request.isUserVerify());
            startInfo.setAuthCode(request.getAuthCode());
        }
        BaseTask.runTask(CmdLoginWeChat.class, startInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                // isUserVerify is read from startInfo when the task finishes, so a verify request
                // produces only the sdk_userVerify events and none of the login side effects.
                logEventLogin(callback, finishMessage, BranelinSDKAccountType.WeChat, startInfo.isUserVerify(), startInfo.getContext(), false);
            }
        });
    }

    /**
     * A null request means createAccount false and no active code. loginWithOppoNet,
     * loginWithDevice and loginWithVisitor follow the same pattern, and each hands the caller's
     * context, not the start info's, to logEventLogin.
     */
    public void loginWithTaptap(final Context context, LoginWithTapTapRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean createAccount = false;
        String activeCode = null;
        if (request != null) {
            createAccount = request.isCreateAccount();
            activeCode = request.getActiveCode();
        }
        BaseTask.runTask(CmdLoginTapTap.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLogin(callback, finishMessage, BranelinSDKAccountType.TapTap, context);
            }
        });
    }

    /**
     * Same request handling as loginWithTaptap; the result is reported as OPPO_NET.
     */
    public void loginWithOppoNet(final Context context, LoginWithOppoNetRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean createAccount = false;
        String activeCode = null;
        if (request != null) {
            createAccount = request.isCreateAccount();
            activeCode = request.getActiveCode();
        }

        BaseTask.runTask(CmdLoginOppoNet.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLogin(callback, finishMessage, BranelinSDKAccountType.OPPO_NET, context);
            }
        });
    }

    /**
     * Same request handling as loginWithTaptap; the result is reported as Device.
     */
    public void loginWithDevice(final Context context, LoginWithDeviceRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean createAccount = false;
        String activeCode = null;
        if (request != null) {
            createAccount = request.isCreateAccount();
            activeCode = request.getActiveCode();
        }

        BaseTask.runTask(CmdLoginDevice.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLogin(callback, finishMessage, BranelinSDKAccountType.Device, context);
            }
        });
    }

    /**
     * Requests a phone auth code. Its events use type 0, as does resetPasswordWithMobile, while
     * the email counterparts use type 1. Nothing is logged when callback is null.
     */
    public void fetchMobileAuthCode(final Context context, final String phoneNumber, final BranelinSDKCallback<String> callback) {
        BaseTask.runTask(CmdGetMobileAuthCode.class, new MobileAuthCodeStartInfo(context, false, null, phoneNumber), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    // Success passes the task's string result straight to the callback, then logs
                    // the event.
                    if (finishMessage.isFinish()) {
                        callback.success(finishMessage.getFinishResult());
                        BranelinSDKEventsInternal.logCustomEvent("sdk_fetch_code_succ", new HashMap() {{

                            put("account_num", phoneNumber);

                            put("type", 0);

                        }});
                    } else {
                        // Failure order is callback, toast, then event. The event is logged only
                        // for the SDKErrorDomainSDKClient and SDKErrorDomainSDKServer domains; an
                        // error with any other domain still reaches the callback and the toast but
                        // logs nothing.
                        callback.failure(finishMessage.getErrorResult());
                        BranelinSDKError.showErrorToast(finishMessage.getErrorResult(), context);
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEventsInternal.logCustomEvent("sdk_fetch_code_failed", new HashMap() {{

                                put("account_num", phoneNumber);

                                put("type", 0);

                                put("errorCode", finishMessage.getErrorResult().getClientCode());

                                put("errorMsg", finishMessage.getErrorResult().getClientMessage());

                            }});
                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEventsInternal.logCustomEvent("sdk_fetch_code_failed", new HashMap() {{
                                put("account_num", phoneNumber);
                                put("type", 0);
                                put("errorCode", finishMessage.getErrorResult().getDomainCode());
                                put("errorMsg", finishMessage.getErrorResult().getDomainMessage());
                            }});
                        }
                    }
                }
            }
        });
    }

    /**
     * The code, one-click flag, verify flag, auth code and password all come from the request. A
     * null request starts the task with no phone number and none of these set, so CmdLoginMobile
     * gets only the context.
     */
    public void loginWithMobile(final Context context, LoginWithMobileRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        final MobileAuthCodeStartInfo startInfo;
        if (request != null) {
            startInfo = new MobileAuthCodeStartInfo(context, request.isCreateAccount(), request.getActiveCode(), request.getPhoneNumber());
            startInfo.setCode(request.getCode());
            startInfo.setIsOneClickLogin(request.getIsOneClickLogin());
            startInfo.setUserVerify(request.isUserVerify());
            startInfo.setAuthCode(request.getAuthCode());
            startInfo.setPwd(request.getPwd());
        } else {
            startInfo = new MobileAuthCodeStartInfo(context, false, null, null);
        }

        BaseTask.runTask(CmdLoginMobile.class, startInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                // Reporting the result as Mobile makes logEventLogin store the mobile account id
                // in the real-name manager on success.
                logEventLogin(callback, finishMessage, BranelinSDKAccountType.Mobile, startInfo.isUserVerify(), startInfo.getContext(), false);
            }
        });
    }

    /**
     * Unlike fetchMobileAuthCode, this logs the event before the callback on both paths, and on
     * failure the toast comes last. With a null callback nothing in the handler runs, not even the
     * event.
     */
    public void resetPasswordWithMobile(final Context context, final String phoneNum, String code, String pwd, final BranelinSDKCallback<String> callback) {
        MobileAuthCodeStartInfo startInfo = new MobileAuthCodeStartInfo(context, false, null, phoneNum);
        startInfo.setCode(code);
        startInfo.setPwd(pwd);
        BaseTask.runTask(CmdResetPasswordWithMobile.class, startInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if (finishMessage.isFinish()) {
                        BranelinSDKEventsInternal.logCustomEvent("sdk_reset_password_succ", new HashMap() {{
                            put("type", 0);
                            put("account_num", phoneNum);
                        }});
                        callback.success(finishMessage.getFinishResult());
                    } else {
                        // Only the client and server domains produce a failure event; any other
                        // domain still reaches the callback and the toast.
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEventsInternal.logCustomEvent("sdk_reset_password_failed", new HashMap() {{

                                put("account_num", phoneNum);

                                put("type", 0);

                                put("errorCode", finishMessage.getErrorResult().getClientCode());

                                put("errorMsg", finishMessage.getErrorResult().getClientMessage());

                            }});
                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEventsInternal.logCustomEvent("sdk_reset_password_failed", new HashMap() {{

                                put("account_num", phoneNum);

                                put("type", 0);

                                put("errorCode", finishMessage.getErrorResult().getDomainCode());

                                put("errorMsg", finishMessage.getErrorResult().getDomainMessage());

                            }});
                        }
                        callback.failure(finishMessage.getErrorResult());
                        BranelinSDKError.showErrorToast(finishMessage.getErrorResult(), context);
                    }
                }
            }
        });
    }

    /**
     * Overload with no activity, so a failure toast receives a null activity.
     */
    public void fetchEmailAuthCode(String email, final BranelinSDKCallback<String> callback) {
        fetchEmailAuthCode(null, email, callback);
    }

    /**
     * Whichever overload is used, the start info is built with a null context and a null bonus;
     * activity only reaches the error toast. Events use type 1 and carry the email as account_num.
     */
    public void fetchEmailAuthCode(final Activity activity, final String email, final BranelinSDKCallback<String> callback) {
        EmailAuthCodeStartInfo info = new EmailAuthCodeStartInfo(null, false, null, email, null);
        BaseTask.runTask(CmdFetchEmailAuthCode.class, info, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if (finishMessage.isFinish()) {
                        callback.success(finishMessage.getFinishResult());
                        BranelinSDKEventsInternal.logCustomEvent("sdk_fetch_code_succ", new HashMap() {{

                            put("account_num", email);

                            put("type", 1);

                        }});
                    } else {
                        callback.failure(finishMessage.getErrorResult());
                        BranelinSDKError.showErrorToast(finishMessage.getErrorResult(), activity);
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEventsInternal.logCustomEvent("sdk_fetch_code_failed", new HashMap() {{

                                put("account_num", email);

                                put("type", 1);

                                put("errorCode", finishMessage.getErrorResult().getClientCode());

                                put("errorMsg", finishMessage.getErrorResult().getClientMessage());

                            }});
                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEventsInternal.logCustomEvent("sdk_fetch_code_failed", new HashMap() {{

                                put("account_num", email);

                                put("type", 1);

                                put("errorCode", finishMessage.getErrorResult().getDomainCode());

                                put("errorMsg", finishMessage.getErrorResult().getDomainMessage());

                            }});
                        }
                    }
                }
            }
        });
    }

    /**
     * The code, password, verify flag and auth code are all copied from the request; the start
     * info carries no bonus. A null request runs the task with no email and none of these set.
     */
    public void loginWithEmail(final Context context, LoginWithEmailRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        final EmailAuthCodeStartInfo startInfo;
        if (request != null) {
            startInfo = new EmailAuthCodeStartInfo(context, request.isCreateAccount(), request.getActiveCode(), request.getEmail(), null);
            startInfo.setCode(request.getCode());
            startInfo.setPassword(request.getPassword());
            startInfo.setUserVerify(request.isUserVerify());
            startInfo.setAuthCode(request.getAuthCode());
        } else {
            startInfo = new EmailAuthCodeStartInfo(context, false, null, null, null);
        }

        BaseTask.runTask(CmdLoginEmail.class, startInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLogin(callback, finishMessage, BranelinSDKAccountType.Email, startInfo.isUserVerify(), startInfo.getContext(), false);
            }
        });
    }

    /**
     * A null request returns at once and the callback is never invoked.
     */
    public void loginWithAccount(final Context context, LoginWithAccountRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        if (request == null) {
            return;
        }
        // The email is set here on login; linkWithAccount below leaves it unset.
        AccountLoginStartInfo info = new AccountLoginStartInfo(context, request.isCreateAccount(), request.getActiveCode());
        info.setCustomAccount(request.isCustomAccount());
        info.setAccount(request.getAccount());
        info.setPassword(request.getPassword());
        info.setEmail(request.getEmail());
        BaseTask.runTask(CmdLoginAccount.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLogin(callback, finishMessage, BranelinSDKAccountType.Account, context);
            }
        });
    }

    /**
     * A null request also returns without invoking the callback. createAccount is fixed at false
     * and there is no active code, so the request supplies only the custom-account flag, account
     * and password.
     */
    public void linkWithAccount(final Context context, LinkWithAccountRequest request, final BranelinSDKCallback<LinkResult> callback) {
        if (request == null) {
            return;
        }
        AccountLoginStartInfo info = new AccountLoginStartInfo(context, false, null);
        info.setCustomAccount(request.isCustomAccount());
        info.setAccount(request.getAccount());
        info.setPassword(request.getPassword());
        BaseTask.runTask(CmdLinkAccount.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLink(callback, finishMessage, BranelinSDKAccountType.Account, context);
            }
        });
    }

    /**
     * request is read as soon as the method runs, and callback is invoked on both paths without a
     * null check.
     */
    public void changePassword(final Context context, ChangePasswordRequest request, final BranelinSDKCallback<String> callback) {
        BaseTask.runTask(CmdChangePassword.class, new ChangePasswordStartInfo(context, request.getOldPassword(), request.getNewPassword()), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (finishMessage.isFinish()) {
                    callback.success(finishMessage.getFinishResult());
                    // The success event is logged with a null parameter map.
                    BranelinSDKEventsInternal.logCustomEvent("sdk_change_password_succ", null);
                } else {
                    // Failure order is callback, toast, then event; the event is logged only for
                    // the client or the server domain.
                    callback.failure(finishMessage.getErrorResult());
                    BranelinSDKError.showErrorToast(finishMessage.getErrorResult(), context);
                    final int clientCode = finishMessage.getErrorResult().getClientCode();
                    final String clientMessage = finishMessage.getErrorResult().getClientMessage();
                    final int serverCode = finishMessage.getErrorResult().getDomainCode();
                    final String serverMessage = finishMessage.getErrorResult().getDomainMessage();
                    if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
                        BranelinSDKEventsInternal.logCustomEvent("sdk_change_password_failed", new HashMap() {{

                            put("errorCode", clientCode);
                            put("errorMsg", clientMessage);

                        }});
                    } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
                        BranelinSDKEventsInternal.logCustomEvent("sdk_change_password_failed", new HashMap() {{

                            put("errorCode", serverCode);
                            put("errorMsg", serverMessage);

                        }});
                    }
                }
            }
        });
    }

    /**
     * Same request handling as loginWithTaptap; the result is reported as Visitor.
     */
    public void loginWithVisitor(final Context context, LoginWithVisitorRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean createAccount = false;
        String activeCode = null;
        if (request != null) {
            createAccount = request.isCreateAccount();
            activeCode = request.getActiveCode();
        }

        BaseTask.runTask(CmdLoginVisitor.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLogin(callback, finishMessage, BranelinSDKAccountType.Visitor, context);
            }
        });
    }

    /**
     * Always asks for account creation with no active code. Success logs only the account type and
     * token 0, with no third-party id, and skips the real-name, marketing, UI and push updates
     * that logEventLogin makes. With a null callback nothing is logged either.
     */
    public void loginWithCustomSVC(final Context context, final LoginWithCustomSVC svc, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        BaseTask.runTask(CmdLoginCustomSVC.class, new SingleLoginTypeStartInfo(context, true, null), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                if (callback != null) {
                    if (finishMessage.isFinish()) {
                        BranelinSDKEventsInternal.logCustomEvent("game_account_login_client", new HashMap() {{
                            put("account_type", BranelinSDKAccountType.CUSTOM_SVC.getName());
                            put("token" ,0);
                        }});
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(finishMessage.getFinishResult())));
                    } else {
                        final BranelinSDKError error = finishMessage.getErrorResult();
                        final int clientCode = error.getClientCode();
                        final String clientMessage = error.getClientMessage();
                        final int serverCode = error.getDomainCode();
                        final String serverMessage = error.getDomainMessage();

                        BranelinSDKEventsInternal.logCustomEvent("sdk_login_failed", new HashMap() {{

                            put("account_type", BranelinSDKAccountType.CUSTOM_SVC.getName());

                            put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientCode : serverCode);

                            put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientMessage :serverMessage);

                        }});
                        callback.failure(finishMessage.getErrorResult());
                        BranelinSDKError.showErrorToast(error, context);
                    }
                }
            }
        });
    }

    /**
     * Overload that passes no extra argument to the full loginWithCustomSVC.
     */
    public void loginWithCustomSVC(final Context context, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        loginWithCustomSVC(context, null, callback);
    }

    /**
     * The event and the toast happen only when callback is non-null. The success event carries
     * null params, and the failure event follows the usual client-or-server domain rule.
     */
    public void logout(final Context context, final BranelinSDKCallback<String> callback) {
        BaseTask.runTask(CmdLogout.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if (finishMessage.isFinish()) {
                        callback.success(finishMessage.getFinishResult());
                        BranelinSDKEventsInternal.logCustomEvent("sdk_logout_succ", null);
                    } else {
                        callback.failure(finishMessage.getErrorResult());
                        BranelinSDKError.showErrorToast(finishMessage.getErrorResult(), context);
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEventsInternal.logCustomEvent("sdk_logout_failed", new HashMap() {{

                                put("errorCode", finishMessage.getErrorResult().getClientCode());

                                put("errorMsg", finishMessage.getErrorResult().getClientMessage());

                            }});
                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEventsInternal.logCustomEvent("sdk_logout_failed", new HashMap() {{

                                put("errorCode", finishMessage.getErrorResult().getDomainCode());

                                put("errorMsg", finishMessage.getErrorResult().getDomainMessage());

                            }});
                        }
                    }
                }
            }
        });
    }

    /**
     * Takes no callback: the finish result is only written to the log, and the handler does not
     * check whether the task finished.
     */
    public void clearLoginInfo(final Context context) {
        BaseTask.runTask(CmdClearLoginInfo.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {

                LogUtil.i(finishMessage.getFinishResult());
            }
        });
    }

    /**
     * The type name goes both into the start info and into every event. The logged unlink value is
     * the opposite of the flag: unLink true gives 0 and false gives 1, so a call from
     * deleteAccount logs 0. No toast is shown on failure, and nothing is logged when callback is
     * null.
     */
    public void logUnlink(final Context context, final BranelinSDKAccountType type, final boolean unLink, final BranelinSDKCallback<LogUnlinkInfo> callback) {
        BaseTask.runTask(CmdLogUnlink.class, new LogUnlinkInfo(context, unLink, type.getName()), new BaseTask.FinishListner<LogUnlinkInfo>() {
            @Override
            public void onFinish(TaskResult<LogUnlinkInfo> finishMessage) {
                if (callback != null) {
                    if (finishMessage.isFinish()) {
                        BranelinSDKEventsInternal.logCustomEvent("sdk_unlink_succ", new HashMap() {{

                            put("unlink", unLink?0:1);

                            put("account_type", type.getName());

                        }});
                        callback.success(finishMessage.getFinishResult());
                    } else {
                        final BranelinSDKError error = finishMessage.getErrorResult();
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEventsInternal.logCustomEvent("sdk_unlink_failed", new HashMap() {{

                                put("unlink", unLink?0:1);

                                put("account_type", type.getName());

                                put("errorCode", error.getClientCode());

                                put("errorMsg", error.getClientMessage());

                            }});
                        } else if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {

                            BranelinSDKEventsInternal.logCustomEvent("sdk_unlink_failed", new HashMap() {{

                                put("unlink", unLink?0:1);

                                put("account_type", type.getName());

                                put("errorCode", error.getDomainCode());

                                put("errorMsg", error.getDomainMessage());

                            }});
                        }
                        // The failure callback comes after the event check and is called for every
                        // domain, including ones that log no event.
                        callback.failure(finishMessage.getErrorResult());
                    }
                }
            }
        });
    }

    /**
     * Deletes the current account by running logUnlink with unLink true for the type of the
     * current access token. Without a current token it fails at once with client error 100004.
     * branelinSDKCallback must be non-null on both paths.
     */
    public void deleteAccount(Context context, final BranelinSDKCallback<LogUnlinkInfo> branelinSDKCallback) {

        BranelinSDKAccessToken current = BranelinSDKAccessToken.currentAccessToken();
        if (current != null) {
            // The current token's account_type string is parsed back into a BranelinSDKAccountType
            // so that the unlink targets the type the session was logged in with. The inner
            // callback forwards results unchanged, and logUnlink logs the events.
            logUnlink(context, BranelinSDKAccountType.parse(current.getAccount_type()), true, new BranelinSDKCallback<LogUnlinkInfo>() {
                @Override
                public void success(LogUnlinkInfo result) {

                    branelinSDKCallback.success(result);
                }

                @Override
                public void failure(BranelinSDKError error) {
                    branelinSDKCallback.failure(error);
                }
            });
        } else {
            branelinSDKCallback.failure(BranelinSDKError.newBuilder(100004)
                    .setClientMessage("you do not login")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
        }
    }

    /**
     * Success hands the callback the literal "success" instead of the task result. On both paths
     * the callback comes before the event, and on failure the toast comes between them.
     */
    public void resetPasswordWithEmail(final Context context, final String email, String password, String code, final BranelinSDKCallback<String> callback) {
        EmailAuthCodeStartInfo info = new EmailAuthCodeStartInfo(context, false, null, email, null);
        info.setPassword(password);
        info.setCode(code);

        BaseTask.runTask(CmdResetPasswordWithEmail.class, info, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if (finishMessage.isFinish()) {
                        callback.success("success");
                        BranelinSDKEventsInternal.logCustomEvent("sdk_reset_password_succ", new HashMap() {{
                            put("type", 1);
                            put("account_num", email);
                        }});
                    } else {
                        callback.failure(finishMessage.getErrorResult());
                        BranelinSDKError.showErrorToast(finishMessage.getErrorResult(), context);
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEventsInternal.logCustomEvent("sdk_reset_password_failed", new HashMap() {{

                                put("account_num", email);

                                put("type", 1);

                                put("errorCode", finishMessage.getErrorResult().getClientCode());

                                put("errorMsg", finishMessage.getErrorResult().getClientMessage());

                            }});
                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEventsInternal.logCustomEvent("sdk_reset_password_failed", new HashMap() {{

                                put("account_num", email);

                                put("type", 1);

                                put("errorCode", finishMessage.getErrorResult().getDomainCode());

                                put("errorMsg", finishMessage.getErrorResult().getDomainMessage());

                            }});
                        }
                    }
                }
            }
        });
    }

    /**
     * Adapter for callers that only need a pass or fail answer. Success maps to an empty string,
     * and isLogin is false, so no login replay happens.
     */
    public void verifySessionToken(final Context context, final String verifyToken, final BranelinSDKCallback<String> callback) {
        verifySessionToken(context, verifyToken, new BranelinSDKCallback<BranelinSDKAccessToken>() {
            @Override
            public void success(BranelinSDKAccessToken result) {
                if (callback != null) {
                    callback.success("");
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        }, false);
    }

    /**
     * Checks verifyToken with CmdValidateToken. On success the current account receives the
     * returned ext values, is marked as not new, is stored again, and is then handed to the
     * callback. When isLogin is true, the login bookkeeping in logEventLogin is replayed as a
     * token login that uses lastLoginType.
     */
    public void verifySessionToken(final Context context, final String verifyToken, final BranelinSDKCallback<BranelinSDKAccessToken> callback, final boolean isLogin) {
        BaseTask.runTask(CmdValidateToken.class, new TokenStartInfo(context, verifyToken), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (finishMessage.isFinish()) {
                    // The current account is changed in place and then written back below with
                    // setCurrentAccount.
                    CommonAccount currentAccount = CommonAccountManager.getInstance(null).getCurrentAccount();
                    String extValues = finishMessage.getFinishResult();
                    // The task result is expected to be JSON with an object under "extValues", for
                    // example {"extValues": {...}}. An empty result, or any exception while
                    // parsing, leaves the account's existing ext values unchanged.
                    if (!TextUtils.isEmpty(extValues)) {
                        try {
                            JSONObject jsonObject = new JSONObject(extValues);
                            currentAccount.setExtValues(CommonAccount.ExtValues.fromJson(jsonObject.getJSONObject("extValues").toString()));
                        } catch (Exception ignored) {
                        }
                    }
                    // Clearing the new-account flag keeps the replayed logEventLogin from
                    // reporting a register, on top of its tokenLogin check.
                    currentAccount.setNew_account(false);
                    CommonAccountManager.getInstance(null).setCurrentAccount(currentAccount, true);
                    if (callback != null) {
                        callback.success(BranelinSDKAccessToken.parse(currentAccount));
                    }
                    if (isLogin) {
                        // The account is wrapped in a TaskResult so that the shared login handler
                        // can process it. With a null callback, only the events, toast and side
                        // effects happen there.
                        TaskResult<CommonAccount> result = new TaskResult<>(currentAccount);
                        logEventLogin(null,
                                result,
                                lastLoginType(context), false, context,true);
                    }
                }else {
                        // isClient selects the client code and message; every other domain uses
                        // the domain pair.
                        final boolean isClient = "SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain());
                        BranelinSDKEventsInternal.logCustomEvent("sdk_verifyToken_failed", new HashMap() {{
                            BranelinSDKError errorResult = finishMessage.getErrorResult();
                            put("errorCode", isClient ? errorResult.getClientCode(): errorResult.getDomainCode());
                            BranelinSDKError errorForMsg = finishMessage.getErrorResult();
                            put("errorMsg", isClient ? errorForMsg.getClientMessage() : errorForMsg.getDomainMessage());
                        }});
                        if (callback != null)
                            callback.failure(finishMessage.getErrorResult());
                        // With isLogin set, a failed validation still replays the login
                        // bookkeeping for the stored current account, except when the domain code
                        // is 5006; in that case only the failure event and callback happen.
                        if(isLogin&&finishMessage.getErrorResult().getDomainCode()!=5006) {
                            CommonAccount currentAccount = CommonAccountManager.getInstance(null).getCurrentAccount();
                            TaskResult<CommonAccount> result = new TaskResult<>(currentAccount);
                            logEventLogin(null,
                                    result,
                                    lastLoginType(context), false, context, true);
                        }
                }
            }
        });
    }

    /**
     * The account type used in the events is fixed before the flow starts, taken from the last
     * stored account's relogin info, or "UNKNOW" when there is no last account. callback is
     * invoked directly on every outcome without a null check.
     */
    public void reLoginFlow(final Context context, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        CommonAccount lastAccount = CommonAccountManager.getInstance(context).getLastAccount();
        final String accountType = lastAccount != null ? lastAccount.getReloginInfo().getAccountType().getName() : "UNKNOW";
        CommonLoginManager.getInstance().startReloginFlow(context, null, null, new CommonLoginManager.LoginListener() {
            @Override
            public void onSucceed(CommonAccount commonAccount) {
                final String finalAccountType = accountType;
                BranelinSDKEventsInternal.logCustomEvent("game_account_login_client", new HashMap() {{
                    put("account_type", finalAccountType);
                    put("token" ,0);
                }});
                // Success logs only the account type and token 0; none of logEventLogin's side
                // effects run on this path.
                callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(commonAccount)));
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                final String finalAccountType = accountType;
                BranelinSDKEventsInternal.logCustomEvent("sdk_login_failed", new HashMap() {{
                    put("account_type", finalAccountType);
                    put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? error.getClientCode() : error.getDomainCode());
                    put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? error.getClientMessage() : error.getDomainMessage());
                }});
                callback.failure(error);
            }

            @Override
            public void onCancel() {
                // A cancel is reported as client error 100001 with the message "Operate Canceled",
                // and no event is logged.
                callback.failure(BranelinSDKError.newBuilder(100001)
                        .setClientMessage("Operate Canceled")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        });
    }

    /**
     * Passes a plain BaseTaskStartInfo, unlike linkTapTap, which passes a SingleLoginTypeStartInfo
     * with createAccount false and no active code.
     */
    public void linkHuaWei(final Context context, final BranelinSDKCallback<LinkResult> callback) {
        BaseTask.runTask(CmdLinkHms.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLink(callback, finishMessage, BranelinSDKAccountType.HUAWEI,context);
            }
        });
    }

    public void linkTapTap(final Context context, final BranelinSDKCallback<LinkResult> callback) {
        BaseTask.runTask(CmdLinkTapTap.class, new SingleLoginTypeStartInfo(context, false, null), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLink(callback, finishMessage, BranelinSDKAccountType.TapTap,context);
            }
        });
    }

    /**
     * Overload with no request, so no auth code or force-link flag is set.
     */
    public void linkWeChat(final Context context, final BranelinSDKCallback<LinkResult> callback) {
        linkWeChat(context, null, callback);
    }

    public void linkWeChat(final Context context, LinkRequest request, final BranelinSDKCallback<LinkResult> callback) {
        SingleLoginTypeStartInfo info = new SingleLoginTypeStartInfo(context, false, null);
        if (request != null) {
            info.setAuthCode(request.getAuthCode());
            info.setForceLink(request.isForceLink());
        }
        BaseTask.runTask(CmdLinkWeChat.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLink(callback, finishMessage, BranelinSDKAccountType.WeChat,context);
            }
        });
    }

    /**
     * The bonus is handed both to the constructor and to setBonus, so info carries the request's
     * bonus value. A null request gives no email, password, code or bonus.
     */
    public void linkEmail(final Context context, final LinkWithEmailRequest request, final BranelinSDKCallback<LinkResult> callback) {
        final EmailAuthCodeStartInfo info;
        if (request != null) {
            info = new EmailAuthCodeStartInfo(context, false, null, request.getEmail(),request.getBonus());
            info.setPassword(request.getPassword());
            info.setCode(request.getCode());
            info.setBonus(request.getBonus());
        } else {
            info = new EmailAuthCodeStartInfo(context, false, null, null,null);
        }
        BaseTask.runTask(CmdLinkEmail.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                // The bonus flag is true only when getBonus() equals "1"; null or any other string
                // logs the link without a bonus key.
                logEventLink(callback, finishMessage, BranelinSDKAccountType.Email,"1".equals(info.getBonus()),context);
            }
        });
    }

    /**
     * A null request returns without invoking the callback. The request's string form is written
     * to the log before the start info is built.
     */
    public void linkMobile(final Context context, LinkWithMobileRequest request, final BranelinSDKCallback<LinkResult> callback) {
        if (request == null) {
            return;
        }
        LogUtil.i("LoginWithMobileRequest:" + request);
        MobileAuthCodeStartInfo info = new MobileAuthCodeStartInfo(context, false, null, request.getPhoneNumber());
        info.setForceLink(request.isForceLink());
        info.setCode(request.getCode());
        info.setIsOneClickLogin(request.isOneClick());
        info.setAuthCode(request.getAuthCode());
        info.setPwd(request.getPwd());
        BaseTask.runTask(CmdLinkMobile.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                logEventLink(callback, finishMessage, BranelinSDKAccountType.Mobile,context);
            }
        });
    }

    /**
     * Overload with no request.
     */
    public void fetchCurrentLinkedAccount(Context context, BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        fetchCurrentLinkedAccount(context, null, callback);
    }

    /**
     * Works synchronously from the stored current account and runs no task, so the callback fires
     * before the method returns. Without a current account it fails with 100004 and the message
     * "notLogin" but sets no error domain, unlike the 100004 error that deleteAccount builds for
     * the same case.
     */
    public void fetchCurrentLinkedAccount(Context context, FetchLinkedAccountRequest request, BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        CommonAccount account = CommonAccountManager.getInstance(context).getCurrentAccount();
        if (account != null) {
            BranelinSDKLinkedAccount linkedAccount = new BranelinSDKLinkedAccount();
            // Copies the account's link data into a new BranelinSDKLinkedAccount rather than
            // parsing a full access token.
            BranelinTransMaker.transform(linkedAccount, account);
            callback.success(new FetchLinkedAccountResult(linkedAccount));
        } else {
            callback.failure(BranelinSDKError.newBuilder(100004)
                    .setClientMessage("notLogin")
                    .build());
        }
    }

    /**
     * Uses Unknow as the preferred login type.
     */
    public void autoLoginAndLink(Activity activity, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        autoLoginAndLink(activity, BranelinSDKAccountType.Unknow, callback);
    }

    /**
     * The same flow, with WeChat passed as the login type.
     */
    public void autoLoginAndLinkWithWeChatPriority(Activity activity, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        Log.i("LManager", "autoLoginAndLinkWithWeChatPriority");
        autoLoginAndLink(activity, BranelinSDKAccountType.WeChat, callback);
    }

    /**
     * Runs CmdLogin with the type's name as the login type and maps the result straight to the
     * callback. It tests isError instead of isFinish, and it logs no event and shows no toast on
     * either path.
     */
    public void autoLoginAndLink(Activity activity, BranelinSDKAccountType type, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        BaseTask.runTask(CmdLogin.class, new LoginInfo(activity).setLoginType(type.getName()), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                if (finishMessage.isError()) {
                    if (callback != null) {
                        callback.failure(finishMessage.getErrorResult());
                    }
                } else {
                    if (callback != null) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(finishMessage.getFinishResult())));
                    }
                }
            }
        });
    }

    /**
     * Maps the last login type stored by CommonLoginManager onto BranelinSDKAccountType. A missing
     * type or a blank name gives Unknow, so callers never receive null from this branch.
     */
    public BranelinSDKAccountType lastLoginType(Context context){
        BaseAdditionAccount.AccountType type = CommonLoginManager.getInstance().getLastLoginType(context);
        String name = type == null ? null : type.getName();
        BranelinSDKAccountType accountType = BranelinSDKAccountType.Unknow;
        if(!StringUtil.isBlank(name)){
            accountType = BranelinSDKAccountType.parse(name);
        }
        return accountType;
    }

    /**
     * Takes a ready-made ChangeBindPhoneInfo and reports through a BranelinCoreCallback, passing
     * getBranelinCoreError on failure instead of a BranelinSDKError. Success always carries an
     * empty string, and neither path logs an event or shows a toast.
     */
    public void changeBindPhone(ChangeBindPhoneInfo info, final BranelinCoreCallback<String> callback) {
        BaseTask.runTask(CmdChangeBindPhone.class, info, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (finishMessage.isError()) {
                    if (callback != null) {
                        callback.failure(finishMessage.getBranelinCoreError());
                    }
                } else {
                    if (callback != null) {
                        callback.success("");
                    }
                }
            }
        });
    }

}
