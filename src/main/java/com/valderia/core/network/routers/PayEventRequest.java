/*
 * Declares the pay-event route. The generated Call posts the body and reads the reply as an
 * SDKServerResponse.
 */
package com.valderia.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Pay-event dry run ({"method":"dryRunPayEvent","params":{...}}) on the attribution host.
 */
public interface PayEventRequest {

    /**
     * Shares api/request with the attribution routers, so the method field in the body picks the
     * job.
     */
    @POST("api/request")
    Call<SDKServerResponse> getSystemLogs(@HeaderMap Map<String, String> headers, @Body String body);
}
