/*
 * Retrofit-style endpoint declaration whose single method, upload, POSTs caller-supplied headers
 * and a raw string body to "viHub/history/sync" and yields an SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

public interface VIHubRequest {

    // 历史记录同步
    @POST("viHub/history/sync")
    Call<SDKServerResponse> upload(@HeaderMap Map<String, String> headers, @Body String body);
}
