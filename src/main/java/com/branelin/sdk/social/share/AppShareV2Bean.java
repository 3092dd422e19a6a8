/*
 * Parses one share configuration JSON object into an entrance, a failure switch, an Android
 * threshold, success and failure text templates, and a media list. While parsing media it also
 * fills imageDownloadBeans, which has one entry per media item in the same order, for handing to
 * an image downloader. The getters return the lists held by the object itself, not copies. The two
 * template getters draw a random entry using the object's single Random.
 */
package com.branelin.sdk.social.share;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.img.ImageDownloadBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppShareV2Bean {
    private final Random random; // 随机一个成功/失败的文案
    private final boolean failureEnable;
    private final String entrance; // 入口
    private final List<String> successTemplates; // 成功文案
    private final List<String> failureTemplates; // 失败文案
    private final List<MediaBean> mediaList; // 图片
    private final List<ImageDownloadBean> imageDownloadBeans;

    private int threshold; // 解析失败时默认为2

    /**
     * Throws JSONException when "threshold" or any of the three arrays is absent, or when an array
     * element is not an object. Missing string fields become "" through optString.
     */
    public AppShareV2Bean(JSONObject json) throws JSONException {

        entrance = json.optString("entrance");
        // The flag is true only for the exact string "1", so an absent key gives false.
        failureEnable = json.optString("failureEnable").equals("1");

        JSONObject thresholdObj = json.getJSONObject("threshold");
        // Any parse failure falls back to 2. For example, "3" gives 3, while a missing key yields
        // "" and so 2.
        try {
            threshold = Integer.parseInt(thresholdObj.optString("android"));
        } catch (Exception e) {
            LogUtil.e("share", "AppShareV2Bean---parse threshold error:" + e);
            threshold = 2;
        }

        JSONArray successArr = json.getJSONArray("successTemplates");
        int sSize = successArr.length();
        successTemplates = new ArrayList<>(sSize);
        for (int i = 0; i < sSize; i++) {
            JSONObject sObj = successArr.getJSONObject(i);
            String template = sObj.optString("template");
            successTemplates.add(template);
        }

        JSONArray failureArr = json.getJSONArray("failureTemplates");
        int fSize = failureArr.length();
        failureTemplates = new ArrayList<>(fSize);
        for (int i = 0; i < fSize; i++) {
            JSONObject fObj = failureArr.getJSONObject(i);
            String template = fObj.optString("template");
            failureTemplates.add(template);
        }

        JSONArray mediaArr = json.getJSONArray("mediaList");
        int mSize = mediaArr.length();
        mediaList = new ArrayList<>(mSize);
        imageDownloadBeans = new ArrayList<>(mSize);
        // Index i of imageDownloadBeans corresponds to index i of mediaList.
        for (int i = 0; i < mSize; i++) {
            JSONObject mObj = mediaArr.getJSONObject(i);
            MediaBean mediaBean = new MediaBean(mObj);
            mediaList.add(mediaBean);
            imageDownloadBeans.add(new ImageDownloadBean(mediaBean.getMid(), mediaBean.getImageUrl()));
        }
        random = new Random();
    }

    public String getEntrance() {
        return entrance;
    }

    /**
     * With an empty failure list, nextInt(0) throws IllegalArgumentException.
     */
    public String getFailureTemplate() {
        int randomIndex = random.nextInt(failureTemplates.size());
        return failureTemplates.get(randomIndex);
    }

    public List<ImageDownloadBean> getImageDownloadBeans() {
        return imageDownloadBeans;
    }

    public List<MediaBean> getMediaList() {
        return mediaList;
    }

    /**
     * The same rule applies here: an empty success list makes nextInt throw.
     */
    public String getSuccessTemplate() {
        int randomIndex = random.nextInt(successTemplates.size());
        return successTemplates.get(randomIndex);
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isFailureEnable() {
        return failureEnable;
    }

    /**
     * Leaves out imageDownloadBeans and random.
     */
    @Override
    public String toString() {
        return "AppShareV2Bean{" +
                "entrance='" + entrance + '\'' +
                ", failureEnable=" + failureEnable +
                ", threshold=" + threshold +
                ", successTemplates=" + successTemplates +
                ", failureTemplates=" + failureTemplates +
                ", mediaList=" + mediaList +
                '}';
    }

    /**
     * Holds one media entry. Each missing key becomes an empty string.
     */
    static class MediaBean {
        
        private final String mid;
        private final String imageUrl;
        private final String template;

        public MediaBean(JSONObject mObj) {
            mid = mObj.optString("mid");
            imageUrl = mObj.optString("imageUrl");
            template = mObj.optString("template");
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMid() {
            return mid;
        }

        public String getTemplate() {
            return template;
        }

        @Override
        public String toString() {
            return "MediaBean{" +
                    "mid='" + mid + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", template='" + template + '\'' +
                    '}';
        }
    }
}
