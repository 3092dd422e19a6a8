// Part of the stand-in of the SDK's own server: the payment routes under the sdk host's "/pay/"
// (SdkUrlManager.getPurchaseRetrofit) and the "payStatus" method of api/request.
package com.branelin.server.routes;

import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders live in memory. No one pays here: every receipt check and order status answers unpaid
 * (state 5013) unless test code (PaidOrders, among the tests) marked the order's cp order id paid.
 * <ul>
 * <li>POST /pay/catalog: data {"items":[{id, name, price (minor units), currency, formatted_price,
 * type ("1" consumable, "2" subscription), usd}]}.</li>
 * <li>POST /pay/createPayment with "cpItemData" (AES, the item and character of a new order):
 * creates the order; data {"gameOrderId", "gameOrderData": AES {"list": [payment methods]}}.
 * Unknown item: 5001.</li>
 * <li>POST /pay/createPayment with "gameOrderId" and "gameOrderData" (AES, the chosen method's
 * payload): gives the order a payment id; data {"paymentId", "paymentData": AES {"params": the
 * channel's parameters}}. Unknown order: 5002. An account that passed real name is held to
 * RealNameRoutes' paidAmount rules for the item's price (5205-5209). WeChat types with
 * extValues.install_wechat 0 get a QR code ("code_url", "code_expire" in ms); the H5 types get a
 * page of this server ("mweb_url" or "payUrl", with "referer_domain") that sends the browser on to
 * the pay app.</li>
 * <li>POST /pay/validate{Mock,Epoint,WeChatPay,AliPay,VivoPay}Result and
 * /pay/validateHuaWeiIAPResult: the receipt check of the order with that payment id ("paymentId",
 * "payment_id" or "purchaseToken"): success when paid, else 5013; unknown payment id: 5002.</li>
 * <li>POST /pay/getPurchasedItems {character_id}: the character's paid orders, data
 * {"consumable_items": [...], "subscriptions": [...], "sign"}.</li>
 * <li>POST /pay/consumePurchase {game_order_id}: marks a paid order consumed; unknown order: 5002,
 * unpaid: 5013.</li>
 * <li>api/request "payStatus" {paymentId}: data {"paidTime": ms, 0 while unpaid}; unknown: 5002.</li>
 * </ul>
 * The AES keys are those the SDK uses: MD5 (lower-case hex) of "AES_KEY_SEED_PLACEHOLDER" for
 * the order data and of "PAYMENT_DATA_KEY_PLACEHOLDER" for the payment data.
 */
public class PayRoutes {

    public static final int CODE_UNKNOWN_ITEM = 5001;
    public static final int CODE_UNKNOWN_ORDER = 5002;
    public static final int CODE_NOT_PAID = 5013;

    private static final String STORE = "pay.store";
    private static final String ORDER_KEY_SEED = "AES_KEY_SEED_PLACEHOLDER";
    private static final String PAYMENT_KEY_SEED = "PAYMENT_DATA_KEY_PLACEHOLDER";
    private static final long SUBSCRIPTION_MS = 30L * 24 * 3600 * 1000;

    /** One order, from its creation with the payment methods to its consumption. */
    private static final class Order {
        String gameOrderId;
        String paymentId;
        String method;
        String cpOrderId;
        String characterId;
        String itemId;
        String cpExtraData;
        String account;
        long createTime;
        long paidTime;
        long consumeTime;
    }

    static final class Store {
        final Map<String, JSONObject> catalog = new LinkedHashMap<>();
        final List<String> methods = new ArrayList<>(Arrays.asList("WECHAT_PAY", "ALI_PAY"));
        final Map<String, Order> orders = new LinkedHashMap<>();
        final Set<String> paidCpOrders = new HashSet<>();
        int nextId = 1;
    }

    public static void register(final SdkServer server) {
        final Store store = store(server);
        synchronized (store) {
            if (store.catalog.isEmpty()) {
                addItem(store, "gem_60", "60 Gems", 600, "CNY", "1", 0.84);
                addItem(store, "month_card", "Month Card", 3000, "CNY", "2", 4.2);
            }
        }
        server.route("/pay/catalog", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) {
                synchronized (store) {
                    return put(new JSONObject(), "items", new JSONArray(store.catalog.values()));
                }
            }
        });
        server.route("/pay/createPayment", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                synchronized (store) {
                    if (request.body().has("cpItemData")) {
                        return createOrder(store, request.body());
                    }
                    return createPaymentParams(server, store, request);
                }
            }
        });
        SdkServer.Handler receiptCheck = new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                JSONObject body = request.body();
                String paymentId = body.optString("paymentId", body.optString("payment_id", body.optString("purchaseToken")));
                synchronized (store) {
                    if (paidTime(server, store, byPaymentId(store, paymentId)) == 0) {
                        throw new SdkError(CODE_NOT_PAID, "user not pay");
                    }
                }
                return null;
            }
        };
        for (String name : new String[]{"validateMockResult", "validateEpointResult", "validateWeChatPayResult",
                "validateAliPayResult", "validateVivoPayResult", "validateHuaWeiIAPResult"}) {
            server.route("/pay/" + name, receiptCheck);
        }
        server.route("/pay/getPurchasedItems", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) {
                String characterId = request.body().optString("character_id");
                synchronized (store) {
                    return purchasedItems(server, store, characterId);
                }
            }
        });
        server.route("/pay/consumePurchase", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                synchronized (store) {
                    Order order = store.orders.get(request.body().optString("game_order_id"));
                    if (order == null) {
                        throw new SdkError(CODE_UNKNOWN_ORDER, "order not found");
                    }
                    if (paidTime(server, store, order) == 0) {
                        throw new SdkError(CODE_NOT_PAID, "user not pay");
                    }
                    if (order.consumeTime == 0) {
                        order.consumeTime = System.currentTimeMillis();
                    }
                    return null;
                }
            }
        });
        server.method("payStatus", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                synchronized (store) {
                    Order order = byPaymentId(store, request.params().optString("paymentId"));
                    return put(new JSONObject(), "paidTime", paidTime(server, store, order));
                }
            }
        });
    }

    /**
     * The purchase of a paid order with that payment id, for the purchase event report
     * ({itemType, itemName, itemId, paymentMethod, currency, minorAmount}), or null.
     */
    public static JSONObject paidPurchase(SdkServer server, String paymentId) throws JSONException {
        Store store = store(server);
        synchronized (store) {
            for (Order order : store.orders.values()) {
                if (paymentId.equals(order.paymentId) && store.paidCpOrders.contains(order.cpOrderId)) {
                    JSONObject item = store.catalog.get(order.itemId);
                    return new JSONObject().put("itemType", item.optString("type")).put("itemName", item.optString("name"))
                            .put("itemId", item.optString("id")).put("paymentMethod", String.valueOf(order.method))
                            .put("currency", item.optString("currency")).put("minorAmount", item.optInt("price"));
                }
            }
        }
        return null;
    }

    /** The payment method types createPayment offers, in order (default WECHAT_PAY, ALI_PAY). */
    public static void setMethods(SdkServer server, String... types) {
        Store store = store(server);
        synchronized (store) {
            store.methods.clear();
            store.methods.addAll(Arrays.asList(types));
        }
    }

    static Store store(SdkServer server) {
        synchronized (server.state()) {
            Store store = (Store) server.state().get(STORE);
            if (store == null) {
                store = new Store();
                server.state().put(STORE, store);
            }
            return store;
        }
    }

    private static void addItem(Store store, String id, String name, long price, String currency, String type, double usd) {
        JSONObject item = new JSONObject();
        put(item, "id", id);
        put(item, "name", name);
        put(item, "price", price);
        put(item, "currency", currency);
        put(item, "formatted_price", formatPrice(price, currency));
        put(item, "type", type);
        put(item, "usd", usd);
        store.catalog.put(id, item);
    }

    private static String formatPrice(long minor, String currency) {
        return String.format(java.util.Locale.US, "%s %d.%02d", currency, minor / 100, minor % 100);
    }

    private static JSONObject createOrder(Store store, JSONObject body) throws SdkError {
        JSONObject data = parse(decrypt(ORDER_KEY_SEED, body.optString("cpItemData")));
        JSONObject item = store.catalog.get(data.optJSONObject("item") == null ? "" : data.optJSONObject("item").optString("id"));
        if (item == null) {
            throw new SdkError(CODE_UNKNOWN_ITEM, "item not found");
        }
        Order order = new Order();
        order.gameOrderId = "GO" + (store.nextId++);
        order.cpOrderId = body.optString("cpOrderId");
        order.itemId = item.optString("id");
        JSONObject character = data.optJSONObject("characterInfo");
        order.characterId = character == null ? "" : character.optString("character_id");
        order.cpExtraData = data.optString("cpExtraData");
        order.createTime = System.currentTimeMillis();
        store.orders.put(order.gameOrderId, order);

        JSONArray list = new JSONArray();
        for (int i = 0; i < store.methods.size(); i++) {
            String type = store.methods.get(i);
            JSONObject method = new JSONObject();
            put(method, "display_name", type);
            put(method, "currency", item.optString("currency"));
            put(method, "price", item.optLong("price"));
            put(method, "formatted_price", item.optString("formatted_price"));
            put(method, "sn", i + 1);
            put(method, "icon", "");
            put(method, "description", "");
            put(method, "action", put(put(new JSONObject(), "type", type), "params", put(new JSONObject(), "payload", type)));
            list.put(method);
        }
        JSONObject answer = new JSONObject();
        put(answer, "gameOrderId", order.gameOrderId);
        put(answer, "gameOrderData", encrypt(ORDER_KEY_SEED, put(new JSONObject(), "list", list).toString()));
        return answer;
    }

    private static JSONObject createPaymentParams(SdkServer server, Store store, ServerRequest request) throws SdkError {
        Order order = store.orders.get(request.body().optString("gameOrderId"));
        if (order == null) {
            throw new SdkError(CODE_UNKNOWN_ORDER, "order not found");
        }
        JSONObject data = parse(decrypt(ORDER_KEY_SEED, request.body().optString("gameOrderData")));
        JSONObject item = store.catalog.get(order.itemId);
        order.account = RealNameRoutes.checkPayment(server, request, item.optLong("price"));
        order.method = data.optString("payload");
        order.paymentId = "PM" + (store.nextId++);
        JSONObject ext = data.optJSONObject("extValues");

        // The channel's own parameters, as its SDK wants them.
        JSONObject params = new JSONObject();
        boolean qrCode = order.method.endsWith("WECHAT_PAY") && ext != null && ext.optInt("install_wechat", 1) == 0;
        if (qrCode) {
            // No WeChat on the device: a QR code to scan with a phone that has it, valid two hours.
            put(params, "code_url", "weixin://wxpay/bizpayurl?pr=" + order.paymentId);
            put(params, "code_expire", System.currentTimeMillis() + 2 * 3600 * 1000L);
        }
        switch (qrCode ? "" : order.method) {
            case "WEB_WECHAT_PAY":
            case "WEB_ALI_PAY":
            case "CITECU_H5_PAY":
                String page = "/pay/h5/" + order.paymentId + ".html";
                String app = order.method.equals("WEB_WECHAT_PAY") ? "weixin://wap/pay?prepayid%3Dprepay-" + order.paymentId
                        : "alipays://platformapi/startapp?orderSuffix=" + order.paymentId;
                server.file(page, ("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + app + "\"></head></html>")
                        .getBytes(StandardCharsets.UTF_8));
                put(params, order.method.equals("WEB_WECHAT_PAY") ? "mweb_url" : "payUrl", "http://" + request.header("host") + page);
                put(params, "referer_domain", "http://" + request.header("host"));
                break;
            case "WECHAT_PAY":
                put(params, "appid", "wx-stand-in");
                put(params, "partnerid", "stand-in");
                put(params, "prepayid", "prepay-" + order.paymentId);
                put(params, "noncestr", MD5Util.getMD5String(order.paymentId).toLowerCase());
                put(params, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                put(params, "package", "Sign=WXPay");
                put(params, "sign", MD5Util.getMD5String(params.toString()));
                break;
            case "ALI_PAY":
                put(params, "orderInfo", "out_trade_no=" + order.paymentId + "&total_amount=" + item.optLong("price"));
                break;
            case "OPPO_PAY":
                put(params, "callbackUrl", "http://" + request.header("host") + "/pay/oppoNotify");
                break;
            case "VIVO_PAY":
                put(params, "accessKey", MD5Util.getMD5String(order.paymentId + order.itemId).toLowerCase());
                put(params, "orderNumber", order.paymentId);
                put(params, "itemName", item.optString("name"));
                break;
            case "HUAWEI_IAP":
                put(params, "sku", order.itemId);
                put(params, "type", item.optString("type"));
                put(params, "developer_payload", order.paymentId);
                break;
            default:
                break;
        }
        JSONObject answer = new JSONObject();
        put(answer, "paymentId", order.paymentId);
        put(answer, "paymentData", encrypt(PAYMENT_KEY_SEED, put(new JSONObject(), "params", params).toString()));
        return answer;
    }

    private static Order byPaymentId(Store store, String paymentId) throws SdkError {
        for (Order order : store.orders.values()) {
            if (order.paymentId != null && order.paymentId.equals(paymentId)) {
                return order;
            }
        }
        throw new SdkError(CODE_UNKNOWN_ORDER, "order not found");
    }

    /**
     * When the order was paid, or 0: only orders of a cp order id marked paid, once they have a
     * payment id. A newly paid order adds its price to the account's real-name paid total.
     */
    private static long paidTime(SdkServer server, Store store, Order order) {
        if (order.paidTime == 0 && order.paymentId != null && store.paidCpOrders.contains(order.cpOrderId)) {
            order.paidTime = System.currentTimeMillis();
            RealNameRoutes.addPaid(server, order.account, store.catalog.get(order.itemId).optLong("price"));
        }
        return order.paidTime;
    }

    private static JSONObject purchasedItems(SdkServer server, Store store, String characterId) {
        JSONArray consumables = new JSONArray();
        JSONArray subscriptions = new JSONArray();
        for (Order order : store.orders.values()) {
            if (!order.characterId.equals(characterId) || paidTime(server, store, order) == 0) {
                continue;
            }
            JSONObject item = new JSONObject();
            put(item, "item_id", order.itemId);
            put(item, "game_order_id", order.gameOrderId);
            if ("2".equals(store.catalog.get(order.itemId).optString("type"))) {
                put(item, "valid_time_ms", order.paidTime);
                put(item, "invalid_time_ms", order.paidTime + SUBSCRIPTION_MS);
                put(item, "state", System.currentTimeMillis() < order.paidTime + SUBSCRIPTION_MS ? 1 : 0);
                subscriptions.put(item);
            } else {
                put(item, "purchase_time_ms", order.paidTime);
                if (order.consumeTime != 0) {
                    put(item, "consume_time_ms", order.consumeTime);
                }
                put(item, "consume_state", order.consumeTime != 0 ? 1 : 0);
                put(item, "cp_order_id", order.cpOrderId);
                put(item, "cp_extra_data", order.cpExtraData);
                consumables.put(item);
            }
        }
        JSONObject data = new JSONObject();
        put(data, "consumable_items", consumables);
        put(data, "subscriptions", subscriptions);
        put(data, "sign", WebUtil.encryptSHA256ReturnSign(data, "secret", "YOUR_SIGN_SECRET"));
        return data;
    }

    private static String aesKey(String seed) {
        return MD5Util.getMD5String(seed).toLowerCase();
    }

    private static String encrypt(String seed, String text) {
        try {
            return AESUtil.encryptAesEcbP5_256_Base64(aesKey(seed), text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String seed, String text) throws SdkError {
        try {
            return AESUtil.decryptAesEcbP5_256_Base64(aesKey(seed), text);
        } catch (Exception e) {
            throw new SdkError(400, "bad encrypted data");
        }
    }

    private static JSONObject parse(String text) throws SdkError {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new SdkError(400, "bad order data");
        }
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
