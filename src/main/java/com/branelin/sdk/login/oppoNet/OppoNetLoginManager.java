/*
 * Runs the game-center SDK login as a task and turns its outcome into the listener's fail, cancel
 * or succeed call. Both login and silentLogin go through startLoginTask and differ only in the
 * silently flag on the start info. The task checks that the context is an Activity, then calls
 * doLogin. On success it calls doGetTokenAndSsoid and builds an OppoNetAccount from the returned
 * JSON. Each failure step reports its own error code. Logout does no SDK work and reports success
 * at once.
 */
package com.branelin.sdk.login.oppoNet;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoNetLoginManager extends BaseAdditionLoginManager<OppoNetAccount> {
    AdditionLoginListener<OppoNetAccount> loginListener=null;
    @Override
    public void login(Activity activity, AdditionLoginListener<OppoNetAccount> listner) {
        startLoginTask(activity,false,listner);
    }

    /**
     * The instance is created when the Instance holder class is first initialised, which happens
     * on the first call here.
     */
    public static OppoNetLoginManager getInstance() {
        return Instance.instance;
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<OppoNetAccount> listner) {
        // The silently flag only reaches the SDK_OppoNetLogin event logged by the task; the SDK
        // calls are the same as for login.
        startLoginTask(activity,true,listner);
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
        // No SDK logout is made, and a null listener is simply ignored.
        if (listener != null) {
            listener.onSucceed();
        }
    }
    /**
     * Wraps the listener in a task finish callback that sends an error result to onFail, a flagged
     * cancel to onCancel and anything else to onSucceed with the signed-in account.
     */
    private void startLoginTask(Activity activity,boolean isSilently,final AdditionLoginListener<OppoNetAccount> mloginListener){
        BaseTask.runTask(OppoNetLoginTask.class, new OppoNetLoginStartInfo(activity, isSilently), new BaseTask.FinishListner<OppoNetLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<OppoNetLoginFinishMessage> taskResult) {
                // With a null listener the task still runs, but its result is dropped.
                if (mloginListener == null) {
                    return;
                }
                if (taskResult.isError()) {
                    mloginListener.onFail(taskResult.getErrorResult());
                } else {
                    // A finished result counts as a cancel only when its cancel flag is set; the
                    // task below builds messages with the default false.
                    if (taskResult.getFinishResult().isCancel()) {
                        mloginListener.onCancel();
                    } else {
                        mloginListener.onSucceed(taskResult.getFinishResult().getSignedInAccount());
                    }
                }
            }
        });
    }
    /**
     * Performs the two-step SDK login (doLogin, then doGetTokenAndSsoid) and finishes with an
     * OppoNetLoginFinishMessage or a BranelinSDKError.
     */
    public static class OppoNetLoginTask extends OppoNetAccountBaseTask<OppoNetLoginStartInfo, OppoNetLoginFinishMessage> {

        @Override
        protected void onStart(final OppoNetLoginStartInfo startInfo, final CallbackHelper callbackHelper) {
            // Both context checks report code 100002 before any SDK call, with the client message
            // telling the cases apart.
            if (startInfo.getContext() == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextEmpty").setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            if (!(startInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextNotActivity:" + startInfo.getContext().getClass().getName()).setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            // Logs the start of the login with the silently flag; the double-brace HashMap is an
            // anonymous subclass filled in its initializer.
            BranelinSDKEventsInternal.logSDKInfo("SDK_OppoNetLogin",new HashMap(){{ put("isSilently",startInfo.isSilently());}},new BranelinSDKModuleInfo("sdk", "opponetlogin"));
            try {
                GameCenterSDK.getInstance().doLogin(startInfo.getContext(), new ApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // The token and ssoid are requested only after doLogin succeeds, so a
                        // login failure never reaches this call.
                        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    // getString throws JSONException when "token" or "ssoid" is
                                    // missing, which becomes error 10039 carrying the raw response
                                    // as its message.
                                    JSONObject p = new JSONObject(s);
                                    String token = p.getString("token");
                                    try {
                                        // The token is URL-encoded before it is stored, so "a+b/c"
                                        // becomes "a%2Bb%2Fc". UTF-8 is a charset every Java
                                        // platform must support; if encoding did fail, the raw
                                        // token would be kept.
                                        token = URLEncoder.encode(token, "UTF-8");
                                    } catch (UnsupportedEncodingException ue) {
                                        LogUtil.e("编码错误");
                                        ue.printStackTrace();
                                    }
                                    String ssoid = p.getString("ssoid");
                                    OppoNetLoginFinishMessage finishInfo = new OppoNetLoginFinishMessage();
                                    finishInfo.setSignedInAccount(new OppoNetAccount(token, ssoid));
                                    callbackHelper.onFinish(finishInfo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callbackHelper.onError(BranelinSDKError.newBuilder(10039).setClientMessage(s).setErrorDomain("SDKErrorDomainSDKClient").build());
                                }
                            }

                            @Override
                            public void onFailure(String s, int i) {
                                // A failure to fetch the token and ssoid maps to 10038 with the
                                // SDK's message; the SDK's int code is not passed on.
                                callbackHelper.onError(BranelinSDKError.newBuilder(10038).setClientMessage(s).setErrorDomain("SDKErrorDomainSDKClient").build());
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        // A doLogin failure maps to 10037 with the SDK's message.
                        callbackHelper.onError(BranelinSDKError.newBuilder(10037).setClientMessage(s).setErrorDomain("SDKErrorDomainSDKClient").build());
                    }
                });

            } catch (Exception e) {
                // An exception thrown while doLogin is being called also maps to 10037, using the
                // exception's message.
                e.printStackTrace();
                callbackHelper.onError(BranelinSDKError.newBuilder(10037).setClientMessage(e.getMessage()).setErrorDomain("SDKErrorDomainSDKClient").build());
            }

        }

        @Override
        public String getTaskName() {
            return "OppoNetLoginTask";
        }
    }
    /**
     * Every subclass returns this base class as its single tag, so all tasks derived from it share
     * one tag value.
     */
    public abstract static class OppoNetAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return OppoNetAccountBaseTask.class;
        }
    }
    /**
     * Carries the context plus the silently flag; the one-argument constructor defaults to a
     * non-silent login.
     */
    static class OppoNetLoginStartInfo extends BaseTaskStartInfo {

        boolean silently = false;

        public OppoNetLoginStartInfo(Context context) {
            this(context, false);
        }

        public OppoNetLoginStartInfo(Context context, boolean isSilently) {
            super(context);
            this.silently = isSilently;
        }

        public boolean isSilently() {
            return silently;
        }

    }
    /**
     * Finish payload of the login task. Its setters return this so calls can be chained.
     */
    private static class OppoNetLoginFinishMessage {
        OppoNetAccount signedInAccount;
        boolean cancel = false;

        public OppoNetAccount getSignedInAccount() {
            return signedInAccount;
        }

        public OppoNetLoginFinishMessage setSignedInAccount(OppoNetAccount signedInAccount) {
            this.signedInAccount = signedInAccount;
            return this;
        }

        public boolean isCancel() {
            return cancel;
        }

        public OppoNetLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }
    }
    /**
     * Holder class whose static field is initialised once by the JVM on first access.
     */
    private static class Instance {
        static OppoNetLoginManager instance = new OppoNetLoginManager();
    }
}
