package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Reads the config for a logged-in account, under the origin base ({sdk}/).
 */
public interface LoggedConfigRequest {

    @POST("loggedConfig/get")
    Call<SDKServerResponse> getLoggedConfig(@HeaderMap Map<String, String> headers, @Body String body);
}
