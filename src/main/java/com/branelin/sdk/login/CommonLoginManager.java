/*
 * Signs users in to the SDK account server on top of platform-specific logins. Each account type
 * maps to a platform manager that runs the platform sign-in. Its result is then either sent to a
 * user-verify endpoint or exchanged at the login endpoint for a CommonAccount, which is stored
 * along with session headers. The public entry points first wait up to about 5 s for SDK
 * initialization, then run the login as a task whose result comes back as succeed, fail or cancel.
 * A server reply with code 5005 falls back to a token relogin built from the last stored account,
 * and a separate path binds an extra platform account to the signed-in one. The singleton holds
 * the shared state: a delegate map filled by reflection at construction, the login-finished
 * listeners, and preference entries for the last login type and the day 2, 3 and 7 retention
 * events.
 */
package com.branelin.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.service.IBranelinSDKPaymentManagerService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCoreInternal;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.AppinitDependentSingleTask;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.customer.BranelinSDKCustomerManagerInternal;
import com.branelin.sdk.login.BaseAdditionAccount.AccountType;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.account_login.AccountLoginManager;
import com.branelin.sdk.login.customsvc.CustomSVCLoginManager;
import com.branelin.sdk.login.device.DeviceLoginManager;
import com.branelin.sdk.login.email.EmailLoginManager;
import com.branelin.sdk.login.hms.HmsLoginManager;
import com.branelin.sdk.login.market_group.MarketGroupLoginManager;
import com.branelin.sdk.login.mobile.MobileLoginManager;
import com.branelin.sdk.login.oppoNet.OppoNetLoginManager;
import com.branelin.sdk.login.taptap.TapTapNetLoginManager;
import com.branelin.sdk.login.visitor.VisitorLoginManager;
import com.branelin.sdk.login.vivoNet.VivoNetLoginManager;
import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.LinkAccountInfoRequest;
import com.branelin.sdk.network.routers.LinkAccountRequest;
import com.branelin.sdk.network.routers.LoginAccountRequest;
import com.branelin.sdk.network.routers.UserVerifyRequest;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached only through getInstance. Every path that needs a platform manager goes through
 * loginManagerDelegateMap. Every successful server login (custom SVC excepted) and every
 * successful bind ends by writing CommonAccountManager's current account and calling
 * notifyLoginFinishListener.
 */
public class CommonLoginManager {
    /**
     * Only setCurrentAccount writes this field. The deprecated getCurrentAccount reads
     * CommonAccountManager instead, so a value stored here is not returned by that getter.
     */
    @Deprecated
    private CommonAccount currentAccount = null;
    /**
     * Keyed by AccountType.getName() and holding delegates, not managers. It is written only
     * inside the constructor, which runs during initialization of the Instance holder class, so
     * any thread that later calls getInstance sees the complete map.
     */
    private Map<String, LoginDelegate> loginManagerDelegateMap = new HashMap();

    /**
     * Preference file and key under which setPrefLastLoginType stores the name of the last account
     * type that completed a server login, and from which getLastLoginType reads it back.
     */
    private final String PrefLastLoginType = "PrefLastLoginType";
    private final String KeyLastLoginType = "lastLoginType";

    /**
     * Preference file for retention tracking. The three date keys hold yyyyMMdd strings fixed on
     * the first login attempt. The three finish keys are booleans set once the matching retention
     * event has been logged, so each event fires at most once per install.
     */
    private static final String PRE_NAME = "login_pre";
    private static final String KEY_FIRST_LOGIN_NEXT_TWO_DATE = "first_login_next_two_date";
    private static final String KEY_FIRST_LOGIN_NEXT_THREE_DATE = "first_login_next_three_date";
    private static final String KEY_FIRST_LOGIN_NEXT_SEVEN_DATE = "first_login_next_seven_date";
    private static final String KEY_FINISH_TWO_RETENTION = "finish_two_retention";
    private static final String KEY_FINISH_THREE_RETENTION = "finish_three_retention";
    private static final String KEY_FINISH_SEVEN_RETENTION = "finish_seven_retention";


    /**
     * A CopyOnWriteArrayList, so notifyLoginFinishListener iterates over a snapshot. A listener
     * that adds or removes listeners from inside loginFinished does not cause a
     * ConcurrentModificationException and does not change the pass in progress.
     */
    private List<OnLoginFinishedListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Builds the registry by reflection over every nested class of AdditionLoginManagerDelegate,
     * each created through its no-argument constructor. Any exception, such as a class that cannot
     * be instantiated or cast, is swallowed, so that type simply has no entry and its logins fail
     * later with 100003.
     */
    private CommonLoginManager() {
        Class[] classs = AdditionLoginManagerDelegate.class.getDeclaredClasses();
        if (classs != null) {
            for (Class clz : classs) {
                try {
                    LoginDelegate delegate = (LoginDelegate) clz.newInstance();
                    // If two delegates report the same type name, the one reached later in
                    // reflection order replaces the earlier one.
                    loginManagerDelegateMap.put(delegate.getLoginType().getName(), delegate);
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * The holder idiom defers construction, and so the reflection scan, until the first call. JVM
     * class initialization guarantees the instance is built only once, even under concurrent first
     * calls.
     */
    public static CommonLoginManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        static CommonLoginManager instance = new CommonLoginManager();
    }

    /**
     * Returns null when no delegate is registered for the type's name, and each caller turns that
     * null into error 100003. The manager comes from the delegate's getInstance on every call, so
     * the map never holds a manager reference of its own. accountType must be non-null here
     * because its name is read.
     */
    private BaseAdditionLoginManager getAdditionLoginManager(AccountType accountType) {
        LoginDelegate delegate = loginManagerDelegateMap.get(accountType.getName());
        if (delegate == null) {
            return null;
        }
        return delegate.getInstance();
    }


    /**
     * Completion callbacks for one login attempt. On the task path a cancel is carried to the task
     * as error 100001, and runLoginTask turns that code back into onCancel before it reaches the
     * caller.
     */
    public interface LoginListener {
        void onSucceed(CommonAccount account);

        void onFail(BranelinSDKError error);

        void onCancel();
    }

    /**
     * Pairs an account type with a way to fetch its platform manager. The constructor calls
     * getLoginType to build the key and stores the delegate itself.
     */
    interface LoginDelegate {
        AccountType getLoginType();

        BaseAdditionLoginManager getInstance();
    }

    /**
     * Container scanned by the constructor. To register a platform, add a nested class here that
     * implements LoginDelegate and has a no-argument constructor; no other list needs editing. A
     * class that does not implement LoginDelegate fails the cast and is skipped silently.
     */
    static class AdditionLoginManagerDelegate {
        static class MobileLoginDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_MOBILE;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return MobileLoginManager.getInstance();
            }
        }

        static class HMSLoginDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_HMS;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return HmsLoginManager.getInstance();
            }
        }

        static class WeChatLoginDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_WECHAT;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return WeChatLoginManager.getInstance();
            }
        }

        static class VivoNetDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_VIVO_NET;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return VivoNetLoginManager.getInstance();
            }
        }

        static class OppoNetDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_OPPO_NET;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return OppoNetLoginManager.getInstance();
            }
        }

        static class TapTapLoginDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_TAPTAP;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return TapTapNetLoginManager.getInstance();
            }
        }

        static class DeviceLoginDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_DEVICE;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return DeviceLoginManager.getInstance();
            }
        }

        static class CustomSVCLoginDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_CUSTOM_SVC;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return CustomSVCLoginManager.getInstance();
            }
        }

        static class EmailLoginDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_EMAIL;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return EmailLoginManager.getInstance();
            }
        }

        static class VisitorLoginDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_VISITOR;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return VisitorLoginManager.getInstance();
            }
        }

        static class AccountLoginDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_ACCOUNT;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return AccountLoginManager.getInstance();
            }
        }

        static class MarketGroupLoginDelegate implements LoginDelegate {
            @Override
            public AccountType getLoginType() {
                return AccountType.ACCOUNT_TYPE_MARKET_GROUP;
            }

            @Override
            public BaseAdditionLoginManager getInstance() {
                return MarketGroupLoginManager.getInstance();
            }
        }
    }

    /**
     * Callbacks for bindAdditionAccount. onSucceed carries no account, because the bound account
     * is written into CommonAccountManager's current account instead.
     */
    public interface BindAccountListener {
        void onSucceed();

        void onFail(BranelinSDKError error);

        void onCancel();
    }

    /**
     * Reads CommonAccountManager with a null context rather than the deprecated field below.
     */
    @Deprecated
    public CommonAccount getCurrentAccount() {
        return CommonAccountManager.getInstance(null).getCurrentAccount();
    }

    /**
     * Writes only the deprecated field. Nothing else in this class reads it.
     */
    @Deprecated
    public void setCurrentAccount(CommonAccount account) {
        this.currentAccount = account;
    }

    /**
     * 通用第三方登录入口
     * @param activity
     * @param accountType 第三方账号类型
     * @param createLogin 是否创建新账号
     * @param activeCode
     * @param loginListener
     */
    private void innerLoginAdditionAccount(final Activity activity, final AccountType accountType, final boolean createLogin,
                                           final String activeCode, final LoginListener loginListener) {
        //统计
        BranelinSDKEventsInternal.logSDKInfo("SDK_loginAdditionAccount", new HashMap() {
            {
                put("accountType", accountType == null ? "empty" : accountType.getName());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));

        // Runs before any platform UI is shown, so a missing delegate fails fast with 100003 and
        // the platform manager is never called.
        BaseAdditionLoginManager manager = CommonLoginManager.getInstance().getAdditionLoginManager(accountType);
        if (manager == null) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError.newBuilder(100003)
                        .setClientMessage("BaseAdditionLoginManager not found for " + accountType)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            return;
        }
        // The platform manager performs the platform sign-in. Only its success leads to a server
        // request, while its failure and cancel are forwarded unchanged.
        manager.login(activity, new BaseAdditionLoginManager.AdditionLoginListener() {
            @Override
            public void onSucceed(BaseAdditionAccount additionAccount) {
                // A success with a null account returns here, and loginListener gets no callback
                // for this attempt.
                if (additionAccount == null) {
                    return;
                }
                LogUtil.e("testLog CmdLogin onSucceed:" + additionAccount.getAccountId());
                // Accounts flagged for user verification go to the verify endpoint, which builds
                // an account from the reply without storing it or setting session headers. The
                // others go to the login endpoint with reloginAble true, which permits one
                // fallback to startReloginFlow on server code 5005.
                if (additionAccount.isUserVerify()) {
                    userVerify(activity, additionAccount, loginListener);
                } else {
                    loginSdkAccount(activity, additionAccount, createLogin, activeCode, loginListener, true);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.e("testLog loginAdditionAccount onFail:" + error.toString());
                if (loginListener != null) {
                    loginListener.onFail(error);
                }
            }

            @Override
            public void onCancel() {
                LogUtil.e("testLog loginAdditionAccount onCancel");
                if (loginListener != null) {
                    loginListener.onCancel();
                }
            }
        });
    }

    /**
     * 渠道退出登录
     * @param activity
     * @param mListener
     */
    public void logout(Activity activity, final BaseAdditionLoginManager.AdditionLogoutListener mListener) {
        // The manager is chosen from the account type recorded in the current access token, not
        // from any type passed to an earlier login. With no token, or no manager for that type,
        // mListener.onFail receives null, so listeners must accept a null error.
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        if (token != null) {
            AccountType accountType = AccountType.parse(token.getAccount_type());
            BaseAdditionLoginManager manager = CommonLoginManager.getInstance().getAdditionLoginManager(accountType);
            if (manager != null) {
                manager.logout(activity, mListener);
            } else {
                mListener.onFail(null);
            }
        } else {
            mListener.onFail(null);
        }
    }

    /**
     * 渠道登录入口, 默认不需要 CS SVC 支持
     * @param activity
     * @param accountType
     * @param createLogin
     * @param activeCode
     * @param loginListener
     */
    public void loginAdditionAccount(final Activity activity, final AccountType accountType, final boolean createLogin,
                                     final String activeCode, final LoginListener loginListener) {
        // Same as the six-argument form with supportChatService false, so the SDK initialization
        // gate applies.
        loginAdditionAccount(activity, accountType, createLogin, activeCode,false, loginListener);
    }

    /**
     * 渠道登录入口
     * @param activity
     * @param accountType
     * @param createLogin
     * @param activeCode
     * @param supportChatService 是否需要客服支持的登录请求
     * @param loginListener
     */
    public void loginAdditionAccount(final Activity activity, final AccountType accountType, final boolean createLogin,
                                     final String activeCode, boolean supportChatService, final LoginListener loginListener) {
        // Runs on every call, before the initialization gate, so the retention events are checked
        // even when this login later fails or times out.
        initRetention(activity);
        Class<? extends BaseTask> loginTaskClass;
        // loginTaskClass is assigned exactly once on each branch, which keeps it effectively final
        // so the anonymous Runnable below can capture it.
        if (supportChatService) {
            loginTaskClass = LoginCustomServiceTask.class;
        } else {
            loginTaskClass = LoginAdditionAccountTask.class;
        }
        //添加SDK未初始化完成拦截
        boolean initSuccess = supportChatService || BranelinSDKCoreInternal.getInstance().isHasInit();
        if (initSuccess) {
            runLoginTask(loginTaskClass, activity, accountType, createLogin, activeCode,loginListener);
        } else {
            // Each call keeps its own wait counter, so overlapping calls do not disturb each other.
            int waitTime = 0;
            // Off the main thread the caller's thread is blocked. Each pass sleeps 100 ms and adds
            // 100, and the loop breaks once waitTime reaches 5000, after 50 sleeps, with the 50th
            // check skipped. Example: if initialization completes 1230 ms in, the check after the
            // 13th sleep (1300 ms) succeeds and the task runs.
            if (!ThreadUtil.isOnMainThread()) {
                while (!initSuccess) {
                    SystemClock.sleep(100);
                    waitTime += 100;
                    if (waitTime >= 5000) {
                        break;
                    }
                    initSuccess = BranelinSDKCoreInternal.getInstance().isHasInit();
                }
                // initSuccess is true here only if a check inside the loop saw initialization
                // finished. A timeout goes to callbackLoginFailed with error 10022.
                if (initSuccess) {
                    runLoginTask(loginTaskClass, activity, accountType, createLogin, activeCode, loginListener);
                } else {
                    callbackLoginFailed(loginListener);
                }
            } else {
                // On the main thread, the check is re-posted every 100 ms instead of sleeping, so
                // the UI never blocks. Each failed check adds 100 to mainWaitTime, and the
                // 50th failure reports 10022, giving about 5 s in all.
                ThreadUtil.runOnMainThread(new Runnable() {
                    // The counter lives on this one Runnable, and run re-posts the same instance
                    // through this, so the count accumulates across posts instead of restarting at
                    // zero.
                    private int mainWaitTime = 0;

                    @Override
                    public void run() {
                        if (BranelinSDKCoreInternal.getInstance().isHasInit()) {
                            runLoginTask(loginTaskClass, activity, accountType, createLogin, activeCode, loginListener);
                        } else {
                            mainWaitTime += 100;
                            if (mainWaitTime < 5000) {
                                ThreadUtil.runOnMainThread(this, 100);
                            } else {
                                callbackLoginFailed(loginListener);
                            }
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Builds the 10022 "SDK not init" error used by both timeout branches. It logs the error under
     * the same event name as a failed login task, so timeouts and task failures appear together in
     * analytics.
     */
    private void callbackLoginFailed(LoginListener loginListener) {
        final BranelinSDKError loginError = BranelinSDKError.newBuilder(10022)
                .setClientMessage("SDK not init")
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build();
        BranelinSDKEventsInternal.logSDKError("SDK_loginAdditionAccountFail", new HashMap() {{
            put("error", loginError);
        }}, loginError, new BranelinSDKModuleInfo("sdk", "login"));
        if (loginListener != null) {
            loginListener.onFail(loginError);
        }
        LogUtil.e("SDK not init with login");
    }

    /**
     * Every entry point's login runs as a task through this method. The start info carries the
     * activity, type, create flag and activation code to the task, and the task's TaskResult is
     * converted back into LoginListener calls.
     */
    private void runLoginTask(Class<? extends BaseTask> loginTaskClass, Activity activity, AccountType accountType, boolean createLogin, String activeCode, final LoginListener loginListener) {
        BaseTask.runTask(loginTaskClass, new LoginAdditionAccountStartInfo(activity, accountType, createLogin, activeCode), new BaseTask.FinishListner<CommonAccount>() {
             @Override
             public void onFinish(TaskResult<CommonAccount> finishMessage) {
                 // With no listener the result is dropped before any analytics are logged, so
                 // neither the success nor the failure event is recorded.
                 if (loginListener == null) {
                     return;
                 }
                 if (finishMessage.isFinish()) {
                     final CommonAccount account = finishMessage.getFinishResult();
                     BranelinSDKEventsInternal.logSDKInfo("SDK_loginAdditionAccountSucceed", new HashMap() {{
                         if (account != null) {
                             put("accountId", account.getGameAccountId());
                         }
                     }}, new BranelinSDKModuleInfo("sdk", "login"));
                     loginListener.onSucceed(finishMessage.getFinishResult());
                 } else {
                     BranelinSDKEventsInternal.logSDKError("SDK_loginAdditionAccountFail", new HashMap() {{
                         put("error", finishMessage.getErrorResult());
                     }}, finishMessage.getErrorResult(), new BranelinSDKModuleInfo("sdk", "login"));
                     // 100001 is the code that both login tasks build in their onCancel, so a
                     // cancel that passed through the task surfaces to the caller as onCancel and
                     // not as a failure.
                     if (finishMessage.getErrorResult().getClientCode() == 100001) {
                         loginListener.onCancel();
                     }else {
                         loginListener.onFail(finishMessage.getErrorResult());
                     }
                 }
             }
         }
        );
    }


    /**
     * Relogs in with the relogin token saved on the last stored account, without any platform UI.
     * The optional accountType and accountId must match a link on that account. loginSdkAccount
     * calls this on server code 5005, passing the type and id it was just logging in with.
     */
    public void startReloginFlow(final Context context, final AccountType accountType, String accountId, final LoginListener mLoginListener) {
        LogUtil.e("testLogstartReloginFlow accountType："+accountType+" accountId："+accountId);
        BranelinSDKEventsInternal.logSDKInfo("SDK_startReloginFlow", new HashMap() {
            {
                put("accounttype", accountType == null ? "empty" : accountType.getName());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        // Logs each outcome under its own relogin event and then forwards it. onSucceed reads the
        // game account id without a null check, and loginSdkAccount only calls onSucceed with a
        // non-null account.
        final LoginListener loginInnerListener = new LoginListener() {
            @Override
            public void onSucceed(final CommonAccount account) {
                BranelinSDKEventsInternal.logSDKInfo("SDK_startReloginFlowSucceed", new HashMap() {
                    {
                        put("sdkAccountid", account.getGameAccountId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "login"));
                if (mLoginListener != null) {
                    mLoginListener.onSucceed(account);
                }
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                BranelinSDKEventsInternal.logSDKError("SDK_startReloginFlowFail", new HashMap() {
                    {
                        put("error", error == null ? "empty" : error.toString());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "login"));
                if (mLoginListener != null) {
                    mLoginListener.onFail(error);
                }
            }

            @Override
            public void onCancel() {
                BranelinSDKEventsInternal.logSDKInfo("SDK_startReloginFlowCancel", new BranelinSDKModuleInfo("sdk", "login"));
                if (mLoginListener != null) {
                    mLoginListener.onCancel();
                }

            }
        };

        // With no stored last account there is no relogin token, so the flow stops with 100004
        // before any request is made.
        final CommonAccount lastAccount = CommonAccountManager.getInstance(context).getLastAccount();
        if (lastAccount == null) {
            loginInnerListener.onFail(BranelinSDKError
                    .newBuilder(100004)
                    .setClientMessage("reloginErrorLastAccountEmpty")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        } else {
            LogUtil.d("testLoglastAccount:"+lastAccount.toJsonString());
        }

        // A null type skips the type check and a blank id skips the id check. The type is tested
        // first, so a mismatch on both reports 100003. Example: a 5005 reply while logging in as
        // WeChat with id "abc" requires the last account to link both a WeChat account and the id
        // "abc".
        if (accountType != null && !lastAccount.containsLinkAccountType(accountType)) {
            loginInnerListener.onFail(BranelinSDKError
                    .newBuilder(100003)
                    .setClientMessage("reloginErrorLastAccountTypeError")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        } else if (!StringUtil.isBlank(accountId) && !lastAccount.containsLinkAccountId(accountId)) {
            loginInnerListener.onFail(BranelinSDKError
                    .newBuilder(100005)
                    .setClientMessage("reloginErrorLastAccountIdError")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        // reloginAble is false, so a 5005 reply to the relogin request itself fails with 100008
        // instead of starting another relogin. createLogin false and the null activeCode keep
        // create_account 0 and omit active_code.
        loginSdkAccount(context, new BaseAdditionAccount<String>() {
            @Override
            public AccountType getAccountType() {
                // These getters read lastAccount's relogin info only when loginSdkAccount builds
                // the request, so they see the stored values at that moment.
                return lastAccount.getReloginInfo().getAccountType();
            }

            @Override
            public String getAccountToken() {
                return null;
            }

            @Override
            public String getAuthorizeType() {
                return "RELOGIN_AUTH";
            }

            @Override
            public JSONObject getLoginParams() {
                JSONObject reloginParams = new JSONObject();
                try {
                    reloginParams.put("relogin_token", lastAccount.getReloginInfo().getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return reloginParams;
            }

            @Override
            public String getAccountId() {
                return lastAccount.getReloginInfo().getAccountId();
            }

            @Override
            public String getNickName() {
                return null;
            }
        }, false, null, loginInnerListener,false);
    }


    /**
     * Fetches the third-party accounts linked to the signed-in user and returns them as a list. As
     * a side effect it rebuilds the current account's link list and has_password flag and saves
     * the account.
     */
    public void linkAccountInfo(final BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>
                                            callback, final Context context) {
        // putHeader
        HeaderManager.getInstance().putHeader("device-id", Puid.getPuid(context));
        // The device-id header set just above stays in the shared HeaderManager and goes out with
        // this request and with every later request built from getHeadersMap. This request's body
        // is an empty string.
        LinkAccountInfoRequest linkAccountInfoRequest = SdkUrlManager.getAccountRetrofit().create(LinkAccountInfoRequest.class);
        Call<SDKServerResponse> sdkServerResponseCall = linkAccountInfoRequest.linkAccountInfo(
                HeaderManager.getInstance().getHeadersMap(),"");
        SDKRetrofitHelper.getInstance().retryEnqueue(sdkServerResponseCall,
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public long onRetryDelay(int retryCount) {
                        // Returns 5000 for every retry count, so any retry performed by
                        // retryEnqueue waits 5 s.
                        return 5000;
                    }
                    @Override
                    public void onResponse(Call<SDKServerResponse> call,
                                           Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                String data = response.body().getData();
                                LogUtil.i("linkAccountInfo data:"+data);
                                JSONObject dataJsonObject = null;
                                try {
                                    List<BranelinSDKThirdPartyAccount> accountList = new ArrayList<>();
                                    dataJsonObject = new JSONObject(data);
                                    // When link_accounts is absent the callback still succeeds,
                                    // with an empty list, and the stored account is neither
                                    // changed nor saved.
                                    if (dataJsonObject.has("link_accounts")) {
                                        JSONArray linkAccounts = dataJsonObject.getJSONArray("link_accounts");
                                        // The current account's link list is cleared before
                                        // rebuilding, so after a full parse it mirrors the server
                                        // list exactly, with no entries left over from earlier
                                        // calls.
                                        CommonAccount commonAccount = CommonAccountManager.getInstance(context).getCurrentAccount();
                                        if (commonAccount != null) {
                                            commonAccount.linkAccountInfos.clear();
                                        }
                                        for (int i = 0; i < linkAccounts.length(); i++) {
                                            JSONObject linkAccount = linkAccounts.getJSONObject(i);
                                            String type = linkAccount.optString("type");
                                            String id = linkAccount.optString("id");
                                            String avatar = "";
                                            String nickName = "";
                                            String email = "";
                                            if (linkAccount.has("params")) {
                                                JSONObject params = linkAccount.getJSONObject("params");
                                                nickName = params.optString("nickname");
                                                avatar = params.optString("avatar");
                                                email = params.optString("email");
                                            }
                                            // optString yields an empty string for a missing type
                                            // or id, and entries without params keep empty
                                            // nickname, avatar and email. The public list and the
                                            // stored LinkAccountInfo entries are therefore built
                                            // from the same five values.
                                            accountList.add(new BranelinSDKThirdPartyAccount.Builder().setType(BranelinSDKAccountType.parse(type)).setId(id).setAvatar(avatar).setNickname(nickName).setEmail(email).build());


                                            if (commonAccount != null) {
                                                CommonAccount.LinkAccountInfo linkAccountInfo;
                                                commonAccount.linkAccountInfos.add(linkAccountInfo = new CommonAccount.LinkAccountInfo(id,type,nickName,avatar,email));
                                            }
                                        }
                                        if (commonAccount != null) {
                                            // optBoolean yields false when has_password is
                                            // missing, so an absent field clears the flag rather
                                            // than keeping its old value.
                                            commonAccount.setHas_password(dataJsonObject.optBoolean("has_password"));
                                        }
                                        // 存储
                                        CommonAccountManager.getInstance(context).setCurrentAccount(commonAccount, true);
                                    }

                                    // The list is in server order and contains every entry parsed.
                                    // It is delivered after the save above.
                                    if (null != callback) {
                                        callback.success(accountList);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (null != callback) {
                                        callback.failure(BranelinSDKError.newBuilder(-1)
                                                .setDomainCode(-1)
                                                .setDomainMessage("data parse error").
                                                        setErrorDomain("SDKErrorDomainSDKServer").build());
                                    }
                                }
                            } else {
                                    LogUtil.i("linkAccountInfo code not 0");
                                // A reply that is not in a success state and has no state object
                                // at all is reported with domain message "linkAccountInfo state is
                                // null"; otherwise the server's code and message are copied into
                                // the error.
                                if (null == response.body().getState()) {
                                    if (null != callback) {
                                        callback.failure(BranelinSDKError.newBuilder(-1)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .setDomainMessage("linkAccountInfo state is null").build());
                                    }
                                } else {
                                    if (null != callback) {
                                        callback.failure(
                                                BranelinSDKError.newBuilder(-1)
                                                        .setDomainCode(response.body().getState().getCode())
                                                        .setDomainMessage(response.body().getState().getMsg())
                                                        .setErrorDomain("SDKErrorDomainSDKServer").build());
                                    }
                                }
                            }
                        } else {
                            LogUtil.i("linkAccountInfo code not 200");
                            if (null != callback) {
                                String httpErrorBody = null;
                                try {
                                    // An unreadable error body falls back to a fixed message, and
                                    // the HTTP status code is kept as the domain code.
                                    httpErrorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (httpErrorBody == null) {
                                    httpErrorBody = "linkInfoHttpCodeError";
                                }
                                callback.failure(
                                        BranelinSDKError.newBuilder(-1)
                                                .setClientMessage("LinkInfoHttpCodeError")
                                                .setDomainCode(response.code())
                                                .setDomainMessage(httpErrorBody)
                                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // Transport failures map to client error 100010, with the throwable's text
                        // embedded in the message.
                        LogUtil.i("linkAccountInfo onFailure:"+t);
                        t.printStackTrace();
                        if (null != callback) {
                            callback.failure(
                                    BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("linkInfoError:" + t)
                                            .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    }

                    @Override public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }
                }, 0);
    }


    /**
     * Links another platform account to the signed-in SDK account by running that platform's login
     * and then the server link request. If the current account already links the type, it reports
     * success at once without either step.
     */
    public void bindAdditionAccount(final Activity activity, final AccountType bindAccountType, final BindAccountListener mbindListener) {

        BranelinSDKEventsInternal.logSDKInfo("SDK_bindAdditionAccount", new HashMap() {
            {
                put("bindAccountType", bindAccountType == null ? "empty" : bindAccountType.getName());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));

        // Every success, including the already-linked shortcut, removes the stored
        // login_visitor_uuid preference before the caller hears of it.
        final BindAccountListener bindListener = new BindAccountListener() {
            @Override
            public void onSucceed() {
                // 移除游客 uuid
                PreferencesUtil.removeKey(activity, "login_visitor_uuid");
                BranelinSDKEventsInternal.logSDKInfo("SDK_bindAdditionAccountSucceed", new HashMap() {
                    {
                        put("bindAccountType", bindAccountType == null ? "empty" : bindAccountType.getName());
                    }
                }, new BranelinSDKModuleInfo("sdk", "login"));
                if (mbindListener != null) {
                    mbindListener.onSucceed();
                }

            }

            @Override
            public void onFail(final BranelinSDKError error) {
                BranelinSDKEventsInternal.logSDKError("SDK_bindAdditionAccountFail", new HashMap() {
                    {
                        put("error", error.toString());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "login"));
                if (mbindListener != null) {
                    mbindListener.onFail(error);
                }
            }

            @Override
            public void onCancel() {
                BranelinSDKEventsInternal.logSDKInfo("SDK_bindAdditionAccountCancel", new BranelinSDKModuleInfo("sdk", "login"));
                if (mbindListener != null) {
                    mbindListener.onCancel();
                }

            }
        };
        // The manager check comes before the signed-in check, so an unregistered type reports
        // 100003 even when no one is signed in.
        BaseAdditionLoginManager manager = CommonLoginManager.getInstance().getAdditionLoginManager(bindAccountType);
        if (manager == null) {
            bindListener.onFail(BranelinSDKError.newBuilder(100003)
                    .setClientMessage("BaseAdditionLoginManager not found for " + bindAccountType)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        CommonAccount currentAccount = CommonAccountManager.getInstance(activity).getCurrentAccount();
        // Already linked: succeed without opening the platform flow or calling the server.
        if (currentAccount !=null && currentAccount.containsLinkAccountType(bindAccountType)) {
            bindListener.onSucceed();
        } else {
            if (currentAccount == null) {
                bindListener.onFail(BranelinSDKError
                        .newBuilder(100004)
                        .setClientMessage("had not Login")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            // The platform result goes to bindAdditionAccountAtSdk even when it is null; that
            // method reports a null account as 100007.
            manager.login(activity, new BaseAdditionLoginManager.AdditionLoginListener() {
                @Override
                public void onSucceed(BaseAdditionAccount additionAccount) {

                    if (additionAccount != null) {
                        LogUtil.e("testLog bind onSucceed:" + additionAccount.getAccountId());
                    }

                    bindAdditionAccountAtSdk(additionAccount, bindListener, activity);
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    bindListener.onFail(error);
                }

                @Override
                public void onCancel() {
                    bindListener.onCancel();
                }
            });
        }
    }

    /**
     * Sends the platform account to the link endpoint. On success it replaces the current
     * account's link list from the reply, saves the account, logs the link event, then calls the
     * bind listener and the login-finished listeners in that order.
     */
    private void bindAdditionAccountAtSdk(final BaseAdditionAccount additionAccount, final BindAccountListener bindListener, final Context context) {
        BranelinSDKEventsInternal.logSDKInfo("SDK_bindAdditionAccountAtSdkServer", new HashMap() {
            {
                if (additionAccount != null) {
                    put("additonAccountType", additionAccount.getAccountType());
                    put("additonAccountId", additionAccount.getAccountId());
                }
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));

        if (additionAccount == null) {
            if (bindListener != null) {
                bindListener.onFail(BranelinSDKError
                        .newBuilder(100007)
                        .setClientMessage("BindError AdditionAccountEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }

        // The body is linked_account (type, id, auth with method and params) plus timestamp. The
        // top-level key is linked_account, while the login and verify requests use link_account.
        JSONObject jsonRequestObject = new JSONObject();
        JSONObject jsonRequestLinkAccountObject = new JSONObject();
        JSONObject jsonRequestLinkAuthObject = new JSONObject();
        try {
            jsonRequestLinkAuthObject.put("method", additionAccount.getAuthorizeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSONObject from getLoginParams gets force set to 1 when isForceLink is true, and
        // authCode when one is present, before being nested under auth.
        JSONObject params = additionAccount.getLoginParams();
        //添加强制绑定参数
        if (additionAccount.isForceLink()) {
            try {
                params.put("force", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtil.isBlank(additionAccount.getAuthCode())) {
            try {
                params.put("authCode", additionAccount.getAuthCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonRequestLinkAuthObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonRequestLinkAccountObject.put("type", additionAccount.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonRequestLinkAccountObject.put("id", additionAccount.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonRequestLinkAccountObject.put("auth", jsonRequestLinkAuthObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonRequestObject.put("linked_account", jsonRequestLinkAccountObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The timestamp is in whole seconds since the epoch, as in the login and verify
            // requests.
            jsonRequestObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Called after every field is in place, and the request body is taken from
        // jsonRequestObject.toString() afterwards. Any field added after this call would not be
        // covered by it.
        WebUtil.encryptSHA256(jsonRequestObject);

        LogUtil.e("testLogBindSdkAccount jsonRequestObject built");
        LinkAccountRequest linkAccountRequest = SdkUrlManager.getAccountRetrofit().create(LinkAccountRequest.class);
        Call<SDKServerResponse> sdkServerResponseCall = linkAccountRequest.linkAccount(
                HeaderManager.getInstance().getHeadersMap(), jsonRequestObject.toString());
        // The retry delay is 5000 ms for every retry count, whereas the login and verify requests
        // use 0.
        SDKRetrofitHelper.getInstance().retryEnqueue(sdkServerResponseCall,
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 5000;
                    }
                    @Override
                    public void onResponse(Call<SDKServerResponse> call,
                                           Response<SDKServerResponse> response) {
                        boolean linkFlag = response.isSuccessful();
                        if (linkFlag) {
                            LogUtil.e("testLogbindAccount onResponse："+response.body().toString());
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {


                                // A success state whose message is "linked before" is still
                                // reported as failure 100006, and returns before the account or
                                // the listeners are touched.
                                if("linked before".equals(response.body().getState().getMsg())){
                                    if (bindListener != null) {
                                        bindListener.onFail(BranelinSDKError
                                                .newBuilder(100006)
                                                .setClientMessage("has link before")
                                                .setDomainCode(0)
                                                .setDomainMessage("has link before").setErrorDomain(
                                                        "SDKErrorDomainSDKServer").build());
                                        return;
                                    }
                                }

                                // The current account is read when the reply arrives, not when the
                                // bind started.
                                CommonAccount account = CommonAccountManager.getInstance(context).getCurrentAccount();
                                try {
                                    String data = response.body().getData();
                                    LogUtil.i("linkAccountInfo data:"+data);
                                    JSONObject dataJsonObject = null;
                                    List<BranelinSDKThirdPartyAccount> accountList = new ArrayList<>();
                                    dataJsonObject = new JSONObject(data);
                                    // This reply lists links under linkAccounts, while
                                    // linkAccountInfo reads link_accounts, so each parser must
                                    // match its own endpoint.
                                    if (dataJsonObject.has("linkAccounts")) {
                                        JSONArray linkAccounts = dataJsonObject.getJSONArray("linkAccounts");
                                        LogUtil.i("linkAccountInfo commonAccount before:"+account);
                                        if (account != null) {
                                            account.linkAccountInfos.clear();
                                        }
                                        for (int i = 0; i < linkAccounts.length(); i++) {
                                            JSONObject linkAccount = linkAccounts.getJSONObject(i);
                                            String type = linkAccount.optString("type");
                                            String id = linkAccount.optString("id");
                                            String avatar = "";
                                            String nickName = "";
                                            String email = "";
                                            if (linkAccount.has("params")) {
                                                JSONObject params = linkAccount.getJSONObject("params");
                                                nickName = params.optString("nickname");
                                                avatar = params.optString("avatar");
                                                email = params.optString("email");
                                            }
                                            accountList.add(new BranelinSDKThirdPartyAccount.Builder().setType(BranelinSDKAccountType.parse(type)).setId(id).setAvatar(avatar).setNickname(nickName).setEmail(email).build());


                                            if (account != null) {
                                                account.linkAccountInfos.add(new CommonAccount.LinkAccountInfo(id,type,nickName,avatar,email));
                                            }
                                        }
                                        LogUtil.i("linkAccountInfo commonAccount after:"+account);
                                    }
                                } catch (Exception e) {
                                    if (account != null) {
                                        account.addLinkAccountInfo(additionAccount);
                                    }
                                }

                                // The account is saved before the listeners run, so code reacting
                                // to onSucceed or loginFinished reads the updated link list.
                                CommonAccountManager.getInstance(context).setCurrentAccount(account, true);
                                //统计
                                BranelinSDKEventsInternal.logSDKInfo("game_account_link_client", new HashMap() {
                                    {
                                        put("account_type", additionAccount.getAccountType().toString());
                                        put("game_account_id", additionAccount.getAccountId());
                                    }
                                }, new BranelinSDKModuleInfo("sdk", "login"));
                                if (bindListener != null) {
                                    bindListener.onSucceed();
                                }
                                notifyLoginFinishListener();
                            } else {
                                if (bindListener != null) {
                                    // Both server-state failures use client code 100008. Only the
                                    // variant with a state object carries the server's code and
                                    // message.
                                    if (response.body().getState() == null) {
                                        bindListener.onFail(BranelinSDKError
                                                .newBuilder(100008)
                                                .setClientMessage("BindError BindSDKStateEmpty")
                                                .setErrorDomain("SDKErrorDomainSDKClient").build());
                                    } else {
                                        bindListener.onFail(BranelinSDKError
                                                .newBuilder(100008)
                                                .setClientMessage("BindError BindSDKCodeError")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg()).setErrorDomain(
                                                        "SDKErrorDomainSDKServer").build());
                                    }
                                }
                            }
                        } else {
                            // HTTP failure maps to 100009 with the status code and the error body,
                            // or a fixed text when the body cannot be read.
                            if (bindListener != null) {
                                String errorBody = null;
                                try {
                                    errorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (errorBody == null) {
                                    errorBody = "loginHttpCodeError";
                                }
                                bindListener.onFail(BranelinSDKError
                                        .newBuilder(100009)
                                        .setClientMessage("BindError BindHttpCodeError")
                                        .setDomainCode(response.code()).setDomainMessage(errorBody).setErrorDomain
                                                ("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // Transport failure maps to 100010.
                        LogUtil.e("testLogloginAccount onFailure");
                        t.printStackTrace();
                        if (bindListener != null) {
                            bindListener.onFail(BranelinSDKError
                                    .newBuilder(100010)
                                    .setClientMessage("BindError SDKLoginError:" + t).
                                            setErrorDomain("SDKErrorDomainSDKClient").build());
                        }

                    }

                    @Override public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }
                }, 0);
    }

    /**
     * Device-based platform account: the device id serves as both account id and token, with empty
     * login params and no nickname.
     */
    static class DeviceAccount extends BaseAdditionAccount<String> {

        String deviceId = null;

        public DeviceAccount(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public String getNickName() {
            return null;
        }

        @Override
        public AccountType getAccountType() {
            return AccountType.ACCOUNT_TYPE_DEVICE;
        }

        @Override
        public String getAccountId() {
            return deviceId;
        }

        @Override
        public String getAccountToken() {
            return deviceId;
        }

        @Override
        public JSONObject getLoginParams() {
            return new JSONObject();
        }
    }


    /**
     * Login task for the custom-service path. Its work starts in onAppinitFinish rather than
     * onStart, which is why loginAdditionAccount skips its own initialization wait for this task.
     */
    public static class LoginCustomServiceTask extends AppinitDependentSingleTask<LoginAdditionAccountStartInfo, CommonAccount> {

        @Override
        protected void onAppinitFinish(final LoginAdditionAccountStartInfo startInfo, final BaseTask<LoginAdditionAccountStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
            // The cast relies on the start info holding the Activity given to
            // LoginAdditionAccountStartInfo's constructor, which accepts only an Activity.
            CommonLoginManager.getInstance().innerLoginAdditionAccount((Activity) startInfo.getContext(), startInfo.getAccountType(),
                    startInfo.isCreateAccount(), startInfo.getActiveCode(), new LoginListener() {
                @Override
                public void onSucceed(CommonAccount account) {
                    callbackHelper.onFinish(account);
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onCancel() {
                    // Cancel becomes error 100001, which runLoginTask converts back into onCancel.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001).
                            setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            });
        }

        @Override
        protected boolean onAppinitError(LoginAdditionAccountStartInfo loginAdditionAccountStartInfo, BranelinSDKError error) {
            return false;
        }

        @Override
        public String getTaskName() {
            return "LoginAdditionAccountTask";
        }
    }


    /**
     * Default login task. It starts the platform login directly in onStart, after
     * loginAdditionAccount's initialization gate has passed.
     */
    public static class LoginAdditionAccountTask extends SingleTask<LoginAdditionAccountStartInfo, CommonAccount> {

        @Override
        protected void onStart(final LoginAdditionAccountStartInfo startInfo, final BaseTask<LoginAdditionAccountStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
            CommonLoginManager.getInstance().innerLoginAdditionAccount((Activity) startInfo.getContext(), startInfo.getAccountType(),
                    startInfo.isCreateAccount(), startInfo.getActiveCode(), new LoginListener() {
                @Override
                public void onSucceed(CommonAccount account) {
                    callbackHelper.onFinish(account);
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onCancel() {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001).
                            setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            });
        }

        @Override
        public String getTaskName() {
            return "LoginAdditionAccountTask";
        }
    }

    /**
     * Carries one login call's arguments from runLoginTask to whichever task class runs it. The
     * activity goes to the base class as the context.
     */
    static class LoginAdditionAccountStartInfo extends BaseTaskStartInfo {

        private AccountType accountType;
        private boolean createAccount;
        private String activeCode;

        LoginAdditionAccountStartInfo(Activity activity, AccountType accountType, boolean createLogin, String activeCode) {
            super(activity);
            this.accountType = accountType;
            this.createAccount = createLogin;
            this.activeCode = activeCode;
        }

        AccountType getAccountType() {
            return accountType;
        }

        boolean isCreateAccount() {
            return createAccount;
        }

        String getActiveCode() {
            return activeCode;
        }

    }

    //用户校验
    private void userVerify(Context context, SdkLoginInfo additionAccount, final LoginListener loginListener){

        // Same null and unknown-type guards as loginSdkAccount, with the same codes 100005 and
        // 100007.
        if (additionAccount == null) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError
                        .newBuilder(100005)
                        .setClientMessage("SdkLoginInfoEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }

        if (AccountType.ACCOUNT_TYPE_UNKNOW.equals(additionAccount.getAccountType())) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError
                        .newBuilder(100007)
                        .setClientMessage("cannotLoginWithUnknowAccuntType")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }

        // The body holds link_account (type, id when non-null, auth with method and params),
        // package_info, timestamp and an empty device_info object. Unlike the login request it
        // carries no authCode, active_code or create_account.
        JSONObject jsonRequestObject = new JSONObject();
        JSONObject jsonDeviceInfoObject = new JSONObject();
        JSONObject jsonLinkAccountObject = new JSONObject();
        JSONObject jsonAuthObject = new JSONObject();
        JSONObject jsonPackageInfoObject = new JSONObject();
        try {
            jsonLinkAccountObject.put("type", additionAccount.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (additionAccount.getAccountId() != null) {
            try {
                jsonLinkAccountObject.put("id", additionAccount.getAccountId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonAuthObject.put("method", additionAccount.getAuthorizeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonAuthObject.put("params", additionAccount.getLoginParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonLinkAccountObject.put("auth", jsonAuthObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The version code is sent as a string, alongside the game content version and the
            // package name.
            jsonPackageInfoObject.put("game_version", GameConfigManager.getInstance().getGameContentVersion());
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonPackageInfoObject.put("package_name", context.getPackageName());
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonPackageInfoObject.put("package_version", String.valueOf(PackageUtil.getAppVersionCode(context)));
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonRequestObject.put("device_info", jsonDeviceInfoObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonRequestObject.put("link_account", jsonLinkAccountObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } try {
            jsonRequestObject.put("package_info",jsonPackageInfoObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonRequestObject.put("timestamp", System.currentTimeMillis()/1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after every field has been added, as in the other two requests.
        WebUtil.encryptSHA256(jsonRequestObject);
        UserVerifyRequest userVerifyRequest = SdkUrlManager.getAccountRetrofit().create(UserVerifyRequest.class);
        Call<SDKServerResponse> sdkServerResponseCall = userVerifyRequest.userVerify(
                HeaderManager.getInstance().getHeadersMap(), jsonRequestObject.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(sdkServerResponseCall,
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public long onRetryDelay(int retryCount) {
                        // Returns 0 for every retry count, so retries are not delayed.
                        return 0;
                    }
                    @Override
                    public void onResponse(Call<SDKServerResponse> call,
                                           Response<SDKServerResponse> response) {
                        LogUtil.i("userVerify onResponse");
                        boolean linkFlag = response.isSuccessful();
                        if (linkFlag) {
                            LogUtil.i("userVerify code 200");
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                String data = response.body().getData();
                                LogUtil.i("userVerify data:"+data);
                                try {
                                    // optString turns each missing field into an empty string, so
                                    // a reply lacking, for example, phoneNum still yields an
                                    // account.
                                    JSONObject jsonObject = new JSONObject(data);
                                    String authCode = jsonObject.optString("authCode");
                                    String uid = jsonObject.optString("uid");
                                    String puid = jsonObject.optString("puid");
                                    String openId = jsonObject.optString("openId");
                                    String unionId = jsonObject.optString("unionId");
                                    String phoneNum = jsonObject.optString("phoneNum");

                                    // The verified account is handed back without setting session
                                    // headers, saving it as current, or notifying login-finished
                                    // listeners, unlike loginSdkAccount.
                                    if(loginListener!=null){
                                        loginListener.onSucceed(CommonAccount.parseUserVerify(new BranelinSDKAccessToken.UserVerifyResult(authCode,uid,puid,openId,unionId,phoneNum)));
                                    }
                                } catch (JSONException e) {
                                    // Only data that is not valid JSON reaches here, reported as
                                    // 100011.
                                    e.printStackTrace();
                                    if (loginListener != null) {
                                        loginListener.onFail(BranelinSDKError.newBuilder(100011)
                                                .setClientMessage("userVerifyParseDataError")
                                                .setDomainCode(0)
                                                .setDomainMessage("userVerifyParseDataError")
                                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                                    }
                                }
                            } else {
                                LogUtil.i("userVerify code not 0");
                                if (response.body().getState() == null) {
                                    if (loginListener != null) {
                                        loginListener.onFail(BranelinSDKError
                                                .newBuilder(100008)
                                                .setClientMessage("userVerifySDKStateEmpty")
                                                .setErrorDomain("SDKErrorDomainSDKClient").build());
                                    }
                                } else {
                                    if (loginListener != null) {
                                        loginListener.onFail(BranelinSDKError
                                                .newBuilder(100008)
                                                .setClientMessage("userVerifySDKCodeError")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg()).setErrorDomain(
                                                        "SDKErrorDomainSDKServer").build());
                                    }
                                }
                            }
                        } else {
                            LogUtil.i("userVerify code not 200");
                            if (loginListener != null) {
                                String errorBody = null;
                                try {
                                    errorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (errorBody == null) {
                                    errorBody = "userVerifyHttpCodeError";
                                }
                                loginListener.onFail(BranelinSDKError
                                        .newBuilder(100009)
                                        .setClientMessage("userVerifyHttpCodeError")
                                        .setDomainCode(response.code()).setDomainMessage(errorBody).setErrorDomain
                                                ("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        LogUtil.i("userVerify onFailure:"+t);
                        t.printStackTrace();
                        if (loginListener != null) {
                            loginListener.onFail(BranelinSDKError
                                    .newBuilder(100010)
                                    .setClientMessage("userVerifyError:" + t).
                                            setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    }

                    @Override public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }
                }, 0);
    }


    /**
     * Exchanges a platform account for an SDK account at the login endpoint. On success it sets
     * the session headers and, for every type except custom SVC, stores the account and runs the
     * post-login steps. reloginAble controls whether server code 5005 falls back to
     * startReloginFlow.
     */
    private void loginSdkAccount(final Context context, final BaseAdditionAccount sdkLoginInfo, final boolean createLogin, final String activeCode, final LoginListener loginListener, boolean reloginAble) {

        if (sdkLoginInfo == null) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError
                        .newBuilder(100005)
                        .setClientMessage("SdkLoginInfoEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        // The event is logged before the unknown-type check, so getAccountType must already return
        // a non-null type with a name.
        BranelinSDKEventsInternal.logSDKInfo("SDK_loginSdkServer",
                new HashMap() {
                    {
                        put("accountype", sdkLoginInfo.getAccountType().getName());
                        put("accountid", sdkLoginInfo.getAccountId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "login"));
        if (AccountType.ACCOUNT_TYPE_UNKNOW.equals(sdkLoginInfo.getAccountType())) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError
                        .newBuilder(100007)
                        .setClientMessage("cannotLoginWithUnknowAccuntType")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }

        JSONObject jsonRequestObject = new JSONObject();
        JSONObject jsonRequestLinkAccountObject = new JSONObject();
        JSONObject jsonRequestLinkAuthObject = new JSONObject();
        try {
            jsonRequestLinkAuthObject.put("method", sdkLoginInfo.getAuthorizeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // authCode is added to the params object itself only when it is not blank.
        JSONObject params = sdkLoginInfo.getLoginParams();
        if (!StringUtil.isBlank(sdkLoginInfo.getAuthCode())) {
            try {
                params.put("authCode", sdkLoginInfo.getAuthCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonRequestLinkAuthObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonRequestLinkAccountObject.put("type", sdkLoginInfo.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (sdkLoginInfo.getAccountId() != null) {
            try {
                jsonRequestLinkAccountObject.put("id", sdkLoginInfo.getAccountId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonRequestLinkAccountObject.put("auth", jsonRequestLinkAuthObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // active_code sits inside link_account and is sent only when not blank.
        if (!StringUtil.isBlank(activeCode)) {
            try {
                jsonRequestLinkAccountObject.put("active_code", activeCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonRequestObject.put("link_account", jsonRequestLinkAccountObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonRequestObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Sent as 1 or 0 rather than as a JSON boolean.
            jsonRequestObject.put("create_account", createLogin ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebUtil.encryptSHA256(jsonRequestObject);
        LogUtil.e("testLogloginSdkAccount jsonRequestObject built");
        LoginAccountRequest loginAccountRequest = SdkUrlManager.getAccountRetrofit().create(LoginAccountRequest.class);
        Call<SDKServerResponse> sdkServerResponseCall = loginAccountRequest.loginAccount(
                HeaderManager.getInstance().getHeadersMap(), jsonRequestObject.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(sdkServerResponseCall,
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 0;
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call,
                                           Response<SDKServerResponse> response) {
                        LogUtil.e("testLogloginAccount onResponse 0");
                        boolean linkFlag = response.isSuccessful();
                        if (linkFlag) {
                            LogUtil.e("testLogloginAccount onResponse："+response.body().toString());
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                final CommonAccount account = CommonAccount.parseLoginServiceInfo(response.body().getData());
                                if (account != null) {
                                    // These headers go out with every later request built from
                                    // HeaderManager, including for custom SVC logins, which skip
                                    // the storing below.
                                    HeaderManager.getInstance().putHeader("session-token", account.getSessionToken());
                                    HeaderManager.getInstance().putHeader("game-account-id", account.getGameAccountId());
                                    // Types are compared by name. A custom SVC login is returned
                                    // to the caller without becoming the stored account, the last
                                    // login type, or a trigger for the login-finished listeners.
                                    if (!AccountType.ACCOUNT_TYPE_CUSTOM_SVC.getName().equals(sdkLoginInfo.getAccountType().getName())) {
                                        CommonAccountManager.getInstance(context).setCurrentAccount(account, true);
                                        setPrefLastLoginType(context, sdkLoginInfo.getAccountType());
                                        // 登录后存储游戏的 playerID
                                        ModuleAnalysis.setGlobalParams(new HashMap<String, String>() {
                                            {
                                                put("saveId", account.getGameAccountId());
                                            }
                                        });
                                        // Logs the login event, then resets the payment loop timer
                                        // when a payment service is registered.
                                        BranelinSDKEventsInternal.logCustomEvent("login", null);
                                        // 更新支付单队列状态
                                        IBranelinSDKPaymentManagerService mIBranelinSDKPaymentManagerService = ServiceManager.getInstance().getService(IBranelinSDKPaymentManagerService.class);
                                        if (mIBranelinSDKPaymentManagerService != null) {
                                            mIBranelinSDKPaymentManagerService.resetLoopTime();
                                        }

                                        // The login-finished listeners run, and the serve-state
                                        // loop starts, before loginListener.onSucceed.
                                        notifyLoginFinishListener();
                                        ServeStateManager.getInstance(context).startLoop();
                                    }
                                    // The customer-service account and listener loop after this
                                    // are set for every type, including custom SVC.
                                    if (loginListener != null) {
                                        loginListener.onSucceed(account);
                                    }
                                    // 登录成功后设置 account
                                    BranelinSDKCustomerManagerInternal.setCommonAccount(account);
                                    CSerLoopManager.getInstance().starListen();

                                } else {
                                    // A success reply whose data cannot be parsed into an account
                                    // is reported as 100011.
                                    loginListener.onFail(
                                            BranelinSDKError.newBuilder(100011)
                                                    .setClientMessage("LoginSDKParseServiceInfoError")
                                                    .setDomainCode(0)
                                                    .setDomainMessage("LoginSDKParseServiceInfoError").setErrorDomain(
                                                            "SDKErrorDomainSDKServer").build());
                                }
                            } else {

                                // Returns early because the 5005 check below reads the state's
                                // code.
                                if (response.body().getState() == null) {
                                    if (loginListener != null) {
                                        loginListener.onFail(BranelinSDKError
                                                .newBuilder(100008)
                                                .setClientMessage("LoginSDKStateEmpty")
                                                .setErrorDomain("SDKErrorDomainSDKClient").build());

                                    }
                                    return;
                                }

                                // Example: a WeChat login answered with 5005 starts a relogin for
                                // that type and id. Its result reaches loginListener, and the
                                // relogin request itself runs with reloginAble false, so it cannot
                                // loop.
                                if (reloginAble && response.body().getState().getCode() == 5005) {
                                    startReloginFlow(context, sdkLoginInfo.getAccountType(), sdkLoginInfo.getAccountId(), new LoginListener() {
                                        @Override
                                        public void onSucceed(CommonAccount account) {
                                            if (loginListener != null) {
                                                loginListener.onSucceed(account);
                                            }
                                        }

                                        @Override
                                        public void onFail(BranelinSDKError error) {
                                            if (loginListener != null) {
                                                loginListener.onFail(error);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (loginListener != null) {
                                                loginListener.onCancel();
                                            }
                                        }
                                    });

                                } else {
                                    if (loginListener != null) {
                                        loginListener.onFail(BranelinSDKError
                                                .newBuilder(100008)
                                                .setClientMessage("LoginSDKCodeError")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                                    }
                                }

                            }
                        } else {
                            // HTTP failure maps to 100009, with the status code and error body.
                            if (loginListener != null) {
                                String errorBody = null;
                                try {
                                    errorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (errorBody == null) {
                                    errorBody = "loginHttpCodeError";
                                }
                                loginListener.onFail(
                                        BranelinSDKError.newBuilder(100009)
                                                .setClientMessage("LoginHttpCodeError")
                                                .setDomainCode(response.code())
                                                .setDomainMessage(errorBody)
                                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        LogUtil.e("testLogloginAccount onFailure");
                        t.printStackTrace();
                        if (loginListener != null) {
                            loginListener.onFail(
                                    BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("SDKLoginError:" + t)
                                            .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }

                    }

                    @Override public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }
                }, 0);
    }

    //缓存上次登录的渠道类型
    private void setPrefLastLoginType(Context context, AccountType accountType) {
        // Any Throwable, including a null type, is ignored, so failing to record the last type
        // never fails a login that already succeeded on the server.
        try {
            PreferencesUtil.putString(context, PrefLastLoginType, KeyLastLoginType, accountType.getName());
        } catch (Throwable e) {

        }
    }

    /**
     * Returns null for a null context, a missing or blank stored name, or whatever
     * AccountType.parse gives for the name. Each call logs an event, with notFound when no type
     * was resolved.
     */
    public AccountType getLastLoginType(Context context) {
        AccountType type = null;
        if (context != null) {
            String name = PreferencesUtil.getString(context, PrefLastLoginType, KeyLastLoginType, null);
            if (!StringUtil.isBlank(name)) {
                type = AccountType.parse(name);
            }
        }
        Map params = new HashMap<>();
        if (type != null) {
            params.put("lastAccountType", type.getName());
        } else {
            params.put("lastAccountType", "notFound");
        }
        BranelinSDKEventsInternal.logSDKInfo("SDK_getLastLoginType", params, new BranelinSDKModuleInfo("sdk", "login"));
        return type;
    }

    /**
     * Called after a non-custom-SVC server login and after a successful bind. A listener that
     * throws stops the remaining ones and propagates into the network callback.
     */
    private void notifyLoginFinishListener() {
        if (listeners.size() > 0) {
            for (OnLoginFinishedListener listener : listeners) {
                listener.loginFinished();
            }
        }
    }

    /**
     * Duplicates are allowed; a listener added twice is notified twice per finish.
     */
    public void addLoginFinishListener(OnLoginFinishedListener listener) {
        listeners.add(listener);
    }

    /**
     * List.remove(Object) drops only the first matching entry, so a listener added twice needs two
     * removals.
     */
    public void removeLoginFinishListener(OnLoginFinishedListener listener) {
        listeners.remove(listener);
    }

    public interface OnLoginFinishedListener {
        void loginFinished();
    }

    /**
     * 留存
     */
    private void initRetention(Context context) {
        // A null from any of the three date keys sends the method into the first-login branch
        // below.
        String nextTwoDate = PreferencesUtil.getString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_TWO_DATE, null);
        String nextThreeDate = PreferencesUtil.getString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_THREE_DATE, null);
        String nextSevenDate = PreferencesUtil.getString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_SEVEN_DATE, null);

        //当前日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date currentDate = new Date(System.currentTimeMillis());
        String currentDateStr = sdf.format(currentDate);//格式化

        //如果有任一留存日期为空，则计算并存储留存日期
        if (StringUtil.isBlank(nextTwoDate) || StringUtil.isBlank(nextThreeDate) || StringUtil.isBlank(nextSevenDate)) {
            // Runs when any date is missing, and then recomputes all three from today. A partly
            // cleared store therefore restarts the whole schedule.
            Calendar calendarNextTwo = Calendar.getInstance();
            calendarNextTwo.setTime(currentDate);
            // Calendar is lenient by default, so an out-of-range day carries into the next month.
            // Example: day-of-month 30 plus 6 is 36, which becomes the 5th or 6th of the next
            // month depending on its length.
            calendarNextTwo.set(Calendar.DATE, calendarNextTwo.get(Calendar.DATE) + 1);//把当前时间加一天，算出第二天
            nextTwoDate = sdf.format(calendarNextTwo.getTime());
            PreferencesUtil.putString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_TWO_DATE, nextTwoDate);

            Calendar calendarNextSeven = Calendar.getInstance();
            calendarNextSeven.setTime(currentDate);
            calendarNextSeven.set(Calendar.DATE, calendarNextSeven.get(Calendar.DATE) + 6);//把当前时间加六天，算出第七天
            nextSevenDate = sdf.format(calendarNextSeven.getTime());
            PreferencesUtil.putString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_SEVEN_DATE, nextSevenDate);

            Calendar calendarNextThree = Calendar.getInstance();
            calendarNextThree.setTime(currentDate);
            calendarNextThree.set(Calendar.DATE, calendarNextThree.get(Calendar.DATE) + 2);//把当前时间加两天，算出第三天
            nextThreeDate = sdf.format(calendarNextThree.getTime());
            PreferencesUtil.putString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_THREE_DATE, nextThreeDate);

            // The first call only fixes the schedule and logs nothing, since today cannot equal
            // any of the stored future dates.
            return;
            //已有留存日期，检查是否到达留存日
        } else {
            // Each milestone is checked independently, so one call can log several events if their
            // dates coincide.
            if (!PreferencesUtil.getBoolean(context, PRE_NAME, KEY_FINISH_TWO_RETENTION, false)) {
                // Only an exact string match counts. A user who does not start a login on that
                // calendar day never triggers this milestone, because the date is not moved
                // forward.
                if (nextTwoDate.equals(currentDateStr)) {
                    PreferencesUtil.putBoolean(context, PRE_NAME, KEY_FINISH_TWO_RETENTION, true);
                    // The day-two date logs login_retentionDay1, while the day-three and day-seven
                    // dates log login_retentionDay3 and login_retentionDay7.
                    BranelinSDKEventsInternal.logCustomEvent("login_retentionDay1", null);
                } else {
                    LogUtil.i("logAFEvent---no next two");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_login_retention_2 had logged");
            }

            // Same pattern for the date fixed at today plus two.
            if (!PreferencesUtil.getBoolean(context, PRE_NAME, KEY_FINISH_THREE_RETENTION, false)) {
                if (nextThreeDate.equals(currentDateStr)) {
                    PreferencesUtil.putBoolean(context, PRE_NAME, KEY_FINISH_THREE_RETENTION, true);
                    BranelinSDKEventsInternal.logCustomEvent("login_retentionDay3", null);
                } else {
                    LogUtil.i("logAFEvent---no next three");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_login_retention_3 had logged");
            }

            // Same pattern for the date fixed at today plus six, the last milestone this method
            // tracks.
            if (!PreferencesUtil.getBoolean(context, PRE_NAME, KEY_FINISH_SEVEN_RETENTION, false)) {
                if (nextSevenDate.equals(currentDateStr)) {
                    PreferencesUtil.putBoolean(context, PRE_NAME, KEY_FINISH_SEVEN_RETENTION, true);
                    BranelinSDKEventsInternal.logCustomEvent("login_retentionDay7", null);
                } else {
                    LogUtil.i("logAFEvent---no next seven");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_login_retention_7 had logged");
            }
            return;
        }
    }

}
