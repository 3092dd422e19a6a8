/*
 * Holds one signed-in account from the login service: game account id, session token, auto-relogin
 * credentials, linked third-party accounts and extra flags and timestamps. Instances come only
 * from the static parsers. parseLoginServiceInfo handles a fresh login response, parseStoreInfo
 * handles an entry read back from local storage, and parseUserVerify wraps a bare verification
 * result. toJsonString writes the nested layout those JSON parsers read back, while getCommonData
 * gives a flatter view for the transform interface. Linked accounts can be added later through
 * addLinkAccountInfo, which skips an id already in the list.
 */
package com.branelin.sdk.login.account;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.transform.BranelinTransformSourceAction;
import com.branelin.sdk.login.BaseAdditionAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号统一信息类（账号系统 自有账号体系）
 */
public class CommonAccount implements BranelinTransformSourceAction {

    /**
     * JSON key names shared by the parsers and writers. The relogin keys are read inside the
     * nested relogin object, and the link_accounts keys are read inside each array element or its
     * params object.
     */
    public static class Keys {

        //通用
        public static final String KEY_EXT_VALUES                = "extValues";
        public static final String KEY_LOGIN_ACCOUNT             = "login_account";
        public static final String KEY_PASSWORD                  = "password";
        public static final String KEY_SHOW_ACTIVE_OK            = "showActiveOK";

        //游戏统一账号
        public static final String KEY_game_account_id = "game_account_id";

        //最后登录时间
        public static final String KEY_last_login_time = "last_login_time";

        //SESSION TOKEN
        public static final String KEY_session_token = "session_token";

        //是否是新账号
        public static final String KEY_new_account = "new_account";

        //EXT VALUES
        public static final String KEY_extValues                  = "extValues";
        /**
         * Keys inside the extValues object in the stored layout; getCommonData writes these same
         * keys at the top level instead.
         */
        public static final String KEY_extValues_is_gray          = "is_gray";
        public static final String KEY_extValues_suspended_time   = "suspended_time";
        public static final String KEY_extValues_firstSeen_time   = "firstSeen";
        public static final String KEY_extValues_register_time   = "regtime";

        //自动重登信息
        public static final String KEY_relogin               = "relogin";
        /**
         * Read inside the relogin object. getCommonData writes account_type and account_id at the
         * top level and leaves out token and expire_at.
         */
        public static final String KEY_relogin_account_type   = "account_type";
        public static final String KEY_relogin_account_id   = "account_id";
        public static final String KEY_relogin_token         = "token";
        public static final String KEY_relogin_expire_at     = "expire_at";

        //账号列表
        public static final String KEY_link_accounts        = "link_accounts";
        public static final String KEY_link_accounts_type   = "type";
        public static final String KEY_link_accounts_id     = "id";
        public static final String KEY_link_accounts_nick_name     = "nickname";
        public static final String KEY_link_accounts_avatar     = "avatar";
        public static final String KEY_link_accounts_email     = "email";
    }



    /**
     * Set only by parseUserVerify; accounts built from JSON leave it null.
     */
    private BranelinSDKAccessToken.UserVerifyResult userVerifyResult;

    /**
     * Read from the literal has_password key. toJsonString writes it, but getCommonData does not.
     */
    boolean has_password;
    String gameAccountId = "";
    String sessionToken = "";
    boolean new_account = false;
    /**
     * Null only for accounts from parseUserVerify, because parseServiceInfo fails unless a relogin
     * object is present.
     */
    ReloginInfo reloginInfo = null;
    /**
     * Public, and getLinkAccountInfos returns this same list, so callers share it and see or make
     * changes to it.
     */
    public List<LinkAccountInfo> linkAccountInfos = new ArrayList<>();
    /**
     * Set to System.currentTimeMillis by parseLoginServiceInfo or restored by parseStoreInfo, and
     * 0 when neither sets it; the manager orders its history by this value.
     */
    long lastLoginTime = 0;
    String login_account = "";
    String password = "";
    int showActiveOK = 0;

    /**
     * Always set by parseServiceInfo, even when the input has no extValues object. It is null for
     * accounts from parseUserVerify until setExtValues is called.
     */
    ExtValues extValues;

    /**
     * Extra flags and timestamps; absent keys read as false or 0 through optBoolean and optLong.
     */
    public static class ExtValues{
        boolean isGray;
        long suspendedTime;
        long registerTime;
        long firstSeen;
        private ExtValues() {}

        /**
         * Never returns null. Text that is not a JSON object leaves every field at false or 0,
         * because the object is created before parsing and the exception is swallowed.
         */
        public static ExtValues fromJson(String jsonStr){
            ExtValues extValues = new ExtValues();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                extValues.isGray = jsonObject.optBoolean(Keys.KEY_extValues_is_gray);
                extValues.suspendedTime = jsonObject.optLong(Keys.KEY_extValues_suspended_time);
                extValues.registerTime = jsonObject.optLong(Keys.KEY_extValues_register_time);
                extValues.firstSeen = jsonObject.optLong(Keys.KEY_extValues_firstSeen_time);
            }catch (Exception e){}
            return extValues;
        }

    }
    /**
     * One third-party account linked to the game account. Its type is kept as the raw string and
     * is only turned into an AccountType by getType.
     */
    public static class LinkAccountInfo implements BranelinTransformSourceAction{
        String type = "";
        String id = "";
        String nickName = "";
        String avatar = "";
        String email = "";

        public String getAvatar() {
            return avatar;
        }

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        /**
         * Parses the stored type string on each call rather than keeping a parsed value.
         */
        public BaseAdditionAccount.AccountType getType() {
            return BaseAdditionAccount.AccountType.parse(type);
        }

        /**
         * Leaves email out, unlike getCommonData.
         */
        @Override
        public String toString() {
            return "LinkAccountInfo{" +
                    "type='" + type + '\'' +
                    ", id='" + id + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }

        /**
         * Used by the parsers and addLinkAccountInfo, which fill the package-visible fields
         * directly.
         */
        private LinkAccountInfo(){

        }

        public LinkAccountInfo(String id, String type, String nickName, String avatar,String email) {
            this.id = id;
            this.type = type;
            this.nickName = nickName;
            this.avatar = avatar;
            this.email = email;
        }

        /**
         * Flat object with type, id, nickname, avatar and email at its top level. Each put has its
         * own try, so a failing key leaves the others in place.
         */
        @Override
        public JSONObject getCommonData() {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put(Keys.KEY_link_accounts_type,type);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                jsonObject.put(Keys.KEY_link_accounts_id,id);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                jsonObject.put(Keys.KEY_link_accounts_nick_name,nickName);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                jsonObject.put(Keys.KEY_link_accounts_avatar,avatar);
            }catch (JSONException e) {
                e.printStackTrace();
            }

            try{
                jsonObject.put(Keys.KEY_link_accounts_email,email);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * Returns null; only getCommonData carries data for this type.
         */
        @Override
        public Map<String, Object> getComplexData() {
            return null;
        }
    }

    /**
     * Credentials for automatic relogin. Only parseServiceInfo builds it, and it requires all four
     * keys to be present.
     */
    public static class ReloginInfo{
        String accountType = "";
        String accountId = "";
        String token = "";
        long expireAt = 0;

        public String getAccountId() {
            return accountId;
        }

        public BaseAdditionAccount.AccountType getAccountType() {
            return BaseAdditionAccount.AccountType.parse(accountType);
        }

        public long getExpireAt() {
            return expireAt;
        }

        public String getToken() {
            return token;
        }

        private ReloginInfo(){

        }
    }

    /**
     * Private so that instances come only from the static parsers.
     */
    private CommonAccount() {}

    public String getGameAccountId() {
        return gameAccountId;
    }

    public long getLastLoginTime(){
        return lastLoginTime;
    }

    public List<LinkAccountInfo> getLinkAccountInfos() {
        return linkAccountInfos;
    }

    /**
     * Returns -1 only when extValues is null. This keeps it apart from the 0 returned for a parsed
     * account whose register time key was absent.
     */
    public long getRegisterTime(){
        if (null != extValues) {
            return extValues.registerTime;
        }
        return -1;
    }

    public ReloginInfo getReloginInfo() {
        return reloginInfo;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public BranelinSDKAccessToken.UserVerifyResult getUserVerifyResult() {
        return userVerifyResult;
    }

    public boolean isHas_password() {
        return has_password;
    }

    public boolean isNewAccount() {
        return new_account;
    }


    /**
     * Parses the input twice: first through parseServiceInfo for the shared fields, then again
     * only to recover last_login_time, which the service parser ignores. Example: a stored entry
     * with last_login_time 5000 restores 5000, and without that key the value stays 0. Returns
     * null whenever parseServiceInfo does.
     */
    public static CommonAccount parseStoreInfo(String info){

        CommonAccount commonAccount = parseServiceInfo(info);
        if (commonAccount != null){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(jsonObject!=null){
                commonAccount.lastLoginTime = jsonObject.optLong(Keys.KEY_last_login_time,commonAccount.lastLoginTime);
            }
        }
        return commonAccount;
    }

    /**
     * A fresh login response carries no stored time, so the login moment is stamped here; this is
     * what puts the newest login first in the manager's ordered history.
     */
    public static CommonAccount parseLoginServiceInfo(String info){
        CommonAccount commonAccount = parseServiceInfo(info);

        if (commonAccount != null){
            commonAccount.lastLoginTime = System.currentTimeMillis();
        }
        return commonAccount;
    }

    /**
     * Returns null when the text is not JSON or when a required key is missing. Required keys are
     * game_account_id, session_token, the relogin object with account_type, account_id, token and
     * expire_at, and type and id on every link account object. Those get calls throw when a key is
     * absent, and the catch below turns the throw into null, so a half-filled account is never
     * returned.
     */
    private static CommonAccount parseServiceInfo(String info){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            try {
                CommonAccount commonAccount = new CommonAccount();

                commonAccount.gameAccountId = jsonObject.getString(Keys.KEY_game_account_id);
                commonAccount.sessionToken = jsonObject.getString(Keys.KEY_session_token);
                // Optional fields: absent keys give false, an empty string or 0.
                commonAccount.new_account = jsonObject.optBoolean(Keys.KEY_new_account);
                commonAccount.has_password = jsonObject.optBoolean("has_password");

                commonAccount.login_account = jsonObject.optString(Keys.KEY_LOGIN_ACCOUNT);
                commonAccount.password = jsonObject.optString(Keys.KEY_PASSWORD);
                commonAccount.showActiveOK = jsonObject.optInt(Keys.KEY_SHOW_ACTIVE_OK);


                // Created even without an extValues object, so getRegisterTime gives 0 rather than
                // -1 for any parsed account.
                commonAccount.extValues = new ExtValues();
                JSONObject extObj = jsonObject.optJSONObject(Keys.KEY_EXT_VALUES);
                if (extObj != null){
                    commonAccount.extValues.isGray = extObj.optBoolean(Keys.KEY_extValues_is_gray);
                    commonAccount.extValues.suspendedTime = extObj.optLong(Keys.KEY_extValues_suspended_time);
                    commonAccount.extValues.registerTime = extObj.optLong(Keys.KEY_extValues_register_time);
                    commonAccount.extValues.firstSeen = extObj.optLong(Keys.KEY_extValues_firstSeen_time);
                }


                JSONObject reloginInfoObj = jsonObject.getJSONObject(Keys.KEY_relogin);
                ReloginInfo reloginInfo = new ReloginInfo();
                reloginInfo.accountType = reloginInfoObj.getString(Keys.KEY_relogin_account_type);
                reloginInfo.accountId = reloginInfoObj.getString(Keys.KEY_relogin_account_id);
                // For the custom service type, the relogin account id replaces the top-level game
                // account id, which also changes the key the manager stores this account under.
                // Example: game_account_id g1 with a relogin account_id c9 of that type gives
                // getGameAccountId c9.
                if (BaseAdditionAccount.AccountType.ACCOUNT_TYPE_CUSTOM_SVC.getName().equals(reloginInfo.accountType)){
                    commonAccount.gameAccountId = reloginInfoObj.getString(Keys.KEY_relogin_account_id);
                }
                reloginInfo.token = reloginInfoObj.getString(Keys.KEY_relogin_token);
                reloginInfo.expireAt = reloginInfoObj.getLong(Keys.KEY_relogin_expire_at);
                commonAccount.reloginInfo = reloginInfo;

                // The array is optional, and a missing one leaves the list empty. Elements that
                // are not JSON objects are skipped.
                JSONArray linkAccountInfosObj = jsonObject.optJSONArray(Keys.KEY_link_accounts);
                int size = linkAccountInfosObj == null ? 0 : linkAccountInfosObj.length();
                for (int i = 0; i < size; i++) {
                    Object tempObj = linkAccountInfosObj.get(i);
                    if (tempObj != null && tempObj instanceof JSONObject){
                        LinkAccountInfo linkAccountInfo = new LinkAccountInfo();
                        linkAccountInfo.type = ((JSONObject) tempObj).getString(Keys.KEY_link_accounts_type);
                        linkAccountInfo.id = ((JSONObject) tempObj).getString(Keys.KEY_link_accounts_id);
                        // When params exists, only it is read, so nickname, avatar and email at
                        // the element's own level are then ignored.
                        JSONObject param =  ((JSONObject) tempObj).optJSONObject("params");
                        if (param != null){
                            linkAccountInfo.nickName = param.optString(Keys.KEY_link_accounts_nick_name);
                            linkAccountInfo.avatar = param.optString(Keys.KEY_link_accounts_avatar);
                            linkAccountInfo.email = param.optString(Keys.KEY_link_accounts_email);
                        }else{
                            linkAccountInfo.nickName = ((JSONObject) tempObj).optString(Keys.KEY_link_accounts_nick_name);
                            linkAccountInfo.avatar = ((JSONObject) tempObj).optString(Keys.KEY_link_accounts_avatar);
                            linkAccountInfo.email = ((JSONObject) tempObj).optString(Keys.KEY_link_accounts_email);
                        }
                        commonAccount.linkAccountInfos.add(linkAccountInfo);
                    }
                }

                return commonAccount;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    /**
     * Wraps only the verification result. Ids, tokens and strings stay empty, while relogin info
     * and extValues stay null.
     */
    public static CommonAccount parseUserVerify(BranelinSDKAccessToken.UserVerifyResult userVerifyResult){
        CommonAccount commonAccount = new CommonAccount();
        commonAccount.userVerifyResult = userVerifyResult;
        return commonAccount;
    }




    /**
     * Null is allowed and makes getRegisterTime return -1.
     */
    public void setExtValues(ExtValues extValues) {
        this.extValues = extValues;
    }

    public void setHas_password(boolean has_password) {
        this.has_password = has_password;
    }

    public void setNew_account(boolean new_account) {
        this.new_account = new_account;
    }

    /**
     * Flat view: relogin type and id and the extValues fields sit at the top level, and relogin
     * token, expire_at and has_password are left out. link_accounts is always written, as an empty
     * array when there are none. This is not the layout parseStoreInfo reads back; toJsonString
     * is.
     */
    @Override
    public JSONObject getCommonData() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(Keys.KEY_game_account_id,gameAccountId);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            jsonObject.put(Keys.KEY_session_token,sessionToken);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            jsonObject.put(Keys.KEY_last_login_time,lastLoginTime);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            jsonObject.put(Keys.KEY_new_account,new_account);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            jsonObject.put(Keys.KEY_LOGIN_ACCOUNT,login_account);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            jsonObject.put(Keys.KEY_PASSWORD,password);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            jsonObject.put(Keys.KEY_SHOW_ACTIVE_OK,showActiveOK);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        if (null != reloginInfo) {
            try{
                jsonObject.put(Keys.KEY_relogin_account_type, reloginInfo.accountType);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                jsonObject.put(Keys.KEY_relogin_account_id, reloginInfo.accountId);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (null != extValues) {
            try {
                jsonObject.put(Keys.KEY_extValues_is_gray, extValues.isGray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put(Keys.KEY_extValues_suspended_time, extValues.suspendedTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put(Keys.KEY_extValues_register_time, extValues.registerTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put(Keys.KEY_extValues_firstSeen_time, extValues.firstSeen);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A link account whose conversion throws is skipped rather than failing the whole array.
        JSONArray jsonArray = new JSONArray();
        for (LinkAccountInfo linkAccountInfo : linkAccountInfos) {
            try {
                jsonArray.put(linkAccountInfo.getCommonData());
            } catch (Throwable e) {
                continue;
            }
        }
        try{
            jsonObject.put(Keys.KEY_link_accounts,jsonArray);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public Map<String, Object> getComplexData() {
        return null;
    }

    /**
     * Writes the stored layout that parseStoreInfo reads back: extValues and relogin as nested
     * objects, and link accounts with nickname, avatar and email at element level, plus
     * last_login_time. The extValues, relogin and link_accounts sections are left out when their
     * source is null or empty.
     */
    public String toJsonString(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(Keys.KEY_game_account_id,gameAccountId);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            jsonObject.put(Keys.KEY_session_token,sessionToken);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            jsonObject.put(Keys.KEY_last_login_time,lastLoginTime);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            jsonObject.put(Keys.KEY_new_account,new_account);
            jsonObject.put("has_password",has_password);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            jsonObject.put(Keys.KEY_LOGIN_ACCOUNT,login_account);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            jsonObject.put(Keys.KEY_PASSWORD,password);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            jsonObject.put(Keys.KEY_SHOW_ACTIVE_OK,showActiveOK);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // These inner puts drop failures silently, whereas the other puts print a stack trace.
        if (null != extValues) {
            JSONObject extObjects = new JSONObject();
            try {
                extObjects.put(Keys.KEY_extValues_is_gray, extValues.isGray);
            } catch (JSONException e) {
            }
            try {
                extObjects.put(Keys.KEY_extValues_suspended_time, extValues.suspendedTime);
            } catch (JSONException e) {
            }
            try {
                extObjects.put(Keys.KEY_extValues_register_time, extValues.registerTime);
            } catch (JSONException e) {
            }
            try {
                extObjects.put(Keys.KEY_extValues_firstSeen_time, extValues.firstSeen);
            } catch (JSONException e) {
            }
            try{
                jsonObject.put(Keys.KEY_EXT_VALUES,extObjects);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (null != reloginInfo) {
            JSONObject reloginInfoJSON = new JSONObject();
            try{
                reloginInfoJSON.put(Keys.KEY_relogin_account_type,reloginInfo.accountType);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                reloginInfoJSON.put(Keys.KEY_relogin_account_id,reloginInfo.accountId);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                reloginInfoJSON.put(Keys.KEY_relogin_token,reloginInfo.token);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                reloginInfoJSON.put(Keys.KEY_relogin_expire_at,reloginInfo.expireAt);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                jsonObject.put(Keys.KEY_relogin,reloginInfoJSON);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Omitted when empty; parseServiceInfo treats a missing array as an empty list.
        if (linkAccountInfos.size() > 0) {
            JSONArray accountsJSON = new JSONArray();
            for (LinkAccountInfo linkAccountInfo : linkAccountInfos) {
                JSONObject accountJSON = new JSONObject();
                try{
                    accountJSON.put(Keys.KEY_link_accounts_type, linkAccountInfo.type);
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                try{
                    accountJSON.put(Keys.KEY_link_accounts_id, linkAccountInfo.id);
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                try{
                    accountJSON.put(Keys.KEY_link_accounts_nick_name, linkAccountInfo.nickName);
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                try{
                    accountJSON.put(Keys.KEY_link_accounts_avatar, linkAccountInfo.avatar);
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                try{
                    accountJSON.put(Keys.KEY_link_accounts_email, linkAccountInfo.email);
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                accountsJSON.put(accountJSON);
            }
            try{
                jsonObject.put(Keys.KEY_link_accounts,accountsJSON);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }


    /**
     * Adds at most one entry per account id: an id already in the list leaves the list unchanged,
     * even if type or names differ. A null account is ignored. A blank id is never found by
     * containsLinkAccountId, so every account with a blank id is appended.
     */
    public void addLinkAccountInfo(BaseAdditionAccount account) {
        if (account == null){
            return;
        }
        if (!containsLinkAccountId(account.getAccountId())){
            LinkAccountInfo linkAccountInfo = new LinkAccountInfo();
            linkAccountInfo.type = account.getAccountTypeString();
            linkAccountInfo.id = account.getAccountId();
            linkAccountInfo.nickName = account.getNickName();
            linkAccountInfo.avatar = account.getAvatar();
            linkAccountInfo.email = account.getEmail();
            linkAccountInfos.add(linkAccountInfo);
        }
    }

    /**
     * False for a null or blank id; otherwise a linear scan that compares ids exactly.
     */
    public boolean containsLinkAccountId(String accountId) {
        if (!StringUtil.isBlank(accountId)){
            for (LinkAccountInfo linkAccountInfo : linkAccountInfos) {
                if (accountId.equals(linkAccountInfo.getId())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the names of two AccountType values, so stored strings that parse to the same type
     * match. A null type gives false.
     */
    public boolean containsLinkAccountType(BaseAdditionAccount.AccountType type){
        if (type != null){
            for (LinkAccountInfo linkAccountInfo : linkAccountInfos) {
                if (type.getName().equals(linkAccountInfo.getType().getName())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Leaves has_password and extValues out.
     */
    @Override
    public String toString() {
        return "CommonAccount{" +
                "userVerifyResult=" + userVerifyResult +
                ", gameAccountId='" + gameAccountId + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", new_account=" + new_account +
                ", reloginInfo=" + reloginInfo +
                ", linkAccountInfos=" + linkAccountInfos +
                ", lastLoginTime=" + lastLoginTime +
                ", login_account='" + login_account + '\'' +
                ", password='" + password + '\'' +
                ", showActiveOK='" + showActiveOK + '\'' +
                '}';
    }
}
