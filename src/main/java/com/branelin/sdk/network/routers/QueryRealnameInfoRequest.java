package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Reads the real-name state of the session's account, under {sdk}/addictionPrevent/.
 */
public interface QueryRealnameInfoRequest {

    @POST("realname/query")
    Call<SDKServerResponse> queryRealnameInfo(@HeaderMap Map<String, String> headers);
}
