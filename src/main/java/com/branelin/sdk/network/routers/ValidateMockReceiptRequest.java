/*
 * One POST call that checks a mock-payment receipt; the headers and body string come from the
 * caller.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Checks a mock-payment receipt, under the pay base ({sdk}/pay/).
 */
public interface ValidateMockReceiptRequest {

    /**
     * Relative path under the pay base, beside the other validate endpoints.
     */
    @POST("validateMockResult")
    Call<SDKServerResponse> validate(@HeaderMap Map<String, String> headers, @Body String body);
}
