// Stand-in for the Xiaohongshu share SDK's note (vendor AAR, not on Maven Central): what a share
// hands to the Xiaohongshu app, as intent extras.
package com.xingin.xhssharesdk.model.sharedata;

import android.content.Intent;

import java.util.ArrayList;

public class XhsNote {
    private String title;
    private String content;
    private XhsImageInfo imageInfo;
    private XhsVideoInfo videoInfo;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageInfo(XhsImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setVideoInfo(XhsVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /** Writes the note into the intent that opens the Xiaohongshu editor. */
    public void writeTo(Intent intent) {
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        if (videoInfo != null) {
            intent.putExtra("video", videoInfo.video.url);
            intent.putExtra("cover", videoInfo.cover == null ? null : videoInfo.cover.url);
        } else if (imageInfo != null) {
            ArrayList<String> urls = new ArrayList<>();
            for (XhsImageResourceBean image : imageInfo.images) {
                urls.add(image.url);
            }
            intent.putStringArrayListExtra("images", urls);
        }
    }
}
