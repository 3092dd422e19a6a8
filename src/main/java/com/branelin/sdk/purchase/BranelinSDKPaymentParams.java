/*
 * Unpacks the server's encrypted payment parameters for one payment. The constructor reads
 * paymentId in clear, then decrypts the paymentData string with AES, using a key derived from an
 * MD5 digest of a fixed text. It parses the decrypted text as JSON and copies each known key of
 * its params object into a field of its own. The full params object is kept as well, so keys
 * without a field remain reachable through getParams. Apart from that object, the class exposes
 * only getters, so its fields keep the values set during construction.
 */
package com.branelin.sdk.purchase;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.MD5Util;

import org.json.JSONObject;

public class BranelinSDKPaymentParams implements IPublic {

    private final String paymentId;// GP支付ID
    private String packageName;// 包名
    private String sku;// 商品SKU
    private String type;// 商品type
    private String developerPayload;// 订单信息
    private String orderInfo;// 微信支付订单信息
    private String appid;// 微信支付 appId
    private String noncestr;// 微信支付随机数
    private String packAge;// 微信支付 package
    private String partnerid;// 微信支付商户号
    private String prepay_id;// 微信支付 预支付交易单ID
    private String sign;// 微信签名
    private String timestamp;// 微信时间戳
    private String mweb_url;// 微信H5下单接口调用成功后产生的支付链接参数
    private String referer_domain;// 微信H5支付的参数
    private String form;// paypal form表单
    private String payUrl;// 支付宝URL
    private String reservedInfo;// 易宝：暂存信息
    private String code_url;// 二维码链接，用于生成二维码进行支付
    private long code_expire;// 预支付二维码过期时间
    private String store_item_id; // 第三方支付使用
    /**
     * The whole decrypted params object, kept alongside the fields copied from it.
     */
    private JSONObject params;

    /**
     * Any of these throws out of the constructor: a missing paymentData or paymentId key, a
     * decryption failure, text that is not JSON, or a missing params object. No partly built
     * object is returned.
     */
    public BranelinSDKPaymentParams(JSONObject jsonObject) throws Exception {
        String encryptText = jsonObject.getString("paymentData");
        String encryptKey = "PAYMENT_DATA_KEY_PLACEHOLDER";

        // The fixed key text is replaced by its MD5 digest in lowercase, and that digest string is
        // what the AES call receives as its key.
        encryptKey = MD5Util.getMD5String(encryptKey).toLowerCase();

        // Decryption runs before paymentId is read, so a payload that cannot be decrypted fails
        // even when paymentId is present.
        String decryptText = AESUtil.decryptAesEcbP5_256_Base64(encryptKey, encryptText);
        this.paymentId = jsonObject.getString("paymentId");
        JSONObject object = new JSONObject(decryptText);
        LogUtil.d("PayDebug", "获取的支付参数为:" + decryptText);
        LogUtil.d("PayDebug", "获取的paymentId为:" + this.paymentId);
        this.params = object.getJSONObject("params");
        // Each key is copied only when present. An absent key leaves its field null, or 0 for
        // code_expire.
        if (params.has("package_name")) {
            packageName = params.getString("package_name");
        }
        if (params.has("sku")) {
            sku = params.getString("sku");
        }
        if (params.has("type")) {
            type = params.getString("type");
        }
        if (params.has("developer_payload")) {
            developerPayload = params.getString("developer_payload");
        }
        if (params.has("orderInfo")) {
            orderInfo = params.getString("orderInfo");
        }
        if (params.has("appid")) {
            appid = params.getString("appid");
        }
        if (params.has("noncestr")) {
            noncestr = params.getString("noncestr");
        }
        // The JSON key package fills the packAge field.
        if (params.has("package")) {
            packAge = params.getString("package");
        }
        if (params.has("partnerid")) {
            partnerid = params.getString("partnerid");
        }
        // The JSON key prepayid, without an underscore, fills prepay_id.
        if (params.has("prepayid")) {
            prepay_id = params.getString("prepayid");
        }
        if (params.has("sign")) {
            sign = params.getString("sign");
        }
        if (params.has("timestamp")) {
            timestamp = params.getString("timestamp");
        }
        if (params.has("mweb_url")) {
            mweb_url = params.getString("mweb_url");
        }
        if (params.has("referer_domain")) {
            referer_domain = params.getString("referer_domain");
        }
        if (params.has("form")) {
            form = params.getString("form");
        }
        if (params.has("payUrl")) {
            payUrl = params.getString("payUrl");
        }
        // The JSON key is spelled reservedInfor, and it fills reservedInfo.
        if (params.has("reservedInfor")) {
            reservedInfo = params.getString("reservedInfor");
        }
        if (params.has("code_url")) {
            code_url = params.getString("code_url");
        }
        if (params.has("code_expire")) {
            // Read as a long, so a value that cannot be read as a number throws from the
            // constructor.
            code_expire = params.getLong("code_expire");
        }
        if (params.has("store_item_id")) {
            store_item_id = params.getString("store_item_id");
        }
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackAge() {
        return packAge;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getMweb_url() {
        return mweb_url;
    }

    public String getReferer_domain() {
        return referer_domain;
    }

    public String getForm() {
        return form;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getReservedInfo() {
        return reservedInfo;
    }

    public String getCode_url() {
        return code_url;
    }

    public long getCode_expire() {
        return code_expire;
    }

    public String getStore_item_id() {
        return store_item_id;
    }

    /**
     * Returns the stored object itself. Changes made through it do not update the fields already
     * copied from it.
     */
    public JSONObject getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentParams{" +
                "paymentId='" + paymentId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", sku='" + sku + '\'' +
                ", type='" + type + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", orderInfo='" + orderInfo + '\'' +
                ", appid='" + appid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", packAge='" + packAge + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", sign='" + sign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", mweb_url='" + mweb_url + '\'' +
                ", referer_domain='" + referer_domain + '\'' +
                ", form='" + form + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", reservedInfo='" + reservedInfo + '\'' +
                ", code_url='" + code_url + '\'' +
                ", code_expire=" + code_expire +
                ", store_item_id='" + store_item_id + '\'' +
                '}';
    }
}
