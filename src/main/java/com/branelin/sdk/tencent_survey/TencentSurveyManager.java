/*
 * Fetches, caches and reports the survey offered to the current player, and opens its page.
 * Results reach two kinds of observer: one-shot OnRequestCallbacks queued in callbackList and
 * drained by callBackSuccess or callBackFailed, and a single OnSurveyListener told onStart when a
 * link exists or onEnd otherwise. checkSurveyCache serves a per-uid copy from PreferencesUtil
 * while it is non-empty and under a day old, and otherwise calls requestSurvey, which allows one
 * network request at a time. mCurrUserLevel gates the public entry points:
 * handleAccountLoginSuccess resets it to -1, and until notifyLogPlayerInfo sets it,
 * getCompleteSurveyList and setSurveyListener only report failure or end.
 */
package com.branelin.sdk.tencent_survey;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetTencentSurveyRequest;
import com.branelin.sdk.service.TimeManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class TencentSurveyManager {
    private final static String TAG = "TencentSurvey";

    /**
     * Set while a request is in flight; requestSurvey returns early while it is true, so later
     * callers only join callbackList. It is cleared in onFailure and on any successful HTTP
     * response before callbacks run.
     */
    private volatile boolean isStartRequest = false;
    /**
     * Callbacks waiting for the in-flight request; each is added once, and the list is emptied
     * after every outcome. Access is guarded by locking on the list itself.
     */
    private final LinkedList<OnRequestCallback> callbackList = new LinkedList<>();
    /**
     * Last result passed to callBackSuccess, from cache or network; openSurveyPage reads its link.
     */
    private volatile SurveyInfo surveyInfo;
    private OnSurveyListener surveyListener;
    private static final TencentSurveyManager instance = new TencentSurveyManager();
    /**
     * True from the survey page finishing until the refresh it triggers completes; while true,
     * getCompleteSurveyList skips the cache and asks the server.
     */
    private volatile boolean isFromTencentSurveyBack = false;
    //当前角色等级，-1代表未登录或登录后未上报角色信息
    private int mCurrUserLevel = -1;

    public static TencentSurveyManager getInstance() {
        return instance;
    }

    public void init() {
        //nothing to do
    }

    public interface OnSurveyListener {
        void onStart(SurveyInfo surveyInfo);

        void onEnd();
    }

    public interface OnRequestCallback {
        void onFailed(BranelinCoreError e);

        void onSuccess(SurveyInfo surveyInfo);
    }

    private TencentSurveyManager() {
    }

    /**
     * Reports e to every queued callback, skipping nulls, then empties the queue so each is told
     * at most once. The listener is not notified on failure.
     */
    private synchronized void callBackFailed(BranelinCoreError e) {
        synchronized (callbackList) {
            Iterator<OnRequestCallback> iterator = callbackList.iterator();
            while (iterator.hasNext()) {
                OnRequestCallback requestCallback = iterator.next();
                if (requestCallback != null) {
                    requestCallback.onFailed(e);
                }
            }
            callbackList.clear();
        }
    }

    /**
     * Stores the result, drains the queue as on failure, then tells the listener: onStart for a
     * non-empty link, onEnd for a null result or an empty link.
     */
    private synchronized void callBackSuccess(SurveyInfo surveyInfo) {
        this.surveyInfo = surveyInfo;
        //请求结果通知
        synchronized (callbackList) {
            Iterator<OnRequestCallback> iterator = callbackList.iterator();
            while (iterator.hasNext()) {
                OnRequestCallback requestCallback = iterator.next();
                if (requestCallback != null) {
                    requestCallback.onSuccess(surveyInfo);
                }
            }
            callbackList.clear();
        }
        // 有问卷和无问卷的回调通知
        if (surveyListener != null) {
            if (surveyInfo != null && !TextUtils.isEmpty(surveyInfo.getLink())) {
                surveyListener.onStart(surveyInfo);
            } else {
                surveyListener.onEnd();
            }
        }
    }

    /**
     * 获取完成问卷列表，延迟2秒后执行
     */
    public void getCompleteSurveyList(final OnRequestCallback callback) {
        LogUtil.d(TAG, "调用获取已完成问卷列表接口，延迟2s后执行");
        // Before a level is known, the caller gets a client error with code -1 and the listener
        // gets onEnd at once, without the delay.
        if (mCurrUserLevel == -1) {
            if (callback != null) {
                callback.onFailed(new BranelinCoreError.Builder("BranelinErrorDomainClient")
                        .setDomainCode(-1).setDomainMessage("未登录或登录后未上报角色信息").build());
            }
            final OnSurveyListener surveyListener = this.surveyListener;
            if (surveyListener != null) {
                surveyListener.onEnd();
            }
            return;
        }

        final int delayMillis = 1000 * 2;
        //从问卷页面返回则直接请求线上数据，否则检查缓存
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the delayed task runs, so a page closing during the 2 s
                // wait still forces a server request; either outcome clears it.
                if (isFromTencentSurveyBack) {
                    requestSurvey(new OnRequestCallback() {
                        @Override
                        public void onFailed(BranelinCoreError e) {
                            isFromTencentSurveyBack = false;
                            if (callback != null) {
                                callback.onFailed(e);
                            }
                        }

                        @Override
                        public void onSuccess(SurveyInfo surveyInfo) {
                            isFromTencentSurveyBack = false;
                            if (callback != null) {
                                callback.onSuccess(surveyInfo);
                            }
                        }
                    });
                } else {
                    checkSurveyCache(callback, false);
                }
            }
        }, delayMillis);
    }

    /**
     * With isTimerCheck true this is the periodic check: it refreshes only a stale, missing or
     * empty cache and notifies no one while the cache is fresh. Without an access token nothing
     * happens and callback is never called.
     */
    private void checkSurveyCache(OnRequestCallback callback, boolean isTimerCheck) {
        //本地缓存完成问卷的列表
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        if (token != null) {
            String uid = token.getUid();
            long cacheTime = PreferencesUtil.getLong(AppUtils.getApp(),
                    uid + "tencent_survey_cache_time");
            // A stored time of -1 counts as never fetched. The age is taken as an absolute value,
            // so a clock set back also keeps the cache. Example: saved 23 h ago gives 82,800,000 <
            // 86,400,000 and the cache is used; 25 h ago gives 90,000,000 and a request is made.
            if (cacheTime != -1L && Math.abs(System.currentTimeMillis() - cacheTime) < ONE_DAY_TIME) {
                String cacheList = PreferencesUtil.getString(AppUtils.getApp(),
                        uid + "complete_survey_complete_list");
                if (!TextUtils.isEmpty(cacheList)) {
                    if (isTimerCheck) {
                        LogUtil.d(TAG, "问卷列表缓存时间未超过24小时");
                    } else {
                        LogUtil.d(TAG, "本地缓存的问卷列表为:" + cacheList);
                        SurveyInfo info = new Gson().fromJson(cacheList, SurveyInfo.class);
                        // The caller is not in callbackList on this path, so it is told directly
                        // after the queue and listener are notified.
                        callBackSuccess(info);
                        if (callback != null)
                            callback.onSuccess(info);
                    }
                } else {
                    LogUtil.d(TAG, "缓存问卷列表为空，从线上获取");
                    requestSurvey(callback);
                }
                return;
            }
            if (cacheTime == -1L) {
                LogUtil.d(TAG, "首次获取问卷列表");
            } else {
                LogUtil.d(TAG, "到了缓存时间获取问卷列表");
            }
            requestSurvey(callback);
        }
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long ONE_DAY_TIME = (long) 24 * 60 * 60 * 1000;

    public void requestSurvey(final OnRequestCallback callback) {
        synchronized (callbackList) {
            // Queued before the busy check so a caller arriving during an in-flight request still
            // receives that request's result.
            if (callback != null && !callbackList.contains(callback)) {
                callbackList.add(callback);
            }
        }
        if (isStartRequest) {
            LogUtil.d(TAG, "当前正在获取问卷列表，不支持同时发起请求");
            return;
        }
        isStartRequest = true;
        JSONObject params = new JSONObject();
        // Any failure reading character info is ignored, so the body may lack some or all of
        // level, serverId and roleId.
        try {
            CharacterStartInfo characterInfo = new CharacterStartInfo(ApplicationContextHolder.get());
            params.put("level", characterInfo.getCharacterLevel());
            params.put("serverId", characterInfo.getServerId());
            params.put("roleId", characterInfo.getCharacterId());
        } catch (Exception ignored) {
        }
        LogUtil.d(TAG, "从接口问卷列表开始");
        GetTencentSurveyRequest request = SdkUrlManager.getOriginRetrofit().create(GetTencentSurveyRequest.class);
        // The header signature is computed over the same JSON string that is sent as the body.
        Map<String, String> sign = HeaderManager.getInstance().getHeaderSign(params.toString());
        final Call<SDKServerResponse> call = request.getSurvey(sign, params.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                isStartRequest = false;
                callBackFailed(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(-1)
                        .setDomainMessage("" + t).build());
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    LogUtil.d(TAG, "从接口获取问卷列表成功");
                    isStartRequest = false;
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String data = response.body().getData();
                        SurveyInfo surveyInfo = new Gson().fromJson(data, SurveyInfo.class);
                        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
                        if (token != null) {
                            // Data string and fetch time are stored under keys prefixed by uid,
                            // matching what checkSurveyCache reads; with no token nothing is
                            // cached but callbacks still get the result.
                            PreferencesUtil.putString(AppUtils.getApp(), token.getUid() +
                                    "complete_survey_complete_list", data);
                            //存下本次获取缓存的时间
                            PreferencesUtil.putLong(AppUtils.getApp(), token.getUid() +
                                    "tencent_survey_cache_time", System.currentTimeMillis());
                        }
                        callBackSuccess(surveyInfo);
                    } else {
                        SDKServerResponseState state = response.body().getState();
                        int code = state.getCode();
                        String msg = state.getMsg();
                        callBackFailed(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                .setDomainCode(code).setDomainMessage(msg).build());
                    }
                } else {
                    LogUtil.d(TAG, "从接口获取列表失败");
                    // A non-2xx HTTP status is routed through onFailure, which clears
                    // isStartRequest and fails all queued callbacks.
                    this.onFailure(call, new Exception("request error:" + response));
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
            }

            // Each retry waits 5 s; 3 is the count passed to retryEnqueue.
            @Override
            public long onRetryDelay(int retryCount) {
                //5秒重试请求
                return 5 * 1000L;
            }
        }, 3);
    }

    private TimeManager.OnTimeChangeListener mTimeChangeListener;

    /**
     * Registers the timer listener only once; the field survives handleAccountLoginSuccess, so the
     * null check keeps a first report after a later login from adding a duplicate.
     */
    private void registerEventListener() {
        if (mTimeChangeListener == null) {
            mTimeChangeListener = new TimeManager.OnTimeChangeListener() {
                @Override
                public void onTimeChange() {
                    LogUtil.d(TAG, "定时检查问卷缓存");
                    checkSurveyCache(null, true);
                }
            };
            TimeManager.getInstance().registerChangeListener(mTimeChangeListener);
        }
    }

    public void notifyLogPlayerInfo() {
        // Only the first report after login does work; if the level read back is -1, the next
        // report repeats it.
        if (mCurrUserLevel == -1) {
            mCurrUserLevel = new CharacterStartInfo(ApplicationContextHolder.get()).getCharacterLevel();
            //登录后首次上报，检测问卷缓存
            LogUtil.d(TAG, "登录后首次上报角色信息，检测问卷列表缓存");
            checkSurveyCache(null, false);
            LogUtil.d(TAG, "登录后首次上报角色信息，设置问卷监听");
            registerEventListener();
        }
    }

    public void handleAccountLoginSuccess() {
        // Resetting to -1 makes the next notifyLogPlayerInfo act as a first report, and until then
        // getCompleteSurveyList and setSurveyListener end immediately.
        mCurrUserLevel = -1;
    }

    /**
     * Returns false, opening nothing, when no survey or link is known; otherwise returns true
     * before the page has actually started.
     */
    public boolean openSurveyPage(final Context context) {
        if (surveyInfo == null) {
            return false;
        }
        final String linkUrl = surveyInfo.getLink();
        if (TextUtils.isEmpty(linkUrl)) {
            return false;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The finish listener is set before the page starts. On close the flag is raised
                // and, after 2000 ms, a server request refreshes the cache, queue and listener,
                // clearing the flag either way.
                SurveyPageActivity.setFinishListener(new SurveyPageActivity.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        //问卷页面关闭，标记为从问卷页面返回
                        isFromTencentSurveyBack = true;
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFromTencentSurveyBack) {
                                    requestSurvey(new OnRequestCallback() {
                                        @Override
                                        public void onFailed(BranelinCoreError e) {
                                            isFromTencentSurveyBack = false;
                                        }

                                        @Override
                                        public void onSuccess(SurveyInfo surveyInfo) {
                                            isFromTencentSurveyBack = false;
                                        }
                                    });
                                }
                            }
                        }, 2000);
                    }
                });
                // The flag is reset right after starting the page, so only a close of this page
                // raises it again.
                SurveyPageActivity.start(context, linkUrl);
                //打开问卷页面之后，重置返回标识
                isFromTencentSurveyBack = false;
            }
        });
        return true;
    }

    public void setSurveyListener(OnSurveyListener surveyListener) {
        LogUtil.d(TAG, "设置问卷监听接口");
        this.surveyListener = surveyListener;
        // The listener is stored first so the onEnd below and later results reach it; with a known
        // level it gets onStart or onEnd once the cache check or the request it starts completes.
        if (mCurrUserLevel == -1) {
            LogUtil.d(TAG, "未登录或登录后未上报角色信息");
            if (this.surveyListener != null) {
                this.surveyListener.onEnd();
            }
            return;
        }
        checkSurveyCache(null, false);
    }
}
