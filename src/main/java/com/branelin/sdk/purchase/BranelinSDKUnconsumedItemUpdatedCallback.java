package com.branelin.sdk.purchase;

import com.IPublic;

import java.util.List;

/**
 * Told by the purchased-items polling when new unconsumed items arrive.
 */
public interface BranelinSDKUnconsumedItemUpdatedCallback extends IPublic {
    void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> items);
}
