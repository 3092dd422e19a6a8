/*
 * Carries an order request: item and order ids, character and server details, extra data, level
 * and product id, with price and currency kept in the inherited store fields. Three constructors
 * chain to the longest one, which turns the numeric price into a string. Setters let later steps
 * fill fields such as sdkOrderID, and hasCharacterInfo reports whether any character or server
 * detail was supplied.
 */
package com.branelin.sdk.purchase;

import com.IPublic;
import com.valderia.core.utils.text.StringUtil;

/**
 * The price, currency and region used here are fields inherited from BranelinSDKSotreInfo.
 */
public class BranelinSDKPaymentInfo extends BranelinSDKSotreInfo implements IPublic {

    /**
     * Ids and extra data are stored as given and may be null; only the four character and server
     * getters below replace null with "".
     */
    private String itemID;
    private String cpOrderID;
    private String characterName;
    private String characterID;
    private String serverID;
    private String serverName;
    private String sdkOrderID;
    private String cpExtraData;
    private int level;

    /**
     * The shorter constructors set this to "", not null.
     */
    private String productId;

    /**
     * Returns "" rather than null, so callers can concatenate or send the value directly;
     * getCharacterName, getServerID and getServerName follow the same rule.
     */
    public String getCharacterID() {
        return characterID == null ? "" : characterID;
    }

    public String getCharacterName() {
        return characterName ==null ? "" : characterName;
    }

    public String getCpExtraData() {
        return cpExtraData;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    public int getLevel() {
        return level;
    }

    public String getProductId() {
        return productId;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getServerID() {
        return serverID == null ? "" : serverID;
    }

    public String getServerName() {
        return serverName == null ? "" : serverName;
    }

    /**
     * Returns true when any one of the five details is set. For example, all strings null and
     * level 0 gives false, while level 5 alone gives true; string fields count only when
     * StringUtil.isBlank rejects them.
     */
    public boolean hasCharacterInfo() {
        return !StringUtil.isBlank(characterID)
                || !StringUtil.isBlank(characterName)
                || level != 0
                || !StringUtil.isBlank(serverID)
                || !StringUtil.isBlank(serverName);
    }

    public void setCharacterID(String characterID) {
        this.characterID = characterID;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public void setCpExtraData(String cpExtraData) {
        this.cpExtraData = cpExtraData;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSdkOrderID(String sdkOrderID) {
        this.sdkOrderID = sdkOrderID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public BranelinSDKPaymentInfo(
            String itemID,
            String cpOrderID,
            long price,
            String currency,
            String characterName,
            String characterID,
            String serverID,
            String serverName,
            String cpExtraData,
            int level,
            String productId
    ) {
        // Passes the price as text with a null region to the store superclass; for example, a
        // price of 99 becomes "99".
        super(String.valueOf(price), currency, null);
        this.itemID = itemID;
        this.cpOrderID = cpOrderID;
        // Assigns the inherited price and currency fields again, so after construction they hold
        // exactly these values whatever the superclass constructor stored.
        this.price = String.valueOf(price);
        this.currency = currency;
        this.characterName = characterName;
        this.characterID = characterID;
        this.serverID = serverID;
        this.serverName = serverName;
        this.cpExtraData = cpExtraData;
        this.level = level;
        this.productId = productId;
    }

    public BranelinSDKPaymentInfo(
            String itemID,
            String cpOrderID,
            long price,
            String currency,
            String characterName,
            String characterID,
            String serverID,
            String serverName,
            String cpExtraData,
            int level
    ) {
        // Delegates with productId "".
        this(itemID, cpOrderID, price, currency, characterName, characterID, serverID, serverName, cpExtraData, level, "");
    }

    public BranelinSDKPaymentInfo(
            String itemID,
            String cpOrderID,
            long price,
            String currency,
            String characterName,
            String characterID,
            String serverID,
            String serverName,
            int level
    ) {
        // Delegates with cpExtraData null and productId "".
        this(itemID, cpOrderID, price, currency, characterName, characterID, serverID, serverName, null, level, "");
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentInfo{" +
                "itemID='" + itemID + '\'' +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", characterName='" + characterName + '\'' +
                ", characterID='" + characterID + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", sdkOrderID='" + sdkOrderID + '\'' +
                ", cpExtraData='" + cpExtraData + '\'' +
                ", level=" + level +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
