/*
 * Keeps per-account lists in shared preferences, each stored as one JSON array string under a key
 * made of a prefix followed by the current access token's account ID. One pair of add and remove
 * methods, plus a reader, handles PaymentInfo objects serialized with Gson, with the prefix
 * supplied by the caller. The other handles plain payment ID strings under the fixed prefix
 * "payment_id_list". Every method reads the whole array, edits it in memory and writes it back,
 * and all are static synchronized on the class so these read-modify-write sequences do not
 * interleave within one process.
 */
package com.branelin.sdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.bean.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * description ：支付相关的工具类
 * <p>
 */

public class PayUtils {

    private static final String TAG = "PayUtils";

    private PayUtils() {
    }

    //获取本地缓存的支付信息列表
    public static synchronized List<PaymentInfo> getPaymentInfosFromCache(String prefix) {
        List<PaymentInfo> paymentInfoList = new ArrayList<>();
        String pl;
        // The key depends on the logged-in account, so entries saved under one account are not
        // seen after switching to another.
        String currentUid = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        String key = prefix + currentUid;
        pl = PreferencesUtil.getString(ApplicationContextHolder.get(), key);
        if (TextUtils.isEmpty(pl)) {
            return paymentInfoList;
        }
        JSONArray plArray;
        // Stored text that is not a JSON array yields an empty list rather than an exception.
        try {
            plArray = new JSONArray(pl);
        } catch (Exception e) {
            plArray = new JSONArray();
        }
        for (int i = 0; i < plArray.length(); i++) {
            // Elements are stored as JSON text strings, not nested objects, so each one is read
            // with getString and parsed again; a malformed element is skipped and the rest are
            // still returned.
            try {
                paymentInfoList.add(new Gson().fromJson(plArray.getString(i), PaymentInfo.class));
            } catch (Exception e) {
            }
        }
        LogUtil.d(TAG, "getPaymentInfosFromCache当前缓存的支付列表为:" + pl);
        return paymentInfoList;
    }

    /**
     * Appends without looking for an entry with the same payment ID, so adding one payment twice
     * stores two entries. If the stored text cannot be parsed, the new array holds only this entry
     * and overwrites the old value.
     */
    public static synchronized void addPaymentInfoToCache(String prefix, PaymentInfo paymentInfo) {
        String currentUid = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        String key = prefix + currentUid;
        String pl = PreferencesUtil.getString(ApplicationContextHolder.get(), key);
        JSONArray plArray;
        if (TextUtils.isEmpty(pl)) {
            plArray = new JSONArray();
            // Gson output is put as a string element, which is why the readers call getString and
            // parse a second time.
            plArray.put(new Gson().toJson(paymentInfo));
        } else {
            try {
                plArray = new JSONArray(pl);
            } catch (Exception e) {
                plArray = new JSONArray();
            }
            plArray.put(new Gson().toJson(paymentInfo));
        }
        LogUtil.d(TAG, "addPaymentInfoToCache当前缓存的支付列表为:" + plArray);
        PreferencesUtil.putString(ApplicationContextHolder.get(), key, plArray.toString());
    }

    /**
     * Builds a new array from every entry whose payment ID differs from paymentId, so all matching
     * entries are removed. An entry that fails to parse, or whose getPaymentId() returns null,
     * throws inside the inner try and is also left out.
     */
    public static synchronized void removePaymentInfoFromCache(String prefix, String paymentId) {
        String currentUid = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        String key = prefix + currentUid;
        String pl = PreferencesUtil.getString(ApplicationContextHolder.get(), key);
        if (TextUtils.isEmpty(pl)) {
            return;
        }
        JSONArray plArray;
        try {
            plArray = new JSONArray(pl);
        } catch (Exception e) {
            plArray = new JSONArray();
        }
        try {
            LogUtil.d(TAG, "removePaymentInfoFromCache当前缓存的支付列表为:" + plArray);
            JSONArray newPlArray = new JSONArray();
            for (int i = 0; i < plArray.length(); i++) {
                try {
                    String paymentStr = plArray.getString(i);
                    PaymentInfo paymentInfo = new Gson().fromJson(paymentStr, PaymentInfo.class);
                    if (paymentInfo.getPaymentId().equals(paymentId)) {
                        //找到了，删除
                        continue;
                    }
                    newPlArray.put(paymentStr);
                } catch (Exception e) {
                }
            }
            // Written back even when nothing matched, in which case the stored entries are
            // rewritten unchanged apart from any dropped unparsable ones.
            PreferencesUtil.putString(ApplicationContextHolder.get(), key, newPlArray.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Reads the plain ID list kept by addPaymentIdToCache and removePaymentIdFromCache; missing or
     * unparsable storage gives an empty list.
     */
    public static synchronized List<String> getPaymentIdsFromCache() {
        List<String> paymentIds = new ArrayList<>();
        String currentUid = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        String key = "payment_id_list" + currentUid;
        String pl = PreferencesUtil.getString(ApplicationContextHolder.get(), key);
        if (TextUtils.isEmpty(pl)) {
            return paymentIds;
        }
        JSONArray plArray;
        try {
            plArray = new JSONArray(pl);
        } catch (Exception e) {
            plArray = new JSONArray();
        }
        for (int i = 0; i < plArray.length(); i++) {
            try {
                paymentIds.add(plArray.getString(i));
            } catch (Exception e) {
            }
        }
        LogUtil.d(TAG, "获取的paymentId列表为:" + paymentIds);
        return paymentIds;
    }

    /**
     * Duplicates are kept: adding "p1" twice stores ["p1","p1"].
     */
    public static synchronized void addPaymentIdToCache(String paymentId) {
        LogUtil.d(TAG, "添加paymentId至缓存:" + paymentId);
        String currentUid = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        String key = "payment_id_list" + currentUid;
        String pl = PreferencesUtil.getString(ApplicationContextHolder.get(), key);
        JSONArray plArray;
        if (TextUtils.isEmpty(pl)) {
            plArray = new JSONArray();
            plArray.put(paymentId);
        } else {
            try {
                plArray = new JSONArray(pl);
            } catch (Exception e) {
                plArray = new JSONArray();
            }
            plArray.put(paymentId);
        }
        PreferencesUtil.putString(ApplicationContextHolder.get(), key, plArray.toString());
    }

    /**
     * Copies every ID except paymentId into a fresh array, so all copies go at once: after the two
     * adds above, one remove leaves [].
     */
    public static synchronized void removePaymentIdFromCache(String paymentId) {
        LogUtil.d(TAG, "从缓存移除paymentId:" + paymentId);
        String currentUid = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        String key = "payment_id_list" + currentUid;
        String pl = PreferencesUtil.getString(ApplicationContextHolder.get(), key);
        if (TextUtils.isEmpty(pl)) {
            return;
        }
        JSONArray plArray;
        try {
            plArray = new JSONArray(pl);
        } catch (Exception e) {
            plArray = new JSONArray();
        }
        JSONArray newPlArray = new JSONArray();
        for (int i = 0; i < plArray.length(); i++) {
            try {
                String pid = plArray.getString(i);
                if (pid.equals(paymentId)) {
                    //找到这个id了，不添加到新的集合中
                    continue;
                }
                newPlArray.put(pid);
            } catch (Exception e) {
            }
        }
        PreferencesUtil.putString(ApplicationContextHolder.get(), key, newPlArray.toString());
    }

}
