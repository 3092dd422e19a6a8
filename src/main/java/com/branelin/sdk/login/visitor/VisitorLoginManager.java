/*
 * Runs guest login as a task and hands the result to the caller's listener as a VisitorAccount.
 * Both login and silentLogin only log an event with a silent flag and then start the same task.
 * The task reuses a uuid stored in preferences. With no stored uuid, the first run asks the server
 * for a guest id tied to the Android id, and later runs mint a fresh random id. The found or
 * minted uuid is saved, so later logins return the same account.
 */
package com.branelin.sdk.login.visitor;

import android.app.Activity;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdFindTourist;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.util.HashMap;
import java.util.UUID;

/**
 * Desc  : 游客模式登陆
 */
public class VisitorLoginManager extends BaseAdditionLoginManager<VisitorAccount> {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static VisitorLoginManager manager = null;

    private VisitorLoginManager () {}

    public static VisitorLoginManager getInstance () {
        if (manager == null) {
            manager = new VisitorLoginManager();
        }
        return manager;
    }

    @Override
    public void login (Activity context, final AdditionLoginListener<VisitorAccount> mloginListener) {
        // The double-brace HashMap is an anonymous subclass holding the flag that tells
        // interactive and silent login apart in the event log.
        BranelinSDKEventsInternal.logSDKInfo("SDK_VisitorLogin", new HashMap() {{
            put("isSilently", false);
        }}, new BranelinSDKModuleInfo("sdk","login"));

        startLoginTask(context, mloginListener);
    }

    @Override
    public void silentLogin (Activity context, final AdditionLoginListener<VisitorAccount> mloginListener) {
        BranelinSDKEventsInternal.logSDKInfo("SDK_VisitorLogin", new HashMap() {{
            put("isSilently", true);
        }}, new BranelinSDKModuleInfo("sdk","login"));
        startLoginTask(context, mloginListener);
    }

    @Override
    public void logout (Activity context, AdditionLogoutListener mlogoutListener) {
        //上报登出数据
        BranelinSDKEventsInternal.logSDKInfo("SDK_VisitorLogout", new BranelinSDKModuleInfo("sdk", "login"));

        if (mlogoutListener != null) {
            mlogoutListener.onSucceed();
        }
    }

    /**
     * 启动登陆任务
     */
    private void startLoginTask (final Activity context, final AdditionLoginListener<VisitorAccount> mloginListener) {
        BaseTask.runTask(VisitorLoginTask.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<VisitorLoginFinishMessage>() {
            @Override
            public void onFinish (TaskResult<VisitorLoginFinishMessage> result) {
                // A null listener still lets the task run; its result is simply dropped.
                if (mloginListener == null) return;
                if (result.isError()) {
                    mloginListener.onFail (result.getErrorResult());
                } else {
                    // The Activity passed to login is captured here so the account can read the
                    // Android id later in getLoginParams.
                    mloginListener.onSucceed (new VisitorAccount(context, result.getFinishResult().getUuid()));
                }
            }
        });
    }


    /**
     * 游客登陆任务
     */
    public static class VisitorLoginTask extends VisitorAccountBaseTask<BaseTaskStartInfo, VisitorLoginFinishMessage> {

        /**
         * Shared with the asynchronous CmdFindTourist callback, which assigns it before saving and
         * finishing.
         */
        private String uuid;

        /**
         * Fails with code 100002 when the context is missing or not an Activity, then resolves the
         * uuid through one of three paths: stored value, server lookup, or fresh random id.
         */
        @Override
        protected void onStart (final BaseTaskStartInfo startInfo, final CallbackHelper callbackHelper) {
            //参数检测
            if (startInfo.getContext() == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("Param Error:contextEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            } else if (!(startInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("Param Error:contextNotActivity:" + startInfo.getContext().getClass().getName())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }

            BranelinSDKEventsInternal.logSDKInfo("SDK_VisitorLogin", new BranelinSDKModuleInfo("sdk", "wechatlogin"));

            // The stored uuid and a flag recording that a server lookup has already succeeded are
            // both read on every start.
            uuid = PreferencesUtil.getString(startInfo.getContext(),"login_visitor_uuid");
            boolean isFindVisitorId = PreferencesUtil.getBoolean(startInfo.getContext(),"is_find_visitor_id");
            // 通过设备id查询游客模式的id
            if (StringUtil.isBlank(uuid)) {
                // 第一次启动游戏，查询服务端是否有关联游客
                if (!isFindVisitorId) {
                    // The lookup is asynchronous, so the task finishes only from this callback. On
                    // error nothing is written, the flag stays false, and the next login repeats
                    // the lookup.
                    new CmdFindTourist().fetchValidTouristId(FingerInfo.getFinger(startInfo.getContext()).getAndroid_id(startInfo.getContext()),
                            new CmdFindTourist.CmdFindTouristListener() {
                                @Override
                                public void onSuccess(String touristId) {
                                    LogUtil.d("CmdFindTourist---onSuccess:" + touristId);
                                    // A blank server answer means no guest is linked to this
                                    // device, so a new id is generated.
                                    if (StringUtil.isBlank(touristId)) {
                                        uuid = getRandomUUID();
                                    } else {
                                        uuid = touristId;
                                    }
                                    PreferencesUtil.putString(startInfo.getContext(),"login_visitor_uuid", uuid);
                                    // Set only after a successful lookup, so later runs without a
                                    // stored uuid skip the server and mint a fresh id.
                                    PreferencesUtil.putBoolean(startInfo.getContext(),"is_find_visitor_id", true);
                                    callbackHelper.onFinish(new VisitorLoginFinishMessage(uuid));
                                }

                                @Override
                                public void onError(BranelinSDKError e) {
                                    callbackHelper.onError(e);
                                }
                            });
                    //非第一次启动游戏，则再次请求uuid则为新用户
                } else {
                    // Reached when a lookup succeeded earlier but no uuid is stored now; the new
                    // id becomes a new guest and the flag is left as it is.
                    uuid = getRandomUUID();
                    PreferencesUtil.putString(startInfo.getContext(),"login_visitor_uuid", uuid);
                    callbackHelper.onFinish(new VisitorLoginFinishMessage(uuid));
                }
            } else {
                callbackHelper.onFinish(new VisitorLoginFinishMessage(uuid));
            }

        }

        /**
         * 生成随机uuid
         */
        private String getRandomUUID() {
            // A 36-character UUID string such as 123e4567-e89b-12d3-a456-426614174000 loses its
            // four dashes and becomes 32 hex characters.
            String uuid = UUID.randomUUID().toString();
            uuid = uuid.replace("-", "");
            LogUtil.d("VisitorLoginManager---getPuid: " + uuid);
            return uuid;
        }

        @Override
        public String getTaskName () {
            return null;
        }
    }

    /**
     * task体系中数据类
     */
    private static class VisitorLoginFinishMessage {

        /**
         * Carries the resolved uuid from the task to the listener in startLoginTask.
         */
        private String uuid;

        public VisitorLoginFinishMessage(String uuid) {
            this.uuid = uuid;
        }

        public String getUuid() {
            return uuid;
        }
    }

    /**
     * @param <StartInfo>
     * @param <FinishMessage>
     */
    public static abstract class VisitorAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        /**
         * 获取单例任务标签类对象
         * 这个标签将来将自己和其他的子任务做区分，防止与其他子任务重复执行
         */
        @Override
        protected Class<? extends SingleTask> getSingleTag () {
            // Returning the base class rather than the concrete class gives every subclass of
            // VisitorAccountBaseTask one shared tag.
            return VisitorAccountBaseTask.class;
        }


    }
}
