/*
 * Holds login-screen settings, a single notice and a notification flag read from a server JSON
 * object, in one lazily created process-wide instance. Callers obtain the instance through
 * getInstance, feed a JSON object to parseJsonInfo, and then read the three results through the
 * getters. Each of the three sections is parsed only when its key is present, so a later parse
 * replaces only the sections it contains and leaves the others as they were. Until the first
 * parse, the login settings hold defaults while the notice and the notification are null.
 */
package com.branelin.sdk.open_params;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.branelin.authcore.BranelinSDKAccountType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class OnlineParams implements IPublic {

    /**
     * Inner (non-static) class whose constructor is private, so only OnlineParams can build
     * instances; each parse builds a new one instead of mutating the old one.
     */
    public class LoginParams implements IPublic {
        private BranelinSDKAccountType priorityLoginType;
        private boolean showRewarded;
        private String pasteboardGiftCode;

        public String getPasteboardGiftCode() {
            return pasteboardGiftCode;
        }

        public BranelinSDKAccountType getPriorityLoginType() {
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

        private LoginParams(BranelinSDKAccountType priorityLoginType, boolean showRewarded, String pasteboardGiftCode) {
            this.priorityLoginType = priorityLoginType;
            this.showRewarded = showRewarded;
            this.pasteboardGiftCode = pasteboardGiftCode;
        }
    }

    /**
     * Inner class holding the first notice's title, content and link plus three values extracted
     * from its "key=value" params list; each of the three is "" when absent.
     */
    public class NoticeListData implements IPublic {
        String title;
        String content;
        String link;
        String openTime;
        String above_btn_txt;
        String btn_txt;

        public NoticeListData(String title, String content, String link,
                              String openTime, String above_btn_txt, String btn_txt) {
            this.title = title;
            this.content = content;
            this.link = link;
            this.openTime = openTime;
            this.above_btn_txt = above_btn_txt;
            this.btn_txt = btn_txt;
        }

        public String getAbove_btn_txt() {
            return above_btn_txt;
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
                    '}';
        }
    }

    /**
     * Wraps the boolean read from the first element of the "notification_permission" array.
     */
    public class Notification implements IPublic {
        private boolean isOpen;

        public Notification(boolean isOpen) {
            this.isOpen = isOpen;
        }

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

    /**
     * Starts with non-null defaults (type Unknow, no reward, empty gift code), so getLoginParams
     * never returns null even before any parse.
     */
    private LoginParams loginParams = new LoginParams(BranelinSDKAccountType.Unknow, false, "");
    /**
     * Stays null until a parse finds a "noticeList" whose first element is an object; the
     * notification field below likewise stays null until its section parses.
     */
    private NoticeListData noticeListData;
    private Notification notification;

    /**
     * Holder class: the instance is created when the holder is first loaded, which happens on the
     * first getInstance call, and JVM class initialization makes that creation happen once even
     * across threads.
     */
    private static class Instance {
        private static OnlineParams instance = new OnlineParams();
    }

    public static OnlineParams getInstance() {
        return OnlineParams.Instance.instance;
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

    /**
     * A JSONException thrown partway through aborts the remaining sections, while sections already
     * parsed keep their new values. For example, a bad "noticeList" leaves
     * "notification_permission" unparsed even when that key is valid.
     */
    public void parseJsonInfo(JSONObject json) throws JSONException {
        if (json.has("loginui_config")) {
            JSONObject config = json.getJSONObject("loginui_config");
            // optString yields "" for missing keys, so an absent showRewarded becomes false and an
            // absent gift code becomes "".
            String priorityLoginTypeStr = config.optString("priorityLoginType");
            String showRewardedStr = config.optString("showRewarded");
            // The type string is upper-cased before parse, so "facebook" and "FACEBOOK" are passed
            // identically as "FACEBOOK".
            String pasteboardGiftCode = config.optString("pasteboardGiftCode");
            /**
             * showRewardedStr YES value 1
             */
            loginParams = new LoginParams(
                    BranelinSDKAccountType.parse(priorityLoginTypeStr.toUpperCase()),
                    "1".equals(showRewardedStr),
                    pasteboardGiftCode
            );
            LogUtil.i("OnlineParams loginui_config:" + loginParams);
        }

        if (json.has("noticeList")) {
            // getJSONArray throws when the value under "noticeList" is not an array.
            JSONArray noticeList = json.getJSONArray("noticeList");
            // Only the first notice is used. An empty noticeList array gives null here, so no
            // notice is stored and the notification block below still runs.
            JSONObject noticeJson = noticeList.optJSONObject(0);
            LogUtil.i("OnlineParams sdkParamsJson noticeList:" + noticeJson);
            if (null != noticeJson) {

                String title = noticeJson.optString("title");
                String content = noticeJson.optString("content");
                String link = noticeJson.optString("link");

                String openTime = "";
                String above_btn_txt = "";
                String btn_txt = "";
                // Each params entry must be an object with a string "kv"; a missing "kv" makes
                // getString throw and stops the whole parse.
                if (noticeJson.has("params")) {
                    JSONArray list = noticeJson.getJSONArray("params");

                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        String kv = obj.getString("kv");
                        // Only entries that split into exactly two parts are used: "btn_txt=Go"
                        // sets btn_txt to "Go", while "a=b=c" gives three parts and is ignored.
                        // "openTime=" is also ignored, because split drops the trailing empty part
                        // and leaves one. When a key repeats, the later entry wins.
                        String[] arr = kv.split("=");
                        if (arr.length == 2) {
                            if ("openTime".equals(arr[0])) {
                                openTime = arr[1];
                            }
                            if ("above_btn_txt".equals(arr[0])) {
                                above_btn_txt = arr[1];
                            }
                            if ("btn_txt".equals(arr[0])) {
                                btn_txt = arr[1];
                            }
                        }
                    }
                }
                // The notice is replaced only when the first array element is an object; an array
                // with no such element keeps the earlier notice.
                noticeListData = new NoticeListData(title, content, link, openTime, above_btn_txt, btn_txt);
                LogUtil.i("OnlineParams noticeListData:" + noticeListData);
            }
        }
        if (json.has("notification_permission")){
            JSONArray noticeList = json.getJSONArray("notification_permission");
            // Unlike the noticeList branch, getJSONObject throws JSONException when the array is
            // empty or its first element is not an object, and that exception reaches the caller.
            JSONObject neJson = noticeList.getJSONObject(0);
            LogUtil.i("OnlineParams sdkParamsJson notification_permission:" + neJson);
            if (null != neJson) {
                // Reads a key of the same name inside the first element; org.json getBoolean
                // accepts a boolean or the strings "true"/"false" in any case, and throws
                // otherwise.
                notification = new Notification(neJson.getBoolean("notification_permission"));
                LogUtil.i("OnlineParams notification_permission:" + notification);

            }
        }
    }

    /**
     * The private constructor keeps the holder's instance as the only one.
     */
    private OnlineParams() {
    }
}
