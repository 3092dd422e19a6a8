/*
 * Declares a suspend GET call that sends the game's package name and version code as query
 * parameters and returns the parsed ForceUpdateResult.
 */
package com.taptap.sdk.update.network

import com.taptap.sdk.base.network.annotation.Module
import com.taptap.sdk.retrofit2.http.GET
import com.taptap.sdk.retrofit2.http.Query
import com.taptap.sdk.update.bean.ForceUpdateResult

@Module(name = "TapUpdate", version = "4.9.2")
interface UpdateApiService {

    /**
     * Being suspend, this call must run inside a coroutine.
     */
    @GET("/app/v1/get-latest")
    suspend fun checkForceUpdate(
        @Query("identifier") gamePackageName: String,
        @Query("app_version_code") gameVersion: Int
    ): ForceUpdateResult
}
