/*
 * Runs HMS account sign-in and sign-out for the SDK through a lazily created singleton. login
 * builds an AccountAuthService for the activity and runs HmsLoginTask through BaseTask. The task
 * calls silentSignInByHwId, which tries a silent sign-in first; on an ApiException it launches the
 * interactive sign-in intent and routes that result into onActivityResult. Both paths report
 * through the shared mLoginListener field into the task's CallbackHelper, and startLoginTask maps
 * the TaskResult to the caller's success, cancel or failure callback. mAuthService has to be set
 * by login, logout or silentLogin before any method that uses it runs.
 */
package com.branelin.sdk.login.hms;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.ActivityLauncher;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

public class HmsLoginManager extends BaseAdditionLoginManager<HmsAccount> {

    /**
     * The ActivityLauncher callback passes this code to onActivityResult, so its check succeeds;
     * any other request code makes onActivityResult ignore the intent.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1000;
    private static final String TAG = "HmsLoginManager";

    // mAuthService 是HMS SDK提供的用于登录认证的最核心的类，通过它才能获取到授权码，ID Token， Access Token等用户身份信息
    private AccountAuthService mAuthService;

    //设置请求参数
    private AccountAuthParams mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setEmail()
            .setAuthorizationCode()
            .setCarrierId()
            .createParams();

    /**
     * Overwritten on each silentSignInByHwId call and read by both the silent success callback and
     * onActivityResult, so results always go to the listener of the most recent sign-in attempt.
     */
    AdditionLoginListener<HmsAccount> mLoginListener;

    private HmsLoginManager() {
    }

    /**
     * Holder-class idiom: class initialisation of Instance creates the single manager on first
     * access, and the JVM makes that creation happen only once.
     */
    public static HmsLoginManager getInstance() {
        return HmsLoginManager.Instance.instance;
    }

    @Override
    public void login(Activity activity, AdditionLoginListener<HmsAccount> listener) {
        // The service is rebuilt on every login so it is bound to the activity currently passed
        // in.
        mAuthService = AccountAuthManager.getService(activity, mAuthParam);

        startLoginTask(activity, listener);

    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener logoutListener) {
        // signOut reads mAuthService, so the service has to be rebuilt first; the wrapping
        // listener lets a null logoutListener pass, because signOut calls its listener without
        // checking for null.
        mAuthService = AccountAuthManager.getService(activity, mAuthParam);
        signOut(new AdditionLogoutListener() {
            @Override
            public void onSucceed() {
                if (logoutListener != null) {
                    logoutListener.onSucceed();
                }
            }

            @Override
            public void onFail(BranelinSDKError e) {
                if (logoutListener != null) {
                    logoutListener.onFail(e);
                }
            }
        });

    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<HmsAccount> listener) {
        mAuthService = AccountAuthManager.getService(activity, mAuthParam);
    }

    private void silentSignInByHwId(final Activity activity, final AdditionLoginListener<HmsAccount> mLoginListener) {
        this.mLoginListener = mLoginListener;
        // silentSignIn returns a pending Task, and the outcome only arrives through the listeners
        // attached below.
        Task<AuthAccount> task = mAuthService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                if (HmsLoginManager.this.mLoginListener != null) {
                    HmsLoginManager.this.mLoginListener.onSucceed(new HmsAccount(authAccount));
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only an ApiException leads to the interactive fallback; its status code and
                // message are logged first.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    LogUtil.e(TAG, "sign in failed : " +apiException.getStatusCode()
                            + " msg:" + apiException.getMessage());
                    // Silent sign-in failed, fall back to the interactive sign-in screen
                    Intent intent = mAuthService.getSignInIntent();

                    // The result goes back through getInstance, which is this same singleton, with
                    // REQUEST_CODE_SIGN_IN supplied so the request code check in onActivityResult
                    // matches.
                    ActivityLauncher.init(activity).startActivityForResult(intent, new ActivityLauncher.Callback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            HmsLoginManager.getInstance().onActivityResult(activity, REQUEST_CODE_SIGN_IN, resultCode, data);
                        }
                    });

                }
            }
        });
    }

    /**
     * Parses the sign-in intent into a Task and reports the outcome to mLoginListener. For
     * example, status 2012 becomes onCancel, while status 2013 becomes onFail with error code
     * 2013, client message "Login Error" and domain SDKErrorDomainSDKClient.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            LogUtil.i(TAG, "onActivitResult of sigInInIntent, request code: " + REQUEST_CODE_SIGN_IN);
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // The sign-in is successful, and the user's ID information and authorization code are obtained.
                AuthAccount authAccount = authAccountTask.getResult();
                if (mLoginListener != null) {
                    mLoginListener.onSucceed(new HmsAccount(authAccount));
                }
            } else {
                // The sign-in failed.
                int statusCode = ((ApiException) authAccountTask.getException()).getStatusCode();
                ((ApiException) authAccountTask.getException()).getMessage();
                LogUtil.e(TAG, "sign in failed : " +statusCode);
                // With no listener registered, a failure is only logged.
                if (mLoginListener == null) {
                    return;
                }
                // 2012: the user cancelled the authorization
                if(statusCode == 2012) {
                    mLoginListener.onCancel();
                } else {
                    mLoginListener.onFail(BranelinSDKError.newBuilder(statusCode)
                            .setClientMessage("Login Error")
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        }
    }

    /**
     * Logs each identity field of the signed-in account, then reports success to mLoginListener,
     * wrapping the account the same way the silent path does.
     */
    private void dealWithResultOfSignIn(AuthAccount authAccount) {
        LogUtil.i(TAG, "CarrierId:" + authAccount.getCarrierId());
        LogUtil.i(TAG, "unionid:" + authAccount.getUnionId());
        LogUtil.i(TAG, "openId:" + authAccount.getOpenId());
        LogUtil.i(TAG, "DisplayName:" + authAccount.getDisplayName());
        LogUtil.i(TAG, "email:" + authAccount.getEmail());
        LogUtil.i(TAG, "gender:" + authAccount.getGender());
        LogUtil.i(TAG, "avatar:" + authAccount.getAvatarUri().toString());
        if (mLoginListener != null) {
            mLoginListener.onSucceed(new HmsAccount(authAccount));
        }
    }

    /**
     * Maps the task result to the caller: an error result goes to onFail, a finish message with
     * the cancel flag set goes to onCancel, and any other result wraps the carried AuthAccount in
     * a new HmsAccount for onSucceed. The account therefore goes from HmsAccount to AuthAccount in
     * the finish message and back into a fresh HmsAccount.
     */
    private void startLoginTask(Activity activity, AdditionLoginListener<HmsAccount> loginListener) {
        BaseTask.runTask(HmsLoginTask.class, new BaseTaskStartInfo(activity),
                new BaseTask.FinishListner<HmsLoginFinishMessage>() {
                    @Override
                    public void onFinish(TaskResult<HmsLoginFinishMessage> finishMessage) {
                        if (loginListener != null) {
                            if (finishMessage.isError()) {
                                loginListener.onFail(finishMessage.getErrorResult());
                            } else {
                                //如果点击的是取消
                                if (finishMessage.getFinishResult().isCancel() == true) {
                                    loginListener.onCancel();
                                } else {
                                    loginListener.onSucceed(new HmsAccount(finishMessage.getFinishResult().getSignedInAccount()));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * logoutListener is called directly, so callers pass a non-null one; a failure is reported
     * with code -1 and the exception's toString as the client message.
     */
    private void signOut(AdditionLogoutListener logoutListener) {
        Task<Void> signOutTask = mAuthService.signOut();
        signOutTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                LogUtil.i(TAG, "signOut Success");

                logoutListener.onSucceed();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.i(TAG, "signOut fail");

                logoutListener.onFail(BranelinSDKError.newBuilder(-1).setClientMessage(
                        e.toString()).setErrorDomain("SDKErrorDomainSDKClient").build());
            }
        });
    }

    /**
     * Revokes the authorization through mAuthService; both outcomes are only logged, the failure
     * by its exception's simple class name.
     */
    private void cancelAuthorization() {
        Task<Void> task = mAuthService.cancelAuthorization();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void authAccount) {
                LogUtil.i(TAG, "cancelAuthorization success");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.i(TAG, "cancelAuthorization failure:" + e.getClass().getSimpleName());
            }
        });
    }

    /**
     * Bridges the listener-based sign-in into BaseTask: success finishes with the signed-in
     * AuthAccount, failure is passed to onError unchanged, and cancellation finishes with a
     * message whose cancel flag is true.
     */
    public static class HmsLoginTask extends HmsAccountBaseTask<BaseTaskStartInfo, HmsLoginFinishMessage> {

        @Override
        protected void onStart(final BaseTaskStartInfo taskStartInfo,
                final BaseTask<BaseTaskStartInfo, HmsLoginFinishMessage>.CallbackHelper callbackHelper) {
            // The interactive fallback needs an Activity to start the sign-in intent, so any other
            // context type ends the task with error 100002, which names the context's class.
            if (taskStartInfo.getContext() != null && taskStartInfo.getContext() instanceof Activity) {
                HmsLoginManager.getInstance().silentSignInByHwId(
                        (Activity) taskStartInfo.getContext(), new AdditionLoginListener<HmsAccount>() {

                    @Override
                    public void onSucceed(HmsAccount additionAccount) {
                        callbackHelper.onFinish(new HmsLoginFinishMessage()
                                .setSignedInAccount(additionAccount.getAuthAccount()));
                    }

                    @Override
                    public void onFail(BranelinSDKError branelinSDKError) {
                        callbackHelper.onError(branelinSDKError);
                    }

                    @Override
                    public void onCancel() {
                        HmsLoginFinishMessage finishMessage = new HmsLoginFinishMessage().setCancel(true);
                        callbackHelper.onFinish(finishMessage);
                    }
                });
            } else {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).
                        setClientMessage("Param Error:" + "contextNotActivity:" + taskStartInfo.getContext().getClass().getName())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }

        @Override
        public String getTaskName() {
            // Returns null, so this task supplies no name of its own to BaseTask.
            return null;
        }
    }

    /**
     * Carries either the signed-in account or a cancel flag that defaults to false; the setters
     * return this so a message can be built and passed in one expression.
     */
    private static class HmsLoginFinishMessage {
        AuthAccount authAccount;
        boolean cancel = false;

        public AuthAccount getSignedInAccount() {
            return authAccount;
        }

        public HmsLoginFinishMessage setSignedInAccount(AuthAccount authAccount) {
            this.authAccount = authAccount;
            return this;
        }

        public boolean isCancel() {
            return cancel;
        }

        public HmsLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }
    }

    /**
     * getSingleTag returns HmsAccountBaseTask.class instead of the subclass, so every subclass
     * gives SingleTask the same tag.
     */
    public static abstract class HmsAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return HmsAccountBaseTask.class;
        }
    }

    /**
     * Loaded only when getInstance first reads instance, which delays creating the manager until
     * then.
     */
    private static class Instance {
        static HmsLoginManager instance = new HmsLoginManager();
    }
}
