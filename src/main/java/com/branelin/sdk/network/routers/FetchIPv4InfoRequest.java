package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Reads the caller's IPv4 info, under the base URL the caller gives.
 */
public interface FetchIPv4InfoRequest {

    @POST("ipv4/info")
    Call<SDKServerResponse> fetchIPv4Info(@HeaderMap Map<String, String> headers);
}
