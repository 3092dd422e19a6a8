/*
 * Retrofit-style service that posts to /v3/uploadAction, sending each map entry as a request
 * header and the given string as the request body.
 */
package com.valderia.ads.inner.router;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

public interface UploadClickActionRequest {

    @POST("/v3/uploadAction")
    Call<SDKServerResponse> uploadAction(@HeaderMap Map<String, String> headerMap, @Body String requestBody);
}
