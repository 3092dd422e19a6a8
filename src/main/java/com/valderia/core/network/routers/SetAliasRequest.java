/*
 * Declares the alias route. The Call posts the JSON body and yields an SDKServerResponse whose
 * state code 0 means success.
 */
package com.valderia.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Sets the push alias ({"aliasName":...}) on the push server.
 */
public interface SetAliasRequest {

    /**
     * The path resolves against the push base URL; the caller supplies the headers.
     */
    @POST("alias/set")
    Call<SDKServerResponse> setAlias(@HeaderMap Map<String, String> headers, @Body String body);
}
