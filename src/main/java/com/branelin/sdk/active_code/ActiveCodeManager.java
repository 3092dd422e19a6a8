/*
 * Decides, from the online-parameter JSON, whether the current distributor needs an activation
 * code, and which code and popup flag apply. It is a lazily created singleton. init stores the
 * JSON and parses it at once, and the getters then read what the parse left behind. A parse that
 * fails or finds no match leaves the earlier values in place: "" and false before any match.
 */
package com.branelin.sdk.active_code;

import android.content.Context;
import android.text.TextUtils;

import com.branelin.sdk.config.SubSDKConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 激活码相关配置功能管理
 */
@Deprecated
public class ActiveCodeManager {
    private static final String TAG = "ActiveCodeManager";
    private String mActiveCode = "";
    private String mOnlineParams;
    private boolean isNeedPopup = false;
    private static ActiveCodeManager sManager;

    private ActiveCodeManager() {
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static ActiveCodeManager getInstance() {
        if (null == sManager)
            sManager = new ActiveCodeManager();
        return sManager;
    }

    public String getActiveCode() {
        return mActiveCode;
    }

    public void init(String onlineParams, Context context) {
        mOnlineParams = onlineParams;
        parseActiveCodeConfig(context);
    }

    public boolean isNeedPopup() {
        return isNeedPopup;
    }

    public boolean isNeedUserVerify() {
        // True when a code was matched, or when the matched entry turned the popup on.
        return !TextUtils.isEmpty(mActiveCode) || isNeedPopup;
    }

    /**
     * 解析激活码配置
     */
    public void parseActiveCodeConfig(Context context) {
        // A missing key, a wrong type or malformed JSON throws, which lands in the catch below.
        try {
            JSONObject opParams = new JSONObject(mOnlineParams);
            JSONObject openParams = opParams.getJSONObject("open_params");
            JSONObject codeConfig = openParams.getJSONObject("activeCodeConfig");

            // 解析是否需要弹出测试激活码提示
            if (codeConfig.getBoolean("isEnable")) {
                JSONArray distributorConfigList = codeConfig.getJSONArray("distributorConfigList");
                for (int i = 0; i < distributorConfigList.length(); i++) {
                    JSONObject distributorConfig = distributorConfigList.getJSONObject(i);
                    String distributor = distributorConfig.optString("distributor");
                    // The distributor field is split on commas. For example, "store, Main" becomes
                    // "store" and " Main", and each part is trimmed and lowercased before it is
                    // matched.
                    String[] allowDistributor = distributor.split(",");
                    String curActiveCode = distributorConfig.getString("activeCode");
                    boolean curIsNeedPopup = distributorConfig.getBoolean("isEnablePopup");
                    if (allowDistributor.length > 0) {
                        boolean isMatchDistributor = false;
                        for (String item : allowDistributor) {
                            String curDistributor = SubSDKConfigManager.getInstance().getFinalDistributor(context).trim().toLowerCase();
                            // This is a substring test: item "main" matches distributor
                            // "Store_Main". An empty item matches any distributor, because
                            // contains("") is true.
                            if (curDistributor.contains(item.trim().toLowerCase())) {
                                isNeedPopup = curIsNeedPopup;
                                mActiveCode = curActiveCode;
                                isMatchDistributor = true;
                                break;
                            }
                        }

                        // The first matching entry wins, and later entries are never examined.
                        if (isMatchDistributor) {
                            break;
                        }
                    } else if (distributor.equals(SubSDKConfigManager.getInstance().getFinalDistributor(context))) {
                        isNeedPopup = curIsNeedPopup;
                        mActiveCode = curActiveCode;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
