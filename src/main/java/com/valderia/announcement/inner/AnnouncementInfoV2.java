/*
 * Holds one announcement read from JSON by parse: display fields, a cancelable flag, optional open
 * and close time settings, and optional update details with a shop entry and downloadable files.
 * Any reading failure makes parse return null. Absent nested objects leave their fields null, and
 * absent strings become empty. The setters let callers change a parsed announcement, and
 * getDownloadFileInfo on UpdateInfo picks a file by type.
 */
package com.valderia.announcement.inner;

import com.valderia.core.utils.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The second-version announcement ("update_info_v2" / "inactive_update_info_v2" of the online
 * config): type NORMAL (a notice) or UPDATE (with update info), shown by the SDK or the game
 * (display module), as image and text, web page or no UI (display method), with optional open and
 * close times.
 */
public class AnnouncementInfoV2 {

    /**
     * type, displayModule and displayMethod hold the raw strings from the JSON; no check against
     * known values is made here.
     */
    private String type;
    private String displayModule;
    private String displayMethod;
    private String title;
    private String content;
    private String btnTitle;
    private String imageUrl;
    private String webUrl;
    private boolean cancelable;
    private UpdateInfo updateInfo;
    private OpenOrCloseTimeConfig closeTimeConfig;
    private OpenOrCloseTimeConfig openTimeConfig;

    /**
     * @return the announcement, or null when the text is not a JSON object
     */
    public static AnnouncementInfoV2 parse(String dataStr) {
        // Every exception here, including text that is not a JSON object, is printed and gives
        // null, so callers must check the result.
        try {
            JSONObject dataObj = new JSONObject(dataStr);
            AnnouncementInfoV2 info = new AnnouncementInfoV2();
            info.type = dataObj.optString("type");
            info.displayModule = dataObj.optString("display_module");
            // The top-level "method" key fills displayMethod, while the "method" inside
            // update_info fills UpdateInfo.method; the two are separate values.
            info.displayMethod = dataObj.optString("method");
            info.title = dataObj.optString("title");
            info.content = dataObj.optString("content");
            info.btnTitle = dataObj.optString("button_title");
            info.imageUrl = dataObj.optString("image_url");
            info.webUrl = dataObj.optString("webview_url");
            // cancelable uses the same rule as the first-version is_mandatory: true, 1, "true" and
            // "1" count as true, and anything else, including a missing key, counts as false.
            info.cancelable = AnnouncementInfo.isTrue(dataObj.opt("cancelable"));
            // OpenOrCloseTimeConfig.parse returns null for a missing object, so both time configs
            // may be null after parsing.
            info.closeTimeConfig = OpenOrCloseTimeConfig.parse(dataObj.optJSONObject("close_time_config"));
            info.openTimeConfig = OpenOrCloseTimeConfig.parse(dataObj.optJSONObject("open_time_config"));
            JSONObject updateObj = dataObj.optJSONObject("update_info");
            // Without update_info, updateInfo stays null and no shop entry or files are read.
            if (updateObj != null) {
                UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.method = updateObj.optString("method");
                JSONObject shopObj = updateObj.optJSONObject("shop_info");
                if (shopObj != null) {
                    updateInfo.shopInfo = new ShopInfo();
                    updateInfo.shopInfo.type = shopObj.optString("type");
                    updateInfo.shopInfo.url = shopObj.optString("url");
                    updateInfo.shopInfo.package_name = shopObj.optString("package_name");
                }
                JSONArray files = updateObj.optJSONArray("download_files");
                // Non-object entries in download_files are skipped, and a missing array leaves the
                // list empty.
                for (int i = 0; files != null && i < files.length(); i++) {
                    JSONObject fileObj = files.optJSONObject(i);
                    if (fileObj != null) {
                        DownloadFileBean bean = new DownloadFileBean();
                        bean.type = fileObj.optString("type");
                        bean.url = fileObj.optString("url");
                        bean.md5 = fileObj.optString("md5");
                        updateInfo.download_files.add(bean);
                    }
                }
                info.updateInfo = updateInfo;
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayModule() {
        return displayModule;
    }

    public void setDisplayModule(String displayModule) {
        this.displayModule = displayModule;
    }

    public String getDisplayMethod() {
        return displayMethod;
    }

    public void setDisplayMethod(String displayMethod) {
        this.displayMethod = displayMethod;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public OpenOrCloseTimeConfig getCloseTimeConfig() {
        return closeTimeConfig;
    }

    public OpenOrCloseTimeConfig getOpenTimeConfig() {
        return openTimeConfig;
    }

    @Override
    public String toString() {
        // Prints the update method as null when there is no updateInfo, rather than failing.
        return "AnnouncementInfoV2{type='" + type + "', displayModule='" + displayModule
                + "', displayMethod='" + displayMethod + "', title='" + title + "', cancelable=" + cancelable
                + ", method=" + (updateInfo == null ? null : updateInfo.method) + '}';
    }

    /** When the announcement opens or closes: enable 1 switches it on; time in seconds. */
    public static class OpenOrCloseTimeConfig {
        private int enable;
        private long time;

        /**
         * optInt and optLong give 0 for missing keys, so a config without enable counts as 0; for
         * example {"time":30} gives enable 0 and time 30.
         */
        static OpenOrCloseTimeConfig parse(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            OpenOrCloseTimeConfig config = new OpenOrCloseTimeConfig();
            config.enable = obj.optInt("enable");
            config.time = obj.optLong("time");
            return config;
        }

        public int getEnable() {
            return enable;
        }

        public long getTime() {
            return time;
        }
    }

    public static class UpdateInfo {
        private String method;
        private ShopInfo shopInfo;
        /**
         * Starts as an empty list; parse adds to it, and setDownload_files may replace it with
         * another list or with null.
         */
        private List<DownloadFileBean> download_files = new ArrayList<>();

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public ShopInfo getShopInfo() {
            return shopInfo;
        }

        public void setShopInfo(ShopInfo shopInfo) {
            this.shopInfo = shopInfo;
        }

        public void setDownload_files(List<DownloadFileBean> download_files) {
            this.download_files = download_files;
        }

        /**
         * @return the first file of this type ("APK", "OBB"), or null
         */
        public DownloadFileBean getDownloadFileInfo(String type) {
            // Guards against a null list set through setDownload_files; otherwise the first file
            // whose type matches exactly wins.
            if (StringUtil.isBlank(type) || download_files == null) {
                return null;
            }
            for (DownloadFileBean bean : download_files) {
                if (type.equals(bean.getType())) {
                    return bean;
                }
            }
            return null;
        }
    }

    /**
     * Unlike the first-version shop entry, this one also carries a type read from the JSON.
     */
    public static class ShopInfo {
        private String type;
        private String url;
        private String package_name;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }
    }

    /**
     * Fields are filled from the file's "type", "url" and "md5" keys, and each is empty when its
     * key is absent.
     */
    public static class DownloadFileBean {
        private String md5;
        private String type;
        private String url;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
