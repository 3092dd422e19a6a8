package com.branelin.sdk.purchase;

import com.IPublic;

import java.util.List;

/**
 * Told by the purchased-items polling when subscriptions are new or changed.
 */
public interface BranelinSDKSubscriptionItemUpdatedCallback extends IPublic {
    void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> items);
}
