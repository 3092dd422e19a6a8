/*
 * Retrofit route: a header map and a string body go out, and the state and data come back in an
 * SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Reports online time and reads the anti-addiction state, under {sdk}/addictionPrevent/.
 */
public interface AddictionHeartBeatRequest {

    /**
     * There is no leading slash, so the path joins the base as {sdk}/addictionPrevent/heartbeat.
     */
    @POST("heartbeat")
    Call<SDKServerResponse> heartBeat(@HeaderMap Map<String, String> headers, @Body String body);
}
