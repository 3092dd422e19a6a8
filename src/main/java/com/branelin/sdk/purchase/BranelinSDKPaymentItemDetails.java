/*
 * Describes a purchasable item or a finished order line, filled either through setters or from
 * JSON. Of the two JSON constructors, the first reads catalog-style keys (id, name,
 * formatted_price), and the second reads order-style keys (itemId, contentType, quantity, orderId,
 * paymentMethod).
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

public class BranelinSDKPaymentItemDetails implements IPublic {

    private String itemID;
    private String displayName;
    private long price;
    private String currency; // 订单货币类型 " USD, HKD, ZWD, ... "
    private String formattedPrice; // 带有货币的格式化价格 : $ 0.99 ,  USD 18.00
    private String type;
    private double usd;
    /**
     * Defaults to 1; only the order-style constructor or setQuantity changes it.
     */
    private int quantity = 1;

    /**
     * Package-private and 0 unless set by setOrderId or the order-style constructor.
     */
    long orderId;
    private String paymentMethod;

    public BranelinSDKPaymentItemDetails() {
    }

    public String getCurrency() {
        return currency;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getItemID() {
        return itemID;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public long getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }

    public double getUsd() {
        return usd;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsd(double usd) {
        this.usd = usd;
    }

    /**
     * Every key is read with a get method, so a missing or mistyped key throws and no object is
     * produced; quantity keeps its default of 1 and orderId stays 0.
     */
    public BranelinSDKPaymentItemDetails(JSONObject jsonObject) throws Exception {
        super();
        this.itemID = jsonObject.getString("id");
        this.displayName = jsonObject.getString("name");
        this.price = jsonObject.getLong("price");
        this.currency = jsonObject.getString("currency");
        this.formattedPrice = jsonObject.getString("formatted_price");
        this.type = jsonObject.getString("type");
        this.usd = jsonObject.getDouble("usd");
    }

    /**
     * The boolean is not read; it only selects this overload. Any missing key throws, and
     * formattedPrice stays null here.
     */
    public BranelinSDKPaymentItemDetails(JSONObject jsonObject, boolean canVerify) throws Exception {
            this.itemID = jsonObject.getString("itemId");
            // contentType is read as an int and stored as text, so 3 becomes "3".
            this.type = String.valueOf(jsonObject.getInt("contentType"));
            this.displayName = jsonObject.getString("content"); //订单描述
            this.price = jsonObject.getLong("price"); //货币单位价格
            this.currency = jsonObject.getString("currency"); // 订单货币类型 " USD, HKD, ZWD, ... "
            this.usd = jsonObject.getDouble("usd"); // 订单金额（美元）
            this.quantity = jsonObject.getInt("quantity"); // 商品数量
            this.orderId = jsonObject.getLong("orderId");
            this.paymentMethod = jsonObject.getString("paymentMethod"); // 支付方式
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentItemDetails{" +
                "itemID='" + itemID + '\'' +
                ", displayName='" + displayName + '\'' +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", formattedPrice='" + formattedPrice + '\'' +
                ", type='" + type + '\'' +
                ", usd=" + usd +
                ", quantity=" + quantity +
                ", orderId=" + orderId +
                '}';
    }
}
