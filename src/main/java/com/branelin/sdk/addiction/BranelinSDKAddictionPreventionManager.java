/*
 * Deprecated entry point for online-time tracking and identity checks. A singleton owns a
 * HeartBeatTaskLooper with a 60-second interval that reports playing time while it runs, and it
 * exposes three server queries run through BaseTask.runTask. Each query turns the task result into
 * either a parsed value or a BranelinSDKError for its callback. A null callback still runs the
 * task but drops the result.
 */
package com.branelin.sdk.addiction;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.HeartBeatTaskLooper;
import com.branelin.sdk.commond.Info.FetchIdCardInfoFinishMessage;
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.commond.task.CmdFetchIdCardInfo;
import com.branelin.sdk.commond.task.CmdFetchPaidAmount;
import com.branelin.sdk.commond.task.CmdVerifyIdCard;
import com.branelin.sdk.realname.BranelinSDKFetchPaidAmountCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnamePaidAmountInfo;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import org.json.JSONObject;

@Deprecated
public class BranelinSDKAddictionPreventionManager implements IPublic {

    private static BranelinSDKAddictionPreventionManager manager;

    /**
     * Created once with the instance, so stopping and restarting reuse the same looper and its
     * last total.
     */
    private HeartBeatTaskLooper looper;

    private BranelinSDKAddictionPreventionManager() {
        looper = new HeartBeatTaskLooper(60);
    }

    /**
     * Created lazily on the first call; the static field is never cleared.
     */
    public static BranelinSDKAddictionPreventionManager getInstance() {
        if (manager == null) {
            manager = new BranelinSDKAddictionPreventionManager();
        }
        return manager;
    }

    public void closePrevention() {
        // Clears pending ticks, so a heartbeat already sent may still update the total when its
        // reply arrives, but innerLoop then schedules nothing more.
        looper.stopLoop();
    }

    public void fetchIdCardInfo(final BranelinSDKFetchIdCardInfoCallback callback) {
        BaseTask.runTask(CmdFetchIdCardInfo.class, new BaseTaskStartInfo(null), new BaseTask.FinishListner<FetchIdCardInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<FetchIdCardInfoFinishMessage> result) {
                if (callback != null) {
                    if (result.isFinish()) {
                        try {
                            // The constructor throws when the response JSON lacks "birthday",
                            // which lands in the catch below and is reported as error 10063.
                            BranelinSDKIdCardInfo fetchIdCardInfo = new BranelinSDKIdCardInfo(result.getFinishResult().getJsonMsg());
                            callback.onSuccess(fetchIdCardInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFail(BranelinSDKError.newBuilder(10063).setClientMessage("Inner Error").build());
                        }
                    } else {
                        // The task's own error is passed on unchanged.
                        callback.onFail(result.getErrorResult());
                    }
                }
            }
        });
    }

    /**
     * payAmount must parse as a decimal int, e.g. "600". If it does not, the error is only logged,
     * the amount in BranelinSDKRealNameManager stays unchanged, and the query still runs.
     */
    public void fetchPaidAmount(String payAmount, final BranelinSDKFetchPaidAmountCallback callback) {
        try {
            int amount = Integer.parseInt(payAmount);
            BranelinSDKRealNameManager.getInstance().setAmount(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseTask.runTask(CmdFetchPaidAmount.class, new BaseTaskStartInfo(null),
                new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
                    @Override
                    public void onFinish(TaskResult<RealNameInfoFinishMessage> finishRealInfoResult) {
                        if (callback == null) {
                            return;
                        }
                        if (finishRealInfoResult.isFinish()) {
                            try {
                                // The "data" member holds JSON as a string, so it is parsed a
                                // second time; a missing member or a non-numeric "amount" throws
                                // and becomes error 10072.
                                String dataStr = finishRealInfoResult.getFinishResult().getJsonMsg().getString("data");
                                JSONObject data = new JSONObject(dataStr);
                                int paidAmount = data.getInt("amount");
                                BranelinSDKRealnamePaidAmountInfo.Status status;
                                // Maps the status text onto the enum, and any other text falls
                                // back to NORMAL. For example, data
                                // {"amount":600,"status":"FORBIDDEN_AMOUNT_EXCEED_LIMIT"} yields
                                // an info of 600 with FORBIDDEN_AMOUNT_EXCEED_LIMIT.
                                switch (data.getString("status")) {
                                case "FORBIDDEN_USER_UNDER_EIGHT":
                                    status = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_USER_UNDER_EIGHT;
                                    break;
                                case "FORBIDDEN_AMOUNT_EXCEED_LIMIT":
                                    status = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_AMOUNT_EXCEED_LIMIT;
                                    break;
                                case "FORBIDDEN_ONCE_EXCEED_LIMIT":
                                    status = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_ONCE_EXCEED_LIMIT;
                                    break;
                                default:
                                    status = BranelinSDKRealnamePaidAmountInfo.Status.NORMAL;
                                    break;
                                }
                                if (callback != null) {
                                    callback.onSuccess(new BranelinSDKRealnamePaidAmountInfo(paidAmount, status));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFail(BranelinSDKError.newBuilder(10072).setClientMessage("response param format error").build());
                            }
                        } else {
                            callback.onFail(finishRealInfoResult.getErrorResult());
                        }
                    }
                });
    }

    /**
     * Returns the last total reported by the server through the heartbeat, not a local count; it
     * stays 0 until a heartbeat succeeds.
     */
    public long getTotalOnlineTime() {
        return looper.getTotalTime();
    }

    public void openPrevention() {
        // The first heartbeat is posted right away rather than after 60 seconds.
        looper.startLoop();
    }

    public void verifyIdCard(String userName, String idCard, final BranelinSDKVerifyIdCardCallback callback) {
        // The start info takes the ID card number before the user name, the reverse of this
        // method's parameter order.
        BaseTask.runTask(CmdVerifyIdCard.class,
                new IdCardStartInfo(null, idCard, userName), new BaseTask.FinishListner<String>() {
                    @Override
                    public void onFinish(TaskResult<String> result) {
                        if (callback != null) {
                            if (result.isFinish()) {
                                // Success carries no data; only the task's finish state matters.
                                callback.onSuccess();
                            } else {
                                callback.onFail(result.getErrorResult());
                            }
                        }
                    }
                });
    }
}
