/*
 * Executes Retrofit calls with a bounded retry loop, either blocking on the caller's thread
 * (syncEnqueue) or on a pooled worker thread (retryEnqueue). Both paths first set the attempt
 * limit from the target URL for CN games. They then loop: execute, treat a null or non-2xx
 * response as a failure, and on failure optionally wait, clone the call and swap between primary
 * and backup CN SDK hosts with a fresh x-request-id. Callbacks run on the thread that runs the
 * loop. The instance also holds a global header map and a flag that sends CN SDK requests to the
 * backup host from the first attempt.
 */
package com.valderia.core.network;

import android.os.SystemClock;

import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.network.okhttp3.HttpUrl;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Callback;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SDKRetrofitHelper {

    private static final String TAG="SDKRetrofitHelper";

    private static final String HEAD_X_REQUEST_ID = "x-request-id";
    private static final boolean IS_TEST_REQUEST_FAILED = false;

    /**
     * Minimum number of attempts for a retryable request in a CN game; a smaller caller value is
     * raised to it.
     */
    private static final int CN_SDK_HOST_TRY_COUNT = 4;
    /**
     * Attempt count forced for CN SDK URLs, which alternate between primary and backup hosts, so
     * eight attempts means four per host.
     */
    private static final int MAX_CN_SDK_HOST_TRY_COUNT = 8;

    public static SDKRetrofitHelper getInstance(){
        return Instance.instance;
    }

    public interface RetryCallback<T> extends Callback<T> {
        /**
         * Called after each failed attempt that will be retried, with the 1-based failure count so
         * far. The last failure goes to onFailure instead.
         */
        void onRetryFailure(Call<T> call, Throwable t, int retryCount);
        /**
         * Milliseconds to wait before the next attempt. It is ignored in CN games, where retries
         * go out at once, and a negative value counts as zero.
         */
        long onRetryDelay(int retryCount);
    }

    /**
     * A plain HashMap; getGlobalHeader hands out this same map, not a copy.
     */
    private final Map<String,String> globalHeader = new HashMap<>();
    /**
     * Read on the caller's thread before the first attempt of each request, and only for CN games
     * with a CN SDK URL that is not createPayment or the customer URL.
     */
    private boolean isUseBackUpHost = false;
    private final ThreadPoolExecutor executor;

    private SDKRetrofitHelper(){
        // With a SynchronousQueue nothing waits in a queue. Each task goes to an idle thread or a
        // new one, so the pool grows with concurrent retryEnqueue calls, and threads beyond the
        // five core ones end after 60 idle seconds.
        this.executor = new ThreadPoolExecutor(
                5,//int corePoolSize
                Integer.MAX_VALUE,//int maximumPoolSize,
                60L,//long keepAliveTime, 60s
                TimeUnit.SECONDS,//TimeUnit unit,
                new SynchronousQueue<Runnable>()
        );
        // Starts the five core threads at construction, so the first requests do not wait for
        // threads to be created.
        executor.prestartAllCoreThreads();
    }

    private static class Instance{
        private static final SDKRetrofitHelper instance = new SDKRetrofitHelper();
    }

    //存配置
    public SDKRetrofitHelper addGlobalHeader(String key,String value){
        // Null, empty or whitespace-only keys and values are ignored; the method still returns
        // this for chaining.
        if(isEmptyString(key)||isEmptyString(value)){
            return this;
        }
        globalHeader.put(key,value);
        return this;
    }

    public Map<String,String> getGlobalHeader(){
        return globalHeader;
    }

    public SDKRetrofitHelper removeGlobalHeader(String key){
        if(isEmptyString(key)){
            return this;
        }
        globalHeader.remove(key);
        return this;
    }

    private boolean isEmptyString(String str){
        // True for null or for a string that is empty after trim, e.g. three spaces.
        if(str==null||(str!=null&&str.trim().length()==0)){
            return true;
        }
        return false;
    }

    private String getXRequestId(){
        // Same format as in HeaderManager: device Puid, colon, current epoch milliseconds.
        String currentxrequestid = Puid.getPuid(AppUtils.getApp())+":"+System.currentTimeMillis();
        LogUtil.d(TAG,"---获取到x-request-id为:"+currentxrequestid);
        return currentxrequestid;
    }

    public static boolean isSucceedState(SDKServerResponseState serverResponseState){
        if (serverResponseState == null)
            return false;
        // Only code 0 counts as success; any other code or a null state is a failure.
        if (serverResponseState.getCode() == 0){
            return true;
        }
        return false;
    }

    /**
     * set whether requests to the CN SDK host should be sent to the backup host up front
     */
    public void setUseBackUpHost(boolean fastSwitch){
        this.isUseBackUpHost = fastSwitch;
    }

    public <T> void syncEnqueue(final Call<T> call, final Callback<T> callback){
        // Wraps the plain Callback in a RetryCallback with maxTryTimes 0. Outside CN games that
        // means one attempt, with a failure going straight to onFailure; in CN games the limit is
        // raised to at least four. onRetryFailure does nothing, and the delay is a fixed 5000 ms.
        SDKRetrofitHelper.this.syncEnqueue(call, new RetryCallback<T>() {

            @Override
            public long onRetryDelay(int retryCount){
                //each interval to attempt to initiate a request after the failed request
                return (long) 5000;
            }

            @Override
            public void onRetryFailure(Call<T> tCall, Throwable t, int retryCount){

            }

            @Override
            public void onFailure(Call<T> tCall, Throwable t) {
                callback.onFailure(tCall, t);
            }

            @Override
            public void onResponse(Call<T> tCall, Response<T> response){
                callback.onResponse(tCall, response);
            }
        }, 0);
    }

    public <T> void syncEnqueue(Call<T> call, final RetryCallback<T> callback, int maxTryTimes){
        // Captured before any host swap, so it stays the primary URL that the loop returns to when
        // it leaves the backup host.
        String initUrl = call.request().url().url().toString();
        if (AppUtils.isCNGame(AppUtils.getApp())){
            // CN game limits, applied in order: at least 4 attempts; exactly 1 for a createPayment
            // URL or one starting with the configured customer URL, so those are never resent; 8
            // for CN SDK URLs. E.g. a CN SDK URL passed with maxTryTimes 2 gets 8.
            maxTryTimes = maxTryTimes < CN_SDK_HOST_TRY_COUNT ? CN_SDK_HOST_TRY_COUNT : maxTryTimes;
            if (initUrl.endsWith("createPayment")
                    || (!StringUtil.isBlank(OnlineParams.getInstance().getCustomerUrl())
                    && initUrl.startsWith(OnlineParams.getInstance().getCustomerUrl()))){
                maxTryTimes = 1;
            }else {
                if (AppUtils.isCNSDKUrl(initUrl)){
                    maxTryTimes = MAX_CN_SDK_HOST_TRY_COUNT;
                    // With the backup flag set, the first attempt already goes to the backup host
                    // and carries a new request id.
                    if (isUseBackUpHost){
                        HttpUrl backupUrl = HttpUrl.parse(AppUtils.getBackUpCNSDKUrl(initUrl));
                        call.request().setHttpUrl(backupUrl);
                        call.request().headers().set(HEAD_X_REQUEST_ID,this.getXRequestId());
                    }
                }
            }
        }
        Response<T> succeededResponse = null;
        AtomicInteger tryCountTep = new AtomicInteger(0);
        // The loop ends on the first successful response or once failures reach maxTryTimes. E.g.
        // with 3, failures 1 and 2 lead to retries and failure 3 goes to onFailure, so there are 3
        // attempts in all; a limit of 0 or 1 means one attempt.
        while (true) {
            try {
                LogUtil.d(TAG,"当前同步请求的域名为:"+call.request().url().url().toString());

                Response<T> response = call.execute();
                if (response == null) {
                    throw new Exception("no http response");
                }
                // A non-2xx HTTP status is thrown, so it takes the same retry path as a network
                // exception.
                if (!response.isSuccessful()) {
                    throw new Exception("http response error:" + response);
                }
                // 请求成功
                succeededResponse = response;
                break;
            } catch (Throwable e) {
                //记录失败次数
                tryCountTep.incrementAndGet();
                // 判断是否满足重试条件
                int tryCount = tryCountTep.get();
                if (tryCount < maxTryTimes) {
                    long delay = 0;
                    if (callback != null){
                        //请求失败，触发重试获取delay
                        callback.onRetryFailure(call, e, tryCount);
                        // The callback's delay is asked for only outside CN games; in CN games the
                        // next attempt follows at once.
                        delay = AppUtils.isCNGame(AppUtils.getApp()) ? 0 : callback.onRetryDelay(tryCount);
                    }
                    // sleep()方法参数有效范围[0 ~ Long.MAX_VALUE]
                    delay = delay > 0 ? delay : 0;
                    // 间隔一段时候再重发
                    if (delay > 0){
                        SystemClock.sleep(delay);
                    }
                    HttpUrl requestHttpUrl = call.request().url();
                    String url = requestHttpUrl.url().toString();
                    // A Retrofit call can be executed only once, so each retry runs a clone.
                    call = call.clone();
                    // The host alternates. From a CN SDK host the clone goes to its backup, from a
                    // backup host back to initUrl, and any other URL stays as it is. So eight
                    // attempts starting on the primary go primary, backup, primary, and so on.
                    if (AppUtils.isCNSDKUrl(url)){
                        HttpUrl backupUrl = HttpUrl.parse(AppUtils.getBackUpCNSDKUrl(url));
                        call.request().setHttpUrl(backupUrl);
                    }else if (AppUtils.isCNBackupSDKUrl(url)){
                        HttpUrl chinaUrl = HttpUrl.parse(initUrl);
                        call.request().setHttpUrl(chinaUrl);
                    }else {
                        call.request().setHttpUrl(requestHttpUrl);
                    }
                    // Each resend carries a fresh request id instead of the one from the failed
                    // attempt.
                    call.request().headers().set(HEAD_X_REQUEST_ID,this.getXRequestId());
                } else {
                    // 超过了重试次数，还是失败则回调
                    if (callback != null){
                        // Receives the last attempted call and its error.
                        callback.onFailure(call, e);
                    }
                    break;
                }
            }
        }
        if (succeededResponse != null && callback != null) {
            // Reached only after the loop ends; on success the call passed is the clone that
            // succeeded.
            callback.onResponse(call, succeededResponse);
        }
    }

    /**
     * Returns at once, and the attempts and every callback run on an executor thread. A null call
     * is ignored with no callback. Limits and the backup-host switch use the same rules as
     * syncEnqueue and are applied on the caller's thread before the task is submitted.
     */
    public <T> void retryEnqueue(final Call<T> sdkRetriofitCall, final RetryCallback<T> callback, final int tryTimes){
        if (sdkRetriofitCall == null){
            return;
        }
        final String initUrl = sdkRetriofitCall.request().url().url().toString();
        int maxTryTimes = tryTimes;
        if (AppUtils.isCNGame(AppUtils.getApp())){
            maxTryTimes = maxTryTimes < CN_SDK_HOST_TRY_COUNT ? CN_SDK_HOST_TRY_COUNT : maxTryTimes;
            if (initUrl.endsWith("createPayment")
                    || (!StringUtil.isBlank(OnlineParams.getInstance().getCustomerUrl())
                    && initUrl.startsWith(OnlineParams.getInstance().getCustomerUrl())) ){
                maxTryTimes = 1;
            }else {
                if (AppUtils.isCNSDKUrl(initUrl)){
                    maxTryTimes = MAX_CN_SDK_HOST_TRY_COUNT;
                    if (isUseBackUpHost){
                        HttpUrl backupUrl = HttpUrl.parse(AppUtils.getBackUpCNSDKUrl(initUrl));
                        sdkRetriofitCall.request().setHttpUrl(backupUrl);
                        sdkRetriofitCall.request().headers().set(HEAD_X_REQUEST_ID,this.getXRequestId());
                    }
                }
            }
        }
        final int targetMaxTryTimes = maxTryTimes;
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                Call<T> call = sdkRetriofitCall;
                int tryCount = 0;
                int maxTryCount = targetMaxTryTimes;
                // A non-positive limit becomes 0, which still allows one attempt because the limit
                // is checked only after a failure.
                if (maxTryCount <= 0) {
                    maxTryCount = 0;
                }
                Response<T> succeededResponse = null;
                while (true) {
                    HttpUrl requestHttpUrl = call.request().url();
                    // The clone for the next attempt is made and pointed at the other host before
                    // this attempt runs. It is used if this attempt fails and dropped otherwise.
                    Call<T> retryCloneCall = call.clone();
                    String url = requestHttpUrl.url().toString();
                    if (AppUtils.isCNSDKUrl(url)){
                        HttpUrl backupUrl = HttpUrl.parse(AppUtils.getBackUpCNSDKUrl(url));
                        retryCloneCall.request().setHttpUrl(backupUrl);
                    }else if (AppUtils.isCNBackupSDKUrl(url)){
                        HttpUrl chinaUrl = HttpUrl.parse(initUrl);
                        retryCloneCall.request().setHttpUrl(chinaUrl);
                    }else {
                        retryCloneCall.request().setHttpUrl(requestHttpUrl);
                    }
                    try {
                        LogUtil.d(TAG,"当前异步请求的域名为:"+requestHttpUrl.url().toString());
                        // Every attempt, the first included, gets a fresh request id on the call
                        // that is about to execute.
                        call.request().headers().set(HEAD_X_REQUEST_ID,getXRequestId());

                        Response<T> response = call.execute();
                        if (response == null) {
                            throw new Exception("no http response");
                        }
                        if (!response.isSuccessful()) {
                            throw new Exception("http response error:" + response);
                        }

                        succeededResponse = response;
                        break;
                    } catch (Throwable e) {
                        // try count add 1
                        tryCount++;
                        // is try count time limit valid
                        if (tryCount < maxTryCount){
                            long retryDelay = 0;
                            if (callback != null) {
                                callback.onRetryFailure(call, e, tryCount);
                                retryDelay = AppUtils.isCNGame(AppUtils.getApp())? 0 : callback.onRetryDelay(tryCount);
                            }
                            // sleep()方法参数有效范围[0 ~ Long.MAX_VALUE]
                            retryDelay = retryDelay > 0 ? retryDelay : 0;
                            // 间隔一段时候再重发
                            if (retryDelay > 0) {
                                SystemClock.sleep(retryDelay);
                            }
                            // The next pass runs the prepared clone, and its URL then decides the
                            // next host swap.
                            call = retryCloneCall;
                        } else {
                            // onFailure method is in current thread
                            if (callback != null) {
                                callback.onFailure(call, e);
                            }
                            break;
                        }
                    }
                }
                // onResponse method is in current thread
                if (succeededResponse != null && callback != null) {
                    // Called on the worker thread with the call that succeeded.
                    callback.onResponse(call, succeededResponse);
                }
            }
        });
    }

}
