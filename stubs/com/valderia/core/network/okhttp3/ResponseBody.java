// Stand-in for okhttp3.ResponseBody (OkHttp 3.x): the whole answer body, already read as UTF-8 text.
package com.valderia.core.network.okhttp3;

import java.io.IOException;

public final class ResponseBody {

    private final String text;

    public ResponseBody(String text) {
        this.text = text == null ? "" : text;
    }

    public String string() throws IOException {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
