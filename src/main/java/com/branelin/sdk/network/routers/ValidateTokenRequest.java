package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Checks a session token (account host). Answers the account's extValues, or state 5006 for a token that is not valid.
 */
public interface ValidateTokenRequest {
    @POST("validateToken")
    Call<SDKServerResponse> validateToken(@HeaderMap Map<String, String> headers, @Body String body);
}
