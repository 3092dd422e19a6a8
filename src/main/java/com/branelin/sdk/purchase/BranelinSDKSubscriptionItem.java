/*
 * An immutable record of one subscription, parsed once from a JSON object in the constructor; the
 * getters only return the five stored values.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * A purchased subscription, one element of the server's "subscriptions" list. Keys follow
 * BranelinSDKPurchasedItem: item_id, game_order_id, valid_time_ms, invalid_time_ms, state.
 */
public class BranelinSDKSubscriptionItem implements IPublic {
    private final String itemID;
    private final String sdkOrderID;
    private final long validTime;
    private final long invalidTime;
    private final int state;

    /**
     * A missing or unreadable item_id, game_order_id or state throws, so no item is built; a
     * missing valid_time_ms or invalid_time_ms becomes 0 instead.
     */
    public BranelinSDKSubscriptionItem(JSONObject jsonObject) throws Exception {
        itemID = jsonObject.getString("item_id");
        // sdkOrderID is read from the game_order_id key.
        sdkOrderID = jsonObject.getString("game_order_id");
        validTime = jsonObject.optLong("valid_time_ms");
        invalidTime = jsonObject.optLong("invalid_time_ms");
        state = jsonObject.getInt("state");
    }

    public String getItemID() {
        return itemID;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public long getValidTime() {
        return validTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public int getState() {
        return state;
    }

    /**
     * Prints all five fields, with the item and order IDs quoted and the numbers bare.
     */
    @Override
    public String toString() {
        return "BranelinSDKSubscriptionItem{" +
                "itemID='" + itemID + '\'' +
                ", sdkOrderID='" + sdkOrderID + '\'' +
                ", validTime=" + validTime +
                ", invalidTime=" + invalidTime +
                ", state=" + state +
                '}';
    }
}
