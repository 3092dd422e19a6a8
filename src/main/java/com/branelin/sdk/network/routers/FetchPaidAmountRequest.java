/*
 * Retrofit route that sends caller-given headers and a string body; the verdict comes back inside
 * an SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Checks a top-up amount against the minor limits, under {sdk}/addictionPrevent/.
 */
public interface FetchPaidAmountRequest {

    /**
     * Resolved against that base, this path becomes {sdk}/addictionPrevent/paidAmount.
     */
    @POST("paidAmount")
    Call<SDKServerResponse> fetchPaidAmount(@HeaderMap Map<String, String> headers, @Body String body);
}
