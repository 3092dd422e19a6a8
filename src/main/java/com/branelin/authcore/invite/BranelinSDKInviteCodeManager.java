/*
 * Wraps three invite-code server commands in callback-style calls on one shared manager that is
 * created on first use. Each public method hands a command class and its start info to
 * BaseTask.runTask. In the finish listener it turns the TaskResult into a callback call: onSuccess
 * with the finish result when isFinish() is true, otherwise onFail with the error result. The
 * manager keeps no state besides its own instance, so the three calls do not depend on each other
 * and may be made in any order.
 */
package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.sdk.commond.Info.InviteCodeStartInfo;
import com.branelin.sdk.commond.task.CmdCreateInviteCode;
import com.branelin.sdk.commond.task.CmdFetchInviteeList;
import com.branelin.sdk.commond.task.CmdUploadInviteCode;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import java.util.List;

/**
 * description: 邀请码接口
 */
public class BranelinSDKInviteCodeManager implements IPublic {

    /**
     * Set by the first getInstance call and returned unchanged by every later call; nothing else
     * in the class writes it.
     */
    private static BranelinSDKInviteCodeManager manager;

    private BranelinSDKInviteCodeManager() {

    }

    public static BranelinSDKInviteCodeManager getInstance() {
        if (manager == null) {
            manager = new BranelinSDKInviteCodeManager();
        }
        return manager;
    }

    /**
     * 获取邀请码，创建邀请码/fetch invite code
     *
     * @param callback 邀请码回调
     */
    public void createInviteCode(final BranelinSDKCreateInviteCodeCallback callback) {
        // The only start info for this command is the null-argument BaseTaskStartInfo, so the
        // created code reaches the caller only as the String finish result.
        BaseTask.runTask(CmdCreateInviteCode.class, new BaseTaskStartInfo(null),
                new BaseTask.FinishListner<String>() {
                    @Override
                    public void onFinish(TaskResult<String> result) {
                        // A null callback is allowed: the task still runs, but its result is
                        // dropped.
                        if (callback != null) {
                            if (result.isFinish()) {
                                callback.onSuccess(result.getFinishResult());
                            } else {
                                callback.onFail(result.getErrorResult());
                            }
                        }
                    }
                });
    }

    /**
     * 获取被邀请人的uid列表/get the user id list of invitees
     *
     * @param callback 邀请的玩家列表回调
     */
    public void fetchInviteeList(final BranelinSDKFetchInviteeListCallback callback) {
        // Uses the same start info and the same success/failure mapping as createInviteCode; only
        // the command class and the List<String> result type differ.
        BaseTask.runTask(CmdFetchInviteeList.class, new BaseTaskStartInfo(null),
                new BaseTask.FinishListner<List<String>>() {
                    @Override
                    public void onFinish(TaskResult<List<String>> result) {
                        if (callback != null) {
                            if (result.isFinish()) {
                                callback.onSuccess(result.getFinishResult());
                            } else {
                                callback.onFail(result.getErrorResult());
                            }
                        }
                    }
                });
    }

    /**
     * 使用邀请码/input the invite code, to be invitee
     *
     * @param callback 输入邀请码回调
     */
    public void uploadInviteCode(final String inviteCode, final BranelinSDKUploadInviteCodeCallback callback) {
        // The code reaches the task inside InviteCodeStartInfo exactly as given, with no null or
        // empty check at this level.
        BaseTask.runTask(CmdUploadInviteCode.class, new InviteCodeStartInfo(null, inviteCode),
                new BaseTask.FinishListner<String>() {
                    @Override
                    public void onFinish(TaskResult<String> result) {
                        if (callback != null) {
                            if (result.isFinish()) {
                                callback.onSuccess(result.getFinishResult());
                            } else {
                                callback.onFail(result.getErrorResult());
                            }
                        }
                    }
                });
    }
}
