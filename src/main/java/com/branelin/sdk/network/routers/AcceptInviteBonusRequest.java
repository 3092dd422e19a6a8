/*
 * Retrofit-style endpoint declaration whose single call POSTs a raw string body with
 * caller-supplied headers to "invite/acceptBonus" and yields an SDKServerResponse when executed or
 * enqueued.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

public interface AcceptInviteBonusRequest {
    @POST("invite/acceptBonus")
    Call<SDKServerResponse> accept(@HeaderMap Map<String, String> headers, @Body String body);
}
