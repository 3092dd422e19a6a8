/*
 * Retrofit route: the caller builds the body string and the header map, and the answer comes back
 * as an SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Reads a cloud file, under the origin base ({sdk}/).
 */
public interface CloudFileGetRequest {

    /**
     * The path is relative, so the full route is {sdk}/game/cloudFile/get.
     */
    @POST("game/cloudFile/get")
    Call<SDKServerResponse> getFile(@HeaderMap Map<String, String> headers, @Body String body);
}
