/*
 * Declares the device-registration route. Its Call posts the string body and returns the parsed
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
 * Registers the device with the push server (PushUrlManager base).
 */
public interface SdkInitRequest {

    /**
     * A relative path, resolved against the push base URL; each header map entry is sent as a
     * header.
     */
    @POST("sdk/init")
    Call<SDKServerResponse> sdkInit(@HeaderMap Map<String, String> headers, @Body String body);
}
