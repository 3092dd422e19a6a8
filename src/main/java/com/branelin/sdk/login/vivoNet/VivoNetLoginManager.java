/*
 * Runs vivo login as a single task that registers an account callback with VivoUnionSDK and then
 * starts its login. The callback turns a login into a VivoNetAccount built from the auth token, or
 * a cancel into a cancel flag, and delivers either one through a finish message. startLoginTask
 * then routes the result to the listener's onSucceed, onCancel or onFail. The silent flag travels
 * in the start info and is only recorded in the logged event.
 */
package com.branelin.sdk.login.vivoNet;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

/**
 * Desc  : vivo联网登陆
 */
public class VivoNetLoginManager extends BaseAdditionLoginManager<VivoNetAccount> {

    AdditionLoginListener<VivoNetAccount> loginListener = null;

    @Override
    public void login(Activity context, AdditionLoginListener<VivoNetAccount> mloginListener) {
        startLoginTask(context, false, mloginListener);
    }

    /**
     * Holder-class idiom: the instance is created when getInstance first loads the Instance class,
     * and class initialization runs only once even under concurrent calls.
     */
    public static VivoNetLoginManager getInstance () {
        return Instance.instance;
    }
    private static class Instance {
        static VivoNetLoginManager instance = new VivoNetLoginManager();
    }


    @Override
    public void silentLogin(Activity context, AdditionLoginListener<VivoNetAccount> mloginListener) {
        startLoginTask(context, true, mloginListener);
    }

    @Override
    public void logout(Activity context, AdditionLogoutListener mlogoutListener) {
        // Logout only reports success to the listener and makes no VivoUnionSDK call.
        if (mlogoutListener != null) {
            mlogoutListener.onSucceed();
        }
    }


    /**
     * 启动登陆任务
     */
    private void startLoginTask(final Activity context,boolean silently, final AdditionLoginListener<VivoNetAccount> mloginListener) {
        BaseTask.runTask(VivoNetLoginTask.class, new VivoNetLoginStartInfo(context, silently), new BaseTask.FinishListner<VivoNetLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<VivoNetLoginFinishMessage> result) {
                // A null listener still lets the task run; its result is simply dropped.
                if (mloginListener == null) return;
                if (result.isError()) {
                    mloginListener.onFail(result.getErrorResult());
                } else {
                    // A cancel arrives as a finished result rather than an error, so it reaches
                    // onCancel and not onFail.
                    if(result.getFinishResult().isCancel()){
                        mloginListener.onCancel();
                    }else{
                        mloginListener.onSucceed(result.getFinishResult().getSignedInAccount());
                    }

                }
            }
        });
    }


    /**
     * vivo联网登陆任务
     */
    public static class VivoNetLoginTask extends VivoNetAccountBaseTask<VivoNetLoginStartInfo, VivoNetLoginFinishMessage> {
        /**
         * Fails with code 100002 when the context is missing or not an Activity, because both
         * VivoUnionSDK calls below cast it to Activity.
         */
        @Override
        protected void onStart(final VivoNetLoginStartInfo startInfo, final CallbackHelper callbackHelper) {
            //参数检测
            if (startInfo.getContext() == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("contextEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            } else if (!(startInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("contextNotActivity:" + startInfo.getContext().getClass().getName())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }

            BranelinSDKEventsInternal.logSDKInfo("SDK_VivoNetLogin", new HashMap() {{
                put("isSilently", startInfo.isSilently());
            }}, new BranelinSDKModuleInfo("sdk","vivonetlogin"));

            try {
                // The callback is registered before login so the result has a receiver; the task
                // stays open until one of these callbacks calls callbackHelper.
                VivoUnionSDK.registerAccountCallback((Activity) startInfo.getContext(), new VivoAccountCallback() {
                    @Override
                    public void onVivoAccountLogin(String openid, String userName, String authtoken) {
                        VivoNetLoginFinishMessage finishMessage = new VivoNetLoginFinishMessage();
                        // The openid and userName are dropped: the account id is left empty and
                        // only the auth token is kept.
                        finishMessage.setSignedInAccount(new VivoNetAccount(authtoken,""));
                        callbackHelper.onFinish(finishMessage);
                    }

                    @Override
                    public void onVivoAccountLoginCancel() {
                        VivoNetLoginFinishMessage finishMessage = new VivoNetLoginFinishMessage();
                        finishMessage.setCancel(true);
                        callbackHelper.onFinish(finishMessage);
                    }

                    @Override
                    public void onVivoAccountLogout(int drop_type) {
                    }
                });
                VivoUnionSDK.login((Activity) startInfo.getContext());
            } catch (Exception ex) {
                // Any exception from registering or starting login is reported as error 10040
                // carrying the exception message.
                ex.printStackTrace();
                callbackHelper.onError(BranelinSDKError.newBuilder(10040)
                        .setClientMessage(ex.getMessage())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }

        @Override
        public String getTaskName() {
            return "VivoNetLoginTask";
        }
    }

    /**
     * task体系中数据类
     */

    private static class VivoNetLoginFinishMessage{

        VivoNetAccount signedInAccount;
        /**
         * When true, signedInAccount stays null and the listener gets onCancel instead.
         */
        boolean cancel = false;

        public VivoNetAccount getSignedInAccount() {
            return signedInAccount;
        }

        public VivoNetLoginFinishMessage setSignedInAccount(VivoNetAccount signedInAccount) {
            this.signedInAccount = signedInAccount;
            return this;
        }

        public boolean isCancel() {
            return cancel;
        }

        public VivoNetLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }
    }

    static class VivoNetLoginStartInfo extends BaseTaskStartInfo{

        boolean silently = false;

        public VivoNetLoginStartInfo(Context context,boolean silently) {
            super(context);
            this.silently = silently;
        }

        /**
         * Defaults to a non-silent login.
         */
        public VivoNetLoginStartInfo(Context context) {
            this(context,false);
        }

        public boolean isSilently() {
            return silently;
        }
    }
    /**
     * @param <StartInfo>
     * @param <FinishMessage>
     */
    public static abstract class VivoNetAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        /**
         * 获取单例任务标签类对象
         * 这个标签将来将自己和其他的子任务做区分，防止与其他子任务重复执行
         */
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            // Returning the base class rather than the concrete class gives every subclass of
            // VivoNetAccountBaseTask one shared tag.
            return VivoNetAccountBaseTask.class;
        }


    }
}
