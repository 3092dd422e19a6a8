/*
 * Parses a payment guide popup from JSON into text fields, an image link, a theme color and two
 * lists: link entries and display frequencies. Scalar fields use optString, so absent keys become
 * "". Both lists are always created and simply stay empty when their array is absent, so callers
 * can iterate without a null check.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付引导信息
 */
public class PaymentGuideInfo implements IPublic {

    public static final String FACEBOOK = "FACEBOOK";
    public static final String TOPUPNOW = "Top-Up Now";

    private final String title;
    private final String content;
    private final String imageLink;
    private String themeColor;
    private final List<LinksInfo> linksInfoList;
    private final List<Frequencies> frequenciesList;

    public PaymentGuideInfo(JSONObject jsonObject) {
        this.title = jsonObject.optString("title");
        this.content = jsonObject.optString("content");
        this.imageLink = jsonObject.optString("imageLink");
        this.themeColor = jsonObject.optString("themeColor");

        JSONArray links = jsonObject.optJSONArray("links");
        this.linksInfoList = new ArrayList<>();
        if (links != null){
            for (int i = 0; i < links.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and LinksInfo
                // then leaves all fields null. For example, a links array of ["x", {...}] yields
                // two entries, the first with null type, link and webview.
                this.linksInfoList.add(new LinksInfo(links.optJSONObject(i)));
            }
        }

        JSONArray frequency = jsonObject.optJSONArray("frequencies");
        this.frequenciesList = new ArrayList<>();
        if (frequency != null){
            for (int i = 0; i < frequency.length(); i++) {
                // Non-object elements likewise become entries with a null period and a count of 0.
                this.frequenciesList.add(new Frequencies(frequency.optJSONObject(i)));
            }
        }
    }

    public String getContent() {
        return content;
    }

    public List<Frequencies> getFrequenciesList() {
        return frequenciesList;
    }

    public String getImageLink() {
        return imageLink;
    }

    public List<LinksInfo> getLinksInfoList() {
        return linksInfoList;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getTitle() {
        return title;
    }

    public static class Frequencies{
        private String period;
        private int count;


        /**
         * With a non-null object, a missing period becomes "" and a missing or non-numeric count
         * becomes 0 through optInt.
         */
        public Frequencies(JSONObject jsonObject) {
            if (jsonObject == null) return;
            this.period = jsonObject.optString("period");
            this.count = jsonObject.optInt("count");
        }


        public int getCount() {
            return count;
        }

        public String getPeriod() {
            return period;
        }

    }

    public static class LinksInfo{
        private String type;
        private String link;
        private String webview;

        /**
         * With a non-null object, each absent key becomes "" instead of null.
         */
        public LinksInfo(JSONObject jsonObject) {
            if (jsonObject == null) return;
            this.type = jsonObject.optString("type");
            this.link = jsonObject.optString("link");
            this.webview = jsonObject.optString("webview");
        }

        public String getLink() {
            return link;
        }

        public String getType() {
            return type;
        }

        public String getWebview() {
            return webview;
        }
    }
}
