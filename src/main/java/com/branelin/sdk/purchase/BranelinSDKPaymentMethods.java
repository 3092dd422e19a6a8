/*
 * Holds one payment method entry as received from the server: display and price fields, an action
 * describing how to pay, and optional discount and epoint values. The JSON constructor fills the
 * fields from the top-level object and its nested action, action.params and extValues objects. The
 * Parcelable methods write and read the same nineteen fields in one fixed order, so the object can
 * be passed between Android components. Every field has a getter, and some have setters so callers
 * can adjust the entry after parsing.
 */
package com.branelin.sdk.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.IPublic;

import org.json.JSONObject;

public class BranelinSDKPaymentMethods implements Parcelable, IPublic{
    private String displayName; // 商品名 (eg.5元礼包)
    private String currency; // 货币名 (eg.CNY)
    private int price; // 价格
    private String formattedPrice; // 格式化后的价格 （eg. ￥5)
    /**
     * Stored as given. Nothing in this class sorts by it.
     */
    private int sn; // 排序号 （eg.4)
    private String icon; // 图标url

    //打折信息
    private String rebate_percent;      // 打折百分比（eg.80%)
    private String rebate_details;      // 打折详情
    private String rebate_explanation;  // 打折说明

    private String description; // 商品说明

    /**
     * type comes from the action object itself, while url, webViewMode, storeItemId,
     * payAppPackageName and payload come from action.params.
     */
    private String type; // Action的类型
    private String url; // Action中url
    private String epointRechargeLink;
    private String webViewMode;
    private String payload;
    private String storeItemId;
    private String payAppPackageName;

    private int epointPrice;
    private int epointBalance;


    /**
     * Required keys use get, so a missing display_name, currency, price, formatted_price, sn,
     * action, action.type, action.params or params.payload throws a JSONException out of this
     * constructor. Optional keys use opt, so a missing string becomes an empty string and a
     * missing int becomes 0.
     */
    public BranelinSDKPaymentMethods(JSONObject data) throws Exception {
        this.displayName = data.getString("display_name");
        this.currency = data.getString("currency");
        this.price = data.getInt("price");
        this.formattedPrice = data.getString("formatted_price");
        this.sn = data.getInt("sn");
        this.icon = data.optString("icon");
        this.description = data.optString("description", "");

        JSONObject action = data.getJSONObject("action");
        this.type = action.getString("type");
        JSONObject params = action.getJSONObject("params");
        this.payload = params.getString("payload");
        this.url = params.optString("url");
        this.webViewMode = params.optString("webViewMode");
        this.storeItemId = params.optString("store_item_id");
        this.payAppPackageName = params.optString("pay_app_package_name");

        // extValues is optional as a whole. When it is absent, the rebate and epoint fields keep
        // their defaults of null and 0. When it is present, each missing key inside it still
        // yields an empty string or 0.
        JSONObject extValues = data.optJSONObject("extValues");
        if (extValues != null) {
            this.rebate_percent = extValues.optString("rebate_percent");
            this.rebate_details = extValues.optString("rebate_details");
            this.epointRechargeLink = extValues.optString("epointRechargeLink");
            this.epointPrice = extValues.optInt("epointPrice");
            this.epointBalance = extValues.optInt("epointBalance");
        }
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getEpointBalance() {
        return epointBalance;
    }

    public int getEpointPrice() {
        return epointPrice;
    }

    public String getEpointRechargeLink() {
        return epointRechargeLink;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getIcon() {
        return icon;
    }

    public String getPayAppPackageName() {
        return payAppPackageName;
    }

    public String getPayload() {
        return payload;
    }

    public int getPrice() {
        return price;
    }

    /**
     * String concatenation always returns a non-null value with one trailing space; for example,
     * Save 20 comes back as Save 20 followed by a space.
     */
    public String getRebate_details() {
        return rebate_details + " ";
    }

    public String getRebate_explanation() {
        return rebate_explanation;
    }

    public String getRebate_percent() {
        return rebate_percent;
    }

    public int getSn() {
        return sn;
    }

    public String getStoreItemId() {
        return storeItemId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWebViewMode() {
        return webViewMode;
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

    public void setPayAppPackageName(String payAppPackageName) {
        this.payAppPackageName = payAppPackageName;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRebate_explanation(String rebate_explanation) {
        this.rebate_explanation = rebate_explanation;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setStoreItemId(String storeItemId) {
        this.storeItemId = storeItemId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentMethods{" +
                "displayName='" + displayName + '\'' +
                ", currency='" + currency + '\'' +
                ", price=" + price +
                ", formattedPrice='" + formattedPrice + '\'' +
                ", sn=" + sn +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", epointRechargeLink='" + epointRechargeLink + '\'' +
                ", webViewMode='" + webViewMode + '\'' +
                ", payload='" + payload + '\'' +
                ", storeItemId='" + storeItemId + '\'' +
                ", payAppPackageName='" + payAppPackageName + '\'' +
                ", rebate_percent='" + rebate_percent + '\'' +
                ", rebate_details='" + rebate_details + '\'' +
                ", rebate_explanation='" + rebate_explanation + '\'' +
                ", epointPrice=" + epointPrice +
                ", epointBalance =" + epointBalance +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order of writes is the wire format. The Parcel constructor must read the same types
        // in exactly this order, or every later field would be read from the wrong slot.
        dest.writeString(this.displayName);
        dest.writeString(this.currency);
        dest.writeInt(this.price);
        dest.writeString(this.formattedPrice);
        dest.writeInt(this.sn);
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.epointRechargeLink);
        dest.writeString(this.webViewMode);
        dest.writeString(this.payload);
        dest.writeString(this.storeItemId);
        dest.writeString(this.payAppPackageName);
        dest.writeString(this.icon);
        dest.writeString(this.description);
        dest.writeString(this.rebate_percent);
        dest.writeString(this.rebate_details);
        dest.writeString(this.rebate_explanation);
        dest.writeInt(this.epointPrice);
        dest.writeInt(this.epointBalance);
    }

    /**
     * Mirrors writeToParcel field by field. A field added to one method must be added at the same
     * position in the other.
     */
    protected BranelinSDKPaymentMethods(Parcel in) {
        this.displayName = in.readString();
        this.currency = in.readString();
        this.price = in.readInt();
        this.formattedPrice = in.readString();
        this.sn = in.readInt();
        this.type = in.readString();
        this.url = in.readString();
        this.epointRechargeLink = in.readString();
        this.webViewMode = in.readString();
        this.payload = in.readString();
        this.storeItemId = in.readString();
        this.payAppPackageName = in.readString();
        this.icon = in.readString();
        this.description = in.readString();
        this.rebate_percent = in.readString();
        this.rebate_details = in.readString();
        this.rebate_explanation = in.readString();
        this.epointPrice = in.readInt();
        this.epointBalance = in.readInt();
    }

    /**
     * Android locates this factory to rebuild instances from a Parcel. It must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<BranelinSDKPaymentMethods> CREATOR = new Parcelable.Creator<BranelinSDKPaymentMethods>() {
        @Override
        public BranelinSDKPaymentMethods createFromParcel(Parcel source) {
            return new BranelinSDKPaymentMethods(source);
        }

        // Returns an array of nulls of the requested length, which Parcelable uses when
        // unparcelling arrays.
        @Override
        public BranelinSDKPaymentMethods[] newArray(int size) {
            return new BranelinSDKPaymentMethods[size];
        }
    };
}
