/*
 * One POST call for an SMS-code password reset, with all request data in the caller's body string.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Sets a new password with an SMS code (account host).
 */
public interface ResetPasswordWithMobileRequest {
    /**
     * Resolved against the account base URL, since the path has no leading slash.
     */
    @POST("resetPasswordWithMobile")
    Call<SDKServerResponse> resetPassword(@HeaderMap Map<String, String> headers, @Body String body);
}
