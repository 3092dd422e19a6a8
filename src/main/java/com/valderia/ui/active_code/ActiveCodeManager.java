/*
 * Keeps, in one lazily created instance, the activation code and popup flag picked for the current
 * distributor from open_params.activeCodeConfig in the online parameters. init forwards to
 * parseActiveCodeConfig, which walks distributorConfigList in order and stores the first matching
 * entry; the getters read those two fields. The fields are never reset, so a disabled config, no
 * match or a thrown error leaves them as they were, which is empty and false by default.
 */
package com.valderia.ui.active_code;

import android.content.Context;
import android.text.TextUtils;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.open_params.OnlineParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 激活码类，此类保存当前渠道对应的激活码，初始化时需配置
 */
public class ActiveCodeManager {
    // 当前分包对应的激活码
    private String activeCode = "";
    //标识分包是否触发了激活浮窗
    private boolean needPopup = false;
    private static ActiveCodeManager instance;

    private ActiveCodeManager() {
    }

    public static ActiveCodeManager getInstance() {
        if (instance == null) {
            instance = new ActiveCodeManager();
        }
        return instance;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void init(Context application) {
        parseActiveCodeConfig(application);
    }

    public boolean isNeedPopup() {
        return needPopup;
    }

    /**
     * True when a code was stored or the popup flag was set; for example, an entry with an empty
     * activeCode but isEnablePopup "true" still requires verification.
     */
    public boolean isNeedUserVerify() {
        return !TextUtils.isEmpty(activeCode) || needPopup;
    }

    public void parseActiveCodeConfig(Context activity) {
        try {
            JSONObject jsonObject = OnlineParams.getInstance().getRootJson().getJSONObject("open_params")
                    .getJSONObject("activeCodeConfig");
            boolean isEnable = jsonObject.getBoolean("isEnable");

            if (isEnable) {
                // 开启时处理；
                JSONArray pkgList = jsonObject.getJSONArray("distributorConfigList");
                for (int i = 0; i < pkgList.length(); i++) {
                    JSONObject pkgObject = pkgList.getJSONObject(i);

                    String pkgStr = pkgObject.optString("distributor");
                    // split drops trailing empty strings, so the else branch runs only when
                    // distributor is commas alone, such as ","; a missing distributor gives "",
                    // which splits to one empty element.
                    String[] splitPkg = pkgStr.split(",");
                    String cdKey = pkgObject.getString("activeCode");
                    boolean isEnablePopup = "true".equals(pkgObject.optString("isEnablePopup"));
                    boolean shouldBreak = false;
                    if (splitPkg.length > 0) {
                        for (String s : splitPkg) {
                            // Matching is case-insensitive containment, so the entry "abc" matches
                            // the distributor "xABCy"; an empty element, from a missing
                            // distributor or from ",," in the list, matches any distributor.
                            if (SDKConfigManager.getInstance().getFinalDistributor(activity).trim().toLowerCase().contains(s.trim().toLowerCase())) {
                                needPopup = isEnablePopup;
                                activeCode = cdKey;
                                shouldBreak = true;
                                break;
                            }
                        }
                    } else {
                        if (pkgStr.equals(SDKConfigManager.getInstance().getFinalDistributor(activity))) {
                            needPopup = isEnablePopup;
                            activeCode = cdKey;
                            shouldBreak = true;
                        }
                    }
                    if (shouldBreak) break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
