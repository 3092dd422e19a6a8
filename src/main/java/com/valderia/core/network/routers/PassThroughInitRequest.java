/*
 * Declares one POST route. Its Retrofit client posts the string body and parses the reply as an
 * SDKServerResponse.
 */
package com.valderia.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Registers the pass-through (vendor) push token with the push server.
 */
public interface PassThroughInitRequest {

    /**
     * Resolved against the client's base URL; each map entry becomes a header.
     */
    @POST("passThrough/init")
    Call<SDKServerResponse> passThroughInit(@HeaderMap Map<String, String> headers, @Body String body);
}
