/*
 * Retrofit route that posts caller-built headers and body to the customer host; the unread counts
 * arrive inside the SDKServerResponse data.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Unread customer-service messages of the current account (customer host). Answers
 * {unread:{channel:count}}.
 */
public interface CustomerUnreadRequest {
    /**
     * This is the same path as CustomerUnreadMessageRequest, so both reach one route when created
     * from the same base.
     */
    @POST("customer/unread")
    Call<SDKServerResponse> unread(@HeaderMap Map<String, String> headers, @Body String body);
}
