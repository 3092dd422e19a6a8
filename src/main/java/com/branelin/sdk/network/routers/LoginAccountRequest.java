package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Logs in with any login type, under the account base ({sdk}/account/).
 */
public interface LoginAccountRequest {

    @POST("login")
    Call<SDKServerResponse> loginAccount(@HeaderMap Map<String, String> headers, @Body String body);
}
