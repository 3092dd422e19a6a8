/*
 * One POST call that submits real-name details; the account is the one named by the session
 * headers the caller passes.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Submits name and ID number of the session's account, under {sdk}/addictionPrevent/.
 */
public interface RealnameAuthenticationRequest {

    /**
     * Relative path under the addictionPrevent base, beside realname/query.
     */
    @POST("realname/submit")
    Call<SDKServerResponse> realnameAuthentication(@HeaderMap Map<String, String> headers, @Body String body);
}
