package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Enters another player's invite code for the current account (origin host). Answers {inviter_id}.
 */
public interface UploadInviteCodeRequest {
    @POST("invite/uploadCode")
    Call<SDKServerResponse> uploadInviteCode(@HeaderMap Map<String, String> headers, @Body String body);
}
