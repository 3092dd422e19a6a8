package com.taptap.sdk.review.internal

import com.taptap.sdk.kit.internal.openlog.ITapOpenlog

// Lazily supplies the open-log instance used by ReviewTracker.
internal object ReviewTrackerLoggerHelper : () -> ITapOpenlog {
    /**
     * Each call asks openLogService again, tagged with the review module name and SDK version.
     */
    override fun invoke(): ITapOpenlog =
        ReviewTracker.openLogService.obtainOpenlog(
            "TapReview",
            "4.9.2"
        )
}
