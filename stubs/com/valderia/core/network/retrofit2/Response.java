// Stand-in for retrofit2.Response (Retrofit 2.x).
package com.valderia.core.network.retrofit2;

import com.valderia.core.network.okhttp3.ResponseBody;

public final class Response<T> {

    private final com.valderia.core.network.okhttp3.Response raw;
    private final T body;
    private final ResponseBody errorBody;

    Response(com.valderia.core.network.okhttp3.Response raw, T body, ResponseBody errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int code() {
        return raw.code();
    }

    public String message() {
        return raw.message();
    }

    public boolean isSuccessful() {
        return raw.isSuccessful();
    }

    /** The converted body of a 2xx answer, else null. */
    public T body() {
        return body;
    }

    /** The body of a non-2xx answer, else null. */
    public ResponseBody errorBody() {
        return errorBody;
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
