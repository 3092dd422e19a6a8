package com.branelin.core.info;

import com.IPublic;

import java.util.List;

/**
 * QQ share payload: the base share data plus the page the QQ zone post links to and the local
 * image files (a chat share sends the first one, a QQ zone post all of them).
 */
public class BranelinSDKQQShareData extends BranelinSDKBaseShareData implements IPublic {
    private final String targetUrl;
    private final List<String> imageList;

    public BranelinSDKQQShareData(BranelinSDKInviteShareActivityBean.ActivityType activityType, String title, String description, String targetUrl, MediaType mediaType, ShareScene shareScene, List<String> imageList) {
        super(activityType, title, description, mediaType, shareScene);
        this.targetUrl = targetUrl;
        this.imageList = imageList;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    @Override
    public String toString() {
        return "BranelinSDKQQShareData{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", imageList=" + imageList +
                '}';
    }
}
