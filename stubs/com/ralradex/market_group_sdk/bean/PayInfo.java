// Stand-in for the market-group channel SDK's PayInfo (served by no registry).
package com.ralradex.market_group_sdk.bean;

/**
 * Holds one payment's product details; only the product id can be read back.
 */
public class PayInfo {
    private String productId;
    private String productName;
    private String productDes;
    private int productType;
    private String developerPayLoad;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    /** 1 consumable, 2 subscription. */
    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setDeveloperPayLoad(String developerPayLoad) {
        this.developerPayLoad = developerPayLoad;
    }
}
