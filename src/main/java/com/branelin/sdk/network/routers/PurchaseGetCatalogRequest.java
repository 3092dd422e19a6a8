package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Reads the game's product catalog, under the pay base ({sdk}/pay/).
 */
public interface PurchaseGetCatalogRequest {

    @POST("catalog")
    Call<SDKServerResponse> getCatalog(@HeaderMap Map<String, String> headers);
}
