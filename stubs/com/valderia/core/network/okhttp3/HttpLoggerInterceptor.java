// Stand-in for okhttp3.logging.HttpLoggingInterceptor (OkHttp logging-interceptor), under the name
// and package the SDK uses: writes each exchange to its Logger at the chosen level.
package com.valderia.core.network.okhttp3;

public final class HttpLoggerInterceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    private volatile Level level = Level.NONE;

    public HttpLoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLoggerInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    void logRequest(Request request) {
        if (level == Level.NONE) {
            return;
        }
        logger.log("--> " + request.method() + " " + request.url());
        if (level == Level.HEADERS || level == Level.BODY) {
            for (String name : request.headers().names()) {
                logger.log(name + ": " + request.headers().get(name));
            }
        }
        if (level == Level.BODY && request.body() != null) {
            logger.log(request.body());
        }
        logger.log("--> END " + request.method());
    }

    /**
     * Response headers are never logged here, even at HEADERS, unlike OkHttp's interceptor, which
     * logs them at HEADERS and BODY.
     */
    void logResponse(Response response, long tookMs) {
        if (level == Level.NONE) {
            return;
        }
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms)");
        if (level == Level.BODY) {
            logger.log(response.body().toString());
        }
        logger.log("<-- END HTTP");
    }

    void logFailure(Request request, Exception e) {
        if (level != Level.NONE) {
            logger.log("<-- HTTP FAILED: " + e);
        }
    }
}
