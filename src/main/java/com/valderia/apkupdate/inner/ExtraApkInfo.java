/*
 * Parses an update-prompt JSON string into immutable objects: ExtraApkInfo holds the dialog
 * fields, UpdateInfo holds the update method, ShopInfo holds the store target, and
 * DownloadFileBean holds each file. ExtraApkInfo.parse drives the whole tree by calling
 * UpdateInfo.parse, which in turn calls ShopInfo.parse and DownloadFileBean.parse. Each parser
 * returns null instead of throwing when a required key is missing. A result is handed out only
 * after checkInfoValidate confirms that the chosen update method has what it needs.
 */
package com.valderia.apkupdate.inner;

import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraApkInfo {

    /**
     * Set from the integer "cancelable" key, where only 1 means true; 0, 2 or any other number
     * gives false.
     */
    private boolean cancelable;//是否可以取消
    private String displayMethod;//展示方式
    private String title;//标题
    private String content;//提示内容
    private String imageUrl;//图片url
    private String webUrl;//网页url
    private String btnTitle;//按钮标题
    /**
     * Never null in an instance returned by parse, because a null value makes checkInfoValidate
     * throw and parse then yields null.
     */
    private UpdateInfo updateInfo;//更新信息

    public static final String DISPLAY_IMG_TEXT = "IMGTEXT";
    public static final String DISPLAY_WEB_VIEW = "WEBVIEW";
    /**
     * Matched against UpdateInfo.method in checkInfoValidate; a comparison is exact and
     * case-sensitive, so "download" matches neither.
     */
    public static final String METHOD_DOWN = "DOWNLOAD";
    public static final String METHOD_SHOP = "SHOP";

    private ExtraApkInfo() {
    }

    /**
     * Every string key read here and the "update_info" object are required; a missing key or wrong
     * type throws and the method returns null. Any exception, including one from validation, is
     * caught, so callers only ever see a valid instance or null.
     */
    public static ExtraApkInfo parse(String dataStr) {
        try {
            ExtraApkInfo info = new ExtraApkInfo();
            JSONObject dataObj = new JSONObject(dataStr);
            info.cancelable = dataObj.getInt("cancelable") == 1;
            info.displayMethod = dataObj.getString("method");
            info.title = dataObj.getString("title");
            info.content = dataObj.getString("content");
            info.imageUrl = dataObj.getString("image_url");
            info.webUrl = dataObj.getString("webview_url");
            info.btnTitle = dataObj.getString("button_title");
            JSONObject updateInfoObj = dataObj.getJSONObject("update_info");
            info.updateInfo = UpdateInfo.parse(updateInfoObj);
            // A well-formed but unusable payload is also rejected; for example, method "DOWNLOAD"
            // with only an OBB file fails this check and the method returns null.
            if (info.checkInfoValidate()) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A DOWNLOAD update is valid only if at least one file has type APK, and a SHOP update only if
     * shop_info parsed. Any other method string is invalid.
     */
    private boolean checkInfoValidate() {
        if (METHOD_DOWN.equals(updateInfo.method)) {//APK下载方式
            for (DownloadFileBean file : updateInfo.download_files) {//查找APK下载内容
                if (DownloadFileBean.TYPE_APK.equals(file.type)) {
                    return true;
                }
            }
        } else if (METHOD_SHOP.equals(updateInfo.method)) {//商店更新方式
            if (updateInfo.shopInfo == null) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public String getDisplayMethod() {
        return displayMethod;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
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

    /**
     * Built only by parse, so download_files is never null and holds only entries that parsed.
     */
    public static class UpdateInfo {
        private String method;//更新方式
        private ShopInfo shopInfo;//商店更新方式信息
        private List<DownloadFileBean> download_files;//下载文件信息

        private UpdateInfo() {
            download_files = new ArrayList<>();
        }

        /**
         * The "method", "shop_info" and "download_files" keys are all required even when the
         * method makes one of them irrelevant. A missing key returns null, which
         * ExtraApkInfo.parse then rejects.
         */
        public static UpdateInfo parse(JSONObject infoObj) {
            if (infoObj != null) {
                try {
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.method = infoObj.getString("method");
                    updateInfo.shopInfo = ShopInfo.parse(infoObj.getJSONObject("shop_info"));
                    JSONArray downloadFiles = infoObj.getJSONArray("download_files");
                    int size = downloadFiles.length();
                    for (int i = 0; i < size; i++) {
                        // Elements that are JSON objects but lack a field come back null and are
                        // skipped without failing the update; an element that is not an object
                        // makes getJSONObject throw and the whole result becomes null.
                        DownloadFileBean fileBean = DownloadFileBean.parse(downloadFiles.getJSONObject(i));
                        if (fileBean != null) {
                            updateInfo.download_files.add(fileBean);
                        }
                    }
                    return updateInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public String getMethod() {
            return method;
        }

        public ShopInfo getShopInfo() {
            return shopInfo;
        }

        /**
         * Returns the live internal list, not a copy.
         */
        public List<DownloadFileBean> getDownload_files() {
            return download_files;
        }

        /**
         * Returns the first entry whose type equals fileType exactly, or null when fileType is
         * blank or nothing matches; with files [OBB, APK], passing "APK" returns the second entry.
         */
        public DownloadFileBean getDownloadFileInfo(String fileType) {
            if (StringUtil.isBlank(fileType)) {
                return null;
            }
            for (DownloadFileBean fileBean : download_files) {
                if (fileType.equals(fileBean.getType())) {
                    return fileBean;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return "UpdateInfo{" +
                    "method='" + method + '\'' +
                    ", shopInfo=" + shopInfo +
                    ", download_files=" + download_files +
                    '}';
        }
    }

    public static class DownloadFileBean {
        public static final String TYPE_APK = "APK";
        public static final String TYPE_OBB = "OBB";

        private String type;//文件类型
        private String url;//文件地址
        private String md5;//文件md5

        private DownloadFileBean() {
        }

        /**
         * All three keys are required; if any is missing, the file is dropped instead of failing
         * the parent.
         */
        public static DownloadFileBean parse(JSONObject fileObj) {
            if (fileObj != null) {
                try {
                    DownloadFileBean fileBean = new DownloadFileBean();
                    fileBean.type = fileObj.getString("type");
                    fileBean.url = fileObj.getString("url");
                    fileBean.md5 = fileObj.getString("md5");
                    return fileBean;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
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

    public static class ShopInfo {
        public String type;
        public String url;
        /**
         * Stays an empty string rather than null when the JSON has no package_name, because
         * optString falls back to the current value.
         */
        public String package_name = "";

        private ShopInfo() {
        }

        /**
         * The "type" and "url" keys are required and their absence returns null, which makes a
         * SHOP update fail validation.
         */
        public static ShopInfo parse(JSONObject infoObj) {
            if (infoObj != null) {
                try {
                    ShopInfo info = new ShopInfo();
                    info.type = infoObj.getString("type");
                    info.url = infoObj.getString("url");
                    info.package_name = infoObj.optString("package_name", info.package_name);
                    return info;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public String getUrl() {
            return url;
        }

        public String getPackage_name() {
            return package_name;
        }

        public String getType() {
            return type;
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
