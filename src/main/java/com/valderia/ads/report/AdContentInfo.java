/*
 * Holds the four text fields of one scraped ad (app name, package, icon URL, video URL) as a
 * mutable bean that the scraping task fills field by field and then serializes. The two
 * completeness checks test only for null, so an empty string counts as present.
 */
package com.valderia.ads.report;

/**
 * @explain 广告内容
 */

public class AdContentInfo
{
    private String appName;
    private String pkgName;
    private String iconUrl;
    private String videoUrl;

    public String getAppName()
    {
        return appName;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public String getPkgName()
    {
        return pkgName;
    }

    public String getVideoUrl()
    {
        return videoUrl;
    }

    /**
     * True only when no field has been set; the scraper treats this as nothing found and returns
     * null instead of uploading.
     */
    public boolean isAllEmpty()
    {
        return appName == null && pkgName == null && iconUrl == null && videoUrl == null;
    }

    /**
     * True once every field is non-null; the second scraping branch stops early as soon as this
     * holds.
     */
    public boolean isAllUse()
    {
        return appName != null && pkgName != null && iconUrl != null && videoUrl != null;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public void setPkgName(String pkgName)
    {
        this.pkgName = pkgName;
    }

    public void setVideoUrl(String videoUrl)
    {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString()
    {
        return "AdContentInfo{" +
                "appName='" + appName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }
}
