package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Unlinks a login type from the account, under the account base ({sdk}/account/).
 */
public interface LogUnlinkRequest {

    @POST("unlink")
    Call<SDKServerResponse> logUnlink(@HeaderMap Map<String, String> headers, @Body String body);
}
