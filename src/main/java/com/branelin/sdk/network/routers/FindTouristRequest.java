package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Looks up the visitor id last used on a device (account host). Answers {tourist_id}, blank when there is none.
 */
public interface FindTouristRequest {
    @POST("findTourist")
    Call<SDKServerResponse> findTourist(@HeaderMap Map<String, String> headers, @Body String body);
}
