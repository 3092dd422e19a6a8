package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Lists the login types linked to the account, under the account base ({sdk}/account/).
 */
public interface LinkAccountInfoRequest {

    @POST("linkInfo")
    Call<SDKServerResponse> linkAccountInfo(@HeaderMap Map<String, String> headers, @Body String body);
}
