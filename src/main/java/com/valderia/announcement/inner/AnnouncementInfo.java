/*
 * Holds one update prompt read from JSON by parse, which fills the fields, an optional shop entry
 * and a list of downloadable files, and returns null if reading fails. Callers then pick a file by
 * type with getDownloadFileInfo.
 */
package com.valderia.announcement.inner;

import com.valderia.core.utils.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-version update prompt ("update_info" of the online config): a web page with the
 * message, and either a shop to open or files to download.
 */
public class AnnouncementInfo {

    private String method;
    private boolean is_mandatory;
    private String message_url;
    private ShopInfo shop_info;
    private final List<DownloadFileBean> download_files = new ArrayList<>();

    /**
     * @return the prompt, or null when the text is not a JSON object
     */
    public static AnnouncementInfo parse(String dataStr) {
        // Any exception, such as text that is not a JSON object, is printed and turns into a null
        // result.
        try {
            JSONObject dataObj = new JSONObject(dataStr);
            AnnouncementInfo info = new AnnouncementInfo();
            // optString gives an empty string rather than null for a missing key, so these fields
            // are empty, not null, when the key is absent.
            info.method = dataObj.optString("method");
            info.is_mandatory = isTrue(dataObj.opt("is_mandatory"));
            info.message_url = dataObj.optString("message_url");
            JSONObject shopObj = dataObj.optJSONObject("shop_info");
            // Without a shop_info object, shop_info stays null.
            if (shopObj != null) {
                info.shop_info = new ShopInfo();
                info.shop_info.url = shopObj.optString("url");
                info.shop_info.package_name = shopObj.optString("package_name");
            }
            JSONArray files = dataObj.optJSONArray("download_files");
            // A missing array skips the loop, and entries that are not objects are skipped, so
            // {"download_files":[1,{"type":"APK"}]} yields one file.
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject fileObj = files.optJSONObject(i);
                if (fileObj != null) {
                    DownloadFileBean bean = new DownloadFileBean();
                    bean.type = fileObj.optString("type");
                    bean.url = fileObj.optString("url");
                    bean.md5 = fileObj.optString("md5");
                    info.download_files.add(bean);
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** true for true, 1, "true" and "1". */
    static boolean isTrue(Object value) {
        // String.valueOf turns a missing value (null) into "null", which is false. Boolean true
        // and the number 1 print as "true" and "1", while 1.0 prints as "1.0" and is false. The
        // match on "true" ignores case, so "TRUE" also counts.
        String text = String.valueOf(value);
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    public String getMethod() {
        return method;
    }

    public boolean isIs_mandatory() {
        return is_mandatory;
    }

    public String getMessage_url() {
        return message_url;
    }

    public ShopInfo getShop_info() {
        return shop_info;
    }

    /**
     * @return the first file of this type ("APK", "OBB"), or null
     */
    public DownloadFileBean getDownloadFileInfo(String type) {
        if (StringUtil.isBlank(type)) {
            return null;
        }
        // The match is exact and case-sensitive; with two files of the same type, the first in the
        // list wins.
        for (DownloadFileBean bean : download_files) {
            if (type.equals(bean.getType())) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "AnnouncementInfo{method='" + method + "', is_mandatory=" + is_mandatory
                + ", message_url='" + message_url + "', download_files=" + download_files.size() + '}';
    }

    public static class ShopInfo {
        private String url;
        private String package_name;

        public String getUrl() {
            return url;
        }

        public String getPackage_name() {
            return package_name;
        }
    }

    public static class DownloadFileBean {
        private String type;
        private String url;
        private String md5;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }
    }
}
