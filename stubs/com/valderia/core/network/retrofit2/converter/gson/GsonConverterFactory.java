// Stand-in for retrofit2.converter.gson.GsonConverterFactory (Retrofit converter-gson). Unlike the
// real one, a String @Body is sent as it is (the SDK passes JSON text and signs that text), and an
// answer type with a public (String) constructor, such as SDKServerResponse, is built from the raw
// answer text; other types go through Gson.
package com.valderia.core.network.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.valderia.core.network.okhttp3.ResponseBody;
import com.valderia.core.network.retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type) {
        Class<?> raw = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : null;
        Constructor<?> fromText = null;
        if (raw != null) {
            try {
                fromText = raw.getConstructor(String.class);
            } catch (NoSuchMethodException ignored) {
            }
        }
        final Constructor<?> constructor = fromText;
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                String text = value.string();
                if (constructor == null) {
                    try {
                        return gson.fromJson(text, type);
                    } catch (RuntimeException e) {
                        // Gson's runtime errors are wrapped in IOException here, whereas
                        // Retrofit's Gson converter lets them pass unwrapped.
                        throw new IOException("cannot convert the answer: " + e, e);
                    }
                }
                try {
                    return constructor.newInstance(text);
                } catch (InvocationTargetException e) {
                    throw new IOException("cannot convert the answer: " + e.getCause(), e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    @Override
    public Converter<?, String> requestBodyConverter(Type type) {
        return new Converter<Object, String>() {
            @Override
            public String convert(Object value) {
                return value instanceof String ? (String) value : gson.toJson(value);
            }
        };
    }
}
