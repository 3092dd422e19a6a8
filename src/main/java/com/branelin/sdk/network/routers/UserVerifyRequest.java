/*
 * One POST call that checks the stored session; the returned Call does nothing until executed or
 * enqueued.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Checks the stored session, under the account base ({sdk}/account/).
 */
public interface UserVerifyRequest {

    /**
     * The caller builds the headers and the body entirely.
     */
    @POST("userVerify")
    Call<SDKServerResponse> userVerify(@HeaderMap Map<String, String> headers, @Body String body);
}
