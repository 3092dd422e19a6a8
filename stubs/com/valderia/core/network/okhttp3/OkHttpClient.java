// Stand-in for okhttp3.OkHttpClient (OkHttp 3.x): the builder members the SDK calls, and a
// synchronous exchange over java.net.HttpURLConnection.
package com.valderia.core.network.okhttp3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OkHttpClient {

    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private final boolean retryOnConnectionFailure;
    private final List<HttpLoggerInterceptor> interceptors;

    /** OkHttp's defaults: 10 s timeouts, retry on connection failure, no interceptors. */
    public OkHttpClient() {
        this(new Builder());
    }

    private OkHttpClient(Builder builder) {
        this.connectTimeoutMs = (int) builder.connectTimeoutMs;
        this.readTimeoutMs = (int) builder.readTimeoutMs;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        this.interceptors = new ArrayList<>(builder.interceptors);
    }

    /**
     * Sends the request and reads the whole answer. A non-2xx status is an answer, not an
     * exception; IOException means the exchange itself failed.
     */
    public Response execute(Request request) throws IOException {
        // Interceptors only observe here: each logs before and after the exchange, where an OkHttp
        // interceptor wraps the chain and can change the call.
        for (HttpLoggerInterceptor interceptor : interceptors) {
            interceptor.logRequest(request);
        }
        long start = System.nanoTime();
        try {
            Response response;
            try {
                response = exchange(request);
            } catch (java.net.ConnectException e) {
                // Only a ConnectException is retried, and just once, with the same request.
                if (!retryOnConnectionFailure) {
                    throw e;
                }
                response = exchange(request);
            }
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            for (HttpLoggerInterceptor interceptor : interceptors) {
                interceptor.logResponse(response, tookMs);
            }
            return response;
        } catch (IOException e) {
            for (HttpLoggerInterceptor interceptor : interceptors) {
                interceptor.logFailure(request, e);
            }
            throw e;
        }
    }

    private Response exchange(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.url().url().openConnection();
        try {
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            connection.setUseCaches(false);
            connection.setRequestMethod(request.method());
            for (String name : request.headers().names()) {
                connection.setRequestProperty(name, request.headers().get(name));
            }
            // Only POST writes a body; any other method sends none, even when the request holds
            // body text.
            if ("POST".equals(request.method())) {
                byte[] body = request.body() == null ? new byte[0]
                        : request.body().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // The body is read whole into memory and the connection is closed before returning,
            // where OkHttp streams the body until it is closed.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readAll(in);
            return new Response(request, code, connection.getResponseMessage(), new ResponseBody(text));
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static final class Builder {
        private long connectTimeoutMs = 10_000;
        private long readTimeoutMs = 10_000;
        private long writeTimeoutMs = 10_000;
        private boolean retryOnConnectionFailure = true;
        private final List<HttpLoggerInterceptor> interceptors = new ArrayList<>();

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            connectTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        /** Kept for the builder chain; HttpURLConnection has no separate write timeout. */
        public Builder writeTimeout(long timeout, TimeUnit unit) {
            writeTimeoutMs = unit.toMillis(timeout);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            retryOnConnectionFailure = retry;
            return this;
        }

        public Builder addInterceptor(HttpLoggerInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(this);
        }
    }
}
