package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Sends a push to a friend, under the origin base ({sdk}/).
 */
public interface FriendPushRequest {

    @POST("friend/push")
    Call<SDKServerResponse> friendPush(@HeaderMap Map<String, String> headers, @Body String body);
}
