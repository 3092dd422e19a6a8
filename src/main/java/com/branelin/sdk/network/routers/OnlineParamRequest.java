/*
 * One POST call that fetches online parameters, made through the config Retrofit rather than the
 * account or pay ones.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Online config, posted under SdkUrlManager.getConfigRetrofit() ({sdk}/config/).
 */
public interface OnlineParamRequest {

    /**
     * Relative path, resolved against the config base URL.
     */
    @POST("getOnlineParam")
    Call<SDKServerResponse> getOnlineParam(@HeaderMap Map<String, String> headers, @Body String body);
}
