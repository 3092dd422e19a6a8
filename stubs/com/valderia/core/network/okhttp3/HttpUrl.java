// Stand-in for okhttp3.HttpUrl (OkHttp 3.x): an absolute http(s) URL; only the members the SDK calls.
package com.valderia.core.network.okhttp3;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public final class HttpUrl {

    private final URI uri;

    private HttpUrl(URI uri) {
        this.uri = uri;
    }

    /** Returns the URL, or null if it is not a well-formed http or https URL (like OkHttp). */
    public static HttpUrl parse(String url) {
        if (url == null) {
            return null;
        }
        try {
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            if (uri.getHost() == null || scheme == null
                    || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                return null;
            }
            if (uri.getRawPath() == null || uri.getRawPath().isEmpty()) {
                uri = new URI(uri.getScheme() + "://" + uri.getRawAuthority() + "/"
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            }
            return new HttpUrl(uri);
        } catch (Exception e) {
            return null;
        }
    }

    /** Resolves a relative link against this URL (RFC 3986, as Retrofit does with its base URL). */
    public HttpUrl resolve(String link) {
        return parse(uri.resolve(link).toString());
    }

    public String encodedPath() {
        return uri.getRawPath();
    }

    public URL url() {
        try {
            return uri.toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
