/*
 * Sets up the TapTap SDK from online configuration and runs its login and logout as tasks, passing
 * results to the addition-login listeners. Each task first calls initTapTapSDK, which needs a CN
 * game plus non-blank taptap_clientID and taptap_clientToken values from the online CN SDK params.
 * The support check and the init outcome are cached in Boolean fields for the life of the
 * singleton. Login asks for the public_profile scope and turns the current account's access token
 * into a TapTapNetAccount. A cancel is reported as an account flagged cancel, not as an error.
 */
package com.branelin.sdk.login.taptap;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.HashMap;

import org.json.JSONObject;

public class TapTapNetLoginManager extends BaseAdditionLoginManager<TapTapNetAccount> {
    private String clientID;
    private String clientToken;
    /**
     * A null value in either Boolean means the check has not run yet; once set, the value is never
     * recomputed.
     */
    private Boolean isInitTapTapSDK;
    private Boolean isSupportTapTapLogin;

    private TapTapNetLoginManager() {
    }

    public static TapTapNetLoginManager getInstance() {
        return Instance.instance;
    }

    /**
     * Checked once, then cached. If the params object is null, or either key is missing (optString
     * gives "") or blank, the result stays false permanently, even if the params arrive later. The
     * client id and token read here are what initTapTapSDK passes to the SDK.
     */
    public boolean isSupportTapTapLogin() {
        if (isSupportTapTapLogin == null) {
            isSupportTapTapLogin = false;
            JSONObject p = OnlineParams.getInstance().getCnSDKParamObject();
            if (p == null) {
                return isSupportTapTapLogin;
            }
            clientID = p.optString("taptap_clientID");
            clientToken = p.optString("taptap_clientToken");
            if (StringUtil.isBlank(clientID) || StringUtil.isBlank(clientToken)) {
                return isSupportTapTapLogin;
            }
            isSupportTapTapLogin = true;
        }
        return isSupportTapTapLogin;
    }

    public boolean initTapTapSDK(Context context) {
        // A non-CN game returns false before the cache is touched, so this check runs again on
        // every call.
        if (!AppUtils.isCNGame(context)) {
            return false;
        }
        // TapTapSdk.init runs at most once, and only when configuration support was found.
        if (isInitTapTapSDK == null) {
            isInitTapTapSDK = false;
            if (isSupportTapTapLogin()) {
                TapTapSdkOptions options = new TapTapSdkOptions(clientID, clientToken, 0);
                // SDK logging is switched on only for debug builds of the app.
                options.setEnableLog(AppUtils.isDebugApp(context));
                TapTapSdk.init(context, options);
                isInitTapTapSDK = true;
                BranelinSDKEventsInternal.logCustomEvent("initTapTapSDK", new HashMap() {{
                    put("distributor", SDKConfigManager.getInstance().getFinalDistributor(context));
                    put("clientID", clientID);
                    put("clientToken", clientToken);
                }});
            }
        }
        return isInitTapTapSDK;
    }

    /**
     * Calls the SDK logout directly, without the init check that the logout task makes.
     */
    public void logout() {
        TapTapLogin.logout();
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<TapTapNetAccount> listner) {
    }

    @Override
    public void login(Activity activity, final AdditionLoginListener<TapTapNetAccount> loginListener) {
        // The listener is used without a null check, so a non-null listener is required. Core
        // errors are converted into BranelinSDKError before onFail.
        BaseTask.runTask(TapTapLoginTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<TapTapNetAccount>() {
            @Override
            public void onFinish(TaskResult<TapTapNetAccount> taskResult) {
                if (taskResult.isError()) {
                    loginListener.onFail(BranelinSDKError.parseBranelinCoreError(taskResult.getBranelinCoreError()));
                } else {
                    TapTapNetAccount account = taskResult.getFinishResult();
                    // The cancel flag is the only thing that separates a cancelled login from a
                    // successful one, because both arrive as finished results.
                    if (account.isCancel()) {
                        loginListener.onCancel();
                    } else {
                        loginListener.onSucceed(account);
                    }
                }
            }
        });
    }

    @Override
    public void logout(Activity activity, final AdditionLogoutListener logoutListener) {
        BaseTask.runTask(TapTapLogoutTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<Object>() {
            @Override
            public void onFinish(TaskResult<Object> taskResult) {
                if (taskResult.isError()) {
                    logoutListener.onFail(BranelinSDKError.parseBranelinCoreError(taskResult.getBranelinCoreError()));
                } else {
                    logoutListener.onSucceed();
                }
            }
        });
    }

    public static class TapTapLoginTask extends TapTapAccountBaseTask<BaseTaskStartInfo, TapTapNetAccount> {

        @Override
        protected void onStart(BaseTaskStartInfo startInfo, final CallbackHelper callbackHelper) {
            // If the SDK cannot be initialised (not a CN game, or missing client id or token), the
            // task fails with domain code 100002 before any login UI is shown.
            if (!TapTapNetLoginManager.getInstance().initTapTapSDK(startInfo.getContext())) {
                callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                        .setDomainMessage("clientID and clientToken is empty")
                        .setDomainCode(100002)
                        .build());
                return;
            }
            String[] scopes = new String[]{"public_profile"};
            // The start context must be an Activity because it is cast directly.
            TapTapLogin.loginWithScopes((Activity) startInfo.getContext(), scopes, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount o) {
                    // The account is read back from TapTapLogin rather than taken from the
                    // callback argument. If that account is null, the task fails with code 100007.
                    TapTapAccount e = TapTapLogin.getCurrentTapAccount();
                    if (e != null) {
                        AccessToken token = e.getAccessToken();
                        String openid = e.getOpenId();
                        String nickName = e.getName();
                        String avatar = e.getAvatar();
                        String kid = token.getKid();
                        String mac_key = token.getMacKey();
                        callbackHelper.onFinish(new TapTapNetAccount(kid, mac_key, avatar, nickName, openid));
                    } else {
                        callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainMessage("token is empty").setDomainCode(100007).build());
                    }
                }

                @Override
                public void onFail(TapTapException throwable) {
                    LogUtil.d("login", "TapTap authorization failed. cause: " + throwable.getMessage());
                    // SDK failures are reported with domain code -1, and the exception's toString
                    // as the message.
                    callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainMessage(throwable.toString()).setDomainCode(-1).build());
                }

                @Override
                public void onCancel() {
                    LogUtil.d("login", "TapTap authorization cancelled");
                    // A cancel finishes the task normally with a flagged empty account, so login()
                    // routes it to onCancel instead of onFail.
                    callbackHelper.onFinish(new TapTapNetAccount().setCancel(true));
                }
            });
        }

        @Override
        public String getTaskName() {
            return null;
        }
    }

    public static class TapTapLogoutTask extends TapTapAccountBaseTask<BaseTaskStartInfo, Object> {

        @Override
        protected void onStart(BaseTaskStartInfo startInfo, CallbackHelper callbackHelper) {
            // When initialisation fails, the logout task errors with an empty message and code 0.
            if (!TapTapNetLoginManager.getInstance().initTapTapSDK(startInfo.getContext())) {
                callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainMessage("").setDomainCode(0).build());
                return;
            }
            TapTapLogin.logout();
            // Logout finishes with a null result, which the logout listener callback does not
            // read.
            callbackHelper.onFinish(null);
        }

        @Override
        public String getTaskName() {
            return null;
        }
    }

    /**
     * The login and logout tasks both return this base class as their single tag, so they share
     * one tag value.
     */
    public abstract static class TapTapAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return TapTapAccountBaseTask.class;
        }
    }

    /**
     * Because the constructor is private, this holder's instance is the only one, reached through
     * getInstance.
     */
    private static class Instance {
        static TapTapNetLoginManager instance = new TapTapNetLoginManager();
    }
}
