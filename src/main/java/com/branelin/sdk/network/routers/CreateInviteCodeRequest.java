package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Creates (or returns) the current account's invite code (origin host). Answers {invite_code}.
 */
public interface CreateInviteCodeRequest {
    @POST("invite/createCode")
    Call<SDKServerResponse> createInviteCode(@HeaderMap Map<String, String> headers, @Body String body);
}
