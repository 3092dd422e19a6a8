package com.branelin.sdk.social.douyin;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Douyin Open Platform: the schema of a user's page (answer in Douyin's own shape, read through
 * getOriginData()).
 */
public interface GetUserProfileRequest {

    @POST("/api/douyin/v1/schema/get_user_profile/")
    Call<SDKServerResponse> getClientToken(@HeaderMap Map<String, String> headers, @Body String body);
}
