/*
 * Retrofit route that sends caller-given headers and a string body; the answer is read as an
 * SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Asks for an e-mail code, under the account base ({sdk}/account/).
 */
public interface FetchEmailAuthCodeRequest {

    /**
     * Joined to the account base, this path becomes {sdk}/account/fetchEmailAuthCode.
     */
    @POST("fetchEmailAuthCode")
    Call<SDKServerResponse> fetchEmailAuthCode(@HeaderMap Map<String, String> headers, @Body String body);
}
