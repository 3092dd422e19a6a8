/*
 * Retrofit-style service that posts an ad query to /v3/queryAd, sending each map entry as a URL
 * query parameter.
 */
package com.valderia.ads.inner.router;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.POST;
import com.valderia.core.network.retrofit2.http.QueryMap;

import java.util.Map;

public interface QueryAdRequest {

    @POST("/v3/queryAd")
    Call<SDKServerResponse> queryAd(@QueryMap Map<String, String> paramsMap);
}
