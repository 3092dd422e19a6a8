/*
 * Retrofit route: the caller passes the header map and a ready-made string body, and the answer
 * comes back as an SDKServerResponse for the caller's callback to read.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Checks an activation code, under the origin base ({sdk}/).
 */
public interface ActiveCodeVerifyRequest {

    @POST("activeCode/verify")
    Call<SDKServerResponse> verifyActiveCode(@HeaderMap Map<String, String> headers, @Body String body);
}
