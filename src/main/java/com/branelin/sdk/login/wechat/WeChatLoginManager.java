/*
 * Drives WeChat login through a singleton: login and silentLogin both run a WeChatLoginTask and
 * turn its finish message into a WeChatAccount, a failure or a cancel. The task either finishes at
 * once when an auth code was supplied through init, or it installs an internal listener, registers
 * activity lifecycle callbacks on the Application and asks the WeChat client for authorization
 * through getPermission. WeChat's answer arrives through the WeChatLoginCallback methods, which
 * unregister the lifecycle callbacks and feed the internal listener. If the starting activity
 * resumes without any such answer, the lifecycle callbacks report a cancel. Login state lives in
 * static and instance fields that each new attempt overwrites.
 */
package com.branelin.sdk.login.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLoginManager extends BaseAdditionLoginManager<WeChatAccount> implements WeChatLoginCallback{

    /**
     * The static task code reads and writes manager fields through this reference.
     */
    private static final WeChatLoginManager manager = new WeChatLoginManager();
    /**
     * Changed only through setEnable; while false, getPermission refuses to launch WeChat with the
     * same 10053 error as a blank app id.
     */
    private boolean enable;
    /**
     * Reloaded from the wechat_appid sub-SDK config on each getPermission call.
     */
    public String wechatAppid;
    /**
     * Supplies the context, force-link flag, user-verify flag and auth code used to build every
     * WeChatAccount.
     */
    private SingleLoginTypeStartInfo startInfo;
    /**
     * True from a successful sendReq until the starting activity's delayed resume check consumes
     * it.
     */
    private boolean hasSendReq = false;
    /**
     * Set by any of the three WeChat callbacks so that the resume check does not also report a
     * cancel after a real result.
     */
    private boolean hasCallback = false;
    /**
     * Installed by the running task. The WeChat callbacks forward to it, which finishes that task.
     */
    private BaseAdditionLoginManager.AdditionLoginListener<WeChatAccount> loginListener;

    public static WeChatLoginManager getInstance() {
        return manager;
    }

    /**
     * Call this before login to carry force-link, user-verify and an auth code; otherwise
     * startLoginTask substitutes defaults.
     */
    public static void init(SingleLoginTypeStartInfo startInfo) {
        manager.startInfo = startInfo;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public void login(Activity context, AdditionLoginListener<WeChatAccount> loginListener) {
        startLoginTask(context, false, loginListener);
    }

    @Override
    public void silentLogin(Activity context, AdditionLoginListener<WeChatAccount> loginListener) {
        startLoginTask(context, true, loginListener);
    }

    /**
     * Nothing is revoked on the WeChat side, so logout reports success straight away.
     */
    @Override
    public void logout(Activity context, AdditionLogoutListener loginListener) {
        if (loginListener != null) {
            loginListener.onSucceed();
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private void startLoginTask(Activity context, boolean silently, final AdditionLoginListener<WeChatAccount> mloginListener){
        if (startInfo == null) {
            // Auto login and its link reach here without init: no auth code, no forced link.
            startInfo = new SingleLoginTypeStartInfo(context, false, null);
        }
        // Converts the task result: an error goes to onFail, a cancel to onCancel, and anything
        // else to an account built from the returned code plus startInfo. On the auth-code path
        // the code is null, so the account sends empty login params.
        BaseTask.runTask(WeChatLoginTask.class, new WeChatLoginStartInfo(context, silently), new BaseTask.FinishListner<WeChatLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<WeChatLoginFinishMessage> taskResult) {
                LogUtil.i("wechat startLoginTask finish");
                // A null listener still lets the task run; its result is simply dropped.
                if (mloginListener == null) {
                    return;
                }
                if (taskResult.isError()) {
                    mloginListener.onFail(taskResult.getErrorResult());
                } else {
                    if (taskResult.getFinishResult().isCancel()) {
                        mloginListener.onCancel();
                    } else {

                            mloginListener.onSucceed(new WeChatAccount(taskResult.getFinishResult().getCode(), startInfo.isForceLink(),
                                    startInfo.isUserVerify(), startInfo.getAuthCode(), Puid.getPuid(startInfo.getContext())));

                    }
                }
            }

        });
    }

    /**
     * Success carries a code with cancel false; a cancel carries a null code with cancel true; the
     * auth-code shortcut carries a null code with cancel false.
     */
    private static class WeChatLoginFinishMessage {
        private String code;
        private boolean cancel;

        public WeChatLoginFinishMessage(String code, boolean cancel) {
            this.code = code;
            this.cancel = cancel;
        }

        public boolean isCancel() {
            return cancel;
        }

        public String getCode() {
            return code;
        }
    }

    static class WeChatLoginStartInfo extends BaseTaskStartInfo {

        boolean silently = false;

        public WeChatLoginStartInfo(Context context, boolean silently) {
            super(context);
            this.silently = silently;
        }

        public boolean isSilently() {
            return silently;
        }
    }

    /**
     * As a static nested class, the task reaches shared state only through the manager singleton
     * and the static fields.
     */
    public static class WeChatLoginTask extends WeChatAccountBaseTask<WeChatLoginStartInfo, WeChatLoginFinishMessage> {

        @Override
        protected void onStart(final WeChatLoginStartInfo startInfo,
                               final CallbackHelper callbackHelper) {
            // Both checks fail with 100002 before any state changes. The lifecycle tracking below
            // needs an Activity, both to get the Application and to compare class names.
            if (startInfo.getContext() == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("contextEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            if (!(startInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("contextNotActivity:" + startInfo.getContext().getClass().getName())
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }

            BranelinSDKEventsInternal.logSDKInfo("SDK_WeChatLogin",new BranelinSDKModuleInfo("sdk","wechatlogin"));

            // startLoginTask fills manager.startInfo before the task runs. When an auth code is
            // present, WeChat is skipped and the task finishes with a null code and no cancel.
            if(!StringUtil.isBlank(manager.startInfo.getAuthCode())){
                callbackHelper.onFinish(new WeChatLoginFinishMessage(null, false));
            } else {
                // Replaced on every attempt, so WeChat's answer reaches only the newest task's
                // callbackHelper.
                manager.loginListener = new AdditionLoginListener<WeChatAccount>() {
                    @Override
                    public void onSucceed(WeChatAccount result) {
                        LogUtil.i("wechat loginListener success");
                        callbackHelper.onFinish(new WeChatLoginFinishMessage(result.getCode(), false));
                    }

                    @Override
                    public void onFail(BranelinSDKError result) {
                        LogUtil.i("wechat loginListener error");
                        callbackHelper.onError(result);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.i("wechat loginListener cancel");
                        callbackHelper.onFinish(new WeChatLoginFinishMessage(null, true));
                    }
                };
                curApp = ((Activity)startInfo.getContext()).getApplication();

                callbacks = new Application.ActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(final Activity activity) {
                        LogUtil.d("WeChatLoginTask---onActivityResumed：" +
                                activity.getLocalClassName());

                        // Delayed so a WeChat auth callback can arrive before treating the return as a cancel
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the activity that started login counts, matched by local
                                // class name. Example: leaving for WeChat pauses the activity, so
                                // cancel becomes false. On return, if no callback arrived within
                                // the 1000 ms delay, hasSendReq true and hasCallback false finish
                                // the task as a cancel.
                                if(((Activity) startInfo.getContext()).getLocalClassName().equals(activity.getLocalClassName())){
                                    // Cancel is still true only if no activity paused between the
                                    // previous check and this resume.
                                    if(cancel){
                                        callbackHelper.onFinish(new WeChatLoginFinishMessage(null, true));
                                        curApp.unregisterActivityLifecycleCallbacks(callbacks);
                                    } else if(manager.hasSendReq){
                                        // Cleared so that a later resume does not re-evaluate the
                                        // same request.
                                        manager.hasSendReq = false;
                                        if(!manager.hasCallback){
                                            callbackHelper.onFinish(new WeChatLoginFinishMessage(null, true));
                                            curApp.unregisterActivityLifecycleCallbacks(callbacks);
                                        }
                                    }
                                }
                                // Reset after every check, so the next resume counts as a cancel
                                // unless some activity pauses first.
                                cancel = true;
                            }
                        },1000);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        // Any activity pausing, for example when WeChat comes to the front, clears
                        // cancel. The following resume then falls through to the hasSendReq check.
                        cancel = false;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                };
                // Registered before the request is sent so the pause caused by WeChat opening is
                // observed.
                curApp.registerActivityLifecycleCallbacks(callbacks);

                // Null means the request went out, and the task waits for a WeChat callback or the
                // resume check. On error the callbacks are removed first, so no later resume
                // finishes the task a second time.
                BranelinSDKError error = manager.getPermission(startInfo);
                if(null != error) {
                    curApp.unregisterActivityLifecycleCallbacks(callbacks);
                    callbackHelper.onError(error);
                }
            }
        }
        @Override
        public String getTaskName() {
            return "WeChatLoginTask";
        }
    }

    /**
     * Static so that the anonymous lifecycle callbacks and the WeChat callback methods unregister
     * the same registration.
     */
    private static Application curApp;
    /**
     * Starts true; pauses set it false, and each delayed resume check sets it back to true.
     */
    static volatile boolean cancel = true;
    private static Application.ActivityLifecycleCallbacks callbacks;

    /**
     * Returns null after sending the auth request. Otherwise it returns the first failing check:
     * 10053 for a blank app id or a disabled manager, 10053 when registration fails, 10054 when
     * the client is missing, and 10055 when sending fails.
     */
    private BranelinSDKError getPermission(WeChatLoginStartInfo startInfo){

        wechatAppid = SubSDKConfigManager.getInstance().getStringConfig("wechat_appid",startInfo.getContext());
        if(StringUtil.isBlank(wechatAppid) || !enable) {
            return BranelinSDKError.newBuilder(10053)
                    .setClientMessage("WeChat appId is null, check configuration")
                    .setErrorDomain("SDKErrorDomainSDKClient").build();
        }

        LogUtil.d("正在调起微信登录");

        IWXAPI api = WXAPIFactory.createWXAPI(startInfo.getContext(), null, false);
        boolean regResult = api.registerApp(wechatAppid);
        if(!regResult) {
            return BranelinSDKError.newBuilder(10053)
                    .setClientMessage("WeChatLoginInitError")
                    .setException(new Exception("register app return false"))
                    .setErrorDomain("SDKErrorDomainSDKClient").build();
        }

        boolean wechatInstalled = api.isWXAppInstalled();
        if(!wechatInstalled) {
            LogUtil.e("微信客户端没有安装");
            return BranelinSDKError.newBuilder(10054)
                    .setClientMessage("WeChatLoginClientNotInstall")
                    .setException(new Exception("WeChat not install"))
                    .setErrorDomain("SDKErrorDomainSDKClient").build();
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";

        boolean sendReq = api.sendReq(req);
        LogUtil.d("sendReq:" + sendReq);
        if(!sendReq){
            LogUtil.e("客户端启动失败，不支持微信登录");
            return BranelinSDKError.newBuilder(10055)
                    .setClientMessage("WeChatClientLaunchError")
                    .setException(new Exception("sendReq return false"))
                    .setErrorDomain("SDKErrorDomainSDKClient").build();
        }

        // Set only after a successful send, so the resume check treats a return from WeChat
        // without an answer as a cancel.
        hasSendReq = true;
        hasCallback = false;

        return null;

    }

    @Override
    public void onWeChatLoginAuthSuccess(String code) {
        // Set before unregistering so that a pending delayed resume check sees a result and does
        // not also report a cancel.
        hasCallback = true;
        LogUtil.i("onWeChatLoginAuthSuccess code:" + code);
        curApp.unregisterActivityLifecycleCallbacks(callbacks);
        if (loginListener != null) {
            if (startInfo != null) {
                loginListener.onSucceed(new WeChatAccount(code, startInfo.isForceLink(), startInfo.isUserVerify(), startInfo.getAuthCode(), Puid.getPuid(startInfo.getContext())));
            }
        }
    }

    @Override
    public void onWeChatLoginAuthFailure(String errorInfo) {
        hasCallback = true;
        curApp.unregisterActivityLifecycleCallbacks(callbacks);
        if (loginListener != null) {
            // Error 10057 uses errorInfo as both the message and the exception text, falling back
            // to fixed text when errorInfo is null or empty.
            loginListener.onFail(BranelinSDKError.newBuilder(10057)
                    .setClientMessage(TextUtils.isEmpty(errorInfo) ? "登录失败" : errorInfo)
                    .setException(new Exception(TextUtils.isEmpty(errorInfo) ? "登录失败" : errorInfo))
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
        }
    }

    @Override
    public void onWeChatLoginAuthCancel() {
        // Passed on as a cancel, which finishes the task with cancel true and a null code.
        hasCallback = true;
        curApp.unregisterActivityLifecycleCallbacks(callbacks);
        if (loginListener != null) {
            loginListener.onCancel();
        }
    }

    public abstract static class WeChatAccountBaseTask<StartInfo extends BaseTaskStartInfo,
            FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            // Every subclass returns this same base class as its single tag, so all WeChat tasks
            // share one tag in SingleTask.
            return WeChatAccountBaseTask.class;
        }
    }
}
