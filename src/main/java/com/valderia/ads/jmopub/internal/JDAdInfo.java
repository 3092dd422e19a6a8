/*
 * Holds one campaign entry of an ad response, read from JSON by the constructors, with nested
 * types describing what is promoted. Every key except appInfo and webInfo is required. A missing
 * key makes getString, getInt or getJSONObject throw JSONException, which reaches JDAdBean and
 * fails the whole response. PromoteObject builds appInfo and webInfo only when their keys are
 * present and leaves them null otherwise, so readers must null-check them. The toString methods
 * nest, printing the whole tree for logs.
 */
package com.valderia.ads.jmopub.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class JDAdInfo {
    private final String campaignId;
    private final String campaignName;
    private final String cid;
    private final String cname;
    private final String vastXml;
    private final int weight;
    private final PromoteObject promoteObject;
    private final String appName;

    /**
     * Keys are read in the order shown, so the first missing or mistyped key aborts construction,
     * and no partial object is returned.
     */
    public JDAdInfo(JSONObject resourceItem) throws JSONException {
        campaignId = resourceItem.getString("campaignId");
        campaignName = resourceItem.getString("campaignName");
        cid = resourceItem.getString("cid");
        cname = resourceItem.getString("cname");
        vastXml = resourceItem.getString("vastXml");
        // getInt also accepts a numeric string such as "5", and throws when the value cannot be
        // read as a number.
        weight = resourceItem.getInt("weight");
        appName = resourceItem.getString("appName");
        JSONObject promoteObjectJson = resourceItem.getJSONObject("promoteObject");
        // promoteObject is never null after construction, because a missing key throws above.
        // sendEvent relies on that when it calls getPromoteType.
        promoteObject = new PromoteObject(promoteObjectJson);
    }

    public String getAppName() {
        return appName;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public PromoteObject getPromoteObject(){
        return promoteObject;
    }

    public String getVastXml() {
        return vastXml;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Describes the promotion target. promoteType is required, and app or web details are
     * optional.
     */
    public static class PromoteObject{
        private final String promoteType;
        private AppInfo appInfo;
        private WebInfo webInfo;

        public PromoteObject(JSONObject object) throws JSONException {
            promoteType = object.getString("promoteType");
            // has() is true even for a JSON null value, and getJSONObject then throws. So a key
            // must be either absent or hold an object.
            if(object.has("appInfo"))
                appInfo = new AppInfo(object.getJSONObject("appInfo"));
            if(object.has("webInfo"))
                webInfo = new WebInfo(object.getJSONObject("webInfo"));
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }

        public String getPromoteType() {
            return promoteType;
        }

        public WebInfo getWebInfo() {
            return webInfo;
        }

        @Override
        public String toString() {
            return "PromoteObject{" +
                    "promoteType='" + promoteType + '\'' +
                    ", appInfo=" + appInfo +
                    ", webInfo=" + webInfo +
                    '}';
        }
    }

    /**
     * App promotion details. All five keys are required once an appInfo object is present.
     */
    public static class AppInfo{
        private final String jumpType;
        private final String downloadUrl;
        private final String shopUrl;
        private final String cgi;
        private String clickUrl;

        /**
         * Any missing key here throws out through PromoteObject and JDAdInfo, discarding the whole
         * campaign.
         */
        public AppInfo(JSONObject object) throws JSONException {
            jumpType = object.getString("jumpType");
            downloadUrl = object.getString("downloadUrl");
            shopUrl = object.getString("shopUrl");
            cgi = object.getString("cgi");
            clickUrl = object.getString("clickUrl");
        }

        public String getCgi() {
            return cgi;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getShopUrl() {
            return shopUrl;
        }

        @Override
        public String toString() {
            return "AppInfo{" +
                    "jumpType='" + jumpType + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", shopUrl='" + shopUrl + '\'' +
                    ", cgi='" + cgi + '\'' +
                    ", clickUrl='" + clickUrl + '\'' +
                    '}';
        }
    }

    /**
     * Web promotion details, and both keys are required when webInfo is present.
     */
    public static class WebInfo{
        private final String webName;
        private final String webUrl;

        public WebInfo(JSONObject object) throws JSONException {
            webName = object.getString("webName");
            webUrl = object.getString("webUrl");
        }

        public String getWebName() {
            return webName;
        }

        public String getWebUrl() {
            return webUrl;
        }

        @Override
        public String toString() {
            return "WebInfo{" +
                    "webName='" + webName + '\'' +
                    ", webUrl='" + webUrl + '\'' +
                    '}';
        }
    }

    /**
     * Includes vastXml in full, so log lines built from it can be very long.
     */
    @Override
    public String toString() {
        return "JDAdInfo{" +
                "campaignId='" + campaignId + '\'' +
                ", campaignName='" + campaignName + '\'' +
                ", cid='" + cid + '\'' +
                ", cname='" + cname + '\'' +
                ", vastXml='" + vastXml + '\'' +
                ", weight=" + weight +
                ", promoteObject=" + promoteObject +
                ", appName='" + appName + '\'' +
                '}';
    }
}
