// Stand-in for the Xiaohongshu share SDK's video resource (vendor AAR, not on Maven Central).
package com.xingin.xhssharesdk.model.sharedata;

public class XhsVideoResourceBean {
    final String url;

    private XhsVideoResourceBean(String url) {
        this.url = url;
    }

    public static XhsVideoResourceBean fromUrl(String url) {
        return new XhsVideoResourceBean(url);
    }
}
