package com.branelin.sdk.social.share;

import android.graphics.Bitmap;

import com.IPublic;

import java.util.List;

/**
 * What a game shares to Weibo or Xiaohongshu (AppShareManager.openShareWeibo / openShareXHS):
 * the configured entrance it shares from, its text and its media. A blank title or text is
 * filled from the entrance's configured share.
 */
public class ShareMessageObject implements IPublic {
    private String entrance;
    private String title;
    private String text;
    /** Local image files; Weibo shares the first, Xiaohongshu all (or the first as video cover). */
    private List<String> imageUrlList;
    private String videoUrl;
    private Bitmap bitmap;
    /** Base64 image data, used by Weibo when there is neither an image file nor a bitmap. */
    private String thumbData;
    /** Weibo only: share into the game's super topic instead of a normal post. */
    private boolean superShare;

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getThumbData() {
        return thumbData;
    }

    public void setThumbData(String thumbData) {
        this.thumbData = thumbData;
    }

    public boolean isSuperShare() {
        return superShare;
    }

    public void setSuperShare(boolean superShare) {
        this.superShare = superShare;
    }
}
