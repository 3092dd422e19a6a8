package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Logs the session out, under the account base ({sdk}/account/); the session travels in the headers.
 */
public interface LogoutAccountRequest {

    @POST("logout")
    Call<SDKServerResponse> logoutAccount(@HeaderMap Map<String, String> headers);
}
