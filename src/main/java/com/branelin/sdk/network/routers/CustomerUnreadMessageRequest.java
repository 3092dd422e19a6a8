package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Reads the unread customer-service messages of the session, under the customer host.
 */
public interface CustomerUnreadMessageRequest {

    @POST("customer/unread")
    Call<SDKServerResponse> unreadMessage(@HeaderMap Map<String, String> headers, @Body String body);
}
