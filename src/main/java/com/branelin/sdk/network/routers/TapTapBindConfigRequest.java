/*
 * Retrofit-style endpoint declaration whose single call POSTs caller-supplied headers and a raw
 * string body to "tapTap/mobileBindPopUpInfo/get", producing an SDKServerResponse when run.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

public interface TapTapBindConfigRequest {
    @POST("tapTap/mobileBindPopUpInfo/get")
    Call<SDKServerResponse> request(@HeaderMap Map<String, String> headers, @Body String body);
}
