/*
 * Holds the SDK configuration parsed from a server JSON tree in one process-wide instance, reached
 * through getInstance. parseJsonInfo reads the root object and its "sdk_params" sub-object section
 * by section and stores each section as a small typed holder, which callers read through the
 * getters. Most sections are parsed inside their own try/catch, so a malformed section leaves its
 * field at the value it had before, usually null. parseJsonInfo must run before the getters return
 * parsed data. customerUrl is set only through its setter, not from the JSON.
 */
package com.valderia.core.func.open_params;

import com.IPublic;
import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK参数的实体类
 */
public class OnlineParams implements IPublic {

    /**
     * Starts as an empty object so that readers such as SwitchingAddiction can call has() on it
     * before any parse. It is replaced only when the root contains "sdk_params".
     */
    private JSONObject sdkParamsJson =new JSONObject();
    private JSONObject rootJson =new JSONObject();

    /**
     * This default is returned until a "loginui_config" section parses successfully.
     */
    private LoginParams loginParams=new LoginParams("UNKNOW",false,"");
    private NoticeListData noticeListData;
    private Notification notification;
    private FbEventFliter fbEventFliter;
    private AttributeInit attributeInit;
    private JSONObject cnSDKParamObject;
    private List<LastLoginParams> lastLoginParamsList;
    private Vars vars;
    private String customerUrl;


    /**
     * The nested holder class is loaded on the first call, which creates the single instance
     * lazily; the JVM's class initialization makes that creation happen once.
     */
    public static OnlineParams getInstance(){
        return Instance.instance;
    }
    private static class Instance{
        private static OnlineParams instance=new OnlineParams();
    }

    public AttributeInit getAttributeInit() {
        return attributeInit;
    }
    public JSONObject getCnSDKParamObject() {
        return cnSDKParamObject;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public FbEventFliter getFbEventFliter() {
        return fbEventFliter;
    }

    public List<LastLoginParams> getLastLoginParamsList() {
        return lastLoginParamsList;
    }

    public LoginParams getLoginParams() {
        return loginParams;
    }

    public NoticeListData getNoticeListData() {
        return noticeListData;
    }

    public Notification getNotification() {
        return notification;
    }

    public JSONObject getRootJson() {
        return rootJson;
    }

    public JSONObject getSdkParamsJson() {
        return sdkParamsJson;
    }

    public Vars getVars() {
        return vars;
    }

    /**
     * Replaces rootJson on every call. If "sdk_params" is absent, sdkParamsJson and all the fields
     * parsed from it keep their earlier values. The JSONException named in the throws clause can
     * come from getJSONObject on "sdk_params", from the first element of "cn_sdk_params", or from
     * a "last_login" element, because those calls sit outside the section try blocks.
     */
    public void parseJsonInfo(JSONObject rootJson) throws JSONException {
        this.rootJson =rootJson;
        if (rootJson.has("sdk_params")) {
            sdkParamsJson = rootJson.getJSONObject("sdk_params");
            //登录弹框参数的解析
            if(sdkParamsJson.has("loginui_config")){
                try {
                    JSONObject loginuiJsonObject = sdkParamsJson.getJSONObject("loginui_config");
                    String priorityLoginType=loginuiJsonObject.optString("priorityLoginType");
                    String showRewarded=loginuiJsonObject.optString("showRewarded");
                    String pasteboardGiftCode=loginuiJsonObject.optString("pasteboardGiftCode");
                    // optString returns "" for a missing key, so the login type becomes "" rather
                    // than null. showRewarded is true only for the exact string "1".
                    loginParams = new LoginParams(priorityLoginType.toUpperCase(),"1".equals(showRewarded),pasteboardGiftCode);
                    LogUtil.i("OnlineParams loginui_config:"+loginParams);
                } catch (JSONException e) {
                }
            }
            if(sdkParamsJson.has("noticeList")){
                try {
                    JSONArray jsonArray = sdkParamsJson.getJSONArray("noticeList");
                    // Only the first notice is used. On an empty array getJSONObject throws, the
                    // catch below swallows it, and noticeListData keeps its previous value.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    LogUtil.i("OnlineParams sdkParamsJson noticeList:"+jsonObject);
                    if(jsonObject != null) {
                        String title = jsonObject.optString("title");
                        String content = jsonObject.optString("content");
                        String link = jsonObject.optString("link");
                        String openTime ="";
                        String above_btn_txt="";
                        String btn_txt="";
                        String btn2_txt="";
                        String btn2_link = "";
                        String background_image_link="";
                        String themeColor="";
                        // Each "params" entry holds a "kv" string that is split at its first "=".
                        // For example, "btn1_link=a=b" gives the key "btn1_link" and the value
                        // "a=b". An entry without "=" is skipped. When a key repeats, the later
                        // entry wins.
                        if(jsonObject.has("params")) {
                            JSONArray paramsJsonArray = jsonObject.getJSONArray("params");
                            for(int i=0;i<paramsJsonArray.length();i++) {
                                JSONObject jsonObjParam = paramsJsonArray.getJSONObject(i);
                                String kv = jsonObjParam.getString("kv");
                                int index = kv.indexOf("=");
                                if(index>=0) {
                                    String key = kv.substring(0,index);
                                    String value = kv.substring(index+1);
                                    if("openTime".equals(key)) {
                                        openTime =value;
                                    }
                                    if("above_btn_txt".equals(key)) {
                                        above_btn_txt =value;
                                    }
                                    // Both spellings fill the same first-button text.
                                    if("btn_txt".equals(key) || "btn1_txt".equals(key)) {
                                        btn_txt =value;
                                    }
                                    // Overrides the notice's top-level "link", so the first
                                    // button's link takes precedence over it.
                                    if("btn1_link".equals(key)) {
                                        link =value;
                                    }
                                    if("btn2_txt".equals(key)) {
                                        btn2_txt =value;
                                    }
                                    if("btn2_link".equals(key)) {
                                        btn2_link =value;
                                    }
                                    if("background_image_link".equals(key)) {
                                        background_image_link =value;
                                    }
                                    if("themeColor".equals(key)) {
                                        themeColor =value;
                                    }
                                }
                            }
                        }
                        // The constructor has no parameters for the last two values, so they are
                        // assigned to the package-visible fields afterwards.
                        noticeListData = new NoticeListData(title,content,link,openTime,above_btn_txt,btn_txt,btn2_txt,btn2_link);
                        noticeListData.background_image_link = background_image_link;
                        noticeListData.themeColor = themeColor;
                        LogUtil.i("OnlineParams noticeListData:"+noticeListData);
                    }
                } catch (JSONException e) {
                }
            }
            if(sdkParamsJson.has("notification_permission")){
                try {
                    JSONArray jsonArray = sdkParamsJson.getJSONArray("notification_permission");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    LogUtil.i("OnlineParams sdkParamsJson notification_permission:"+jsonObject);
                    if(jsonObject != null) {
                        // getBoolean also accepts the strings "true" and "false". Any other value
                        // throws, and the catch leaves notification unchanged.
                        boolean isOpen = jsonObject.getBoolean("notification_permission");
                        notification = new Notification(isOpen);
                        LogUtil.i("OnlineParams notification_permission:"+notification);
                    }
                }catch (JSONException e){
                }
            }
            if (sdkParamsJson.has("fbEventFliter")) {
                try {
                    JSONArray jsonArray = sdkParamsJson.getJSONArray("fbEventFliter");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    LogUtil.i("OnlineParams sdkParamsJson fbEventFliter:"+jsonObject);
                    if(jsonObject != null) {
                        String fliterAll = jsonObject.optString("fliterAll");
                        String events = jsonObject.optString("events");
                        // For example, fliterAll "1" and events "a;b" give true and the array [a,
                        // b].
                        fbEventFliter = new FbEventFliter(fliterAll, events);
                        LogUtil.i("OnlineParams fbEventFliter:"+fbEventFliter);
                    }
                }catch (JSONException e){
                }
            }
            if(sdkParamsJson.has("switching")){
                try{
                    JSONObject jsonObject = sdkParamsJson.getJSONObject("switching");
                    LogUtil.i("OnlineParams switching:"+jsonObject);
                    // attributeInit is rebuilt only when the array has at least one element, and
                    // only the first element is read. Otherwise the earlier value, or null, is
                    // kept and logged.
                    if(jsonObject.has("attributeInit") && jsonObject.getJSONArray("attributeInit").length()>0){
                        JSONObject object = jsonObject.getJSONArray("attributeInit").getJSONObject(0);
                        attributeInit = new AttributeInit(object.optString("attributeInit"));
                    }
                    LogUtil.i("OnlineParams attributeInit:"+ attributeInit);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            if(sdkParamsJson.has("cn_sdk_params")){
                // optJSONArray returns null when the value is not an array, so that case is
                // skipped without an exception.
                JSONArray cnSdkParamsArray = sdkParamsJson.optJSONArray("cn_sdk_params");
                if(cnSdkParamsArray != null && cnSdkParamsArray.length() > 0){
                    cnSDKParamObject = cnSdkParamsArray.getJSONObject(0);
                }
            }
        }

        // When the key is present but the value is not an array or the array is empty, the list
        // keeps its value from an earlier parse. Only an absent key resets it to null.
        if(rootJson.has("last_login")){
            JSONArray lastLoginArray = rootJson.optJSONArray("last_login");
            if(lastLoginArray != null && lastLoginArray.length() > 0){
                // A fresh list is built on each successful parse. Missing "type" or "nickname"
                // become "", and a missing "second" becomes 0.
                lastLoginParamsList = new ArrayList<>();
                for(int i=0;i<lastLoginArray.length();i++){
                    JSONObject lastLoginJsonObject = lastLoginArray.getJSONObject(i);
                    LastLoginParams lastLoginParams = new LastLoginParams();
                    String type = lastLoginJsonObject.optString("type");
                    String nickname = lastLoginJsonObject.optString("nickname");
                    long second = lastLoginJsonObject.optLong("second");
                    lastLoginParams.setType(type);
                    lastLoginParams.setNickname(nickname);
                    lastLoginParams.setSecond(second);
                    lastLoginParamsList.add(lastLoginParams);
                }
            }
        }else {
            lastLoginParamsList = null;
        }
        // vars is reset to null both when the key is missing and when its value is not a JSON
        // object.
        if (rootJson.has("vars")) {
            JSONObject varsJson =rootJson.optJSONObject("vars");
            if(varsJson != null){
                vars = new Vars();
                vars.setUid(varsJson.optString("uid"));
                vars.setChannelId(varsJson.optString("channelId"));
            }else {
                vars = null;
            }
        }
        else {
            vars = null;
        }
    }

    /**
     * This is the only way customerUrl is set; parseJsonInfo never touches it.
     */
    public void setCustomerUrl(String customerUrl) {
        this.customerUrl = customerUrl;
    }

    /**
     * A private constructor limits creation to the holder class.
     */
    private OnlineParams(){}

    @Override
    public String toString() {
        return "OnlineParams{" +
                "sdkParamsJson=" + sdkParamsJson +
                ", rootJson=" + rootJson +
                ", loginParams=" + loginParams +
                ", noticeListData=" + noticeListData +
                ", notification=" + notification +
                ", fbEventFliter=" + fbEventFliter +
                ", attributeInit=" + attributeInit +
                ", cnSDKParamObject=" + cnSDKParamObject +
                ", lastLoginParamsList=" + lastLoginParamsList +
                ", vars=" + vars +
                ", customerUrl='" + customerUrl + '\'' +
                '}';
    }


    /**
     * 登录弹框参数的实体类
     * priorityLoginType :优先显示的登录类型（大写）
     * showRewarded:配置为"1"时为true
     */
    public static class LoginParams implements IPublic{
        private String priorityLoginType;
        private boolean showRewarded;
        private String pasteboardGiftCode;
        /**
         * A private constructor means instances come only from OnlineParams, either its default or
         * a parsed "loginui_config".
         */
        private LoginParams(String priorityLoginType,boolean showRewarded,String pasteboardGiftCode){
            this.priorityLoginType = priorityLoginType;
            this.showRewarded = showRewarded;
            this.pasteboardGiftCode = pasteboardGiftCode;
        }
        public String getPasteboardGiftCode() {
            return pasteboardGiftCode;
        }
        public String getPriorityLoginType() {
            return priorityLoginType;
        }
        public boolean isShowRewarded() {
            return showRewarded;
        }

        @Override
        public String toString() {
            return "LoginParams{" +
                    "priorityLoginType=" + priorityLoginType +
                    ", showRewarded=" + showRewarded +
                    ", pasteboardGiftCode='" + pasteboardGiftCode + '\'' +
                    '}';
        }
    }
    /**
     * The first eight fields come from the constructor. background_image_link and themeColor are
     * written directly by parseJsonInfo, so they are null on an instance created elsewhere.
     */
    public static class NoticeListData implements IPublic {
        String title;
        String content;
        String link ;
        String openTime;
        String above_btn_txt;
        String btn_txt;
        String btn2_txt;
        String btn2_link;
        String background_image_link;
        String themeColor;
        public NoticeListData(String title, String content, String link, String openTime, String above_btn_txt, String btn_txt, String btn2_txt, String btn2_link) {
            this.title = title;
            this.content = content;
            this.link = link;
            this.openTime = openTime;
            this.above_btn_txt = above_btn_txt;
            this.btn_txt = btn_txt;
            this.btn2_txt = btn2_txt;
            this.btn2_link = btn2_link;
        }

        public String getAbove_btn_txt() {
            return above_btn_txt;
        }

        public String getBackground_image_link() {
            return background_image_link;
        }

        public String getBtn2_link() {
            return btn2_link;
        }

        public String getBtn2_txt() {
            return btn2_txt;
        }

        public String getBtn_txt() {
            return btn_txt;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getThemeColor() {
            return themeColor;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "NoticeListData{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", link='" + link + '\'' +
                    ", openTime='" + openTime + '\'' +
                    ", above_btn_txt='" + above_btn_txt + '\'' +
                    ", btn_txt='" + btn_txt + '\'' +
                    ", btn2_txt='" + btn2_txt + '\'' +
                    ", btn2_link='" + btn2_link + '\'' +
                    ", background_image_link='" + background_image_link + '\'' +
                    ", themeColor='" + themeColor + '\'' +
                    '}';
        }
    }
    /**
     * Wraps the "notification_permission" boolean taken from the first element of that array.
     */
    public static class Notification implements IPublic{

        public Notification(boolean isOpen) {
            this.isOpen = isOpen;
        }

        private boolean isOpen;

        public boolean isOpen() {
            return isOpen;
        }

        @Override
        public String toString() {
            return "Notification{" +
                    "isOpen=" + isOpen +
                    '}';
        }
    }

    public static class FbEventFliter implements IPublic {
        private boolean fliterAll;
        private String[] events;

        /**
         * The split always yields at least one element. An empty events string gives [""], not an
         * empty array. fliterAll is true only for "1".
         */
        public FbEventFliter(String fliterAll, String events) {
            this.fliterAll = "1".equals(fliterAll);
            this.events = events.split(";");
        }

        public String[] getEvents() {
            return events;
        }

        public boolean isFliterAll() {
            return fliterAll;
        }
        @Override
        public String toString() {
            return "FbEventFliter{" +
                    ", fliterAll=" + fliterAll +
                    ", events=" + Arrays.toString(events) +
                    '}';
        }
    }
    // attributeInit: "0" 为false，其它值为true
    public static class AttributeInit implements IPublic{
        private boolean attributeInit = true;

        public AttributeInit(String attributeInit) {
            // Only the exact string "0" yields false. A missing key arrives here as "" and yields
            // true.
            this.attributeInit = "0".equals(attributeInit) ? false : true;
        }

        public boolean isAttributeInit() {
            return attributeInit;
        }

        @Override
        public String toString() {
            return "AttributeInit{" +
                    "attributeInit=" + attributeInit +
                    '}';
        }
    }
    /**
     * One entry per element of the root "last_login" array, filled through the setters in
     * parseJsonInfo.
     */
    public static class LastLoginParams implements IPublic{
        private String type;
        private String nickname;
        private long second;

        public String getNickname() {
            return nickname;
        }

        public long getSecond() {
            return second;
        }

        public String getType() {
            return type;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSecond(long second) {
            this.second = second;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "LastLoginParams{" +
                    "type='" + type + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", second=" + second +
                    '}';
        }
    }

    /**
     * Filled from the root "vars" object through the setters.
     */
    public static class Vars implements IPublic {
        private String uid;
        private String channelId;

        public String getChannelId() {
            return channelId;
        }

        public String getUid() {
            return uid;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            // Delegates to Object.toString, so the log output shows the class name and hash code
            // rather than uid or channelId.
            return super.toString();
        }
    }



}
