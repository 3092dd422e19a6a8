/*
 * Holds the SDK's login, account, theme and mobile-binding settings in a single shared instance.
 * getInstance creates it with built-in defaults on first use, then calls parseOnlineParam, which
 * overlays values from the first object of the "cn_sdk_params" array in the online parameters.
 * Each key is read in its own try block, so a missing or malformed key keeps the value already
 * held rather than aborting the rest. The nested BuoyParams, AnnouncementInfo and OAidParams
 * objects exist only once their JSON sections have been parsed, and their getters fall back to
 * false, an empty string or null until then.
 */
package com.valderia.core.func.open_params;

import android.graphics.Color;
import android.text.TextUtils;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CnSDKParam implements IPublic {

    /**
     * The only instance. getInstance creates it, and parseOnlineParam writes to this field
     * directly rather than through this.
     */
    private static CnSDKParam cnSDKParam;

    private boolean enableRealName;

    private boolean showCustomerIcon;

    private String loginLogoUrl;
    private String login_bg_url_H;
    private String login_bg_url_V;
    private String login_mini_logo;
    /**
     * Text form of the theme color. parseOnlineParam replaces it only after Color.parseColor has
     * accepted the new value, so it stays in step with themeColor.
     */
    private String theme_color;
    private int themeColor;
    /**
     * The three method lists start as anonymous ArrayList subclasses. After an online override
     * they become fixed-size Arrays.asList views that cannot be added to or removed from.
     */
    private List<String> mainLoginMethods;
    private List<String> thirdLoginMethods;
    private List<String> thirdBindMethods;


    private boolean enable_switch_account;

    private boolean enable_delete_account;

    private String taptap_clientID;
    private String taptap_clientToken;

    private boolean bind_mobile_enable;
    private String bind_mobile_show_path;
    /**
     * Stays 0 unless "bind_mobile_rate" parses as a float.
     */
    private float bind_mobile_rate;

    /**
     * Null until a "buoy_params" object is parsed, which is why the buoy getters check it first.
     */
    private BuoyParams buoyParams;

    private boolean enable_change_bind_mobile;//0是强绑，1是弱绑，弱绑的话可以change和跳过

    /**
     * Null until an "oaid_params" entry is parsed.
     */
    private OAidParams oAidParams;


    /**
     * Defaults are set only when the instance is first created, but the online parameters are
     * re-applied on every call. Keys present online therefore always win over the defaults, and
     * the most recent parse wins over earlier ones.
     */
    public static CnSDKParam getInstance(){
        if (cnSDKParam == null){
            cnSDKParam = new CnSDKParam();
            cnSDKParam.mainLoginMethods = new ArrayList<String>(){
                {
                    add("一键登录");
                    add("账号密码登录");
                    add("手机密码登录");
                    add("Taptap登录");
                }
            };
            cnSDKParam.thirdLoginMethods = new ArrayList<String>(){
                {
                    add("微信登录");
                    add("Taptap登录");
                    add("游客登录");
                }
            };
            cnSDKParam.thirdBindMethods = new ArrayList<String>(){
                {
                    add("微信绑定");
                    add("Taptap登录");
                    add("手机绑定");
                }
            };
            // The integer and the string hold the same ARGB color, so either getter gives a
            // consistent default.
            cnSDKParam.themeColor = 0xff61D4C2;
            cnSDKParam.theme_color = "#ff61D4C2";
            cnSDKParam.showCustomerIcon = true;
            cnSDKParam.enableRealName = true;

            cnSDKParam.loginLogoUrl = "https://assets-pkg.example/logo_heng%403x.png";
            cnSDKParam.login_bg_url_V = "https://res-cdn.example/tmp/banner.png";
            cnSDKParam.login_bg_url_H = "https://res-cdn.example/tmp/banner.png";
            cnSDKParam.login_mini_logo = "https://assets-pkg.example/logo%403x.png";
            cnSDKParam.enable_switch_account = true;
            cnSDKParam.enable_delete_account = true;
            cnSDKParam.bind_mobile_show_path = "实名前";
            cnSDKParam.enable_change_bind_mobile = false;
        }
        cnSDKParam.parseOnlineParam();
        return cnSDKParam;
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private CnSDKParam(){

    }

    public boolean isEnableRealName(){
        return enableRealName;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public String getTheme_color() {
        return theme_color;
    }

    public boolean isShowCustomerIcon() {
        return showCustomerIcon;
    }

    public String getLoginLogoUrl() {
        return loginLogoUrl;
    }

    public List<String> getThirdLoginMethods() {
        return thirdLoginMethods;
    }

    public List<String> getMainLoginMethods() {
        return mainLoginMethods;
    }

    public List<String> getThirdBindMethods() {
        return thirdBindMethods;
    }

    public String getLogin_mini_logo() {
        return login_mini_logo;
    }

    public String getLogin_bg_url_V() {
        return login_bg_url_V;
    }

    public String getLogin_bg_url_H() {
        return login_bg_url_H;
    }

    public boolean isEnable_switch_account() {
        return enable_switch_account;
    }

    public boolean isEnable_delete_account() {
        return enable_delete_account;
    }

    public String getTaptap_clientID() {
        return taptap_clientID;
    }

    public String getTaptap_clientToken() {
        return taptap_clientToken;
    }

    public boolean isBind_mobile_enable() {
        return bind_mobile_enable;
    }

    public String getBind_mobile_show_path() {
        return bind_mobile_show_path;
    }

    public float getBind_mobile_rate() {
        return bind_mobile_rate;
    }

    /**
     * Returns false until a buoy section has been parsed.
     */
    public boolean isShowBuoy(){
        if (buoyParams == null) return false;
        return buoyParams.isShow();
    }

    public String getBuoyQQNumber(){
        if (buoyParams == null) return "";
        return buoyParams.getQqNumber();
    }

    public String getBuoyQRCodeLink(){
        if (buoyParams == null) return "";

        return buoyParams.getQrCodeLink();
    }

    /**
     * Returns null, not an empty list, when there is no buoy section or when that section had no
     * "announcement_list" array.
     */
    public List<AnnouncementInfo> getAnnouncementInfos(){
        if (buoyParams == null) return null;

        return buoyParams.getInfos();
    }

    public boolean isEnable_change_bind_mobile() {
        return enable_change_bind_mobile;
    }


    public String getShumengApiKey(){
        if (oAidParams == null) return "";
        return oAidParams.getShumengApiKey();
    }

    /**
     * 是否使用数盟的获取方式
     * @return true为使用数盟的获取方式，false为不使用
     */
    public boolean getOAidGetWay(){
        if (oAidParams == null) return false;
        return oAidParams.isGetWay();
    }

    /**
     * Does nothing when the online JSON has no "cn_sdk_params" key. Only element 0 of that array
     * is read, and any later elements are ignored.
     */
    public void parseOnlineParam(){
        JSONObject jsonObject = OnlineParams.getInstance().getSdkParamsJson();
        if (jsonObject.has("cn_sdk_params")) {
            // Starts as an empty array so that, if "cn_sdk_params" is not an array, the length
            // check below simply skips parsing.
            JSONArray cn_sdk_params = new JSONArray();
            try {
                cn_sdk_params = jsonObject.getJSONArray("cn_sdk_params");
            } catch (JSONException e) {

            }
            if (cn_sdk_params.length() > 0){

                JSONObject params = null;
                try {
                    params = cn_sdk_params.getJSONObject(0);
                } catch (JSONException e) {

                }

                if (params != null) {
                    try {
                        // Only the exact string "1" enables a flag. getString turns a JSON number
                        // 1 into "1", but "true" or "yes" sets the flag to false, and a missing
                        // key keeps the current value.
                        cnSDKParam.enableRealName = "1".equals(params.getString("enable_realname"));
                    } catch (JSONException e) {
                    }
                    try {
                        cnSDKParam.showCustomerIcon = "1".equals(params.getString("show_customer_icon"));
                    } catch (JSONException e) {
                    }
                    try {
                        cnSDKParam.enable_switch_account = "1".equals(params.getString("enable_switch_account"));
                    } catch (JSONException e) {
                    }
                    try {
                        cnSDKParam.enable_delete_account = "1".equals(params.getString("enable_delete_account"));
                    } catch (JSONException e) {
                    }
                    try {
                        // An empty string leaves both color fields unchanged. Color.parseColor
                        // throws on text such as "red1", and that is caught here, so for example
                        // "#ff000000" updates both fields while a bad value updates neither.
                        String color = params.getString("theme_color");
                        if (!TextUtils.isEmpty(color)) {
                            cnSDKParam.themeColor = Color.parseColor(color);
                            cnSDKParam.theme_color = color;
                        }
                    } catch (Exception e) {
                        LogUtil.e("cnSDKParam theme_color error:" + e);
                    }
                    try {
                        cnSDKParam.loginLogoUrl = params.getString("login_logo_url");
                    } catch (JSONException e) {
                    }
                    try {
                        cnSDKParam.login_bg_url_V = params.getString("login_bg_url_V");
                    } catch (JSONException e) {
                    }
                    try {
                        cnSDKParam.login_mini_logo = params.getString("login_mini_logo");
                    } catch (JSONException e) {
                    }
                    try {
                        cnSDKParam.login_bg_url_H = params.getString("login_bg_url_H");
                    } catch (JSONException e) {
                    }
                    try {
                        // The string is split on commas with no trimming. "a,b" gives [a, b], "a,
                        // b" gives [a, " b"], and an empty string gives a one-element list holding
                        // "".
                        cnSDKParam.mainLoginMethods = Arrays.asList(params.getString("main_login_methods").split(","));
                    } catch (Exception e) {
                    }
                    try {
                        cnSDKParam.thirdLoginMethods = Arrays.asList(params.getString("third_login_methods").split(","));
                    } catch (Exception e) {
                    }
                    try {
                        cnSDKParam.thirdBindMethods = Arrays.asList(params.getString("third_bind_methods").split(","));
                    } catch (Exception e) {
                    }

                    try {
                        cnSDKParam.taptap_clientID = params.getString("taptap_clientID");
                    } catch (Exception e) {
                    }
                    try {
                        cnSDKParam.taptap_clientToken = params.getString("taptap_clientToken");
                    } catch (Exception e) {
                    }
                    try {
                        // getBoolean accepts a JSON boolean or the strings "true" and "false".
                        // Anything else leaves the previous value, which is false by default.
                        cnSDKParam.bind_mobile_enable = params.getBoolean("bind_mobile_enable");
                    } catch (Exception e) {
                    }
                    try {
                        cnSDKParam.bind_mobile_show_path = params.getString("bind_mobile_show_path");
                    } catch (Exception e) {
                    }
                    try {
                        // Reads the rate as text, so for example "0.3" becomes 0.3f. Non-numeric
                        // text keeps the previous value.
                        cnSDKParam.bind_mobile_rate = Float.parseFloat(params.getString("bind_mobile_rate"));
                    } catch (Exception e) {
                    }

                    // Unlike the other settings, this one is always overwritten. A missing or
                    // non-numeric key yields 0 and therefore false, and only the value 1 (or "1")
                    // gives true.
                    cnSDKParam.enable_change_bind_mobile = params.optInt("enable_change_bind_mobile", 0) == 1;


                    try {
                        // When "buoy_params" is absent, the buoy settings from an earlier parse
                        // remain in place.
                        JSONObject buoy = params.optJSONObject("buoy_params");
                        if (buoy != null){
                            BuoyParams buoyParams = new BuoyParams();
                            // The new object is published before it is filled. If a later step
                            // throws, the getters still see whatever fields were set up to that
                            // point.
                            cnSDKParam.buoyParams = buoyParams;
                            buoyParams.setShow(buoy.optBoolean("is_show", false));
                            // optString returns an empty string, not null, for a missing key.
                            buoyParams.setQqNumber(buoy.optString("qq_number"));
                            buoyParams.setQrCodeLink(buoy.optString("qr_code"));

                            JSONArray infos = buoy.optJSONArray("announcement_list");
                            if (infos != null){
                                List<AnnouncementInfo> list = new ArrayList<>();
                                buoyParams.setInfos(list);
                                // An entry that is not an object makes optJSONObject return null,
                                // so the next call throws. The outer catch then ends the loop, and
                                // the announcements read before that entry stay in the list.
                                for (int i = 0; i < infos.length(); i++){
                                    JSONObject object = infos.optJSONObject(i);
                                    String title = object.optString("title");
                                    String link = object.optString("link");
                                    boolean isShow = object.optBoolean("is_show", false);

                                    AnnouncementInfo info = new AnnouncementInfo();
                                    info.setTitle(title);
                                    info.setLink(link);
                                    info.setShow(isShow);
                                    list.add(info);
                                }
                            }
                        }
                    }catch (Exception e){

                    }

                    try {
                        if (params.has("oaid_params")) {
                            // Same pattern as "cn_sdk_params": an empty default array, and only
                            // the first element is read.
                            JSONArray oaid_params = new JSONArray();
                            try {
                                oaid_params = params.getJSONArray("oaid_params");
                            } catch (JSONException e) {

                            }
                            if (oaid_params.length() > 0){

                                JSONObject oaid_parms_obj = null;
                                try {
                                    oaid_parms_obj = oaid_params.getJSONObject(0);
                                    // Accepts the settings either directly in the first element or
                                    // nested one level down under "oaid_param".
                                    if (oaid_parms_obj.has("oaid_param")){
                                        oaid_parms_obj = oaid_parms_obj.getJSONObject("oaid_param");
                                    }
                                } catch (JSONException e) {

                                }

                                if (oaid_parms_obj != null) {

                                    OAidParams oAidParams = new OAidParams();
                                    // Published before "get_way" is read. If that key is missing,
                                    // getString throws and the object keeps its API key with
                                    // getWay false.
                                    cnSDKParam.oAidParams = oAidParams;

                                    String apiKey = oaid_parms_obj.optString("shumeng_api_key");
                                    oAidParams.setShumengApiKey(apiKey);
                                    // Both conditions are required. For example, "get_way" of "1"
                                    // with a blank "shumeng_api_key" still gives false.
                                    boolean isGetWay = "1".equals(oaid_parms_obj.getString("get_way")) && !StringUtil.isBlank(apiKey);
                                    oAidParams.setGetWay(isGetWay);

                                }
                            }

                        }
                    }catch (Exception e){
                    }
                }
            }


            // Runs whenever "cn_sdk_params" exists, even when the array is empty and nothing was
            // parsed.
            LogUtil.i("cnSDKParam info:"+cnSDKParam);
            LogUtil.i("cnSDKParam-oaidGetWay info:"+cnSDKParam.getOAidGetWay());
        }
    }

    @Override
    public String toString() {
        // Buoy and OAID settings are not included in this text.
        return "CnSDKParam{" +
                "enableRealName=" + enableRealName +
                ", themeColor=" + themeColor +
                ", theme_color='" + theme_color + '\'' +
                ", showCustomerIcon=" + showCustomerIcon +
                ", loginLogoUrl='" + loginLogoUrl + '\'' +
                ", login_bg_url_V='" + login_bg_url_V + '\'' +
                ", login_mini_logo='" + login_mini_logo + '\'' +
                ", login_bg_url_H='" + login_bg_url_H + '\'' +
                ", mainLoginMethods=" + mainLoginMethods +
                ", thirdLoginMethods=" + thirdLoginMethods +
                ", thirdBindMethods=" + thirdBindMethods +
                ", enable_switch_account=" + enable_switch_account +
                ", enable_delete_account=" + enable_delete_account +
                ", taptap_clientID='" + taptap_clientID + '\'' +
                ", taptap_clientToken='" + taptap_clientToken + '\'' +
                ", bind_mobile_enable=" + bind_mobile_enable +
                ", bind_mobile_show_path='" + bind_mobile_show_path + '\'' +
                ", bind_mobile_rate=" + bind_mobile_rate +
                ", enable_change_bind_mobile=" + enable_change_bind_mobile +
                '}';
    }

    /**
     * Settings read from the "buoy_params" section. Its setters are called only by
     * parseOnlineParam.
     */
    public static class BuoyParams{
        private boolean isShow;
        private String qqNumber;
        private String qrCodeLink;
        private List<AnnouncementInfo> infos;

        public List<AnnouncementInfo> getInfos() {
            return infos;
        }

        public String getQqNumber() {
            return qqNumber;
        }

        public String getQrCodeLink() {
            return qrCodeLink;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setInfos(List<AnnouncementInfo> infos) {
            this.infos = infos;
        }

        public void setQqNumber(String qqNumber) {
            this.qqNumber = qqNumber;
        }

        public void setQrCodeLink(String qrCodeLink) {
            this.qrCodeLink = qrCodeLink;
        }

        public void setShow(boolean show) {
            isShow = show;
        }
    }

    /**
     * One entry of "announcement_list". Its fields come from optString and optBoolean, so title
     * and link are never null when parsed.
     */
    public static class AnnouncementInfo{
        private String title;
        private String link;
        private boolean isShow;

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Writes the show flag under the key "isShow", while parseOnlineParam reads it from
         * "is_show". Any JSON error is swallowed, and whatever keys were put before it are still
         * returned.
         */
        public String toJson(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", title);
                jsonObject.put("link", link);
                jsonObject.put("isShow", isShow);
            }catch (Exception e){
            }
            return jsonObject.toString();
        }
    }

    /**
     * OAID settings. getWay is true only when "get_way" was "1" and the API key was not blank.
     */
    public static class OAidParams{
        private String shumengApiKey;
        private boolean getWay;

        public String getShumengApiKey() {
            return shumengApiKey;
        }

        public boolean isGetWay() {
            return getWay;
        }

        public void setGetWay(boolean getWay) {
            this.getWay = getWay;
        }

        public void setShumengApiKey(String shumengApiKey) {
            this.shumengApiKey = shumengApiKey;
        }
    }
}
