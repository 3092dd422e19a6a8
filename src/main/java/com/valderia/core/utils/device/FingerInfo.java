/*
 * Collects device, locale, screen, storage, telephony and network identifiers into one object.
 * Static values are filled once by initFinger when getFinger first builds the shared instance,
 * while telephony and hardware values are read lazily by their getters and cached in the same
 * fields. Most reads store the literal string "NULL" when the platform returns nothing or throws,
 * so a field that is still empty has not been read yet. complete gathers the advertising ID and
 * OAID on background threads, each with a ten-second main-thread timeout, counts finished lookups
 * in an AtomicInteger and calls the listener once both are done. toJson and fromJson copy every
 * non-static, non-final declared field by reflection, so field names are the JSON keys.
 */
package com.valderia.core.utils.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.IPublic;
import com.valderia.core.func.base.AdvertisingIdClient;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NetworkUtil;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.StorageUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.FileUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息工具类，可通过反射与 JSON 互相转换
 */
public class FingerInfo {

    /**
     * Shared instance created on the first getFinger call and returned by every later one; the
     * Context passed on later calls is ignored.
     */
    private static FingerInfo mInstance;
    @Keep
    String brand;

    @Keep
    String model;

    // 语言-地区
    @Keep
    String locale;

    @Keep
    String os_release;

    /**
     * Holds the running device's Build.VERSION.SDK_INT as text, set in initFinger.
     */
    @Keep
    String min_sdk;

    // 构建ID
    @Keep
    String os_bid;

    // 制造商
    @Keep
    String manufacturer;

    // 产品名称
    @Keep
    String product;

    // CPU_ABI
    @Keep
    String cpu_abi;

    // Android ROM ver.
    @Keep
    String rom_display;

    @Keep
    String device;

    // 主板
    @Keep
    String board;

    // Bootloader 版本
    @Keep
    String bootloader;

    // FINGERPRINT
    @Keep
    String fingerprint;

    // 外接存储权限状态
    @Keep
    String externalStoragePermissionState;

    // WIFI连接状态
    @Keep
    String isWifi;

    // 外部存储卡总大小
    long extSDcardTotalSize = 0;

    // 外部存储卡可用大小
    long extSDcardAvailableSize = 0;

    // IDFA
    @Keep
    String idfa;

    /**
     * Width and height in pixels joined by "*", e.g. "1080*2340", taken from the resource
     * DisplayMetrics in initFinger.
     */
    @Keep
    String screensize;

    /**
     * DisplayMetrics.density rendered with Float.toString, e.g. "2.75".
     */
    @Keep
    String screendensity;

    // 蓝牙地址
    @Keep
    String bluetoothadess;

    // 设备软件版本
    @Keep
    String dsws;

    // WIFI MAC
    @Keep
    String wifiadess;

    // CellInfo 小区 id
    @Keep
    String getcid;

    // CellInfo 位置区域号
    @Keep
    String getlac;

    // 序列号
    @Keep
    String serialno;

    // IMSI
    @Keep
    String imsi;

    /**
     * Set in initFinger from a file named "FG_AV" in the app data root or cache dir; otherwise
     * "InV" when a file exists but gave no text, "notInV" when neither exists, or "unknow" on an
     * error.
     */
    @Keep
    String inV;

    // PUID
    @Keep
    String uid;

    /**
     * Filled lazily by getAndroid_id, which can replace it with a generated ID kept in
     * preferences.
     */
    @Keep
    String android_id;

    // 选择语言
    @Keep
    String lang;

    // 选择国家/地区
    @Keep
    String country;

    @Keep
    float mPkgName;

    // 应用包名
    @Keep
    String selfpn;

    // 应用版本
    @Keep
    String selfvc;

    // 是否允许安装未知来源应用
    @Keep
    String allow3rdInstall;

    /**
     * This and the following telephony fields stay null after construction and are filled by their
     * getters on first call, then cached; for most of them an empty read or an exception caches
     * "NULL".
     */
    @Keep
    String networkoperatorname;

    @Keep
    String networkoperator;

    @Keep
    String networktype;

    @Keep
    String phonetype;

    @Keep
    String simstate;

    @Keep
    String networkcountryiso;

    @Keep
    String simoperator;

    @Keep
    String simoperatorname;

    @Keep
    String simcountryiso;

    @Keep
    String phonenum;

    /**
     * Set by getImei or setImei; getImei can leave it null when the reflective call fails, so a
     * later call tries again.
     */
    @Keep
    String imei;

    @Keep
    String simserialnumber;

    @Keep
    String voicemailnumber;

    /**
     * Only changed through setCustomUid; although private, it is still serialized because
     * toJsonStrong makes every field accessible.
     */
    @Keep
    private String customUid;

    // innerSD卡总大小
    long innerSDcardTotalSize = 0;
    // innerSD卡可用大小
    long innerSDcardAvailableSize = 0;


    /**
     * Written by setOAId from lookup and timeout callbacks on other threads, hence volatile; it
     * stays null until one of them runs.
     */
    private volatile String oaid = null;

    /**
     * Cached result of getMacAddress; once it holds "NULL" the interfaces are not scanned again.
     */
    private volatile String mac = null;

    /**
     * Set once by markIdfa; complete starts no new advertising-ID lookup once it is true.
     */
    private volatile boolean isGetIdFa = false;

    private volatile boolean isGetOAID = false;

    /**
     * Counts finished lookups, at most 2: markIdfa and markOaid each add one only on their first
     * run, so a timeout plus a late result cannot count twice. Being final, it is left out of
     * JSON.
     */
    private final AtomicInteger completed = new AtomicInteger(0);

    /**
     * Used only by getFinger; it runs initFinger, which reads files and system services on the
     * caller's thread.
     */
    private FingerInfo(final Context context) {
        initFinger(context);
    }

    /**
     * No-arg constructor used by FromJsonString; it collects nothing, so every field starts null
     * or zero until set from JSON.
     */
    FingerInfo() {

    }

    /**
     * Synchronized with the boolean guard because both the timeout callback and the lookup thread
     * may call this, and the advertising ID must be counted once.
     */
    private synchronized void markIdfa() {
        if (!isGetIdFa) {
            completed.getAndIncrement();
            isGetIdFa = true;
        }
    }

    /**
     * Same once-only counting as markIdfa, for the OAID lookup.
     */
    private synchronized void markOaid() {
        if (!isGetOAID) {
            completed.getAndIncrement();
            isGetOAID = true;
        }
    }
    /**
     * Calls listener with this object once both the advertising ID and OAID are counted. If both
     * already are, it calls back at once on the caller's thread; otherwise the callback comes from
     * a background thread that waits for the counter to reach 2, so listener code must not assume
     * the main thread.
     */
    public void complete(final Context context, final CompleteListener<FingerInfo> listener) {
        if (this.completed.get() == 2) {
            listener.onFinish(this);
            return;
        }

        // A second complete call made before a lookup is marked starts another lookup of the same
        // kind; both write into the same fields.
        if (!isGetIdFa) {
            ThreadUtil.runInBackground(() -> {
                // Schedules a ten-second timeout on the main thread; if the static tmpIdfa still
                // holds nothing by then, it records "NULL" and counts the lookup so complete is
                // not held up.
                ThreadUtil.runOnMainThread(() -> {
                    if (tmpIdfa == null) {
                        LogUtil.i("utils", "get idfa timeout");
                        setIdfa("NULL");
                        markIdfa();
                    }
                }, 10 * 1000);
                try {
                    LogUtil.i("utils", "start get idfa");
                    // Blocking call, which is why it runs on the background thread; any Throwable
                    // it raises is turned into "NULL" by the catch.
                    String newIdfa = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();

                    if (StringUtil.isBlank(newIdfa)) {
                        tmpIdfa = "NULL";
                    } else {
                        tmpIdfa = newIdfa;
                    }
                } catch (Throwable e) {
                    tmpIdfa = "NULL";
                }
                // Stores the result even if the timeout already wrote "NULL", so a late ID
                // replaces the placeholder; markIdfa then does nothing when the timeout already
                // counted it.
                setIdfa(tmpIdfa);
                markIdfa();
                LogUtil.i("utils", "finish get idfa");
            });
        }
        if (!isGetOAID) {
            ThreadUtil.runInBackground(() -> {
                // Unlike the advertising-ID timeout, markOaid here runs whether or not tmpOaid is
                // set, so the OAID is counted after ten seconds even if the supplier callback
                // never fires.
                ThreadUtil.runOnMainThread(() -> {
                    if (tmpOaid == null) {
                        LogUtil.i("utils", "get oaid timeout");
                        setOAId("NULL");
                    }
                    markOaid();
                }, 10 * 1000);
                // MsaHelper_v2 hands the OAID string to this lambda after getDeviceIds is called
                // on it.
                new MsaHelper_v2(context, idsSupplier -> {
                    LogUtil.i("utils", "finish get oaid");
                    // An empty supplier result is stored as the literal string "NULL", never as
                    // null. tmpOaid is non-null after this, so later timeouts for OAID do not store "NULL".
                    if (StringUtil.isEmpty(idsSupplier)) {
                        tmpOaid = "NULL";
                    } else {
                        tmpOaid = idsSupplier;
                    }
                    setOAId(tmpOaid);
                    markOaid();
                }).getDeviceIds(context);
            });
        }

        // 等待 idfa 与 oaid 都获取完成后回调
        ThreadUtil.runInBackground(() -> {
            // Spins on the counter without sleeping, keeping a background thread busy until both
            // marks have run.
            while (completed.get() < 2) {

            }
            LogUtil.i("utils", "FingerInfo completed get:" + completed.get());
            listener.onFinish(FingerInfo.this);
        });
    }

    /**
     * Returns the cached Settings.Secure.ANDROID_ID, reading it only while blank. The sixteen-zero
     * value or a blank one is replaced by a value kept in preferences under "miui13_android_id",
     * so the same fallback is returned on later launches.
     */
    public String getAndroid_id(Context context) {
        if (StringUtil.isBlank(android_id)) {
            try {
                android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                LogUtil.e("utils", "getAndroidId error");
            }
        }

        if ("0000000000000000".equals(android_id) || StringUtil.isBlank(android_id)) {
            android_id = PreferencesUtil.getString(context, "miui13_android_id");
            if (StringUtil.isBlank(android_id)) {
                // Generated only when preferences hold nothing: "uu" plus a UUID with its dashes
                // removed, i.e. "uu" followed by 32 lowercase hex digits.
                android_id = "uu" + UUID.randomUUID().toString().replace("-", "");
                PreferencesUtil.putString(context, "miui13_android_id", android_id);
            }
        }
        LogUtil.i("getAndroid_id:" + android_id);
        return android_id;
    }

    /**
     * Reads the value column of the "logging_id2" row from a partner settings provider; returns ""
     * when the query gives no cursor or no row.
     */
    private String getLoggingId(Context context) {
        final Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.google.settings/partner"), new String[]{"value"}, "name=?", new String[]{"logging_id2"}, null);
        String str = "";
        if (cursor != null && cursor.moveToNext()) {
            str = cursor.getString(0);
        }
        return str;
    }

    /**
     * Queries the Google services framework provider for "android_id" and returns the second
     * column parsed as a decimal long and shown in hex, e.g. "255" becomes "ff"; null when there
     * is no cursor, no row, fewer than two columns or an unparseable number.
     */
    private String getGsfId(final Context context) {
        final Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.google.android.gsf.gservices"), (String[]) null, (String) null, new String[]{"android_id"}, (String) null);
        if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
            try {
                return Long.toHexString(Long.parseLong(cursor.getString(1)));
            } catch (NumberFormatException ex) {
                return null;
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public long getExtSDcardAvailableSize() {
        return extSDcardAvailableSize;
    }

    public long getExtSDcardTotalSize() {
        return extSDcardTotalSize;
    }

    /**
     * Caches the default adapter's address; with no adapter the call throws inside the try, so the
     * result is "NULL".
     */
    public String getBluetoothAddress() {
        if (TextUtils.isEmpty(this.bluetoothadess)) {
            try {
                final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                // The assignment inside the condition stores the value and the empty then-branch
                // keeps it; only an empty result falls to the else branch. The same pattern recurs
                // in the getters below.
                if (!TextUtils.isEmpty((this.bluetoothadess = defaultAdapter.getAddress()))) {
                } else {
                    this.bluetoothadess = "NULL";
                }
            } catch (Exception ex) {
                this.bluetoothadess = "NULL";
            }
        }
        return this.bluetoothadess;
    }

    /**
     * Formats the hardware address of the interface named wlan0, compared ignoring case, as
     * upper-case hex pairs joined by colons, e.g. bytes 0x0A, 0x1B give "0A:1B".
     */
    public String getMacAddress() {
        if (TextUtils.isEmpty(mac)) {
            LogUtil.i("utils", "getMacAddress");
            try {
                List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface ni : nis) {
                    if (ni != null &&
                            !TextUtils.isEmpty(ni.getName()) &&
                            "wlan0".equalsIgnoreCase(ni.getName())) {
                        byte[] macBytes = ni.getHardwareAddress();
                        if (macBytes != null && macBytes.length > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (byte b : macBytes) {
                                // Formatter treats a negative Byte as unsigned for %X, so byte -1
                                // prints as "FF", not a sign-extended value.
                                builder.append(String.format("%02X:", b));
                            }
                            // Drops the trailing colon the loop leaves after the last pair.
                            if (builder.length() > 0) {
                                builder.deleteCharAt(builder.length() - 1);
                            }
                            mac = builder.toString();
                            if (TextUtils.isEmpty(mac)) {
                                mac = "NULL";
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                mac = "NULL";
            }
        }
        // Also covers the case where no wlan0 interface exists, so the method never returns null
        // or empty and "NULL" becomes the cached result.
        if (TextUtils.isEmpty(mac)) {
            mac = "NULL";
        }
        return mac;
    }

    public String getBoard() {
        return this.board;
    }

    public String getBootloader() {
        return this.bootloader;
    }

    public String getBrand() {
        return this.brand;
    }

    /**
     * Casts the cell location to GsmCellLocation, so a null or non-GSM location throws and caches
     * "NULL". Integer.toString never yields empty, so an unknown cell id is stored as its number,
     * e.g. "-1".
     */
    public String getCid(final Context context) {
        if (TextUtils.isEmpty(this.getcid)) {
            try {
                final GsmCellLocation gsmCellLocation = (GsmCellLocation) ((TelephonyManager) context.getApplicationContext().getSystemService("phone")).getCellLocation();
                if (!TextUtils.isEmpty((this.getcid = Integer.toString(gsmCellLocation.getCid())))) {
                } else {
                    this.getcid = "NULL";
                }
            } catch (Exception ex) {
                this.getcid = "NULL";
            }
        }
        return this.getcid;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCpu_abi() {
        return this.cpu_abi;
    }

    public String getCustomUid() {
        return this.customUid;
    }

    public String getDevice() {
        return this.device;
    }

    /**
     * "phone" is the same service name as Context.TELEPHONY_SERVICE; a null version string or a
     * SecurityException both cache "NULL".
     */
    public String getDsws(final Context context) {
        if (TextUtils.isEmpty(this.dsws)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.dsws = telephonyManager.getDeviceSoftwareVersion()))) {
                } else {
                    this.dsws = "NULL";
                }
            } catch (Exception ex) {
                this.dsws = "NULL";
            }
        }
        return this.dsws;
    }

    public String getExternalStoragePermissionState() {
        return this.externalStoragePermissionState;
    }

    public String getFingerprint() {
        return this.fingerprint;
    }

    public String getIdfa() {
        return this.idfa;
    }

    /**
     * Returns "NULL" without reading on API 29 and above, or when READ_PHONE_STATE is not granted;
     * both results are cached, so a permission granted later is not picked up. Below API 23 it
     * uses getDeviceId, otherwise getImei by reflection. Unlike the other telephony getters, a
     * null or empty read is kept as is rather than replaced by "NULL".
     */
    public String getImei(Context context) {
        if (StringUtil.isBlank(imei)) {
            final int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 29) {
                imei = "NULL";
                return imei;
            }

            boolean hasPermission = false;
            hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                imei = "NULL";
                return imei;
            }
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (sdkVersion < 23) {
                imei = tm.getDeviceId();
            } else {
                try {
                    final Class<?> class1 = tm.getClass();
                    // Looking the method up by name means a missing method surfaces as an
                    // exception caught below, leaving imei unset.
                    final Method method = class1.getMethod("getImei");
                    final Object object = method.invoke(tm);
                    imei = (String) object;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return this.imei;
    }

    /**
     * Caches getSubscriberId, with "NULL" for an empty result or for any exception, such as one
     * from a missing permission.
     */
    public String getImsi(Context context) {
        if (TextUtils.isEmpty(this.imsi)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.imsi = telephonyManager.getSubscriberId()))) {
                } else {
                    this.imsi = "NULL";
                }
            } catch (Exception ex) {
                this.imsi = "NULL";
            }
        }
        return this.imsi;
    }

    public long getInnerSDcardAvailableSize() {
        return this.innerSDcardAvailableSize;
    }

    public long getInnerSDcardTotalSize() {
        return this.innerSDcardTotalSize;
    }

    /**
     * Same GsmCellLocation path as getCid, storing the location area code as text.
     */
    public String getLac(Context context) {
        if (TextUtils.isEmpty(this.getlac)) {
            try {
                final GsmCellLocation gsmCellLocation = (GsmCellLocation) ((TelephonyManager) context.getApplicationContext().getSystemService("phone")).getCellLocation();
                if (!TextUtils.isEmpty((this.getlac = Integer.toString(gsmCellLocation.getLac())))) {
                } else {
                    this.getlac = "NULL";
                }
            } catch (Exception ex) {
                this.getlac = "NULL";
            }
        }
        return this.getlac;
    }

    public String getLang() {
        return this.lang;
    }

    public String getLocale() {
        return this.locale;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public String getMin_sdk() {
        return this.min_sdk;
    }

    public String getModel() {
        return this.model;
    }

    /**
     * Like getImsi: read once from the "phone" service and cached, with "NULL" cached for an empty
     * value or any exception.
     */
    public String getNetworkCountryIso(Context context) {
        if (TextUtils.isEmpty(this.networkcountryiso)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.networkcountryiso = telephonyManager.getNetworkCountryIso()))) {
                } else {
                    this.networkcountryiso = "NULL";
                }
            } catch (Exception ex) {
                this.networkcountryiso = "NULL";
            }
        }
        return this.networkcountryiso;
    }

    public String getNetworkOperator(Context context) {
        if (TextUtils.isEmpty(this.networkoperator)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.networkoperator = telephonyManager.getNetworkOperator()))) {
                } else {
                    this.networkoperator = "NULL";
                }
            } catch (Exception ex) {
                this.networkoperator = "NULL";
            }
        }
        return this.networkoperator;
    }

    public String getNetworkOperatorName(Context context) {
        if (TextUtils.isEmpty(this.networkoperatorname)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.networkoperatorname = telephonyManager.getNetworkOperatorName()))) {
                } else {
                    this.networkoperatorname = "NULL";
                }
            } catch (Exception ex) {
                this.networkoperatorname = "NULL";
            }
        }
        return this.networkoperatorname;
    }

    /**
     * Stores the numeric network type constant as text, e.g. 13 becomes "13"; the "NULL" branch is
     * reached only through an exception.
     */
    public String getNetworkType(Context context) {
        if (TextUtils.isEmpty(this.networktype)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.networktype = Integer.toString(telephonyManager.getNetworkType())))) {
                } else {
                    this.networktype = "NULL";
                }
            } catch (Exception ex) {
                this.networktype = "NULL";
            }
        }
        return this.networktype;
    }

    public String getOs_bid() {
        return this.os_bid;
    }

    public String getOs_release() {
        return this.os_release;
    }

    public String getPhoneNum(Context context) {
        if (TextUtils.isEmpty(this.phonenum)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.phonenum = telephonyManager.getLine1Number()))) {
                } else {
                    this.phonenum = "NULL";
                }
            } catch (Exception ex) {
                this.phonenum = "NULL";
            }
        }
        return this.phonenum;
    }

    /**
     * Stores the numeric phone type constant as text; it is never empty, so only an exception
     * gives "NULL".
     */
    public String getPhoneType(Context context) {
        if (TextUtils.isEmpty(this.phonetype)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.phonetype = Integer.toString(telephonyManager.getPhoneType())))) {
                } else {
                    this.phonetype = "NULL";
                }
            } catch (Exception ex) {
                this.phonetype = "NULL";
            }
        }
        return this.phonetype;
    }

    public String getProduct() {
        return this.product;
    }

    public String getRom_display() {
        return this.rom_display;
    }

    public String getScreendensity() {
        return this.screendensity;
    }

    public String getScreensize() {
        return this.screensize;
    }

    public String getSelfpn() {
        return this.selfpn;
    }

    public String getSelfvc() {
        return this.selfvc;
    }

    /**
     * Reads the ro.serialno property through the hidden SystemProperties.get(String) by
     * reflection. The Class object passed as receiver is ignored, since the method is static. An
     * empty property or any reflection failure caches "NULL".
     */
    public String getSerialNo() {
        if (TextUtils.isEmpty(this.serialno)) {
            try {
                final Class<?> forName = Class.forName("android.os.SystemProperties");
                @SuppressLint("DiscouragedPrivateApi") final Method method = forName.getMethod("get", String.class);
                final Object invoke = method.invoke(forName, "ro.serialno");
                if (!TextUtils.isEmpty((this.serialno = (String) invoke))) {
                } else {
                    this.serialno = "NULL";
                }
            } catch (Exception ex) {
                this.serialno = "NULL";
            }
        }
        return this.serialno;
    }

    public String getSimCountryIso(Context context) {
        if (TextUtils.isEmpty(this.simcountryiso)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.simcountryiso = telephonyManager.getSimCountryIso()))) {
                } else {
                    this.simcountryiso = "NULL";
                }
            } catch (Exception ex) {
                this.simcountryiso = "NULL";
            }
        }
        return this.simcountryiso;
    }

    public String getSimOperator(Context context) {
        if (TextUtils.isEmpty(this.simoperator)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.simoperator = telephonyManager.getSimOperator()))) {
                } else {
                    this.simoperator = "NULL";
                }
            } catch (Exception ex) {
                this.simoperator = "NULL";
            }
        }
        return this.simoperator;
    }

    public String getSimOperatorName(Context context) {
        if (TextUtils.isEmpty(this.simoperatorname)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.simoperatorname = telephonyManager.getSimOperatorName()))) {
                } else {
                    this.simoperatorname = "NULL";
                }
            } catch (Exception ex) {
                this.simoperatorname = "NULL";
            }
        }
        return this.simoperatorname;
    }

    public String getSimSerialNumber(Context context) {
        if (TextUtils.isEmpty(this.simserialnumber)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.simserialnumber = telephonyManager.getSimSerialNumber()))) {
                } else {
                    this.simserialnumber = "NULL";
                }
            } catch (Exception ex) {
                this.simserialnumber = "NULL";
            }
        }
        return this.simserialnumber;
    }

    /**
     * Stores the numeric SIM state as text, e.g. 5 becomes "5".
     */
    public String getSimState(Context context) {
        if (TextUtils.isEmpty(this.simstate)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.simstate = Integer.toString(telephonyManager.getSimState())))) {
                } else {
                    this.simstate = "NULL";
                }
            } catch (Exception ex) {
                this.simstate = "NULL";
            }
        }
        return this.simstate;
    }

    /**
     * Returns the PUID read in initFinger, or "NULL" if that read threw.
     */
    public String getUid(Context context) {
        return this.uid;
    }

    public String getVoicemailNumber(Context context) {
        if (TextUtils.isEmpty(this.voicemailnumber)) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (!TextUtils.isEmpty((this.voicemailnumber = telephonyManager.getVoiceMailNumber()))) {
                } else {
                    this.voicemailnumber = "NULL";
                }
            } catch (Exception ex) {
                this.voicemailnumber = "NULL";
            }
        }
        return this.voicemailnumber;
    }

    /**
     * Returns "1" or "0" as captured when the instance was built; it is not refreshed.
     */
    public String getWifi() {
        return this.isWifi;
    }

    /**
     * Needs ACCESS_FINE_LOCATION. Without it, "NULL" is cached and no read is made, so a later
     * grant is not picked up; otherwise the MAC of the current Wi-Fi connection info is read.
     */
    public String getWifiAddress(Context context) {
        if (TextUtils.isEmpty(this.wifiadess)) {
            boolean hasPermission = false;
            hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (!hasPermission) {
                LogUtil.e("utils", "ACCESS_FINE_LOCATION permission is not granted, imei cannot be obtained");
                wifiadess = "NULL";
                return this.wifiadess;
            }

            try {
                final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (!TextUtils.isEmpty((this.wifiadess = wifiManager.getConnectionInfo().getMacAddress()))) {
                } else {
                    this.wifiadess = "NULL";
                }
            } catch (Exception ex) {
                this.wifiadess = "NULL";
            }
        }
        return this.wifiadess;
    }

    public float getmPkgName() {
        return this.mPkgName;
    }

    /**
     * Fills the static device fields one by one, each in its own try so one failure does not stop
     * the rest. Build string fields that are empty or throw become "NULL". selfpn must be set
     * before selfvc, because the version lookup uses the stored package name.
     */
    private void initFinger(final Context context) {
        LogUtil.i("utils", "initFinger");
        try {
            if (TextUtils.isEmpty(this.brand = Build.BRAND)) {
                this.brand = "NULL";
            }
        } catch (Exception ex2) {
            this.brand = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.model = Build.MODEL)) {
                this.model = "NULL";
            }
        } catch (Exception ex3) {
            this.model = "NULL";
        }
        try {
            // Language and country joined by "-", e.g. "en-US"; a locale without a country gives
            // "en-", and an exception leaves locale null.
            this.locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        } catch (Exception ex4) {
            ex4.printStackTrace();
        }
        try {
            if (TextUtils.isEmpty(this.os_release = Build.VERSION.RELEASE)) {
                this.os_release = "NULL";
            }
        } catch (Exception ex5) {
            this.os_release = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.min_sdk = String.valueOf(Build.VERSION.SDK_INT))) {
                this.min_sdk = "NULL";
            }
        } catch (Exception ex6) {
            this.min_sdk = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.os_bid = Build.ID)) {
                this.os_bid = "NULL";
            }
        } catch (Exception ex7) {
            this.os_bid = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.manufacturer = Build.MANUFACTURER)) {
                this.manufacturer = "NULL";
            }
        } catch (Exception ex8) {
            this.manufacturer = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.product = Build.PRODUCT)) {
                this.product = "NULL";
            }
        } catch (Exception ex9) {
            this.product = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.cpu_abi = Build.CPU_ABI)) {
                this.cpu_abi = "NULL";
            }
        } catch (Exception ex10) {
            this.cpu_abi = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.rom_display = Build.DISPLAY)) {
                this.rom_display = "NULL";
            }
        } catch (Exception ex11) {
            this.rom_display = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.device = Build.DEVICE)) {
                this.device = "NULL";
            }
        } catch (Exception ex12) {
            this.device = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.fingerprint = Build.FINGERPRINT)) {
                this.fingerprint = "NULL";
            }
        } catch (Exception ex13) {
            this.fingerprint = "NULL";
        }
        // Builds "<sdk>-<granted>", e.g. "33-false" or "22-true"; below API 23 there are no
        // runtime permissions, so "true" is written without a check.
        this.externalStoragePermissionState = String.valueOf(Build.VERSION.SDK_INT);
        this.externalStoragePermissionState = externalStoragePermissionState + "-";
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 23) {
            this.externalStoragePermissionState = externalStoragePermissionState + "true";
        } else {
            boolean hasPermission = false;

            hasPermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            this.externalStoragePermissionState = externalStoragePermissionState + hasPermission;
        }

        try {
            // Snapshot at construction: "1" on Wi-Fi, "0" otherwise or when the check throws.
            this.isWifi = NetworkUtil.isWifiConnected(context) ? "1" : "0";
        } catch (Exception ex14) {
            this.isWifi = "0";
        }
        // A fresh DisplayMetrics stays all zero if copying fails, which gives screensize "0*0" and
        // density "0.0" rather than "NULL".
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            displayMetrics.setTo(context.getResources().getDisplayMetrics());
        } catch (Exception ignored) {
        }
        try {
            // Concatenation always yields at least "*", so the empty branch cannot run; only the
            // catch can store "NULL".
            if (TextUtils.isEmpty(this.screensize = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels)) {
                this.screensize = "NULL";
            }
        } catch (Exception ex15) {
            this.screensize = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.screendensity = Float.toString(displayMetrics.density))) {
                this.screendensity = "NULL";
            }
        } catch (Exception ex16) {
            this.screendensity = "NULL";
        }
        try {
            this.uid = Puid.getPuid(context);
        } catch (Exception ex) {
            uid = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.board = Build.BOARD)) {
                this.board = "NULL";
            }
        } catch (Exception ex17) {
            this.board = "NULL";
        }
        try {
            if (TextUtils.isEmpty(this.bootloader = Build.BOOTLOADER)) {
                this.bootloader = "NULL";
            }
        } catch (Exception ex18) {
            this.bootloader = "NULL";
        }
        // Language and country read apart from locale above, each set to "NULL" when empty, e.g. a
        // language-only locale gives country "NULL".
        try {
            final Locale default1 = Locale.getDefault();
            this.country = default1.getCountry();
            this.lang = default1.getLanguage();
            if (TextUtils.isEmpty(this.country)) {
                this.country = "NULL";
            }
            if (TextUtils.isEmpty(this.lang)) {
                this.lang = "NULL";
            }
        } catch (Exception ex19) {
            this.country = "NULL";
            this.lang = "NULL";
        }
        try {
            this.selfpn = context.getPackageName();
        } catch (Exception ex20) {
            this.selfpn = "NULL";
        }
        try {
            // requireNonNull turns missing package info into an exception so selfvc becomes
            // "NULL"; the legacy int versionCode is used.
            this.selfvc = String.valueOf(Objects.requireNonNull(PackageUtil.getPackageInfo(context, this.selfpn)).versionCode);
        } catch (Exception e) {
            this.selfvc = "NULL";
        }
        try {
            // INSTALL_NON_MARKET_APPS read with default 0 and stored as its integer text; any
            // failure also stores "0".
            this.allow3rdInstall = String.valueOf(Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0));
        } catch (Exception e) {
            this.allow3rdInstall = "0";
        }

        // Runs only while inV is empty. The file under the data path is read first and the cache
        // copy second, so when both hold text the cache copy wins. hasStored records that either
        // file exists, even if its read failed or was empty, and picks "InV" over "notInV".
        try {
            if (TextUtils.isEmpty(inV)) {
                // Path built from a fixed "/data/data/" prefix plus the package name.
                final File dataFile = new File("/data/data/" + context.getPackageName(), "FG_AV");
                boolean hasStored = false;
                if (dataFile.exists()) {
                    try {
                        final String msg = FileUtils.readFileAsString(dataFile.getAbsolutePath());
                        if (!TextUtils.isEmpty(msg)) {
                            inV = msg;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hasStored = true;
                }

                final File cacheFile = new File(context.getCacheDir(), "FG_AV");
                if (cacheFile.exists()) {
                    try {
                        final String msg = FileUtils.readFileAsString(cacheFile.getAbsolutePath());
                        if (!TextUtils.isEmpty(msg)) {
                            inV = msg;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hasStored = true;
                }
                if (TextUtils.isEmpty(inV)) {
                    if (hasStored) {
                        inV = "InV";
                    } else {
                        inV = "notInV";
                    }
                }
            }
        } catch (Exception e) {
            inV = "unknow";
        }


        // Storage sizes come from StorageUtil and fall back to 0 on any exception; these long
        // fields have no @Keep but toJsonStrong still writes them.
        try {
            this.innerSDcardTotalSize = StorageUtil.getInnerSDcardTotalSize(context);
        } catch (Exception ex29) {
            this.innerSDcardTotalSize = 0L;
        }
        try {
            this.innerSDcardAvailableSize = StorageUtil.getInnerSDcardAvailableSize(context);
        } catch (Exception ex30) {
            this.innerSDcardAvailableSize = 0L;
        }
        try {
            this.extSDcardTotalSize = StorageUtil.getExtSDcardTotalSize(context);
        } catch (Exception ex31) {
            this.extSDcardTotalSize = 0L;
        }
        try {
            this.extSDcardAvailableSize = StorageUtil.getExtSDcardAvailableSize(context);
        } catch (Exception ex32) {
            this.extSDcardAvailableSize = 0L;
        }
    }

    /**
     * Computes the physical diagonal in inches from pixels over dpi on each axis, as float
     * division, and treats 7 inches or more as a tablet. E.g. 1200x1920 px at 240 dpi gives 5 by 8
     * inches, a diagonal of about 9.43, so it returns true.
     */
    public boolean isPad(final Context context) {
        final Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0)) >= 7.0;
    }

    /**
     * Scans interfaces that are up and have at least one address, returning true at the first one
     * named exactly tun0 or ppp0; a null enumeration or any error gives false.
     */
    public boolean isVpnConnected() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {

                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setCustomUid(String customUid) {
        this.customUid = customUid;
    }

    /**
     * Called by both the lookup and timeout paths in complete; a later call overwrites an earlier
     * "NULL".
     */
    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Writes the volatile oaid; both the supplier callback and the timeouts call this, so the last
     * writer's value stays.
     */
    public void setOAId(String oaid) {
        this.oaid = oaid;
    }

    public String toJson() {
        return toJsonStrong(this);
    }

    /**
     * Writes every non-static, non-final field declared on FingerInfo, private ones included via
     * setAccessible, keyed by field name, reading values from finger rather than this. long and
     * float fields go in as numbers; a null value makes JSONObject.put leave the key out.
     * mInstance, tmpOaid, tmpIdfa and the final counter are skipped; a field that fails is logged
     * and skipped.
     */
    public String toJsonStrong(FingerInfo finger) {
        final JSONObject jsonObject = new JSONObject();

        for (final Field field : FingerInfo.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            final String fieldName = field.getName();
            try {
                jsonObject.put(fieldName, field.get(finger));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Returns null until an OAID lookup or timeout has stored a value.
     */
    public String getOAId() {
        LogUtil.i("utils", "getOAId");
        return this.oaid;
    }

    /**
     * Returns a cached oaid at once on the caller's thread; otherwise starts an OAID lookup with a
     * three-second main-thread timeout. The AtomicBoolean makes the listener fire once, from
     * whichever of the timeout or the supplier callback wins compareAndSet first.
     */
    public void getOAIdAsync(final Context context, final CompleteListener<String> listener) {
        if (this.oaid == null) {
            ThreadUtil.runInBackground(() -> {
                final AtomicBoolean notified = new AtomicBoolean(false);
                ThreadUtil.runOnMainThread(() -> {
                    // The timeout notifies only when the shared static tmpOaid is still null;
                    // setOAId runs either way, copying whatever tmpOaid holds.
                    if (tmpOaid == null && notified.compareAndSet(false, true)) {
                        LogUtil.i("utils", "get oaid async timeout");
                        tmpOaid = "NULL";
                        listener.onFinish(getOAId());
                    }
                    setOAId(tmpOaid);
                }, 3 * 1000);
                new MsaHelper_v2(context, idsSupplier -> {
                    LogUtil.i("utils", "finish get oaid async");
                    if (StringUtil.isEmpty(idsSupplier)) {
                        tmpOaid = "NULL";
                    } else {
                        tmpOaid = idsSupplier;
                    }
                    setOAId(tmpOaid);
                    if (notified.compareAndSet(false, true)) {
                        listener.onFinish(getOAId());
                    }
                }).getDeviceIds(context);
            });
        } else {
            // Already known, so the listener runs synchronously on the caller's thread.
            listener.onFinish(this.oaid);
        }
    }

    public static FingerInfo fromJson(String json) {
        return FromJsonString(json);
    }

    /**
     * Creates an empty instance with the no-arg constructor and copies each non-static, non-final
     * field whose name is a key in the JSON. Values go through Field.set as parsed, so a value
     * must be convertible to the field's type. Malformed JSON is logged and the empty instance is
     * returned.
     */
    public static FingerInfo FromJsonString(String str) {
        final FingerInfo finger = new FingerInfo();
        try {
            final JSONObject jsonObject = new JSONObject(str);
            for (final Field field : FingerInfo.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);

                final String fieldName = field.getName();
                if (jsonObject.has(fieldName)) {
                    Object jobj = jsonObject.get(fieldName);
                    try {
                        field.set(finger, jobj);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finger;
    }

    /**
     * 获取公共参数
     */
    public static FingerInfo getFinger(final Context context) {
        // Builds the shared instance on the first call, running the full initFinger collection on
        // the caller's thread.
        if (mInstance == null) {
            mInstance = new FingerInfo(context);
        }
        return mInstance;
    }

    /**
     * Static scratch values shared by every instance and lookup; the timeout callbacks test them
     * for null to tell whether a result has arrived, and once set they stay set.
     */
    public static volatile String tmpOaid;
    public static volatile String tmpIdfa;

    /**
     * Callback used by complete with a FingerInfo and by getOAIdAsync with a String; depending on
     * the path it runs on the caller's thread, the main thread or a background thread.
     */
    public interface CompleteListener<T> extends IPublic {
        void onFinish(T finger);
    }
}
