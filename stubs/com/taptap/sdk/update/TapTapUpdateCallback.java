// Stand-in for com.taptap.sdk.update.TapTapUpdateCallback of the TapTap SDK (not on Maven Central).
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {

    void onCancel();
}
