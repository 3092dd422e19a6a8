/*
 * Obtains a device OAID and passes it to an AppIdsUpdater callback through one of two providers,
 * chosen by CnSDKParam's get-way flag. With the flag set, the constructor initializes the
 * alternative provider's Main, and getDeviceIds asks that provider for the ID. Otherwise the
 * MdidSdkHelper path is used, and loadLibrary must set isArchSupport before the constructor runs,
 * because the constructor builds the listener only when the architecture is supported and the
 * class is present. getDeviceIds then initializes the certificate once, starts the SDK and reports
 * status events through JMData. Unsupported cases answer the callback with an empty string.
 */
package com.valderia.core.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class MsaHelper_v2 {
    //oaid证书
    public static String cert = ""; 

    private IIdentifierListener iIdentifierListener;
    private final AppIdsUpdater appIdsUpdater;
    /**
     * Set true only after InitCert succeeds, so a failed initialization is retried on the next
     * getDeviceIds call on this instance.
     */
    private boolean isCertInit = false;
    public boolean isSDKLogOn = true;
    public static final String TAG = "DemoHelper";
    /**
     * Written only by loadLibrary, and it stays false if loadLibrary was never called.
     */
    public static boolean isArchSupport = false;

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    public MsaHelper_v2(Context context, AppIdsUpdater callbackListener) {
        appIdsUpdater = callbackListener;
        Log.d(TAG, "initSDK-getInShumeng: " + isGetWay());
        if (CnSDKParam.getInstance().getOAidGetWay()) {
            Main.init(context, SDKConfigManager.getInstance().getStringConfig(CnSDKParam.getInstance().getShumengApiKey(), context), true);
        } else {
            if (!isArchSupport) {
                return;
            }

            if (AppUtils.isClassPresent("com.bun.miitmdid.core.MdidSdkHelper")) {

                // The listener forwards only the OAID to the callback; VAID and AAID are only
                // logged.
                iIdentifierListener = new IIdentifierListener() {
                    @Override
                    public void onSupport(IdSupplier supplier) {
                        if (supplier == null) {
                            Log.w(TAG, "onSupport: supplier is null");
                            return;
                        }
                        if (appIdsUpdater == null) {
                            Log.w(TAG, "onSupport: callbackListener is null");
                            return;
                        }

                        boolean isSupport = supplier.isSupported();
                        boolean isLimit = supplier.isLimited();
                        String oaid = supplier.getOAID();
                        String vaid = supplier.getVAID();
                        String aaid = supplier.getAAID();

                        Log.d(TAG, "onSupport: ids: \n" +
                                "support: " + (isSupport ? "true" : "false") + "\n" +
                                "limit: " + (isLimit ? "true" : "false") + "\n" +
                                "OAID: " + oaid + "\n" +
                                "VAID: " + vaid + "\n" +
                                "AAID: " + aaid + "\n"
                        );

                        callbackListener.onIdsValid(oaid);
                    }
                };
            }
        }
    }

    /**
     * Parses cert as X.509 and returns a readable summary with subject, Not Before and Not After
     * lines. The summary ends in [Valid], [Expired] or [NotYetValid], checked against the current
     * time. Unparsable text gives "[Cert Format Error]".
     */
    public static String getCertInfo(String cert) {
        if (StringUtil.isBlank(cert)) {
            return "certInfo is null";
        }


        ByteArrayInputStream stream = new ByteArrayInputStream(cert.getBytes());
        X509Certificate x509Cert = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            x509Cert = (X509Certificate) cf.generateCertificate(stream);
        } catch (CertificateException e) {
            return "[Cert Format Error]";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ret = "Cert: ";
        ret += "\nSubjectName: " + x509Cert.getSubjectX500Principal().getName();
        ret += "\nNot Before: " + sdf.format(x509Cert.getNotBefore());
        ret += "\nNot After: " + sdf.format(x509Cert.getNotAfter());
        try {
            x509Cert.checkValidity(); //检查证书是否过期
        } catch (CertificateExpiredException e) {
            return ret + "\n[Expired]";
        } catch (CertificateNotYetValidException e) {
            return ret + "\n[NotYetValid]";
        }
        return ret + "\n[Valid]";
    }

    public static boolean isGetWay() {
		return CnSDKParam.getInstance().getOAidGetWay();
    }

    public static void loadLibrary() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // An ABI such as "arm64-v8a" loads the native library, while any ABI containing "x86",
            // such as "x86_64", is marked unsupported. Any Throwable, including a failed load, is
            // swallowed and leaves isArchSupport unchanged.
            String arch = (String) get.invoke(systemProperties, "ro.product.cpu.abi", "");

            if (arch.contains("x86")) {
                // x86 devices are treated as unsupported; the native library is not loaded
                isArchSupport = false;
            } else {
                System.loadLibrary("msaoaidsec");
                isArchSupport = true;
            }
        } catch (Throwable ignored) {
        }
    }

    public void getDeviceIds(Context context) {
        Log.d(TAG, "开始获取oaid");
        if (isGetWay()) {
            // The alternative provider answers asynchronously through its Listener.
            Main.getOpenAnmsID(context, new Listener() {
                @Override
                public void handler(String oaid) {
                    Log.d(TAG, "shuzilm oaid:" + oaid);
                    if (appIdsUpdater != null) {
                        appIdsUpdater.onIdsValid(oaid);
                    }
                }
            });
        } else {
            // Without the native library or the SDK class, the callback gets an empty string
            // immediately instead of waiting.
            if (!isArchSupport) {
                appIdsUpdater.onIdsValid("");
                return;
            }

            if (!AppUtils.isClassPresent("com.bun.miitmdid.core.MdidSdkHelper")) {
                appIdsUpdater.onIdsValid("");
                return;
            }
            getDeviceIds(context, true, true, true);
        }
    }

    public void getDeviceIds(Context context, boolean getOaid, boolean getVaid, boolean getAaid) {
        if (!isArchSupport) {
            return;
        }

        // Until certificate initialization succeeds, each call reports the current cert summary as
        // an oaid_cert_status event. InitCert failures that surface as Error are printed and leave
        // isCertInit false.
        if (!isCertInit) {
            final HashMap map = new HashMap() {{
                put("info", getCertInfo(cert));
            }};
            JMData.onEvent("oaid_cert_status", map);

            try {
                isCertInit = MdidSdkHelper.InitCert(context, cert);
            } catch (Error e) {
                e.printStackTrace();
            }
            
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        // 设置oaid获取结果回调超时时间，单位ms
        try {
            // Time limit in milliseconds for the SDK to deliver its result callback.
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }

        int errCode = 0;
        try {
            Log.d(TAG, "开始获取oaid");
            // If InitSdk throws an Error, errCode stays 0 and the callback gets an empty string
            // here; the 0 later maps to "unKnow".
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, getOaid, getVaid, getAaid, iIdentifierListener);
        } catch (Error e) {
            e.printStackTrace();
            if (appIdsUpdater != null) {
                appIdsUpdater.onIdsValid("");
            }
        }

        // map the SDK init result code to a status name for the event report
        String errMsg = "unKnow";
        // For each code mapped to an INIT_ERROR name, the listener is called at once with a fresh
        // IdSupplierImpl, so the callback fires synchronously. The result-delay and result-ok
        // codes make no call here.
        IdSupplier supplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            iIdentifierListener.onSupport(supplier);
            errMsg = "INIT_ERROR_CERT_ERROR";
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            iIdentifierListener.onSupport(supplier);
            errMsg = "INIT_ERROR_DEVICE_NOSUPPORT";
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            iIdentifierListener.onSupport(supplier);
            errMsg = "INIT_ERROR_LOAD_CONFIGFILE";
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            iIdentifierListener.onSupport(supplier);
            errMsg = "INIT_ERROR_MANUFACTURER_NOSUPPORT";
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            iIdentifierListener.onSupport(supplier);
            errMsg = "INIT_ERROR_SDK_CALL_ERROR";
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
            errMsg = "INIT_INFO_RESULT_DELAY";
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
            errMsg = "INIT_INFO_RESULT_OK";
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }

        final int finalErrCode = errCode;
        final String finalErrMsg = errMsg;
        final HashMap map = new HashMap() {{
            put("code", finalErrCode);
            put("msg", finalErrMsg);
        }};
        // Each call ends by reporting the numeric code and its mapped name as an oaid_get_status
        // event.
        JMData.onEvent("oaid_get_status", map);
    }

    /**
     * 从assets读取.pem证书内容
     */
    public static String loadPemFromAssetFile(Context mContext, String pemName) {
        InputStream in = null;
        try {
            in = mContext.getAssets().open(pemName);
            // 将.pem证书內容存到流
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            String readLine = null;
            StringBuilder sb = new StringBuilder();
            // Each line is re-terminated with '\n', so non-empty output always ends in a newline.
            // An IOException yields "".
            while ((readLine = bufferedReader.readLine()) != null) {
                sb.append(readLine).append('\n');
            }
            Log.e(TAG, "loadPemFromAssetFile succ:" + sb);
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
