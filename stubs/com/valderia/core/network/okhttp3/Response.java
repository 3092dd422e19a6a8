// Stand-in for okhttp3.Response (OkHttp 3.x): status and body of one HTTP exchange.
package com.valderia.core.network.okhttp3;

public final class Response {

    private final Request request;
    private final int code;
    private final String message;
    private final ResponseBody body;

    public Response(Request request, int code, String message, ResponseBody body) {
        this.request = request;
        this.code = code;
        this.message = message == null ? "" : message;
        this.body = body;
    }

    public Request request() {
        return request;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public ResponseBody body() {
        return body;
    }

    @Override
    public String toString() {
        // Always names http/1.1 as the protocol, whatever the exchange used.
        return "Response{protocol=http/1.1, code=" + code + ", message=" + message + ", url=" + request.url() + "}";
    }
}
