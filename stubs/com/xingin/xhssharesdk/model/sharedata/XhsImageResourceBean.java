// Stand-in for the Xiaohongshu share SDK's image resource (vendor AAR, not on Maven Central).
package com.xingin.xhssharesdk.model.sharedata;

public class XhsImageResourceBean {
    final String url;

    private XhsImageResourceBean(String url) {
        this.url = url;
    }

    public static XhsImageResourceBean fromUrl(String url) {
        return new XhsImageResourceBean(url);
    }
}
