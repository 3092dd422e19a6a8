// Stand-in for retrofit2.Call (Retrofit 2.x): synchronous execute() only. Its request() is the
// live, mutable request that execute() sends (see okhttp3.Request).
package com.valderia.core.network.retrofit2;

import com.valderia.core.network.okhttp3.Request;

import java.io.IOException;

public interface Call<T> extends Cloneable {

    /** Sends the request now; a non-2xx answer comes back as an unsuccessful Response. */
    Response<T> execute() throws IOException;

    /** A new call with a copy of this call's current request. */
    Call<T> clone();

    Request request();
}
