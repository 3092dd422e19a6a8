/*
 * Value pair of media id and URL; ImageDownloader uses it as the key of its cached set and,
 * through mid + "_" + url, as the source of its file name, so either field may be null.
 */
package com.valderia.core.utils.img;

/**
 * One image to cache: a media id and its image URL. Two beans are equal when both match.
 */
public class ImageDownloadBean {

    final String mid;

    final String url;

    public ImageDownloadBean(String mid, String url) {
        this.mid = mid;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageDownloadBean)) {
            return false;
        }
        ImageDownloadBean other = (ImageDownloadBean) o;
        return (mid == null ? other.mid == null : mid.equals(other.mid))
                && (url == null ? other.url == null : url.equals(other.url));
    }

    @Override
    public int hashCode() {
        // Matches equals: a null field adds 0, so a bean with both fields null hashes to 0.
        return 31 * (mid == null ? 0 : mid.hashCode()) + (url == null ? 0 : url.hashCode());
    }

    @Override
    public String toString() {
        return "ImageDownloadBean{mid=" + mid + ", url=" + url + "}";
    }
}
