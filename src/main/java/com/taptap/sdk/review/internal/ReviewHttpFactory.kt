package com.taptap.sdk.review.internal

import com.taptap.sdk.kit.internal.http.TapHttp

// Lazily builds the authorized HTTP client for review requests.
internal object ReviewHttpFactory : () -> TapHttp {
    override fun invoke(): TapHttp {
        // Uses the core module name rather than TapReview, and requests carry authorization.
        return TapHttp.newBuilder("TapSDKCore", "4.9.2")
            .enableAuthorization()
            .build()
    }
}
