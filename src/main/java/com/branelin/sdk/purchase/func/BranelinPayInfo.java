/*
 * Holds the strings describing one payment: the item ID to be replaced, the item ID actually paid
 * for, the SDK order ID, payload, total price, currency, region, web view mode and pay type. It
 * implements Parcelable so an instance can be flattened into a Parcel and rebuilt from one.
 * writeToParcel and the Parcel constructor depend on each other's field order. PAY_INFO_KEY holds
 * the constant name "payInfo".
 */
package com.branelin.sdk.purchase.func;

import android.os.Parcel;
import android.os.Parcelable;

public class BranelinPayInfo implements Parcelable {
    /**
     * Android rebuilds Parcelable objects through this static CREATOR field; it hands each Parcel
     * to the protected constructor below, and newArray only allocates an empty typed array.
     */
    public static final Creator<BranelinPayInfo> CREATOR = new Creator<BranelinPayInfo>() {
        @Override
        public BranelinPayInfo createFromParcel(Parcel in) {
            return new BranelinPayInfo(in);
        }

        @Override
        public BranelinPayInfo[] newArray(int size) {
            return new BranelinPayInfo[size];
        }
    };
    public static final String PAY_INFO_KEY = "payInfo";
    private  String originItemId;//待替换ID
    private String itemId;  //真正执行支付的 itemID
    private String sdkOrderId; //sdk 订单号
    private String payLoad; // payload
    /**
     * The total price stays a string here; nothing in this class parses or checks it, so any
     * format the caller supplies passes through unchanged.
     */
    private String price; //商品总价
    private String currency; // 货币单位
    private String region; //地区信息
    private String webViewMode;
    private String payType;



    /**
     * All nine values are stored exactly as given, with no null or format checks; the argument
     * order matches the field order used for parceling.
     */
    public BranelinPayInfo(String originItemId, String itemId,String sdkOrderId, String payLoad, String price, String currency, String region, String webViewMode, String payType  ) {
        this.originItemId = originItemId;
        this.itemId = itemId;
        this.sdkOrderId = sdkOrderId;
        this.payLoad = payLoad;
        this.price = price;
        this.currency = currency;
        this.region = region;
        this.webViewMode = webViewMode;
        this.payType = payType;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setWebViewMode(String webViewMode){
        this.webViewMode = webViewMode;
    }

    public void setPayType(String payType){
        this.payType = payType;
    }

    public String getPayType() {
        return payType;
    }

    public String getWebViewMode() {
        return webViewMode;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOriginItemId(String originItemId) {
        this.originItemId = originItemId;
    }
    public String getOriginItemId() {
        return originItemId;
    }

    @Override
    public String toString() {
        // Prints all nine fields, including the payload, each wrapped in single quotes; a null
        // field appears as the text null inside the quotes.
        return "BranelinPayInfo{" +     
                "originItemId='" +originItemId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", sdkOrderId='" + sdkOrderId + '\'' +
                ", payLoad='" + payLoad + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                ", webViewMode='" + webViewMode + '\'' +
                ", payType='" + payType + '\'' +
                '}';    
    }

    /**
     * Reads nine strings in exactly the order writeToParcel writes them, because a Parcel has no
     * field names. Moving or adding a field on only one side shifts every later value into the
     * wrong field.
     */
    protected BranelinPayInfo(Parcel in) {
        originItemId = in.readString();
        itemId = in.readString();
        sdkOrderId = in.readString();
        payLoad = in.readString();
        price = in.readString();
        currency = in.readString();
        region = in.readString();
        webViewMode = in.readString();
        payType = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor and must stay in step with
        // it.
        dest.writeString(originItemId);
        dest.writeString(itemId);
        dest.writeString(sdkOrderId);
        dest.writeString(payLoad);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(region);
        dest.writeString(webViewMode);
        dest.writeString(payType);
    }
}
