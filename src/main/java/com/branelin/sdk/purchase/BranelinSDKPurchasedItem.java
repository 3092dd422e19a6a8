package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * A purchase object that represents a purchased item
 */
public class BranelinSDKPurchasedItem implements IPublic {
    /**
     * The timestamp when the item was purchased
     */
    private long     purchaseDate;
    /**
     * The timestamp when the purchase was consumed
     */
    private long     consumeDate;
    /**
     * The consume state of the purchase
     */
    private int consumeState;
    /**
     * The Item ID of the purchased item
     */
    private String itemID;

    /**
     * The Branelin order ID of the purchase
     */
    private String sdkOrderID;
    /**
     * The CP order ID of the purchase
     */
    private String cpOrderID;
    /**
     * Extra data attached by the CP to the purchase
     */
    private final String cp_extra_data;

    /**
     * item_id, game_order_id, purchase_time_ms and consume_state are required, and a missing one
     * throws from the getter. The other keys are optional.
     */
    public BranelinSDKPurchasedItem(JSONObject jsonObject) throws Exception {

        // sdkOrderID is read from the "game_order_id" key, not a key named after the field.
        itemID = jsonObject.getString("item_id");
        sdkOrderID = jsonObject.getString("game_order_id");
        purchaseDate = jsonObject.getLong("purchase_time_ms");
        // isNull is true both for an absent key and for JSON null. In either case consumeDate
        // keeps its default of 0.
        if (!jsonObject.isNull("consume_time_ms")) {
            consumeDate = jsonObject.getLong("consume_time_ms");
        }
        consumeState = jsonObject.getInt("consume_state");

        // When cp_order_id is absent, cpOrderID stays null, so callers of getCpOrderID must allow
        // for null.
        if (jsonObject.has("cp_order_id")) {
            cpOrderID = jsonObject.getString("cp_order_id");
        }
        // optString gives an empty string, not null, when the key is absent.
        cp_extra_data = jsonObject.optString("cp_extra_data");
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public void setSdkOrderID(String sdkOrderID) {
        this.sdkOrderID = sdkOrderID;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public long getConsumeDate() {
        return consumeDate;
    }

    public void setConsumeDate(long consumeDate) {
        this.consumeDate = consumeDate;
    }

    public int getConsumeState() {
        return consumeState;
    }

    public void setConsumeState(int consumeState) {
        this.consumeState = consumeState;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getCp_extra_data() {
        return cp_extra_data;
    }

    @Override
    public String toString() {
        return "BranelinSDKPurchasedItem{" +
                "itemID='" + itemID + '\'' +
                ", sdkOrderID='" + sdkOrderID + '\'' +
                ", purchaseDate=" + purchaseDate +
                ", consumeDate=" + consumeDate +
                ", consumeState=" + consumeState +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", cp_extra_data='" + cp_extra_data + '\'' +
                '}';
    }
}
