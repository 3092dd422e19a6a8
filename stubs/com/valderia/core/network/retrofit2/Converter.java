// Stand-in for retrofit2.Converter (Retrofit 2.x). Request bodies convert to the text sent.
package com.valderia.core.network.retrofit2;

import com.valderia.core.network.okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

public interface Converter<F, T> {

    T convert(F value) throws IOException;

    abstract class Factory {

        /** A converter from answer bodies to {@code type}, or null if this factory can't make one. */
        public Converter<ResponseBody, ?> responseBodyConverter(Type type) {
            return null;
        }

        /** A converter from {@code type} to the body text, or null if this factory can't make one. */
        public Converter<?, String> requestBodyConverter(Type type) {
            return null;
        }
    }
}
