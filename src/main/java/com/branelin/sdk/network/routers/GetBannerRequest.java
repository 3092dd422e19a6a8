/*
 * Retrofit route: headers and a string body go out, and an SDKServerResponse comes back.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Reads banners, under the origin base ({sdk}/).
 */
public interface GetBannerRequest {

    /**
     * The path is relative, so the call reaches {sdk}/banner/get.
     */
    @POST("banner/get")
    Call<SDKServerResponse> getBanner(@HeaderMap Map<String, String> headers, @Body String body);
}
