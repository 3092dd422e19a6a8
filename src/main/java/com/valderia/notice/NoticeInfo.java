/*
 * Turns the login_notices JSON array into NoticeInfo objects. Each notice takes its text and links
 * from a LangInfo and its per-period display limits from a DisplayRules. All constructors are
 * private, so the static parse methods are the only way these types get built. Error handling
 * differs by level: a bad notice entry is dropped from the list, but a bad langInfo or rule list
 * still yields an object holding whatever was read before the error.
 */
package com.valderia.notice;

import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class NoticeInfo {

    private String uniqueId;
    private String method;
    private LangInfo langInfo;
    private DisplayRules displayRules;

    /**
     * Returns notices in array order, one for each element that has uniqueId, method, langInfo and
     * displayRules. An element missing any of these, or one that is not an object, is logged and
     * left out, so the list can be shorter than the array or empty.
     */
    public static List<NoticeInfo> parse(JSONArray jsonArray) {
        List<NoticeInfo> noticeList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            NoticeInfo noticeInfo = null;
            try {
                noticeInfo = new NoticeInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                noticeInfo.uniqueId = jsonObject.getString("uniqueId");
                noticeInfo.method = jsonObject.getString("method");

                noticeInfo.langInfo = NoticeInfo.LangInfo.parse(jsonObject.getJSONObject("langInfo"));
                noticeInfo.displayRules = NoticeInfo.DisplayRules.parse(jsonObject.getJSONArray("displayRules"));
                // Added only after every field has parsed, so a partly filled notice never reaches
                // the list.
                noticeList.add(noticeInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("update", "NoticeInfo parse JSONException:" + e);
            }
        }
        return noticeList;

    }

    public DisplayRules getDisplayRules() {
        return displayRules;
    }

    public LangInfo getLangInfo() {
        return langInfo;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String toString() {
        return "NoticeInfo{" +
                "uniqueId='" + uniqueId + '\'' +
                ", method='" + method + '\'' +
                ", langInfo=" + langInfo +
                ", displayRules=" + displayRules +
                '}';
    }

    /**
     * Maximum display counts for each window; a period that never appears in the rules stays 0.
     */
    public static class DisplayRules {


        private int dayCount;
        private int weekCount;
        private int monthCount;

        /**
         * Reads entries like {"period":"P1W","count":3} into the matching field. Unknown periods
         * are ignored, and a repeated period keeps its last count. An entry that fails to parse
         * ends the loop but keeps the counts already read; e.g. a bad second entry leaves only the
         * first one set.
         */
        public static DisplayRules parse(JSONArray jsonArray) {
            DisplayRules rules = new DisplayRules();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String period = jsonObject.getString("period");
                    int count = jsonObject.getInt("count");
                    if ("P1D".equals(period)) {
                        rules.dayCount = count;
                    } else if ("P1W".equals(period)) {
                        rules.weekCount = count;
                    } else if ("P30D".equals(period)) {
                        rules.monthCount = count;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rules;
        }

        private DisplayRules() {
        }

        public int getDay_count() {
            return dayCount;
        }

        public int getMonth_count() {
            return monthCount;
        }

        public int getWeek_count() {
            return weekCount;
        }

        @Override
        public String toString() {
            return "DisplayRules{" +
                    "day_count=" + dayCount +
                    ", week_count=" + weekCount +
                    ", month_count=" + monthCount +
                    '}';
        }
    }

    /**
     * parse fills only title, imageUrl, buttonTitle and jumpUrl; lang, content and webViewUrl stay
     * null and appear only in toString.
     */
    public static class LangInfo {
        private String lang;
        private String title;
        private String content;
        private String imageUrl;
        private String webViewUrl;
        private String buttonTitle;
        private String jumpUrl;

        /**
         * Reads the four fields in order and stops at the first one missing, leaving it and every
         * later field null; e.g. with no imageUrl, buttonTitle and jumpUrl are null too, yet the
         * object is still returned.
         */
        public static LangInfo parse(JSONObject jsonObject) {
            LangInfo langInfo = new LangInfo();
            try {
                langInfo.title = jsonObject.getString("title");
                langInfo.imageUrl = jsonObject.getString("imageUrl");
                langInfo.buttonTitle = jsonObject.getString("buttonTitle");
                langInfo.jumpUrl = jsonObject.getString("jumpUrl");
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("update", "LangInfo parse JSONException:" + e);
            }
            return langInfo;
        }

        private LangInfo() {
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "LangInfo{" +
                    "lang='" + lang + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", webViewUrl='" + webViewUrl + '\'' +
                    ", buttonTitle='" + buttonTitle + '\'' +
                    ", jumpUrl='" + jumpUrl + '\'' +
                    '}';
        }
    }

    private NoticeInfo() {
    }
}
