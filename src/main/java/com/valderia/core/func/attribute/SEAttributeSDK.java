/*
 * Builds a device report as JSON, runs an init handshake with the attribution server and then
 * posts that report, passing each outcome to a BranelinCoreCallback. start(Context, listener)
 * stores the context, listener and fingerprint and may first ask for phone-state permission.
 * start() then fills attributeJson and calls init() when no report is cached, or initActive() when
 * one is. A handshake that returns a non-blank secret posts attribute() to the main thread, and
 * landReadInfoBranelinSDKCallback can also call attribute() directly. Transport failures and
 * non-2xx responses schedule retries whose delay doubles each time, counted by init_count and
 * att_count.
 */
package com.valderia.core.func.attribute;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.network.routers.AttributeInitActiveRequest;
import com.valderia.core.network.routers.AttributeInitRequest;
import com.valderia.core.network.routers.SimpleAttributeRequest;
import com.valderia.core.service.IAdditionProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.DeviceInfoUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.qq.gdt.action.GDTAction;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that builds a device report, runs an init handshake (init on first run, initActive
 * when a cached response exists) and then posts the attribute report. The result goes to the
 * listener, and successful report data is cached in preferences under RESPONSE_DATA_KEY.
 */
public class SEAttributeSDK {
    /**
     * Rebuilt in start() with os, pn and puid, where a blank value becomes "".
     */
    private Map<String, String> headParam;
    /**
     * Held weakly so the singleton does not keep the caller's context alive; only start(Context,
     * ...) sets it, so it stays null until that call.
     */
    private WeakReference<Context> contextRef;
    /**
     * Set by start(Context, ...); every call to it below is guarded by a null check.
     */
    private BranelinCoreCallback<String> listener;
    private FingerInfo fingerInfo;
    /**
     * Report body that start() builds and attribute() extends with lazy and clipboard; it is sent
     * as params.body, so every key put here reaches the server.
     */
    private JSONObject attributeJson;
    /**
     * After a successful handshake this holds the server secret run through ASCII conversion, MD5
     * and upper-casing; it is null when the response has no secret.
     */
    private String secret;
    private String imei;
    /**
     * Distributor read in start(); attribute() also adds it as "distributor" to the success
     * analytics event.
     */
    private String adTag;
    /**
     * The permission prompt in start(Context, ...) can appear only while this is true, so it must
     * be set before that call.
     */
    private boolean enableImei;
    /**
     * volatile so that the double-checked locking in getInstance() cannot publish a partly built
     * instance.
     */
    private static volatile SEAttributeSDK instance;

    /**
     * Preferences key for the last successful report data; start() checks it to choose init() or
     * initActive(), and initActive() falls back to it on failure.
     */
    private final String RESPONSE_DATA_KEY = "simple_attr_response_data";
    private final String TAG = "attribute";
    /**
     * Retry exponents: init_fail and initActive_fail share init_count, and att_fail uses
     * att_count; each is clamped to 5 before use and incremented after a retry starts.
     */
    private int init_count, att_count;

    /**
     * attribute() reads this on every call, so setLazy still changes the next report after start.
     */
    private int lazy = 1;//上报时的lazy参数，默认为1
    /**
     * Preferences flag, true when absent; it is set to false once the permission prompt finishes,
     * so the prompt is not shown again while it stays false.
     */
    private final String ATT_PERMISSION_FIRST = "att_permission_first";

    /**
     * Set true by start(Context, ...) once the online switch and the null checks pass, before the
     * permission prompt or any request has finished.
     */
    public boolean attributeOpen = false;

    private SEAttributeSDK() {
    }

    /**
     * Sends attributeJson as the report; synchronized, like start(), so the two never build and
     * read attributeJson at the same time. Requires start() to have run first, because
     * attributeJson and contextRef are set only there.
     */
    private synchronized void attribute() {
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("method", "attribute");
        } catch (Exception e) {
        }
        JSONObject params = new JSONObject();

        try {
            attributeJson.put("lazy", lazy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String clipboard = getclipboard(contextRef.get());
        LogUtil.i(TAG, "clipboardStr:" + clipboard);
        // Only clipboard text that begins with "wt_content:" is forwarded, and only the part
        // between the first and second colon. "wt_content:abc" splits into ["wt_content","abc"]
        // and sends "abc"; "wt_content:a:b" sends "a"; "wt_content:" gives a single element,
        // because String.split drops trailing empty strings, so nothing is added.
        if (clipboard.startsWith("wt_content:")) {
            String[] split = clipboard.split(":");
            if (split.length >= 2) {
                try {
                    attributeJson.put("clipboard", split[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil.i(TAG, "attributeJson:" + attributeJson);
        try {

            // Envelope: method "attribute", plus params holding the platform, the report body, the
            // package name and the puid.
            params.put("type", "android");
            params.put("body", attributeJson);
            params.put("pn", ApplicationContextHolder.get().getPackageName());
            params.put("puid", Puid.getPuid(ApplicationContextHolder.get()));
            requestParam.put("params", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "attribute request");
        // The header signature is computed over requestParam.toString(), the same text that is
        // sent as the body, so requestParam must not change after this point.
        SDKRetrofitHelper.getInstance().retryEnqueue(CoreUrlManager.getAttribute().create(SimpleAttributeRequest.class).attribute(HeaderManager.getInstance().getHeaderSign(requestParam.toString()), requestParam.toString()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onRetryFailure(final Call<SDKServerResponse> call, final Throwable t, final int curTime) {
            }

            @Override
            public long onRetryDelay(int curTime) {
                // Fixed 2 s between the helper's retries, whatever curTime is; this is separate
                // from the growing delay in att_fail.
                return 2000;
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable t) {
                LogUtil.e(TAG, "attribute response onFailure:" + t);
                JMData.onEvent("attributeDataFailure", new HashMap<String, Object>() {
                    {
                        put("code", 100010);
                        put("errorMsg", t.toString());
                    }
                });
                if (listener != null) {
                    listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                            .setDomainCode(100010)
                            .setDomainMessage(t.toString())
                            .build());
                }
                att_fail();
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Three outcomes. HTTP success with a succeed state caches and delivers the data;
                // HTTP success with another state reports the server code and message without
                // retrying; a non-2xx response reports the HTTP code and retries through att_fail.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        LogUtil.i(TAG, "attribute repose is 0");
                        String data = response.body().getData();
                        // This cache write makes the next start() choose initActive(), and it is
                        // what getResponseStr returns.
                        PreferencesUtil.putString(contextRef.get(), RESPONSE_DATA_KEY, data);
                        // The response fields go to analytics as a map, with the distributor added
                        // alongside them.
                        Map<String, Object> jsonToMap = StringUtil.jsonToMap(data);
                        jsonToMap.put("distributor", adTag);
                        JMData.onEvent("attributeDataSuccess", jsonToMap);
                        if (listener != null) {
                            listener.success(data);
                        }
                    } else {
                        try {
                            LogUtil.i(TAG, "attribute repose is not 0");
                            final int code = response.body().getState().getCode();
                            final String msg = response.body().getState().getMsg();
                            JMData.onEvent("attributeDataFailure", new HashMap<String, Object>() {
                                {
                                    put("code", code);
                                    put("errorMsg", msg);
                                }
                            });
                            if (listener != null) {
                                listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(code).setDomainMessage(msg).build());
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(-1).setDomainMessage(e.toString()).build());
                            }
                        }
                    }
                } else {
                    LogUtil.e(TAG, "attribute responseCode is not 200:" + String.valueOf(response.body()));
                    final int code = response.code();
                    // A null body is reported as an empty message.
                    final String msg = (response.body() == null ? "" : response.body().toString());
                    JMData.onEvent("attributeDataFailure", new HashMap<String, Object>() {
                        {
                            put("code", code);
                            put("errorMsg", msg);
                        }
                    });
                    if (listener != null) {
                        listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(code).setDomainMessage(msg).build());
                    }
                    att_fail();
                }
            }
        }, 0);
    }

    /**
     * The delay is 2^att_count seconds: 0 gives 1 s, 3 gives 8 s, and the clamp holds it at 32 s.
     * The sleep runs on a background thread; an interrupt is only logged and the retry goes ahead
     * at once. att_count rises after attribute() returns, which only enqueues the request, and
     * nothing in this class resets it, so later failures keep the longer delay.
     */
    private void att_fail() {
        if (att_count >= 5) att_count = 5;
        final long time = (long) Math.pow(2, att_count);
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                attribute();
                att_count++;
            }
        });
    }

    /**
     * Builds the init envelope; active is 0 when called from init() and 1 from initActive().
     * Exceptions are swallowed and the object is returned as far as it got: a throw while filling
     * params leaves only {"method":"init"}, because params is attached last.
     */
    private String getInitRequestBody(int active) {
        final JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("method", "init");
            Context context = ApplicationContextHolder.get();
            final JSONObject params = new JSONObject();
            params.put("active", active);//0为首次请求，1为已有缓存响应数据时的请求
            params.put("gameId", SDKConfigManager.getInstance().getStringConfig("game_id", ApplicationContextHolder.get()));
            params.put("pnVersion", AppUtils.getVersionCode(context));
            params.put("os", "android");
            params.put("puid", Puid.getPuid(context));
            params.put("adTag", SDKConfigManager.getInstance().getFinalDistributor(context));
            params.put("pn", context.getPackageName());
            requestParam.put("params", params);
        } catch (Exception e) {
        }
        return requestParam.toString();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and instance is
     * checked again inside it so that two threads cannot both construct one.
     */
    public static SEAttributeSDK getInstance() {
        if (instance == null) {
            synchronized (SEAttributeSDK.class) {
                if (instance == null) {
                    instance = new SEAttributeSDK();
                }
            }
        }
        return instance;
    }

    /**
     * First-run handshake. Its failure paths report errors to the listener, and only transport
     * failures and non-2xx responses retry through init_fail.
     */
    private void init() {
        LogUtil.i(TAG, "init request");
        String initRequestBody = getInitRequestBody(0);
        SDKRetrofitHelper.getInstance().retryEnqueue(CoreUrlManager.getAttribute().create(AttributeInitRequest.class).init(HeaderManager.getInstance().getHeaderSign(initRequestBody), initRequestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onRetryFailure(final Call<SDKServerResponse> call, final Throwable t, final int curTime) {
            }

            @Override
            public long onRetryDelay(int curTime) {
                return 2000;
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable t) {
                LogUtil.e(TAG, "init response onFailure:" + t);
                JMData.onEvent("attributeDataFailure", new HashMap<String, Object>() {
                    {
                        put("code", 100010);
                        put("errorMsg", t.toString());
                    }
                });
                if (listener != null) {
                    listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainMessage("AttInitResponseFail")
                            .setDomainCode(100010)
                            .build());
                }
                init_fail();
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        LogUtil.i(TAG, "init repose is 0");
                        String data = response.body().getData();
                        // Empty data counts as success with "" and ends the flow there: no secret
                        // and no report.
                        if (TextUtils.isEmpty(data)) {
                            if (listener != null) {
                                listener.success("");
                            }
                            return;
                        }
                        try {
                            // Cleared first so that getString throwing on a missing "secret" key
                            // leaves it null and leads to the failure branch below. In that case
                            // isBaiduDryRun is not updated and the plugin service is not notified,
                            // because both come after the throw.
                            secret = null;
                            JSONObject json = new JSONObject(data);
                            secret = json.getString("secret");
                            // optBoolean yields false when the key is absent.
                            isBaiduDryRun = json.optBoolean("baiduDryRun");
                            //通知插件系统
                            IAdditionProviderService service = ServiceManager.getInstance().getService(IAdditionProviderService.class);
                            if (service != null) {
                                service.processAttributeInitSuccess(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!StringUtil.isBlank(secret)) {
                            // The secret is turned to ASCII, MD5-hashed and upper-cased with
                            // Locale.US, so the hex letters come out the same in any device
                            // locale.
                            String secretStr = AESUtil.stringToAscii(secret);
                            secretStr = MD5Util.getMD5String(secretStr);
                            secret = secretStr.toUpperCase(Locale.US);
                            // The report is posted to the main thread instead of running on the
                            // response callback thread.
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    attribute();
                                }
                            });

                        } else {
                            if (listener != null) {
                                // A blank or missing secret ends the flow with code 0, and no
                                // retry follows.
                                listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainMessage("secret is error").setDomainCode(0).build());
                            }
                        }
                    } else {
                        LogUtil.i(TAG, "init repose is not 0");
                        try {
                            final int code = response.body().getState().getCode();
                            final String msg = response.body().getState().getMsg();
                            JMData.onEvent("attributeDataFailure", new HashMap<String, Object>() {
                                {
                                    put("code", code);
                                    put("errorMsg", msg);
                                }
                            });
                            if (listener != null) {
                                listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(code).setDomainMessage(msg).build());
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(-1).setDomainMessage(e.toString()).build());
                            }
                        }
                    }
                } else {
                    LogUtil.e(TAG, "init responseCode is not 200:" + String.valueOf(response.body()));
                    final int code = response.code();
                    final String msg = (response.body() == null ? "" : response.body().toString());
                    JMData.onEvent("attributeDataFailure", new HashMap<String, Object>() {
                        {
                            put("code", code);
                            put("errorMsg", msg);
                        }
                    });
                    if (listener != null) {
                        // Non-2xx: failure with "AttInitResponseFail" and the HTTP code, then a
                        // delayed retry of init().
                        listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                .setDomainMessage("AttInitResponseFail")
                                .setDomainCode(code)
                                .build());
                    }
                    init_fail();
                }
            }
        }, 0);
    }

    /**
     * Handshake used when a report is already cached. Unlike init(), each failure path calls
     * listener.success with the cached data, so the caller still gets a result. Transport failures
     * and non-2xx responses also schedule retries, and each retry that fails delivers the cached
     * data again.
     */
    private void initActive() {
        LogUtil.i(TAG, "initActive request");
        String initRequestBody = getInitRequestBody(1);
        SDKRetrofitHelper.getInstance().retryEnqueue(CoreUrlManager.getAttribute().create(AttributeInitActiveRequest.class).init(HeaderManager.getInstance().getHeaderSign(initRequestBody), initRequestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onRetryFailure(final Call<SDKServerResponse> call, final Throwable t, final int curTime) {
            }

            @Override
            public long onRetryDelay(int curTime) {
                return 2000;
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable t) {
                LogUtil.e(TAG, "init response onFailure:" + t);
                JMData.onEvent("attributeDataFailure", new HashMap<String, Object>() {
                    {
                        put("code", 100010);
                        put("errorMsg", t.toString());
                    }
                });
                if (listener != null) {
                    listener.success(PreferencesUtil.getString(contextRef.get(), RESPONSE_DATA_KEY));
                }
                initActive_fail();
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        LogUtil.i(TAG, "initActive repose is 0");
                        String data = response.body().getData();
                        if (TextUtils.isEmpty(data)) {
                            if (listener != null) {
                                listener.success("");
                            }
                            return;
                        }
                        try {
                            secret = null;
                            JSONObject json = new JSONObject(data);
                            secret = json.getString("secret");
                            isBaiduDryRun = json.optBoolean("baiduDryRun");
                            //通知插件系统
                            IAdditionProviderService service = ServiceManager.getInstance().getService(IAdditionProviderService.class);
                            if (service != null) {
                                service.processAttributeInitSuccess(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!StringUtil.isBlank(secret)) {
                            String secretStr = AESUtil.stringToAscii(secret);
                            secretStr = MD5Util.getMD5String(secretStr);
                            secret = secretStr.toUpperCase(Locale.US);
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    attribute();
                                }
                            });
                        } else {
                            // With no usable secret the cached data is delivered and no new report
                            // is sent.
                            if (listener != null) {
                                listener.success(PreferencesUtil.getString(contextRef.get(), RESPONSE_DATA_KEY));
                            }
                        }
                    } else {
                        LogUtil.i(TAG, "initActive repose is not 0");
                        try {
                            final int code = response.body().getState().getCode();
                            final String msg = response.body().getState().getMsg();
                            JMData.onEvent("attributeDataFailure", new HashMap<String, Object>() {
                                {
                                    put("code", code);
                                    put("errorMsg", msg);
                                }
                            });
                        } catch (Exception e) {
                        }
                        // Any exception while reading the state is ignored; the cached data is
                        // delivered either way, and no retry follows.
                        if (listener != null) {
                            listener.success(PreferencesUtil.getString(contextRef.get(), RESPONSE_DATA_KEY));
                        }
                    }
                } else {
                    LogUtil.e(TAG, "initActive responseCode is not 200:" + String.valueOf(response.body()));
                    final int code = response.code();
                    final String msg = (response.body() == null ? "" : response.body().toString());
                    JMData.onEvent("attributeDataFailure", new HashMap<String, Object>() {
                        {
                            put("code", code);
                            put("errorMsg", msg);
                        }
                    });
                    if (listener != null) {
                        listener.success(PreferencesUtil.getString(contextRef.get(), RESPONSE_DATA_KEY));
                    }
                    initActive_fail();
                }
            }
        }, 0);
    }

    /**
     * Same doubling delay as att_fail (1 s up to 32 s), but it shares init_count with init_fail.
     */
    private void initActive_fail() {
        if (init_count >= 5) init_count = 5;
        final long time = (long) Math.pow(2, init_count);
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                initActive();
                init_count++;
            }
        });
    }

    /**
     * Retries init() after 2^init_count seconds; init_count is the same counter initActive_fail
     * advances.
     */
    private void init_fail() {
        if (init_count >= 5) init_count = 5;
        final long time = (long) Math.pow(2, init_count);
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                init();
                init_count++;
            }
        });
    }

    /**
     * Reads the cached report data without sending any request.
     */
    public String getResponseStr(Context context) {
        return PreferencesUtil.getString(context, RESPONSE_DATA_KEY);
    }

    /**
     * False until a handshake response carrying a secret sets it from "baiduDryRun".
     */
    private boolean isBaiduDryRun = false;

    public boolean isBaiduDryRun() {
        return isBaiduDryRun;
    }

    public void setEnableImei(boolean enableImei) {
        this.enableImei = enableImei;
    }

    /**
     * Takes effect on the next attribute() call, because lazy is written into attributeJson there.
     */
    public void setLazy(int lazy) {
        this.lazy = lazy;
    }

    /**
     * Entry point. It must run before start() or the landReadInfo callback, because it sets contextRef,
     * listener and fingerInfo.
     */
    public void start(final Context context, BranelinCoreCallback<String> listener) {
        // Online switch: the method goes on when no attribute-init config exists or when that
        // config allows it. Only an explicit false returns here, and attributeOpen is then left as
        // it was.
        if (OnlineParams.getInstance().getAttributeInit() != null && !OnlineParams.getInstance().getAttributeInit().isAttributeInit()) {
            LogUtil.e(TAG, "zcc unable");
            return;
        }
        if (context == null || listener == null) {
            LogUtil.e(TAG, "start context is null or callback is null");
            return;
        }
        attributeOpen = true;
        contextRef = new WeakReference<Context>(context);
        this.listener = listener;
        fingerInfo = FingerInfo.getFinger(context);
        boolean att_permission_first = PreferencesUtil.getBoolean(context, ATT_PERMISSION_FIRST, true);
        //检查读取手机状态权限，未授予时先请求
        boolean haspermission = false;
        int rv = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (rv == PackageManager.PERMISSION_GRANTED)
            haspermission = true;
        // The prompt is shown only when all four hold: IMEI enabled, flag still true, Android
        // below Q, and permission not granted. Otherwise start() runs at once.
        if (enableImei && att_permission_first && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !haspermission) {
            PermissionPurposeBean purpose = new PermissionPurposeBean(ResourceUtil.getResourceString(context, "mobile_permission_read_phone_title"), Manifest.permission.READ_PHONE_STATE);
            PermissionFactory.create(context, new PermissionPurposeBean[]{purpose}).askPermission(context, new IPermRequestCallBack() {
                @Override
                public void onFinishPermissionAsk() {
                    LogUtil.i(TAG, "onFinishPermissionAsk");
                    PreferencesUtil.putBoolean(context, ATT_PERMISSION_FIRST, false);
                    start();
                }
            });
        } else {
            start();
        }
    }

    /**
     * Returns the text of the first clip item, or "" when there is no context, no clipboard
     * service, no primary clip or the item has no text, so attribute() can call startsWith without
     * a null check.
     */
    private String getclipboard(Context ctx) {
        ClipboardManager cmb = ctx == null ? null : (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null || !cmb.hasPrimaryClip()) {
            return "";
        }
        ClipData clipData = cmb.getPrimaryClip();
        ClipData.Item item = clipData.getItemAt(0);
        CharSequence text = item.getText();
        if (text == null) {
            return "";
        }
        return text.toString();
    }

    /**
     * Rebuilds the report body and headers from scratch on each call, so keys from an earlier call
     * do not linger, then starts exactly one handshake.
     */
    public synchronized void start() {
        attributeJson = new JSONObject();
        headParam = new HashMap<String, String>();
        String selfpn = fingerInfo.getSelfpn();
        String puid = Puid.getPuid(contextRef.get());
        String model = fingerInfo.getModel();
        // ZONE_OFFSET is in milliseconds and excludes daylight saving, so UTC+8 gives 28800000 /
        // 1000 = "28800" and UTC-5 gives "-18000".
        String timeZone = String.valueOf(Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 1000);
        String os_release = fingerInfo.getOs_release();
        String lang = fingerInfo.getLang();
        String manu = fingerInfo.getManufacturer();
        String android_id = fingerInfo.getAndroid_id(contextRef.get());
        String mac = fingerInfo.getMacAddress();
        adTag = SDKConfigManager.getInstance().getFinalDistributor(contextRef.get());
        String userAgent = DeviceInfoUtil.getUserAgent(contextRef.get());
        imei = fingerInfo.getImei(contextRef.get());
        headParam.put("os", "android");
        // Blank fingerprint values are sent as "" so that each key is always present.
        headParam.put("pn", StringUtil.isBlank(selfpn) ? "" : selfpn);
        headParam.put("puid", StringUtil.isBlank(puid) ? "" : puid);
        try {
            attributeJson.put("model", StringUtil.isBlank(model) ? "" : model);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("timeZone", StringUtil.isBlank(timeZone) ? "" : timeZone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("systemVersion", StringUtil.isBlank(os_release) ? "" : os_release);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("language", StringUtil.isBlank(lang) ? "" : lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("machine", StringUtil.isBlank(manu) ? "" : manu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("android_id", StringUtil.isBlank(android_id) ? "" : android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("mac", StringUtil.isBlank(mac) ? "" : mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("event", "install");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("adTag", StringUtil.isBlank(adTag) ? "" : adTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("userAgent", StringUtil.isBlank(userAgent) ? "" : userAgent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("core_versionName", "1.2.23");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("imei", StringUtil.isBlank(imei) ? "" : imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            attributeJson.put("oaid", StringUtil.isBlank(fingerInfo.getOAId()) ? "" : fingerInfo.getOAId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String clickID = GDTAction.getClickID(ApplicationContextHolder.get());
        // The click id key is added only when the id is non-empty; otherwise it is absent.
        if (!TextUtils.isEmpty(clickID)) {
            try {
                attributeJson.put("gdtClickId", clickID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String attributeResponseData = PreferencesUtil.getString(contextRef.get(), RESPONSE_DATA_KEY);
        // A non-null cached report sets noChange to 1 and uses initActive(); otherwise noChange is
        // 0 and init() runs. noChange travels in the body of the later report.
        if (attributeResponseData != null) {
            try {
                attributeJson.put("noChange", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initActive();
        } else {
            try {
                attributeJson.put("noChange", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            init();
        }
    }

    /**
     * 收到LandReadInfo后触发归因上报
     */
    public BranelinCoreCallback<LandReadInfo> landReadInfoBranelinSDKCallback = new BranelinCoreCallback<LandReadInfo>() {
        @Override
        public void success(LandReadInfo info) {
            // Calls attribute() directly and skips the handshake, so start() must already have
            // built attributeJson; a failure callback does nothing.
            attribute();
        }

        @Override
        public void failure(BranelinCoreError error) {
        }
    };
}
