package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Creates an order, under the pay base ({sdk}/pay/). SDKRetrofitHelper tries a URL ending in
 * createPayment only once, so the path must keep that ending.
 */
public interface CreatePaymentRequest {

    @POST("createPayment")
    Call<SDKServerResponse> createPayment(@HeaderMap Map<String, String> headers, @Body String body);
}
