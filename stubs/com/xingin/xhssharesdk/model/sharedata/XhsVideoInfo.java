// Stand-in for the Xiaohongshu share SDK's video of a note (vendor AAR, not on Maven Central).
package com.xingin.xhssharesdk.model.sharedata;

public class XhsVideoInfo {
    final XhsVideoResourceBean video;
    final XhsImageResourceBean cover;

    public XhsVideoInfo(XhsVideoResourceBean video, XhsImageResourceBean cover) {
        this.video = video;
        this.cover = cover;
    }
}
