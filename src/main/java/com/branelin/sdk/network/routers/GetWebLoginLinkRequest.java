package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Asks for a web login link, under the origin base ({sdk}/).
 */
public interface GetWebLoginLinkRequest {

    @POST("webLogin/link")
    Call<SDKServerResponse> getWebLoginLink(@HeaderMap Map<String, String> headers, @Body String body);
}
