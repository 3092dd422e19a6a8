// Stand-in for okhttp3.Request (OkHttp 3.x). Unlike OkHttp's, it is mutable (setHttpUrl, headers().set)
// because SDKRetrofitHelper switches hosts and request ids on a call's request between attempts.
package com.valderia.core.network.okhttp3;

public final class Request {

    private final String method;
    private HttpUrl url;
    private final Headers headers;
    /** The body text as sent, or null for an empty body. */
    private final String body;

    public Request(String method, HttpUrl url, Headers headers, String body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    /** A copy with its own headers, for Call.clone(). */
    public Request(Request other) {
        this(other.method, other.url, new Headers(other.headers), other.body);
    }

    public HttpUrl url() {
        return url;
    }

    /** Points this request at another URL; a null URL (HttpUrl.parse failed) is ignored. */
    public void setHttpUrl(HttpUrl url) {
        if (url != null) {
            this.url = url;
        }
    }

    public Headers headers() {
        return headers;
    }

    public String method() {
        return method;
    }

    public String body() {
        return body;
    }

    @Override
    public String toString() {
        return "Request{method=" + method + ", url=" + url + "}";
    }
}
