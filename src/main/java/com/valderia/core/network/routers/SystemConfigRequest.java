/*
 * Declares the attribution config route. Its Call posts the string body and parses the reply into
 * an SDKServerResponse.
 */
package com.valderia.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Attribution SDK config ({"method":"getSDKConfig","params":{...}}) on the attribution host.
 */
public interface SystemConfigRequest {

    /**
     * Shares api/request with the other attribution routers; the method value in the body picks
     * the job.
     */
    @POST("api/request")
    Call<SDKServerResponse> getSystemConfig(@HeaderMap Map<String, String> headers, @Body String body);
}
