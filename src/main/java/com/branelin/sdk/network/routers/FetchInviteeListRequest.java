package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Lists the uids that entered the current account's invite code (origin host). Answers {invitees:[...]}.
 */
public interface FetchInviteeListRequest {
    @POST("invite/invitees")
    Call<SDKServerResponse> fetchInviteeList(@HeaderMap Map<String, String> headers, @Body String body);
}
