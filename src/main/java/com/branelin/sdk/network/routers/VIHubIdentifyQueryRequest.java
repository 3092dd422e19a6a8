/*
 * Retrofit-style endpoint declaration whose single call POSTs caller-supplied headers and a raw
 * string body to "viHub/identify/record/query" and yields an SDKServerResponse when the call is
 * executed.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

public interface VIHubIdentifyQueryRequest {
    // 身份识别记录查询
    @POST("viHub/identify/record/query")
    Call<SDKServerResponse> identifyQuery(@HeaderMap Map<String, String> headers, @Body String body);
}
