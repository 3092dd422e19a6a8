// Stand-in for retrofit2.Retrofit (Retrofit 2.x): builds router interfaces through
// java.lang.reflect.Proxy from @POST, @HeaderMap, @QueryMap and @Body; calls run synchronously.
package com.valderia.core.network.retrofit2;

import com.valderia.core.network.okhttp3.Headers;
import com.valderia.core.network.okhttp3.HttpUrl;
import com.valderia.core.network.okhttp3.OkHttpClient;
import com.valderia.core.network.okhttp3.Request;
import com.valderia.core.network.okhttp3.ResponseBody;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;
import com.valderia.core.network.retrofit2.http.QueryMap;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Retrofit {

    private final HttpUrl baseUrl;
    private final OkHttpClient client;
    private final List<Converter.Factory> converterFactories;

    private Retrofit(HttpUrl baseUrl, OkHttpClient client, List<Converter.Factory> converterFactories) {
        this.baseUrl = baseUrl;
        this.client = client;
        this.converterFactories = converterFactories;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        // Default interface methods are not special-cased and reach newCall like
                        // any router method, where Retrofit runs their own body.
                        return newCall(method, args == null ? new Object[0] : args);
                    }
                });
    }

    private Call<?> newCall(Method method, Object[] args) {
        POST post = method.getAnnotation(POST.class);
        if (post == null) {
            throw new IllegalArgumentException("only @POST methods are supported: " + method);
        }
        Headers headers = new Headers();
        StringBuilder query = new StringBuilder();
        String body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                // A null key or value in a @HeaderMap or @QueryMap entry is skipped here, where
                // Retrofit throws IllegalArgumentException.
                if (annotation instanceof HeaderMap && args[i] != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) args[i]).entrySet()) {
                        if (e.getKey() != null && e.getValue() != null) {
                            headers.set(e.getKey().toString(), e.getValue().toString());
                        }
                    }
                } else if (annotation instanceof QueryMap && args[i] != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) args[i]).entrySet()) {
                        if (e.getKey() != null && e.getValue() != null) {
                            query.append(query.length() == 0 ? "" : "&").append(encode(e.getKey()))
                                    .append('=').append(encode(e.getValue()));
                        }
                    }
                } else if (annotation instanceof Body) {
                    body = convertBody(method.getGenericParameterTypes()[i], args[i]);
                    // The content type is fixed to JSON unless a @HeaderMap already set one, where
                    // Retrofit takes it from the converter's request body; a later @HeaderMap
                    // entry still replaces it.
                    if (headers.get("Content-Type") == null) {
                        headers.set("Content-Type", "application/json; charset=UTF-8");
                    }
                }
            }
        }
        String path = post.value();
        if (query.length() > 0) {
            path += (path.contains("?") ? "&" : "?") + query;
        }
        HttpUrl url = baseUrl.resolve(path);
        if (url == null) {
            throw new IllegalArgumentException("malformed URL: " + baseUrl + " + " + path);
        }
        Type returnType = method.getGenericReturnType();
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("router methods return Call<T>: " + method);
        }
        Type answerType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        return new HttpCall<>(client, new Request("POST", url, headers, body), answerConverter(answerType));
    }

    @SuppressWarnings("unchecked")
    private String convertBody(Type type, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("@Body parameter value must not be null");
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<Object, String> converter = (Converter<Object, String>) factory.requestBodyConverter(type);
            if (converter != null) {
                try {
                    return converter.convert(value);
                } catch (IOException e) {
                    throw new IllegalArgumentException("cannot convert the body", e);
                }
            }
        }
        throw new IllegalArgumentException("no converter for the body type " + type);
    }

    @SuppressWarnings("unchecked")
    private <T> Converter<ResponseBody, T> answerConverter(Type type) {
        // Only the factories given to the builder are asked; Retrofit tries its built-in
        // converters first, so a Call<ResponseBody> here still needs a factory that handles it.
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type);
            if (converter != null) {
                return (Converter<ResponseBody, T>) converter;
            }
        }
        throw new IllegalArgumentException("no converter for the answer type " + type);
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(value.toString(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One call: the live request, the client that sends it and the answer converter. */
    private static final class HttpCall<T> implements Call<T> {
        private final OkHttpClient client;
        private final Request request;
        private final Converter<ResponseBody, T> converter;

        HttpCall(OkHttpClient client, Request request, Converter<ResponseBody, T> converter) {
            this.client = client;
            this.request = request;
            this.converter = converter;
        }

        @Override
        public Response<T> execute() throws IOException {
            // The same call may execute again and sends its request anew each time, where Retrofit
            // throws IllegalStateException on a second execute.
            com.valderia.core.network.okhttp3.Response raw = client.execute(request);
            if (!raw.isSuccessful()) {
                return new Response<>(raw, null, raw.body());
            }
            if (raw.code() == 204 || raw.code() == 205) {
                return new Response<>(raw, null, null);
            }
            return new Response<>(raw, converter.convert(raw.body()), null);
        }

        @Override
        public Call<T> clone() {
            return new HttpCall<>(client, new Request(request), converter);
        }

        @Override
        public Request request() {
            return request;
        }
    }

    public static final class Builder {
        private HttpUrl baseUrl;
        private OkHttpClient client;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();

        /** Like Retrofit, a base URL with a path must end in "/"; a bare host is fine. */
        public Builder baseUrl(String baseUrl) {
            HttpUrl url = HttpUrl.parse(baseUrl);
            if (url == null) {
                throw new IllegalArgumentException("Illegal URL: " + baseUrl);
            }
            if (!url.encodedPath().endsWith("/")) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }
            this.baseUrl = url;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            return new Retrofit(baseUrl, client != null ? client : new OkHttpClient(),
                    new ArrayList<>(converterFactories));
        }
    }
}
