/*
 * Parses a JSON array of notices into NoticeInfo objects, each with an id, a method string,
 * display text and per-period display limits. NoticeInfo.parse drives the work, handing the
 * langInfo object to LangInfo.parse and the displayRules array to DisplayRules.parse. Instances
 * can only come from these parsers, since every constructor is private. The parsers treat bad
 * input differently: a notice missing a required top-level field is dropped, while the nested
 * parsers return partly filled objects.
 */
package com.valderia.ui.info;

import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfo {

    private NoticeInfo() {
    }

    /**
     * Each element is parsed in its own try, so a malformed notice is logged and skipped while the
     * rest are kept. For example, three entries where the second lacks "method" yield a two-item
     * list, and an empty array gives an empty list.
     */
    public static List<NoticeInfo> parse(JSONArray array) {
        List<NoticeInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                NoticeInfo info = new NoticeInfo();
                JSONObject json = array.getJSONObject(i);

                info.uniqueId = json.getString("uniqueId");
                info.method = json.getString("method");
                // The nested parsers catch their own errors, but getJSONObject and getJSONArray
                // here throw when the key is absent, so a notice without langInfo or displayRules
                // is dropped.
                info.langInfo = LangInfo.parse(json.getJSONObject("langInfo"));
                info.displayRules = DisplayRules.parse(json.getJSONArray("displayRules"));

                list.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("update", "NoticeInfo parse JSONException:" + e);
            }
        }

        return list;
    }

    private DisplayRules displayRules;

    private LangInfo langInfo;

    private String method;

    private String uniqueId;

    public DisplayRules getDisplayRules() {
        return this.displayRules;
    }

    public LangInfo getLangInfo() {
        return this.langInfo;
    }

    public String getUniqueId() {
        return this.uniqueId;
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

    public static class DisplayRules {
        private int day_count;
        private int week_count;
        private int month_count;

        private DisplayRules() {
        }

        /**
         * One try wraps the whole loop, so the first malformed rule stops parsing and the rules
         * read before it are kept. Periods are ISO 8601 durations: P1D, P1W and P30D fill the day,
         * week and month counts. Any other period is ignored, and an absent one leaves its count
         * at 0. A repeated period keeps the last count; for example, P1D with 2 and then P1D with
         * 5 gives day_count 5.
         */
        public static DisplayRules parse(JSONArray array) {
            DisplayRules rules = new DisplayRules();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    String period = json.getString("period");
                    int count = json.getInt("count");

                    if ("P1D".equals(period)) {
                        rules.day_count = count;
                    }
                    else if ("P1W".equals(period)) {
                        rules.week_count = count;
                    }
                    else if ("P30D".equals(period)) {
                        rules.month_count = count;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rules;
        }

        public int getDay_count() {
            return this.day_count;
        }

        public int getMonth_count() {
            return this.month_count;
        }

        public int getWeek_count() {
            return this.week_count;
        }

        @Override
        public String toString() {
            return "DisplayRules{" +
                    "day_count=" + day_count +
                    ", week_count=" + week_count +
                    ", month_count=" + month_count +
                    '}';
        }
    }

    public static class LangInfo {
        private String lang;

        private LangInfo() {
        }

        public static LangInfo parse(JSONObject json) {
            LangInfo info = new LangInfo();
            // The four fields are read in order inside one try, so a missing key leaves that field
            // and all later ones null. For example, without "buttonTitle", title and imageUrl are
            // set but buttonTitle and jumpUrl stay null.
            try {
                info.title = json.getString("title");
                info.imageUrl = json.getString("imageUrl");
                info.buttonTitle = json.getString("buttonTitle");
                info.jumpUrl = json.getString("jumpUrl");
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("update", "LangInfo parse JSONException:" + e);
            }

            return info;
        }

        private String title;

        private String content;

        private String imageUrl;

        private String webViewUrl;

        private String buttonTitle;

        private String jumpUrl;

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

}
