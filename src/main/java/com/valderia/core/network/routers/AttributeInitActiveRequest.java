package com.valderia.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Attribution init when a cached answer exists ({"method":"init","params":{...,"active":1}}),
 * on the attribution host; the method travels in the body.
 */
public interface AttributeInitActiveRequest {

    @POST("api/request")
    Call<SDKServerResponse> init(@HeaderMap Map<String, String> headers, @Body String body);
}
