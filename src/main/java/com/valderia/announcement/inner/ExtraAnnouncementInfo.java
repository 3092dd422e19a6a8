/*
 * Parses an announcement JSON string into display fields plus update details, a store target
 * (ShopInfo) and a list of download files (DownloadFileBean). parse reads every top-level field as
 * required and hands update_info to UpdateInfo.parse, which in turn parses shop_info and each
 * download_files entry. The result is kept only if its update method can be carried out: a
 * DOWNLOAD method with an APK file, or a SHOP method with store info. A missing field or a failed
 * check yields null rather than an exception.
 */
package com.valderia.announcement.inner;

import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraAnnouncementInfo {
    /**
     * Display mode values, to be compared with displayMethod, which comes from the top-level
     * "method" key.
     */
    public static final String DISPLAY_IMG_TEXT = "IMGTEXT";
    public static final String DISPLAY_WEB_VIEW = "WEBVIEW";

    /**
     * Values of the "method" key inside update_info, compared case-sensitively in isDownloadable.
     */
    public static final String METHOD_SHOP      = "SHOP";       // 应用商店更新
    public static final String METHOD_DOWN      = "DOWNLOAD";   // 直接更新

    private boolean cancelable;
    private String displayMethod;
    private String title;
    private String content;
    private String imageUrl;
    private String webUrl;
    private String btnTitle;

    private UpdateInfo updateInfo;

    /**
     * DOWNLOAD needs at least one file of type APK; for example, a list with only an OBB entry
     * gives false. SHOP needs a parsed ShopInfo. Any other method gives false.
     */
    private boolean isDownloadable() {
        if (METHOD_DOWN.equals(updateInfo.method)) {
            for (DownloadFileBean fileBean : updateInfo.downloadFiles) {
                if (DownloadFileBean.TYPE_APK.equals(fileBean.type)) {
                    return true;
                }
            }
        } else if (METHOD_SHOP.equals(updateInfo.method)) {
            return null != updateInfo.shopInfo;
        }

        return false;
    }

    public static ExtraAnnouncementInfo parse(String json) {
        try {
            ExtraAnnouncementInfo extraApkInfo = new ExtraAnnouncementInfo();
            JSONObject simpleObject = new JSONObject(json);
            // Only the value 1 makes the announcement cancelable; 0 or any other number gives
            // false.
            extraApkInfo.cancelable = simpleObject.getInt("cancelable") == 1;
            // The top-level "method" holds the display mode, not the update method read inside
            // update_info.
            extraApkInfo.displayMethod = simpleObject.getString("method");

            // All these keys are required: a missing one throws JSONException, which the catch
            // below turns into a null result.
            extraApkInfo.title = simpleObject.getString("title");
            extraApkInfo.content = simpleObject.getString("content");
            extraApkInfo.imageUrl = simpleObject.getString("image_url");
            extraApkInfo.webUrl = simpleObject.getString("webview_url");
            extraApkInfo.btnTitle = simpleObject.getString("button_title");

            // If UpdateInfo.parse returns null, isDownloadable throws a NullPointerException,
            // which the catch below also turns into null.
            extraApkInfo.updateInfo = UpdateInfo.parse(simpleObject.getJSONObject("update_info"));

            // Announcements that cannot lead to an update are dropped entirely.
            if (!extraApkInfo.isDownloadable()) {
                return null;
            }

            return extraApkInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private ExtraAnnouncementInfo() {}

    public String getBtnTitle() {
        return btnTitle;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public String getContent() {
        return content;
    }

    public String getDisplayMethod() {
        return displayMethod;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public String toString() {
        return "ExtraApkInfo{" +
                "cancelable=" + cancelable +
                ", displayMethod='" + displayMethod + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", btnTitle='" + btnTitle + '\'' +
                ", updateInfo=" + updateInfo +
                '}';
    }

    public static class UpdateInfo {
        private String method;
        private ShopInfo shopInfo;

        private List<DownloadFileBean> downloadFiles;

        /**
         * Starts with an empty list so lookups work even when download_files is empty.
         */
        private UpdateInfo() {
            downloadFiles = new ArrayList<>();
        }

        public static UpdateInfo parse(JSONObject jsonObject) {
            if (null == jsonObject) {
                return null;
            }

            try {
                UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.method = jsonObject.getString("method");
                // shop_info is required even for DOWNLOAD. ShopInfo.parse yields null if its own
                // required fields are missing.
                updateInfo.shopInfo = ShopInfo.parse(jsonObject.getJSONObject("shop_info"));

                JSONArray jsonArray = jsonObject.getJSONArray("download_files");
                int len = jsonArray.length();
                // An entry missing a field is skipped rather than failing the whole list. An entry
                // that is not an object throws, and this method then returns null.
                for (int i = 0; i < len; i++) {
                    DownloadFileBean fileBean = DownloadFileBean.parse(jsonArray.getJSONObject(i));
                    if (null != fileBean) {
                        updateInfo.downloadFiles.add(fileBean);
                    }
                }

                return updateInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public DownloadFileBean getDownloadFileInfo(String type) {
            // A blank type matches nothing. Otherwise the first file whose type equals it exactly,
            // in JSON order, is returned.
            if (StringUtil.isBlank(type)) {
                return null;
            }

            for (DownloadFileBean bean : downloadFiles) {
                if (type.equals(bean.getType())) {
                    return bean;
                }
            }

            return null;
        }

        /**
         * Returns the internal list itself, so changes made by the caller show up in later
         * lookups.
         */
        public List<DownloadFileBean> getDownload_files() {
            return downloadFiles;
        }

        public String getMethod() {
            return method;
        }

        public ShopInfo getShopInfo() {
            return shopInfo;
        }

        @Override
        public String toString() {
            return "UpdateInfo{" +
                    "method='" + method + '\'' +
                    ", shopInfo=" + shopInfo +
                    ", download_files=" + downloadFiles +
                    '}';
        }
    }

    // 下载地址信息
    public static class DownloadFileBean {

        public final static String TYPE_APK = "APK";
        public final static String TYPE_OBB = "OBB";

        private String type;
        private String url;
        private String md5;

        private DownloadFileBean() {}

        public static DownloadFileBean parse(JSONObject jsonObject) {
            if (null == jsonObject) {
                return null;
            }

            try {
                DownloadFileBean bean = new DownloadFileBean();

                // type, url and md5 are all required. If any is missing, parse returns null and
                // UpdateInfo.parse skips the entry.
                bean.type = jsonObject.getString("type");
                bean.url = jsonObject.getString("url");
                bean.md5 = jsonObject.getString("md5");

                return bean;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        public String getMd5() {
            return md5;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "DownloadFilesBean{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }

    // 应用市场信息
    public static class ShopInfo {
        public String type;
        public String url;
        public String package_name;

        private ShopInfo() {
            // Default kept when package_name is absent from the JSON.
            package_name = "";
        }

        public static ShopInfo parse(JSONObject jsonObject) {
            if (null == jsonObject) {
                return null;
            }

            try {
                ShopInfo shopInfo = new ShopInfo();

                // type and url are required; package_name is optional and falls back to the empty
                // default.
                shopInfo.type = jsonObject.getString("type");
                shopInfo.url = jsonObject.getString("url");
                shopInfo.package_name = jsonObject.optString("package_name", shopInfo.package_name);

                return shopInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getPackage_name() {
            return package_name;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "ShopInfo{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", package_name='" + package_name + '\'' +
                    '}';
        }
    }
}
