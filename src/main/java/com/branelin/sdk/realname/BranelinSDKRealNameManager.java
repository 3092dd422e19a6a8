/*
 * Manages real-name verification and anti-addiction state as a lazily created singleton.
 * queryRealnameInfo and realnameAuthentication each run a BaseTask command whose JSON reply
 * carries state.code and optional data, map that code onto a BranelinSDKRealNameInfo status and
 * pass it to the caller's callback. A reply carrying a birthday also refreshes the cached age
 * through realAge. The heartbeat looper tracks online time and is started and stopped by
 * openPrevention and closePrevention. fetchPaidAmount stores an amount in static state, then runs
 * a task whose reply gives an amount and a limit status. TapTap phone-binding info is read from
 * preferences keyed by user id; if absent, it is requested from the server with retries and then
 * cached.
 */
package com.branelin.sdk.realname;

import android.text.TextUtils;

import com.IPublic;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.AddictionHeatBeatTaskLooper;
import com.branelin.sdk.bean.TapTapBindPhoneInfo;
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.commond.task.CmdAddictionHeartBeat;
import com.branelin.sdk.commond.task.CmdFetchPaidAmount;
import com.branelin.sdk.commond.task.CmdQueryRealnameInfo;
import com.branelin.sdk.commond.task.CmdRealnameAuthentication;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.TapTapBindConfigRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class BranelinSDKRealNameManager implements IPublic {
    /**
     * Singleton instance, set on the first getInstance call and reused after that.
     */
    private static BranelinSDKRealNameManager manager = null;
    /**
     * Server values compared against state.code in query and authentication replies; 0 means
     * verified, and any code matched by no branch below becomes UnDefined.
     */
    private static int ServerStateCodeNotAuthentication = 5024;//未实名
    private static int ServerStateCodeVerifying = 5026;//待审核，防沉迷
    private static int ServerStateCodeVerifyFailed = 5023;//审核失败
    private static int ServerStateCodeOverTimes = 5027;//次数超限
    private static int ServerStateCodeIDIllegal = 5034;//身份证非法
    private static int ServerStateCodeIDEXIST = 5031;//身份证被占用
    private static int ServerStateCodeSysBusy = 1022;//系统繁忙

    private static int ServerStateCodeAddictionControl = 5025;//游戏防沉迷拦截

    /**
     * Cached age, read by getAge; it stays 19 until a reply with a birthday has passed through
     * realAge in this process.
     */
    private int age = 19;
    /**
     * Static, so it belongs to the class rather than the singleton; both setAmount and
     * fetchPaidAmount overwrite it.
     */
    private static int amount;
    public String phoneNum;

    /**
     * getHeatBeat, getTotalOnlineTime, openPrevention and closePrevention all delegate to this
     * single looper, so they share its timing state.
     */
    private AddictionHeatBeatTaskLooper looper = new AddictionHeatBeatTaskLooper(60);

    private BranelinSDKRealNameManager() {

    }

    public static BranelinSDKRealNameManager getInstance() {
        if (manager == null) {
            manager = new BranelinSDKRealNameManager();
        }
        return manager;
    }

    public BranelinSDKRealnameHeartBeat getHeatBeat() {
        return looper.getHeartBeatInfo();
    }

    public long getTotalOnlineTime() {
        return looper.getTotalTime();
    }

    public void openPrevention() {
        looper.startLoop();
    }

    public void closePrevention() {
        looper.stopLoop();
    }

    /**
     * Last bind info loaded from preferences or the server; null until one of them has supplied a
     * value, and reset to null when the cache is empty.
     */
    private TapTapBindPhoneInfo mTapTapBindPhoneInfo;

    public TapTapBindPhoneInfo getTapTapBindInfo() {
        return mTapTapBindPhoneInfo;
    }

    public void queryTapTapBindPhoneState(final OnCommonListener listener) {
        // With no current access token, userId stays empty and the preferences key becomes only
        // the prefix.
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        String userId = "";
        if (token != null) {
            userId = token.getUid();
        }
        // The key is the prefix plus the uid, so each signed-in user has a separate cached entry.
        String bindInfoStr = PreferencesUtil.getString(ApplicationContextHolder.get()
                , "taptap_bind_phone_info_" + userId);
        if (!TextUtils.isEmpty(bindInfoStr)) {
            mTapTapBindPhoneInfo = TapTapBindPhoneInfo.fromJson(bindInfoStr);
        } else {
            mTapTapBindPhoneInfo = null;
        }
        // A cached entry skips the network request, and the listener is called directly from
        // within this method with the cached JSON.
        if (mTapTapBindPhoneInfo != null) {
            if (listener != null) {
                listener.onSuccess(mTapTapBindPhoneInfo.toJson());
            }
            return;
        }
        // The request body holds only the device puid; if reading it throws, the exception is
        // dropped and the body is sent as an empty JSON object.
        JSONObject object = new JSONObject();
        try {
            object.put("puid", Puid.getPuid(ApplicationContextHolder.get()));
        } catch (Exception e) {
        }
        String body = object.toString();
        // The header sign is computed from the same body string that is sent as the request body.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit()
                .create(TapTapBindConfigRequest.class)
                .request(HeaderManager.getInstance().getHeaderSign(body), body);
        // The uid is copied into a final local so the anonymous callback can use it to build the
        // same preferences key.
        final String finalUserId = userId;
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Success needs a non-null, HTTP-successful response whose body state passes
                // isSucceedState; every other reply is passed to onFailure with the response text.
                if (response != null && response.isSuccessful() &&
                        SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    // Saving the server result under the same key lets the next call for this user
                    // return from preferences without a request.
                    mTapTapBindPhoneInfo = TapTapBindPhoneInfo.fromJson(response.body().getData());
                    PreferencesUtil.putString(ApplicationContextHolder.get(), "taptap_bind_phone_info_" + finalUserId
                            , mTapTapBindPhoneInfo.toJson());
                    if (listener != null) {
                        listener.onSuccess(mTapTapBindPhoneInfo.toJson());
                    }
                } else {
                    // Calls this callback's own onFailure, so listeners get one failure path for
                    // both rejected replies and transport errors.
                    onFailure(call, new Exception("queryTapTapBindPhoneState failed:" + response));
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable error) {
                if (listener != null) {
                    // Failures reach the listener with domain code -1 and the error's toString as
                    // message, or an empty message when the error is null.
                    listener.onFailed(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                            .setDomainCode(-1).setDomainMessage(error == null ? "" : error.toString())
                            .build());
                }
            }

            // Nothing is reported to the listener for an individual retry attempt.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable error, int retryTime) {

            }

            @Override
            public long onRetryDelay(int retryTime) {
                // Fixed 5000 ms wait before each retry, whatever retryTime is.
                return 5000;
            }
        }, 3);
    }

    /**
     * Every reply that parses goes to onSuccess, including non-zero codes; onFail is used only
     * when the task itself fails (its error is forwarded) or the reply cannot be parsed (error
     * 10066). With a null callback the task still runs, but its result is dropped.
     */
    public void queryRealnameInfo(final BranelinSDKRealNameInfoCallback callback) {
        BaseTask.runTask(CmdQueryRealnameInfo.class, new BaseTaskStartInfo(null), new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RealNameInfoFinishMessage> finishMessage) {
                if (null != callback) {
                    if (finishMessage.isFinish()) {
                        try {
                            JSONObject jsonMsg = finishMessage.getFinishResult().getJsonMsg();
                            JSONObject stateObject = jsonMsg.getJSONObject("state");
                            int code = stateObject.getInt("code");
                            String msg = stateObject.optString("msg");
                            // Anonymous HashMap subclass filled in an instance initializer; code
                            // and msg are effectively final locals, so the initializer can capture
                            // them.
                            HashMap eventParams = new HashMap() {
                                {
                                    put("code", code);
                                    put("msg", msg);
                                }
                            };
                            // Logged for every parsed reply, whatever the code, before any branch
                            // is taken.
                            BranelinSDKEventsInternal.logCustomEvent("identifyQuery_succ", eventParams);
                            if (code == 0) {
                                boolean isDomenstic = SubSDKConfigManager.getInstance().getBooleanConfig("attribute_domestic", false, ApplicationContextHolder.get());
                                SEAttributeSDK.getInstance().setLazy(0);
                                String dataObj = jsonMsg.optString("data");
                                // Placeholder birthday used when data is blank; in that case age
                                // is not recalculated and the placeholder is passed to the caller.
                                String bir = "0000-00-00";
                                if (!StringUtil.isBlank(dataObj)) {
                                    JSONObject data = new JSONObject(dataObj);
                                    // getString throws when the birthday key is missing, which
                                    // sends the caller to onFail with 10066 instead of onSuccess.
                                    bir = data.getString("birthday");
                                    // Refreshes the cached age so later getAge calls reflect this
                                    // user.
                                    BranelinSDKRealNameManager.this.age = realAge(bir);
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified, bir));
                            } else if (code == ServerStateCodeNotAuthentication) {
                                // Each non-zero branch reads an optional waitSec from data; it
                                // stays 0 when data is blank or lacks the key.
                                int waitSec = 0;
                                String dataObj = jsonMsg.optString("data");
                                if (!StringUtil.isBlank(dataObj)) {
                                    JSONObject data = new JSONObject(dataObj);
                                    waitSec = data.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.NotAuthentication, waitSec, msg));
                            } else if (code == ServerStateCodeVerifying) {
                                int waitSec = 0;
                                String status = "";
                                String dataObj = jsonMsg.optString("data");
                                if (!StringUtil.isBlank(dataObj)) {
                                    JSONObject data = new JSONObject(dataObj);
                                    waitSec = data.optInt("waitSec");
                                    status = data.optString("status");
                                }
                                // For the verifying code, data.status "ADDICTION_PREVENT"
                                // separates an anti-addiction block from a pending review.
                                if ("ADDICTION_PREVENT".equals(status)) {
                                    callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.AddictionPrevent, waitSec, msg));
                                } else {
                                    callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verifying, waitSec, msg));
                                }
                            } else if (code == ServerStateCodeVerifyFailed) {
                                int waitSec = 0;
                                String dataObj = jsonMsg.optString("data");
                                if (!StringUtil.isBlank(dataObj)) {
                                    JSONObject data = new JSONObject(dataObj);
                                    waitSec = data.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailed, waitSec, msg));
                            } else if (code == ServerStateCodeOverTimes) {
                                int waitSec = 0;
                                String dataObj = jsonMsg.optString("data");
                                if (!StringUtil.isBlank(dataObj)) {
                                    JSONObject data = new JSONObject(dataObj);
                                    waitSec = data.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailedOverTimes, waitSec, msg));
                            } else if (code == ServerStateCodeIDIllegal) {
                                int waitSec = 0;
                                String dataObj = jsonMsg.optString("data");
                                if (!StringUtil.isBlank(dataObj)) {
                                    JSONObject data = new JSONObject(dataObj);
                                    waitSec = data.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDIllegal, waitSec, msg));
                            } else if (code == ServerStateCodeIDEXIST) {
                                // The ID-in-use code is handled like success: the birthday is
                                // parsed, age is updated, and IDExist is reported with the
                                // birthday rather than waitSec and msg.
                                boolean isDomenstic = SubSDKConfigManager.getInstance().getBooleanConfig("attribute_domestic", false, ApplicationContextHolder.get());
                                SEAttributeSDK.getInstance().setLazy(0);
                                String dataObj = jsonMsg.optString("data");
                                String bir = "0000-00-00";
                                if (!StringUtil.isBlank(dataObj)) {
                                    JSONObject data = new JSONObject(dataObj);
                                    bir = data.getString("birthday");
                                    BranelinSDKRealNameManager.this.age = realAge(bir);
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDExist, bir));
                            } else if (code == ServerStateCodeSysBusy) {
                                int waitSec = 0;
                                String dataObj = jsonMsg.optString("data");
                                if (!StringUtil.isBlank(dataObj)) {
                                    JSONObject data = new JSONObject(dataObj);
                                    waitSec = data.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.SysBusy, waitSec, msg));
                            } else {
                                int waitSec = 0;
                                String dataObj = jsonMsg.optString("data");
                                if (!StringUtil.isBlank(dataObj)) {
                                    JSONObject data = new JSONObject(dataObj);
                                    waitSec = data.optInt("waitSec");
                                }
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.UnDefined, waitSec, msg));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callback.onFail(BranelinSDKError.newBuilder(10066).setClientMessage("Inner Error").build());
                        }
                    } else {
                        // When the error domain is the SDK server domain, the event carries the
                        // domain code and message; otherwise it carries the client code and
                        // message.
                        HashMap eventParams = new HashMap() {
                            {
                                put("code", "SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain()) ?
                                        finishMessage.getErrorResult().getDomainCode() : finishMessage.getErrorResult().getClientCode());
                                put("msg", "SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain()) ?
                                        finishMessage.getErrorResult().getDomainMessage() : finishMessage.getErrorResult().getClientMessage());
                            }
                        };
                        BranelinSDKEventsInternal.logCustomEvent("identifyQuery_failed", eventParams);
                        // The task's own error object is forwarded unchanged.
                        callback.onFail(finishMessage.getErrorResult());
                    }
                }
            }
        });
    }

    /**
     * Sends one heartbeat, passing 0L to postOnlineTime outside the looper, and relays the result;
     * callback is invoked without a null check, so it must be non-null.
     */
    public void heartBeatOnceImmediately(final BranelinSDKRealNameHeartBeatCallback callback) {
        CmdAddictionHeartBeat cmdAddictionHeartBeat = new CmdAddictionHeartBeat();
        cmdAddictionHeartBeat.postOnlineTime(0L, new CmdAddictionHeartBeat.CmdAddictionHeartBeatListener() {
            @Override
            public void onFail(BranelinSDKError error) {
                callback.onFail(error);
            }

            @Override
            public void onSuccess(BranelinSDKRealnameHeartBeat heartBeat) {
                callback.onSuccess(heartBeat);
            }
        });
    }

    /**
     * Returns 19 until a birthday has been received in this process.
     */
    public int getAge() {
        return age;
    }

    /**
     * Takes the difference in calendar years between the yyyy-MM-dd birthday and now, and
     * subtracts one when this year's birthday month and day have not yet been reached. If parsing
     * throws, calBir keeps the current time and the result is 0.
     */
    public int realAge(String bir) {
        Calendar cal = Calendar.getInstance();
        Calendar calBir = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calBir.setTime(format.parse(bir));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int yearBir = calBir.get(Calendar.YEAR);
        int yearNow = cal.get(Calendar.YEAR);

        int monthBir = calBir.get(Calendar.MONTH);
        int monthNow = cal.get(Calendar.MONTH);

        int dayBir = calBir.get(Calendar.DAY_OF_MONTH);
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);

        // Example: born in month 5 on day 15, checked 19 years later in month 5 on day 14; the
        // months are equal and 14 < 15, so the result is 18. Only relative order is compared, so
        // the zero-based MONTH field works.
        int age = yearNow - yearBir;
        if (monthNow > monthBir) {
            return age;
        } else if (monthNow == monthBir) {
            if (dayNow >= dayBir) {
                return age;
            } else {
                return age - 1;
            }
        } else {
            return age - 1;
        }
    }

    public static int getAmount() {
        return amount;
    }

    /**
     * Writes the same static field that fetchPaidAmount sets before running its task.
     */
    public static void setAmount(int amount) {
        BranelinSDKRealNameManager.amount = amount;
    }

    /**
     * 上报消耗/支付金额，
     * 结果会在callback中返回
     */
    public void fetchPaidAmount(int amount, final BranelinSDKFetchPaidAmountCallback callback) {
        // Stored before the task starts; the task receives only BaseTaskStartInfo(null) here.
        setAmount(amount);
        BaseTask.runTask(CmdFetchPaidAmount.class, new BaseTaskStartInfo(null), new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RealNameInfoFinishMessage> result) {
                // With no callback, the task result is ignored.
                if (callback == null) {
                    return;
                }
                if (result.isFinish()) {
                    try {
                        // The data field is a JSON string inside the reply and is parsed a second
                        // time; a missing amount or status key throws and leads to error 10072.
                        String data = result.getFinishResult().getJsonMsg().getString("data");
                        LogUtil.d("fetchPaidAmount response data: " + data);
                        JSONObject responseObject = new JSONObject(data);
                        final int amount = responseObject.getInt("amount");
                        BranelinSDKRealnamePaidAmountInfo.Status status;
                        String statusCode = responseObject.getString("status");
                        // NORMAL and any status string not listed here both map to NORMAL.
                        switch (statusCode) {
                            case "FORBIDDEN_USER_UNDER_EIGHT":
                                status = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_USER_UNDER_EIGHT;
                                break;
                            case "FORBIDDEN_AMOUNT_EXCEED_LIMIT":
                                status = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_AMOUNT_EXCEED_LIMIT;
                                break;
                            case "FORBIDDEN_ONCE_EXCEED_LIMIT":
                                status = BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_ONCE_EXCEED_LIMIT;
                                break;
                            case "NORMAL":
                            default:
                                status = BranelinSDKRealnamePaidAmountInfo.Status.NORMAL;
                                break;

                        }
                        if (callback != null) {
                            callback.onSuccess(new BranelinSDKRealnamePaidAmountInfo(amount, status));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFail(BranelinSDKError.newBuilder(10072)
                                .setClientMessage("response param format error").build());
                    }
                } else {
                    callback.onFail(result.getErrorResult());
                }
            }
        });
    }

    /**
     * @param name     实名认证姓名
     * @param idcard   实名认证身份证号
     * @param callback 返回结果
     */
    public void realnameAuthentication(String name, final String idcard, final BranelinSDKRealNameInfoCallback callback) {
        // Sends name and ID number through IdCardStartInfo. Unlike queryRealnameInfo, data is
        // parsed once up front with opt calls, so a missing birthday gives an empty string instead
        // of an error; realAge then fails to parse it and the age becomes 0. Any non-zero code
        // also logs a failure event before the callback is called.
        BaseTask.runTask(CmdRealnameAuthentication.class, new IdCardStartInfo(null, idcard, name), new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RealNameInfoFinishMessage> result) {
                if (null != callback) {
                    if (result.isFinish()) {
                        try {
                            String bir = "0000-00-00";
                            String status = "";
                            JSONObject jsonMsg = result.getFinishResult().getJsonMsg();
                            JSONObject stateObject = jsonMsg.getJSONObject("state");
                            int code = stateObject.getInt("code");
                            String msg = stateObject.optString("msg");
                            int waitSec = 0;
                            String dataObj = jsonMsg.optString("data");
                            if (!StringUtil.isBlank(dataObj)) {
                                JSONObject data = new JSONObject(dataObj);
                                waitSec = data.optInt("waitSec");
                                bir = data.optString("birthday");
                                status = data.optString("status");
                            }

                            // Failure event with code, reason and waitSec, logged before the
                            // status is reported to the caller.
                            if (code != 0) {
                                final String finalMsg = msg;
                                final int finalWaitSec = waitSec;
                                HashMap eventParams = new HashMap() {
                                    {
                                        put("code", code);
                                        put("reason", finalMsg);
                                        put("waitSec", finalWaitSec);
                                    }
                                };
                                BranelinSDKEventsInternal.logCustomEvent("realname_auth_failed", eventParams);
                            }

                            if (code == 0) {
                                boolean isDomenstic = SubSDKConfigManager.getInstance().getBooleanConfig("attribute_domestic", false, ApplicationContextHolder.get());
                                // onSuccess runs before setLazy, the success event and the age
                                // update, so a callback that reads getAge still sees the previous
                                // age.
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified, bir));
                                SEAttributeSDK.getInstance().setLazy(0);
                                final String finalBir = bir;
                                // The event carries no ID number and no phone number.
                                HashMap eventParams = new HashMap() {
                                    {
                                        put("birthday", finalBir);
                                    }
                                };
                                BranelinSDKEventsInternal.logCustomEvent("realname_auth_succ", eventParams);
                                // Age update happens last, after the callback and the event.
                                BranelinSDKRealNameManager.this.age = realAge(bir);
                            } else if (code == ServerStateCodeNotAuthentication) {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.NotAuthentication, waitSec, msg));
                            } else if (code == ServerStateCodeVerifying) {
                                if ("ADDICTION_PREVENT".equals(status)) {
                                    callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.AddictionPrevent, waitSec, msg));
                                } else {
                                    callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verifying, waitSec, msg));
                                }
                            } else if (code == ServerStateCodeVerifyFailed) {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailed, waitSec, msg));
                            } else if (code == ServerStateCodeOverTimes) {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.VerifyFailedOverTimes, waitSec, msg));
                            } else if (code == ServerStateCodeIDIllegal) {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDIllegal, waitSec, msg));
                            } else if (code == ServerStateCodeIDEXIST) {
                                // Passes the birthday but, unlike the query path, does not update
                                // the cached age.
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDExist, bir));
                            } else if (code == ServerStateCodeSysBusy) {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.SysBusy, waitSec, msg));
                            } else {
                                callback.onSuccess(new BranelinSDKRealNameInfo(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.UnDefined, waitSec, msg));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            LogUtil.e("realnameAuthentication--Exception:" + ex);
                            // Error 10067 separates parse failures here from the 10066 used by
                            // queryRealnameInfo.
                            callback.onFail(BranelinSDKError.newBuilder(10067).setClientMessage("Inner Error").build());
                        }
                    } else {
                        callback.onFail(result.getErrorResult());
                    }
                }
            }
        });
    }
}
