/*
 * Declares the attribution report route. Its Call posts the string body and returns the reply as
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
 * Attribution report ({"method":"attribute","params":{...}}) on the attribution host.
 */
public interface SimpleAttributeRequest {

    /**
     * Same api/request path as the other attribution routers; the method field in the body names
     * the job.
     */
    @POST("api/request")
    Call<SDKServerResponse> attribute(@HeaderMap Map<String, String> headers, @Body String body);
}
