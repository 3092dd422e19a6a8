/*
 * Handles in-app purchasing: it loads and caches the item catalog, takes a payment from item
 * checks through a payment-method list to a per-channel pay manager, and consumes finished orders.
 * When login finishes, a listener picks a channel pay manager, consumes again any orders still
 * marked in preferences, and can start CheckPurchasedLooper. That looper polls the server for
 * purchased and subscription items on the main looper and reports new ones to the registered
 * update callbacks. The delay between polls lives in loopIntervalTime; it grows after each poll
 * and is reset after payments. init must run first, with an Activity, because it creates the popup
 * and the looper that the other methods use.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.service.ISDKInitProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdConsumePurchased;
import com.branelin.sdk.commond.task.CmdGetPurchasedItems;
import com.branelin.sdk.commond.task.CmdPurchaseGetCatalog;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.purchase.InnerSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManagerInternal;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.purchase.ali.AliPayManager;
import com.branelin.sdk.purchase.chn_h5.ChnH5PayManager;
import com.branelin.sdk.purchase.epoint.EpointPayManager;
import com.branelin.sdk.purchase.market_group.MarketGroupPayManager;
import com.branelin.sdk.purchase.mock_pay.MockPayManager;
import com.branelin.sdk.purchase.oppo.OppoPayManager;
import com.branelin.sdk.purchase.vivo.VivoPayManager;
import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.branelin.sdk.service.PayManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class SDKPurchaseDelegate {

    private static final String TAG = "SDKPurchaseDelegate";
    /**
     * Created by getInstance on its first call; this one delegate holds all of the purchase state
     * below.
     */
    private static SDKPurchaseDelegate instance;
    /**
     * Set once by init. It must be an Activity because init casts it for MaskedPopup. It is also
     * the PreferencesUtil context for the pending-consume markers.
     */
    private Context context;
    /**
     * Created in init and null before that, which is why the listener setters restart polling only
     * once hasInit is true.
     */
    private CheckPurchasedLooper looper;
    /**
     * Runs on each login finish while registered. It chooses a channel pay manager from the
     * distributor, consumes again any orders that still have a preferences marker, and starts
     * polling if checkLoopStatus or waitToRecycle left waitingLoop set.
     */
    private final ISDKInitProviderService.CommonLoginFinishListener loginFinishListener = new ISDKInitProviderService.CommonLoginFinishListener() {
        @Override
        public void onLoginFinished() {
            String distributor = SDKConfigManager.getInstance().getFinalDistributor(context);
            // Splitting on runs of digits keeps the letters before the first number: "DUA12" gives
            // ["DUA"] and prefix "DUA". A distributor with no digits is its own prefix, one that
            // starts with digits gives an empty prefix, and an all-digit distributor gives an
            // empty array, which the length check covers.
            String[] split = distributor.split("\\d+");
            String prefix="";
            if (split.length>0){
                prefix = split[0];
            }
            LogUtil.d("purchase","SDK login finished---distributor："+distributor+"---prefix:"+prefix);
            // Any distributor with the DUA prefix is routed as CHN_ANDROID in the switch below.
            if (prefix.equals("DUA")){
                distributor="CHN_ANDROID";
            }
            BasePayManager instance = null;
            // Only VIVO, OPPO and, in the default case, market-group channels get a pay manager
            // initialised here. The bytedance_hume and CHN_ANDROID cases run the PayManager checks
            // and leave instance null, so no paymentInit follows.
            switch (distributor) {
                case "VIVO":
                    instance = VivoPayManager.getInstance();
                    break;

                case "OPPO":
                    instance = OppoPayManager.getInstance();
                    break;

                case "bytedance_hume":
                case "CHN_ANDROID":
                    PayManager.getInStance().checkReportPayEvent();
                    PayManager.getInStance().validateWechat();
                    PayManager.getInStance().validateAliPay();
                    PayManager.getInStance().validateOtherPay();
                    break;

                default:
                    if (AppUtils.isMarketGroupChannel()){
                        instance = MarketGroupPayManager.getInstance();
                    }
                    break;
            }
            if (instance != null) {
                // Initialisation result 104 restarts polling at the 1000 ms delay through
                // resetLoopIntervalTime; other results and failures are ignored.
                instance.paymentInit(context, new BasePayManager.OnPayResultInternalListener() {
                    @Override
                    public void onSuccess(int result, String data) {
                        if (result == 104) {
                            LogUtil.d("purchase", "支付模块初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            resetLoopIntervalTime();
                        }
                    }

                    @Override
                    public void onFail(int result, BranelinSDKError error, String data) {
                    }
                });
            }

            // An order that still has a preferences key had consumePurchase started but never
            // confirmed, because onSucceed removes the key. Such orders that the server still
            // reports as unconsumed are consumed again.
            if (isClient) {
                // Goes through the 30 s cache window of fetchAllPurchasedItems, so a recent fetch
                // may be answered from listCachedPurchasedItems instead of the server.
                SDKPurchaseDelegate.this.fetchUnconsumedPurchasedItems(characterID, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> purchasedItems) {
                        for (BranelinSDKPurchasedItem purchasedItem : purchasedItems) {
                            if (PreferencesUtil.containsKey(context,purchasedItem.getSdkOrderID())) {
                                LogUtil.i("purchase","sdk主动消耗未消耗成功的订单");
                                SDKPurchaseDelegate.this.consumePurchase(purchasedItem.getSdkOrderID());
                            }
                        }
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                    }
                });
            }
            // waitingLoop is set when polling was requested before login or stopped by
            // waitToRecycle. The first poll is then scheduled after the current loopIntervalTime.
            if (waitingLoop && isClient) {
                //Wait for the loop start condition to be set
                if (StringUtil.isBlank(characterID)) {
                    CommonAccount account = CommonAccountManager.getInstance(null).getCurrentAccount();
                    characterID = account.getGameAccountId();
                }
                // Cleared before scheduling, so a later waitToRecycle can stop the loop and set it
                // waiting again.
                waitingLoop = false;
                looper.sendEmptyMessageDelayed(0, loopIntervalTime);
            }
        }
    };

    /**
     * Cache window in ms for both fetchAll methods: a call made within 30 000 ms of the previous
     * call is answered from the cached list.
     */
    private static final int INTERVAL = 30 * 1000;
    private static final int MAX_PAYMENT_RETRY_TIMES = 2;
    /**
     * Makes init run only once; later calls return without binding a new context.
     */
    private boolean hasInit;
    /**
     * Set by either update-listener setter. Polling, resetLoopIntervalTime, startFrequentlyLoop
     * and the consume retry at login all require it.
     */
    private boolean isClient;
    /**
     * Character used by polling and by getPurchasedItemsFromServer whenever its argument is blank.
     * If it is blank when polling starts, it is filled from the current account's game account ID.
     */
    private String characterID;
    /**
     * Delay in ms before the next poll. It starts at 1000, updateLoopIntervalTime grows it by 15
     * 000 up to 180 000, and frequent mode holds it at 3000.
     */
    private int loopIntervalTime = 1 * 1000;
    private boolean isCheckLoopStatus;
    /**
     * True for 60 000 ms after startFrequentlyLoop; read by updateLoopIntervalTime.
     */
    private boolean isFrequentlyLoop;
    /**
     * Catalog keyed by item ID, replaced as a whole on each successful catalog fetch. It is a
     * concurrent map because the catalog callback writes it while background pay threads read it.
     */
    private final Map<String, BranelinSDKPaymentItemDetails> cachedPaymentItemMap = new ConcurrentHashMap<String, BranelinSDKPaymentItemDetails>();
    /**
     * Blocking popup shown during the catalog check and while a pay call is running.
     */
    private MaskedPopup maskedPopup;
    /**
     * True while polling waits for the next login finish to start.
     */
    private boolean waitingLoop;
    private boolean isFetchingPaymentItem;
    /**
     * Guarded by the class lock together with isFetchingPaymentItem. While one catalog request is
     * in flight, later callers are only queued here, and all of them are answered when that single
     * request returns.
     */
    private final List<FetchPaymentItemInfo> fetchPaymentItemInfos = new ArrayList<>();
    /**
     * Time of the last fetchAllPurchasedItems call, whether it fetched or used the cache; 0 makes
     * the next call go to the server.
     */
    private long lastFetchAllPurchasedItemsTime;
    private long lastFetchAllSubscriptionItemsTime;
    /**
     * Last consumable and subscription lists from the server. Each is refreshed only when
     * getPurchasedItemsFromServer is given the matching listener.
     */
    private final List<BranelinSDKPurchasedItem> listCachedPurchasedItems = new ArrayList<BranelinSDKPurchasedItem>();
    private final List<BranelinSDKSubscriptionItem> listCachedSubscriptionItems = new ArrayList<BranelinSDKSubscriptionItem>();
    /**
     * Unconsumed orders and subscriptions the poll has already seen, keyed by SDK order ID. A key
     * missing here is what makes the poll treat an order as new.
     */
    private final Map<String, BranelinSDKPurchasedItem> listCachedUnconsumedPurchasedItems = new HashMap<>();
    private final Map<String, BranelinSDKSubscriptionItem> listCachedSubscriptionPurchasedItems = new HashMap<>();
    private BranelinSDKUnconsumedItemUpdatedCallback unconsumedItemUpdatedCallback;
    private BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemUpdatedCallback;
    /**
     * Blocks a second native pay call while one is waiting for its result; both result callbacks
     * clear it.
     */
    private boolean isPaying;
    /**
     * Set while the payment-method list is shown; launchPaymentUI returns early until onDismiss
     * clears it.
     */
    private volatile boolean isLoadingPayMethodListUI;
    private ISDKInitProviderService SDKInitService;
    /**
     * Main-thread handler used only for the frequent-mode timer, so destroy can cancel it apart
     * from the poll looper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SDKPurchaseDelegate() {
        // Looks up the init service once. It may be null, and every use of it checks for that.
        SDKInitService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
    }

    /**
     * Not synchronised: the first caller creates the instance.
     */
    public static SDKPurchaseDelegate getInstance() {
        if (SDKPurchaseDelegate.instance == null) {
            SDKPurchaseDelegate.instance = new SDKPurchaseDelegate();
        }
        return SDKPurchaseDelegate.instance;
    }

    /**
     * The context must be an Activity, since the cast for MaskedPopup throws ClassCastException
     * otherwise. init registers the login listener; if an account is already signed in, it asks
     * the init service to deliver loginFinished to that listener. It then starts polling if an
     * update listener was already set.
     */
    public void init(Context context) {
        if (hasInit) return;
        hasInit = true;
        this.context = context;
        maskedPopup = new MaskedPopup((Activity) context, null);
        looper = new CheckPurchasedLooper(this);
        if (SDKInitService != null) {
            SDKInitService.addLoginFinishListener(loginFinishListener);
        } else {
            LogUtil.e(TAG, "ISDKPurchaseDelegateService is null, login finish listener will not be added");
        }
        if (isLoggedIn()) {
            if (SDKInitService != null) {
                SDKInitService.loginFinished(loginFinishListener);
            } else {
                LogUtil.e(TAG, "ISDKPurchaseDelegateService is null, login finish listener will not be added");
            }
        }
        checkLoopStatus();
        BranelinSDKEventsInternal.logSDKInfo("SDK_paymentInit", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Clearing the unconsumed cache makes the next poll treat every unconsumed order as new. The
     * callback then receives the current unconsumed items that have no preferences marker.
     */
    public void setUnconsumedItemUpdatedListener(final String characterID, BranelinSDKUnconsumedItemUpdatedCallback callback) {
        checkCharacterID(characterID);
        isClient = true;
        this.unconsumedItemUpdatedCallback = callback;
        listCachedUnconsumedPurchasedItems.clear();
        // A listener set after init starts polling now; before init, init starts it.
        if (hasInit) {
            checkLoopStatus();
        }
        BranelinSDKEventsInternal.logSDKInfo("SDK_setUnconsumedItemUpdatedListener", new HashMap<String, String>() {{
                put("characterID", characterID);
            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Clearing the subscription cache makes the next poll report every current subscription to the
     * new callback as updated.
     */
    public void setSubscriptionItemUpdatedListener(final String characterID, BranelinSDKSubscriptionItemUpdatedCallback callback) {
        checkCharacterID(characterID);
        isClient = true;
        this.subscriptionItemUpdatedCallback = callback;
        listCachedSubscriptionPurchasedItems.clear();
        // A listener set after init starts polling now; before init, init starts it.
        if (hasInit) {
            checkLoopStatus();
        }
        BranelinSDKEventsInternal.logSDKInfo("SDK_setSubscriptionItemUpdatedListener", new HashMap<String, String>() {{
                put("characterID", characterID);
            }}, new BranelinSDKModuleInfo("sdk", "purchase"));

    }

    //Reset cache update timestamps
    public void resetLoopTime() {
        // Zero makes the next elapsed time exceed INTERVAL, so both fetch methods go to the server
        // on their next call.
        lastFetchAllPurchasedItemsTime = 0;
        lastFetchAllSubscriptionItemsTime = 0;
    }

    /**
     * Gets payment item details by requesting the catalog from the server.
     */

    public void fetchPaymentItemDetails(String[] itemIDs, BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> listener) {
        // Checks no local cache: the request goes straight to getPaymentItemFromServer, which may
        // merge it with one already in flight.
        getPaymentItemFromServer(itemIDs, listener);
        BranelinSDKEventsInternal.logSDKInfo("SDK_fetchPaymentItemDetailsCalled", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Get list of unconsumed purchases
     */
    public void fetchUnconsumedPurchasedItems(final String characterID, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        this.fetchUnconsumedPurchasedItems(characterID, false, listener);
    }

    /**
     * Keeps only items with consume state 0, in server order. The not-logged-in branch calls
     * listener.failure directly, so listener must be non-null there.
     */
    public void fetchUnconsumedPurchasedItems(final String characterID, boolean forceUpdate, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }

        this.fetchAllPurchasedItems(characterID, forceUpdate, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {

            @Override
            public void success(List<BranelinSDKPurchasedItem> result) {

                if (listener != null) {
                    List<BranelinSDKPurchasedItem> unconsumedItems = new ArrayList<>();
                    for (BranelinSDKPurchasedItem i : result) {
                        if (i.getConsumeState() == 0) {
                            unconsumedItems.add(i);
                        }
                    }

                    listener.success(unconsumedItems);
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if (listener != null) {
                    listener.failure(error);
                }
            }
        });
    }

    /**
     * Get the items already purchased by asynchronously calling the server
     */
    public void fetchAllPurchasedItems(String characterID, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        fetchAllPurchasedItems(characterID, false, listener);
    }

    /**
     * Every call stores its time, whether it fetched or not, so the window slides. Calls at 0 s,
     * 20 s and 45 s fetch once and then answer from the cache twice, because each gap is at most
     * 30 000 ms.
     */
    public void fetchAllPurchasedItems(String characterID, boolean forceRefresh, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        CommonAccount currentAccount = CommonAccountManager.getInstance(null).getCurrentAccount();
        long curTime = System.currentTimeMillis();
        long inerval = curTime - lastFetchAllPurchasedItemsTime;
        lastFetchAllPurchasedItemsTime = curTime;
        if (forceRefresh || inerval > INTERVAL) {
            // A blank characterID falls back to the current account's game account ID.
            String targetCharacterId = StringUtil.isBlank(characterID) ? currentAccount.getGameAccountId() : characterID;
            // Only the consumable listener is passed, so listCachedSubscriptionItems is not
            // refreshed by this call.
            getPurchasedItemsFromServer(targetCharacterId, listener, null);
        } else {
            //Cached result
            LogUtil.d("purchase", "Pull purchased items from the cache");
            if (listener != null) {
                // The cached answer is posted to the main thread, as the server path also delivers
                // there. The callback receives the cache list itself, not a copy.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.success(listCachedPurchasedItems);
                    }
                });
            }
            BranelinSDKEventsInternal.logSDKInfo("SDK_purchasedItemsReturnCache", new HashMap<String, String>() {{
                    put("characterID", characterID);
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    /**
     * Get all current subscriptions.
     */
    public void fetchAllPurchasedSubscriptionItems(String characterID, BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> listener) {

        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        CommonAccount currentAccount = CommonAccountManager.getInstance(null).getCurrentAccount();
        long curTime = System.currentTimeMillis();
        long inerval = curTime - lastFetchAllSubscriptionItemsTime;
        lastFetchAllSubscriptionItemsTime = curTime;
        if (inerval > INTERVAL) {
            String targetCharacterId = StringUtil.isBlank(characterID) ? currentAccount.getGameAccountId() : characterID;
            getPurchasedItemsFromServer(targetCharacterId, null, listener);
        } else {
            //Cached result
            LogUtil.d("purchase", "Pull subscription items from the cache");
            if (listener != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.success(listCachedSubscriptionItems);
                    }
                });
            }
            BranelinSDKEventsInternal.logSDKInfo("SDK_subscriptionItemsReturnCache", new HashMap<String, String>() {{
                    put("characterID", characterID);
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    public void consumePurchase(final String sdkOrderID) {
        consumePurchase(sdkOrderID, null);
    }


    /**
     * Request to consume
     */
    public void consumePurchase(final String sdkOrderID, final BranelinSDKPaymentManagerInternal.OnConsumePurchaseListener listener) {

        if (!isLoggedIn()) {
            return;
        }
        PreferencesUtil.putString(context,sdkOrderID,sdkOrderID);
        new CmdConsumePurchased().consumePurchased(sdkOrderID, new CmdConsumePurchased.CmdConsumePurchasedListener() {
            @Override
            public void onSucceed() {
                BranelinSDKEventsInternal.logSDKInfo("SDK_consumePurchasedSuc", new HashMap<String, String>() {{
                        put("sdkOrderId", sdkOrderID);
                    }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("purchase", "SDK consumed success");
                PreferencesUtil.removeKey(context,sdkOrderID);
                if (listener != null){
                    listener.onSuccess(sdkOrderID);
                }
                // After a consume succeeds, refetches for the stored characterID and rebuilds
                // listCachedUnconsumedPurchasedItems from the fresh list, which drops the consumed
                // order. listCachedPurchasedItems is refreshed too, because a listener is given.
                getPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> result) {

                        LogUtil.d("purchase", "Update unconsumed item cache success");
                        updateUnconsumedPurchasedItemsCache(result);
                    }

                    @Override
                    public void failure(BranelinSDKError error) {

                    }
                }, null);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEventsInternal.logSDKError("SDK_consumePurchasedFail", new HashMap<String, String>() {{
                        put("sdkOrderId", sdkOrderID);
                    }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("purchase", "SDK consumed fail：" + error.toString());
                if (listener != null){
                    listener.onFailed(error);
                }

            }
        });
        BranelinSDKEventsInternal.logSDKInfo("SDK_willConsumePurchasedItem", new HashMap<String, String>() {{
                put("sdkOrderId", sdkOrderID);
            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Start payment
     *
     * @param paymentInfo Payment Information
     */
    public void startPayment(final Activity activity, final BranelinSDKPaymentInfo paymentInfo, final InnerSDKPaymentCallback listener) {
        LogUtil.d("purchase", "startPayment:" + paymentInfo);

        if (SDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, context)) {
            if (listener != null) {
                listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10051)
                        .setClientMessage("SDKNotAllowedPayment")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            return;
        }

        if (!isLoggedIn()) {
            listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        if (StringUtil.isBlank(paymentInfo.getItemID())) {
            throw new IllegalArgumentException("BranelinSDKPaymentInfo.itemID must be set");
        }
        if (StringUtil.isBlank(paymentInfo.getCharacterID())) {
            paymentInfo.setCharacterID(CommonAccountManager.getInstance(null).getCurrentAccount().getGameAccountId());
        }
        if (StringUtil.isBlank(paymentInfo.getRegion())) {

            String country = null;
            // Configuration.getLocales exists from API 24 (N); older versions read the locale
            // field instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                country = context.getResources().getConfiguration().locale.getCountry();
            }
            paymentInfo.setRegion(country);
        }
        LogUtil.d("purchase", "start payment info:" + paymentInfo);
        maskedPopup.show();
        realStartPay(activity, paymentInfo, listener);

    }

    /**
     * Runs on a background thread. A fresh catalog is fetched when the cache is empty or lacks the
     * item; otherwise payment goes on with the cached details.
     */
    private void realStartPay(final Activity activity, final BranelinSDKPaymentInfo paymentInfo, final InnerSDKPaymentCallback listener) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (cachedPaymentItemMap.isEmpty()) {
                    LogUtil.d(TAG, "当前品项列表为空，主动拉取品项列表");
                    LogUtil.e("purchase", "cachedPaymentItem is null, retry...");
                    checkRealStartPayCondition(activity, paymentInfo, listener);
                } else {
                    boolean b = cachedPaymentItemMap.containsKey(paymentInfo.getItemID());
                    if (!b) {
                        LogUtil.d(TAG, "品项列表不存在对应的itemID，重新拉取品项列表");
                        checkRealStartPayCondition(activity, paymentInfo, listener);
                    } else {
                        LogUtil.d(TAG, "品项列表存在对应的itemID，继续走支付流程");
                        internalRealStartPay(activity, paymentInfo, listener);
                    }
                }
            }
        });
    }

    /**
     * If the catalog fetch succeeds, the item must now be present or payment fails with 10051. If
     * the fetch fails, payment still goes on, using placeholder details from internalRealStartPay.
     */
    private void checkRealStartPayCondition(final Activity activity, final BranelinSDKPaymentInfo paymentInfo, final InnerSDKPaymentCallback listener) {
        getPaymentItemFromServer(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void success(List<BranelinSDKPaymentItemDetails> result) {
                boolean b = cachedPaymentItemMap.containsKey(paymentInfo.getItemID());
                if (!b) {
                    //sdk has not list
                    LogUtil.d(TAG, "拉取品项列表成功，但不存在对应的itemID，给cp回调失败");
                    maskedPopup.dismiss();
                    listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10051)
                            .setClientMessage("item id illegal!")
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                } else {
                    LogUtil.d(TAG, "拉取品项列表成功，存在对应的itemID，继续走支付流程");
                    internalRealStartPay(activity, paymentInfo, listener);

                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LogUtil.d(TAG, "拉取品项列表失败，继续走支付流程");
                internalRealStartPay(activity, paymentInfo, listener);
            }
        });
    }

    /**
     * Copies price and currency from the catalog into paymentInfo when the item is known. Without
     * a catalog entry it builds placeholder details: display name equal to the item ID, price 0,
     * CNY, type "1", quantity 1. The payment-method list is launched only when AppUtils.isCNGame
     * returns true.
     */
    private void internalRealStartPay(final Activity activity, final BranelinSDKPaymentInfo paymentInfo, final InnerSDKPaymentCallback listener) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                BranelinSDKPaymentItemDetails item = cachedPaymentItemMap.get(paymentInfo.getItemID());
                if (item != null) {
                    paymentInfo.setPrice(String.valueOf(item.getPrice()));
                    paymentInfo.setCurrency(item.getCurrency());
                }
                maskedPopup.dismiss();
                BranelinSDKPaymentItemDetails itemDetails = cachedPaymentItemMap.get(paymentInfo.getItemID());
                if (itemDetails == null) {
                    itemDetails = new BranelinSDKPaymentItemDetails();
                    itemDetails.setItemID(paymentInfo.getItemID());
                    itemDetails.setDisplayName(paymentInfo.getItemID());
                    itemDetails.setPrice(0L);
                    itemDetails.setCurrency("CNY");
                    itemDetails.setFormattedPrice("");
                    // Type "1" is the value launchPaymentNative and the event maps read as a
                    // consumable.
                    itemDetails.setType("1");
                    itemDetails.setUsd(0.0);
                    itemDetails.setQuantity(1);
                    itemDetails.setOrderId(0L);
                    itemDetails.setPaymentMethod("");
                }
                if (AppUtils.isCNGame(activity)) {
                    launchPaymentUI(activity, itemDetails, paymentInfo, listener);
                }
            }
        });

    }

    /**
     * Both listener setters pass their characterID here. A different value is only logged, and the
     * latest value wins.
     */
    private void checkCharacterID(String characterID) {
        if (this.characterID != null && !this.characterID.equals(characterID)) {
            LogUtil.e("purchase", "characterID in SubscriptionItemUpdatedListener and UnconsumedItemUpdatedListener are not the same");
        }
        this.characterID = characterID;
    }

    /**
     * Logged in means CommonAccountManager has a current account; most public entry points check
     * this first.
     */
    public boolean isLoggedIn() {
        CommonAccountManager am = CommonAccountManager.getInstance(null);
        boolean b = am.getCurrentAccount() != null;
        return b;
    }

    /**
     * Called by the poll when a fetch fails with domain code 5006. It stops polling through
     * destroy, sets waitingLoop, and registers the login listener again so the next login finish
     * restarts polling. A second call while already waiting does nothing.
     */
    public void waitToRecycle() {
        if (waitingLoop) {
            return;
        }
        destroy();
        waitingLoop = true;
        if (SDKInitService != null) {
            SDKInitService.addLoginFinishListener(loginFinishListener);
        } else {
            LogUtil.e(TAG, "ISDKPurchaseDelegateService is null, login finish listener cannot be removed");
        }
    }

    /**
     * The class lock and isLoadingPayMethodListUI allow only one list on screen at a time; only
     * onDismiss clears the flag.
     */
    private void launchPaymentUI(final Activity mActivity, final BranelinSDKPaymentItemDetails selectedItemDetails, final BranelinSDKPaymentInfo paymentInfo, final InnerSDKPaymentCallback listener) {
        synchronized (SDKPurchaseDelegate.class) {
            if (isLoadingPayMethodListUI) return;
            isLoadingPayMethodListUI = true;
        }
        PaymentListManager.getInstance().showPaymentListUI(mActivity, selectedItemDetails, paymentInfo, new PaymentListManager.PaymentListAction() {
            @Override
            public void onDismiss() {
                isLoadingPayMethodListUI = false;
            }

            @Override
            public void getPaymentList(boolean b, BranelinSDKError paymentError) {
                if (b) {
                    LogUtil.d("purchase", "Get payment list success");
                } else {
                    if (listener != null) {
                        listener.paymentFailed(paymentInfo, paymentError);
                    }
                }
            }

            @Override
            public void onItemClick(String orderId, BranelinSDKPaymentMethods paymentMethods) {
                String itemId = paymentMethods.getStoreItemId();
                final BranelinPayInfo payInfo = new BranelinPayInfo(paymentInfo.getItemID(),
                        StringUtil.isBlank(itemId) ? paymentInfo.getItemID() : itemId,
                        orderId, paymentMethods.getPayload(), paymentMethods.getPrice() + "",
                        paymentMethods.getCurrency(), paymentInfo.getRegion(),
                        paymentMethods.getWebViewMode(),paymentMethods.getType());
                LogUtil.d("purchase", "start payment onItemClick---" + payInfo);
                BasePayManager instance = null;
                LogUtil.d("purchase","当前选择的支付类型:"+paymentMethods.getType());
                // Recorded before the switch, so getPayType also returns a type that turns out to
                // be unsupported.
                mPayType = paymentMethods.getType();
                switch(paymentMethods.getType()){
                    case "WECHAT_PAY":
                        LogUtil.d("purchase","Check wechat pay");
                        instance = WeChatPayManager.getInstance();
                        break;

                    case "ALI_PAY":
                        LogUtil.d("purchase","Check ali pay");
                        instance = AliPayManager.getInstance();
                        break;

                    case "OPPO_PAY":
                        LogUtil.d("purchase","Check oppo pay");
                        instance = OppoPayManager.getInstance();
                        break;

                    case "VIVO_PAY":
                        LogUtil.d("purchase","Check vivo pay");
                        instance = VivoPayManager.getInstance();
                        break;

                    case "MOCK_PAY":
                        instance = MockPayManager.getInstance();
                        break;
                    case "EPOINT_PAY":
                        instance = EpointPayManager.getInstance();
                        break;

                    case "WEB_WECHAT_PAY":
                    case "WEB_ALI_PAY":
                    case "CITECU_H5_PAY":
                        LogUtil.d("purchase", "Check chn h5 pay");
                        instance = ChnH5PayManager.getInstance();
                        break;
                    // HUAWEI_IAP resolves only in market-group builds; elsewhere instance stays
                    // null and the unsupported-method error follows.
                    case "HUAWEI_IAP":
                        if (AppUtils.isMarketGroupChannel()){
                            instance = MarketGroupPayManager.getInstance();
                        }
                        break;
                    // Any other type goes to the H5 manager in CN games and is unsupported
                    // otherwise.
                    default:
                        if (AppUtils.isCNGame(context)) {
                            instance = ChnH5PayManager.getInstance();
                        }
                        break;
                }
                // Unsupported types fail with 10076 and skip the addToPayment event.
                if (instance == null) {
                    listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10076)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .setDomainMessage(String.format("sdk does not support %s payment method", paymentMethods.getType())).build());
                    return;
                }
                // The addToPayment event below is logged after launchPaymentNative returns,
                // including when it returned early because isPaying was set.
                launchPaymentNative(mActivity, instance,mPayType, payInfo, paymentInfo, listener, selectedItemDetails);
                Map<String, Object> params = new HashMap<>();
                // Type "1" maps to consume and any other type to subs. Currency is the constant
                // USD, price is the item's USD amount, and value is fixed at 0.0.
                params.put("content_type", selectedItemDetails.getType().equals("1") ? "consume" : "subs");
                params.put("content_id", StringUtil.isBlank(selectedItemDetails.getItemID()) ? "00" : selectedItemDetails.getItemID());
                params.put("content", selectedItemDetails.getDisplayName());
                params.put("currency", "USD");
                params.put("quantity", 1);
                params.put("price", selectedItemDetails.getUsd());
                params.put("value", 0.0);
                params.put("order_id", orderId);
                BranelinSDKEventsInternal.logCustomEvent("addToPayment", params);
            }

            @Override
            public void onCancel(BranelinSDKError error) {
                if (listener != null) {
                    listener.paymentFailed(paymentInfo, error);
                }
            }
        });
    }

    /**
     * Null IDs return the whole catalog. Otherwise cached items come back in the order of the IDs,
     * with unknown IDs dropped and repeats kept: ["a","x","a"] with only "a" cached gives [a, a].
     */
    private List<BranelinSDKPaymentItemDetails> paymentItemFilter(String[] itemIDs) {
        if (itemIDs != null) {
            List<BranelinSDKPaymentItemDetails> matchedProducts = new ArrayList<BranelinSDKPaymentItemDetails>();
            for (String id : itemIDs) {
                BranelinSDKPaymentItemDetails item = cachedPaymentItemMap.get(id);
                if (item != null) {
                    matchedProducts.add(item);
                }
            }
            return matchedProducts;
        } else {
            return new ArrayList<BranelinSDKPaymentItemDetails>(cachedPaymentItemMap.values());
        }
    }

    /**
     * Replaces the map with the items of the list whose consume state is 0, keyed by SDK order ID;
     * null input leaves the cache unchanged.
     */
    private void updateUnconsumedPurchasedItemsCache(List<BranelinSDKPurchasedItem> items) {
        if (items == null) {
            return;
        }
        listCachedUnconsumedPurchasedItems.clear();
        for (BranelinSDKPurchasedItem item : items) {
            if (item.getConsumeState() == 0) {
                listCachedUnconsumedPurchasedItems.put(item.getSdkOrderID(), item);
            }
        }
    }

    /**
     * A queued catalog request. Equality compares the contents of the item-ID arrays and the
     * callbacks via Objects.equals, so the same callback asking for the same IDs is queued only
     * once.
     */
    private static class FetchPaymentItemInfo {
        private String[] itemIds;
        private BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback;

        public FetchPaymentItemInfo(String[] itemIds, BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
            this.itemIds = itemIds;
            this.callback = callback;
        }

        public String[] getItemIds() {
            return itemIds;
        }

        public BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> getCallback() {
            return callback;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || getClass() != o.getClass()) return false;
            FetchPaymentItemInfo that = (FetchPaymentItemInfo) o;
            // deepEquals compares array contents, so two requests with equal ID arrays match even
            // when the arrays are different objects.
            return Objects.deepEquals(itemIds, that.itemIds) && Objects.equals(callback, that.callback);
        }

        @Override
        public int hashCode() {
            // Arrays.hashCode keeps the hash consistent with the content-based equals.
            return Objects.hash(Arrays.hashCode(itemIds), callback);
        }

        @Override
        public String toString() {
            return "FetchPaymentItemInfo{" +
                    "itemIds=" + Arrays.toString(itemIds) +
                    ", callback=" + callback +
                    '}';
        }
    }

    /**
     * Merges concurrent catalog requests under the class lock. If a fetch is in flight, a non-null
     * listener is queued unless an equal one is already queued, and a null listener is dropped.
     * Otherwise the flag is set and the listener queued before a single CmdPurchaseGetCatalog
     * request starts.
     */
    private void getPaymentItemFromServer(final String[] itemIDs, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> listener) {

        LogUtil.d("purchase","Pull the price list from the server");
        synchronized (SDKPurchaseDelegate.class) {
            if (isFetchingPaymentItem) {
                if (listener == null) {
                    return;
                }
                //Waiting for the first request to return does not initiate a new request
                FetchPaymentItemInfo fetchPaymentItemInfo = new FetchPaymentItemInfo(itemIDs, listener);
                if (!fetchPaymentItemInfos.contains(fetchPaymentItemInfo)) {
                    fetchPaymentItemInfos.add(fetchPaymentItemInfo);
                }
                return;
            }
            isFetchingPaymentItem = true;
            if (listener != null) {
                FetchPaymentItemInfo fetchPaymentItemInfo = new FetchPaymentItemInfo(itemIDs, listener);
                fetchPaymentItemInfos.add(fetchPaymentItemInfo);
            }
        }
        CmdPurchaseGetCatalog getCatalog = new CmdPurchaseGetCatalog();
        getCatalog.getCatalog(new CmdPurchaseGetCatalog.CmdGetCatalogListener() {

            @Override
            public void onSucceed(final List<BranelinSDKPaymentItemDetails> listProduct) {
                LogUtil.i("purchase","Get the price list success："+listProduct);
                BranelinSDKEventsInternal.logSDKInfo("SDK_getCatalogSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                // The cache is replaced before the queue is drained. isFetchingPaymentItem stays
                // true until the main-thread runnable runs, so a request that arrives in between
                // is queued and answered with this same result.
                synchronized (SDKPurchaseDelegate.class) {
                    cachedPaymentItemMap.clear();
                    for (BranelinSDKPaymentItemDetails item : listProduct) {
                        cachedPaymentItemMap.put(item.getItemID(), item);
                    }
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (SDKPurchaseDelegate.class) {

                                for (FetchPaymentItemInfo info : fetchPaymentItemInfos) {

                                    if (info.getCallback() != null) {
                                        // Each queued caller gets its own filtered view of the
                                        // newly filled catalog.
                                        List<BranelinSDKPaymentItemDetails> filteredProducts = paymentItemFilter(info.getItemIds());

                                        info.getCallback().success(filteredProducts);
                                    }
                                }
                                // The queue and the flag are cleared together under the lock, so
                                // the next request starts a fresh fetch.
                                fetchPaymentItemInfos.clear();
                                isFetchingPaymentItem = false;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                LogUtil.e("purchase","Get the price list failed:"+error);
                BranelinSDKEventsInternal.logSDKError("SDK_getCatalogFail", new HashMap<String, String[]>() {{
                        put("itemIDs", itemIDs);
                    }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                // Every queued caller receives the same error, and the catalog cache keeps its
                // previous contents.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (SDKPurchaseDelegate.class) {
                            for (FetchPaymentItemInfo info : fetchPaymentItemInfos) {
                                if (info.getCallback() != null) {
                                    info.getCallback().failure(error);
                                }
                            }
                            fetchPaymentItemInfos.clear();
                            isFetchingPaymentItem = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the consumable and subscription lists in one command; a blank tempCharacterID uses
     * the characterID field. Each success refreshes its cache and notifies on the main thread only
     * if its listener is non-null. A failure is posted to whichever listeners exist.
     */
    private void getPurchasedItemsFromServer(final String tempCharacterID, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener, final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> subscriptionlistener) {
        LogUtil.d("purchase","Pull purchased items from the server");

        CmdGetPurchasedItems cmdGPR = new CmdGetPurchasedItems();
        cmdGPR.getPurchasedItems(StringUtil.isBlank(tempCharacterID) ? characterID : tempCharacterID, new CmdGetPurchasedItems.CmdGetPurchasedItemsListener() {

            @Override
            public void onConsumableSuc(List<BranelinSDKPurchasedItem> listBranelinSDKPurchasedItem) {
                BranelinSDKEventsInternal.logSDKInfo("SDK_getPurchasedItems_onConsumableSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                if (listener == null) {
                    return;
                }
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cache update and the callback run together on the main thread, where
                        // the poll and the cached-answer paths also read these lists.
                        listCachedPurchasedItems.clear();
                        listCachedPurchasedItems.addAll(listBranelinSDKPurchasedItem);
                        listener.success(listBranelinSDKPurchasedItem);
                    }
                });

            }

            @Override
            public void onSubscriptionSuc(List<BranelinSDKSubscriptionItem> listBranelinSDKSubscriptionItem) {
                BranelinSDKEventsInternal.logSDKInfo("SDK_getPurchasedItems_onSubscriptionSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                if (subscriptionlistener == null) {
                    return;
                }
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listCachedSubscriptionItems.clear();
                        listCachedSubscriptionItems.addAll(listBranelinSDKSubscriptionItem);
                        subscriptionlistener.success(listBranelinSDKSubscriptionItem);
                    }
                });
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                BranelinSDKEventsInternal.logSDKError("SDK_getPurchasedItemsFail", new HashMap<String, String>() {{
                        put("characterID", StringUtil.isBlank(tempCharacterID) ? characterID : tempCharacterID);
                    }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.failure(error);
                        }
                        if (subscriptionlistener != null) {
                            subscriptionlistener.failure(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing until a listener setter marks this delegate as a client. Otherwise it clears
     * pending polls and resets the delay to 1000 ms. When logged in it fills a blank characterID
     * and polls at once; when not, it sets waitingLoop for the login listener.
     */
    private void checkLoopStatus() {
        if (!isClient) {
            return;
        }
        if (looper != null) {
            looper.removeCallbacksAndMessages(null);
        }
        loopIntervalTime = 1 * 1000;
        if (isLoggedIn()) {
            LogUtil.d("purchase","The SDK is logged in, query polling is turned on, and it is queried immediately.");
            if (StringUtil.isBlank(characterID)) {
                CommonAccount currentAccount = CommonAccountManager.getInstance(null).getCurrentAccount();
                characterID = currentAccount.getGameAccountId();
            }
            looper.sendEmptyMessage(0);
        } else {
            LogUtil.d("purchase","The SDK is not logged in, waiting for login to open query polling");
            waitingLoop = true;//The user is not logged in
        }
    }

    //In frequent mode the interval is 3 seconds; otherwise it grows by 15 seconds per poll, up to 3 minutes
    private void updateLoopIntervalTime() {
        if (isFrequentlyLoop) {
            LogUtil.d("purchase", "轮询时间3秒");
            loopIntervalTime = 3 * 1000;
            return;
        }

        LogUtil.d("purchase", "轮询时间增加15秒");
        int time = 15 * 1000;
        loopIntervalTime += time;
        if (loopIntervalTime > 60 * 3 * 1000) {
            loopIntervalTime = 60 * 3 * 1000;
        }
    }

    /**
     * Restarts polling with a first delay of 1000 ms; the next poll grows the delay again, to 16
     * 000 ms outside frequent mode. Without isClient only the delay value changes.
     */
    public void resetLoopIntervalTime() {
        loopIntervalTime = 1 * 1000;
        if (isClient) {
            looper.removeCallbacksAndMessages(null);
            looper.sendEmptyMessageDelayed(0, loopIntervalTime);
        }
    }

    /**
     * 1-minute high-frequency polling
     */
    public void startFrequentlyLoop() {
        if (!isClient) {
            return;
        }
        isFrequentlyLoop = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("purchase", "1分钟频繁轮询时间到，恢复正常15秒增值轮询");
                isFrequentlyLoop = false;
            }
        }, 1 * 60 * 1000);
        loopIntervalTime = 0;
        looper.removeCallbacksAndMessages(null);
        looper.sendEmptyMessageDelayed(0, loopIntervalTime);
    }

    /**
     * Returns the literal string "null" when the item is not in the catalog cache.
     */
    public String getItemDisplayName(String itemID) {

        BranelinSDKPaymentItemDetails itemDetails = cachedPaymentItemMap.get(itemID);
        return itemDetails != null ? itemDetails.getDisplayName() : "null";
    }

    /**
     * The event map and setSDKPaymentInfo run before the isPaying check, so a second call during a
     * payment only updates the manager's payment info and returns.
     */
    private void launchPaymentNative(final Activity activity, BasePayManager mPayManager,final String payType, BranelinPayInfo payInfo, final BranelinSDKPaymentInfo sdkPaymentInfo, final InnerSDKPaymentCallback listener, BranelinSDKPaymentItemDetails item) {
        final String orderId = payInfo.getSdkOrderId();

        // Type "1" marks a consumable purchase; any other type is passed to the manager as a
        // subscription.
        boolean purchaseProductType = item.getType().equals("1");
        HashMap<String,Object> map = new HashMap<>();
        map.put("content_type",purchaseProductType ? "consume" : "subs");
        map.put("content_id",StringUtil.isBlank(item.getItemID())? "00" : item.getItemID());
        map.put("content",item.getDisplayName());
        map.put("currency","USD");
        map.put("quantity",1);
        map.put("price",item.getUsd());
        map.put("order_id",orderId);
        map.put("value",item.getUsd());
        map.put("paymentMethod",payType);
        mPayManager.setSDKPaymentInfo(sdkPaymentInfo);
        if (isPaying) return;
        isPaying = true;
        maskedPopup.show();
        // Both callbacks clear isPaying and dismiss the mask before branching on the result code.
        // Success codes other than 104 and 106 do nothing further.
        mPayManager.startPay(context, payInfo, purchaseProductType, new BasePayManager.OnPayResultInternalListener() {
            @Override
            public void onSuccess(int result, String data) {
                isPaying = false;
                maskedPopup.dismiss();
                switch (result) {
                    case 104:
                        // For result 104 the caller gets paymentProcessing only for MOCK_PAY or in
                        // CN games; the purchase event and the poll reset happen in every case.
                        if ((payType.equals("MOCK_PAY")||AppUtils.isCNGame(context))&& listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentProcessing(sdkPaymentInfo, data);
                                }
                            });
                        }
                        BranelinSDKEventsInternal.logCustomEvent("purchase",map);
                        String uId = BranelinSDKAccessToken.currentAccessToken().getUid();
                        // A boolean preference keyed by the access token's uid marks that
                        // first_pay was logged, so each uid logs it once per preference store.
                        if (!PreferencesUtil.getBoolean(ApplicationContextHolder.get(),uId)){
                            //make sure only track once.
                            BranelinSDKEventsInternal.logCustomEvent("first_pay",map);
                        }
                        PreferencesUtil.putBoolean(ApplicationContextHolder.get(),uId,true);
                        LogUtil.d("purchase", "CP调用支付接口，并且SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                        resetLoopIntervalTime();
                        break;
                    case 106:
                        // Result 106 reports paymentProcessing and shows the finish guide popup;
                        // polling is reset only in market-group builds.
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentProcessing(sdkPaymentInfo, data);
                                    PaymentGuideManager.getInstance().showPaymentFinishGuidePopup(activity);
                                }
                            });
                        }
                        if (AppUtils.isMarketGroupChannel()){
                            resetLoopIntervalTime();
                        }
                        break;
                }

            }

            @Override
            public void onFail(int result, BranelinSDKError error, String data) {
                isPaying = false;
                maskedPopup.dismiss();
                switch (result) {
                    // Failure codes 2, 102 and 103 are reported as paymentProcessing rather than
                    // paymentFailed; any other code passes the error to paymentFailed.
                    case 2:
                    case 102:
                    case 103:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentProcessing(sdkPaymentInfo, data);
                                }
                            });
                        }
                        break;
                    default:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentFailed(sdkPaymentInfo, error);
                                }
                            });
                        }
                        break;
                }

            }
        });
    }

    /**
     * Unregisters the login listener and cancels pending polls and the frequent-mode timer. Cached
     * lists, flags and the delay are left unchanged.
     */
    public void destroy() {
        if (SDKInitService != null) {
            SDKInitService.removeLoginFinishListener(loginFinishListener);
        } else {
            LogUtil.e(TAG, "ISDKPurchaseDelegateService is null, login finish listener cannot be removed");
        }

        if (looper != null) {
            looper.removeCallbacksAndMessages(null);
        }
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Poll driver on the main looper. It holds the delegate only through a WeakReference, so
     * queued messages do not keep the delegate reachable. Each message fetches both lists, and the
     * two success callbacks share one delay update and one reschedule per cycle through the flags
     * below.
     */
    public static class CheckPurchasedLooper extends Handler {

        private final WeakReference<SDKPurchaseDelegate> reference;
        /**
         * Reset at the start of each message. Whichever list callback comes first sets them, so
         * the second one neither grows the delay again nor queues a second message.
         */
        boolean hasUpdateLoopTime;
        boolean hasLoopLaunched;

        CheckPurchasedLooper(SDKPurchaseDelegate delegate) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(delegate);
        }

        void checkUpdateLoopTime() {
            if (!hasUpdateLoopTime) {
                hasUpdateLoopTime = true;
                reference.get().updateLoopIntervalTime();
            }
        }

        void checkLaunchLoop() {
            if (!hasLoopLaunched) {
                hasLoopLaunched = true;
                // Schedules the next poll with the delay as it stands now, including any growth
                // checkUpdateLoopTime made in this cycle.
                reference.get().looper.sendEmptyMessageDelayed(0, reference.get().loopIntervalTime);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Resets the flags for the new cycle; super.handleMessage is the Handler default.
            hasUpdateLoopTime = false;
            hasLoopLaunched = false;
            super.handleMessage(msg);

            // Once the delegate has been collected, nothing reschedules, so the loop ends.
            final SDKPurchaseDelegate manager = reference.get();
            if (manager != null) {
                manager.getPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {

                    @Override
                    public void success(List<BranelinSDKPurchasedItem> result) {
                        LogUtil.d("purchase", "轮询中，已购消耗型商品拉取成功：" + result);

                        // The delay grows before the reschedule below, so a successful cycle waits
                        // longer than a failed one, which only reschedules.
                        checkUpdateLoopTime();
                        boolean flag = false;
                        List<BranelinSDKPurchasedItem> unConsumePurchaseItem = new ArrayList<>();

                        // flag records an unconsumed order not yet in the cache.
                        // unConsumePurchaseItem collects every unconsumed order without a
                        // pending-consume preference, whether it is new or not.
                        for (BranelinSDKPurchasedItem item : result) {
                            if (item.getConsumeState() == 0) {
                                if (!manager.listCachedUnconsumedPurchasedItems.containsKey(item.getSdkOrderID())) {
                                    manager.listCachedUnconsumedPurchasedItems.put(item.getSdkOrderID(), item);
                                    flag = true;
                                }
                                // A non-blank preference under the order ID means consumePurchase
                                // was started for that order and not yet confirmed.
                                String orderID = PreferencesUtil.getString(manager.context, item.getSdkOrderID());
                                if (StringUtil.isBlank(orderID)) {
                                    unConsumePurchaseItem.add(item);
                                }
                            }
                        }
                        LogUtil.d("purchase", "已购未消耗商品缓存：" + manager.listCachedUnconsumedPurchasedItems + "---flag:" + flag + "---unConsumePurchaseItem size:" + unConsumePurchaseItem.size());
                        // Fires only when a new unconsumed order appeared and at least one
                        // unconsumed order has no consume in progress. A single new order whose
                        // consume was already started gives flag true but an empty list, so no
                        // callback is made.
                        if (manager.unconsumedItemUpdatedCallback != null
                                && flag && unConsumePurchaseItem.size() > 0) {
                            manager.unconsumedItemUpdatedCallback.unconsumedItemUpdated(unConsumePurchaseItem);
                            BranelinSDKEventsInternal.logSDKInfo("SDK_unconsumedItemUpdatedWillCallback", new HashMap<String, List<String>>() {{
                                    List<String> orderIds = new ArrayList<>();
                                    for (BranelinSDKPurchasedItem item : unConsumePurchaseItem) {
                                        orderIds.add(item.getSdkOrderID());
                                    }
                                    put("sdkOrderID", orderIds);
                                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                        }
                        checkLaunchLoop();
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        LogUtil.e("purchase","轮询中，已购消耗型商品拉取失败" + error.toString());
                        // Domain code 5006 stops polling through waitToRecycle until the next
                        // login finish. Other errors reschedule at the unchanged delay.
                        if (error.getDomainCode() == 5006) {
                            manager.waitToRecycle();
                        } else {
                            checkLaunchLoop();
                        }
                    }
                }, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
                    @Override
                    public void success(List<BranelinSDKSubscriptionItem> result) {
                        LogUtil.d("purchase", "轮询中，已购订阅型商品拉取成功：" + result);
                        checkUpdateLoopTime();
                        boolean flag = false;
                        List<BranelinSDKSubscriptionItem> updatedSubscriptionItemList = new ArrayList<>();
                        // A subscription counts as updated when its order ID is new, or when its
                        // valid time, invalid time or state differs from the cached copy; only
                        // those items go to the callback.
                        for (BranelinSDKSubscriptionItem item : result) {
                            if (!manager.listCachedSubscriptionPurchasedItems.containsKey(item.getSdkOrderID())) {
                                flag = true;
                                manager.listCachedSubscriptionPurchasedItems.put(item.getSdkOrderID(), item);
                                updatedSubscriptionItemList.add(item);
                            } else {
                                BranelinSDKSubscriptionItem oldItem = manager.listCachedSubscriptionPurchasedItems.get(item.getSdkOrderID());
                                if (oldItem != null && (oldItem.getValidTime() != item.getValidTime() || oldItem.getInvalidTime() != item.getInvalidTime() || oldItem.getState() != item.getState())) {
                                    flag = true;
                                    manager.listCachedSubscriptionPurchasedItems.put(item.getSdkOrderID(), item);
                                    updatedSubscriptionItemList.add(item);
                                }
                            }
                        }
                        LogUtil.d("purchase", "已购订阅商品缓存：" + manager.listCachedSubscriptionPurchasedItems + "  flag:" + flag + " update items:" + updatedSubscriptionItemList);
                        if (manager.subscriptionItemUpdatedCallback != null && flag) {
                            manager.subscriptionItemUpdatedCallback.subscriptionItemUpdated(updatedSubscriptionItemList);
                            BranelinSDKEventsInternal.logSDKInfo("SDK_subscriptionItemUpdatedWillCallback", new HashMap<String, List<String>>() {{
                                    List<String> orderIds = new ArrayList<>();
                                    for (BranelinSDKSubscriptionItem item : updatedSubscriptionItemList) {
                                        orderIds.add(item.getSdkOrderID());
                                    }
                                    put("sdkOrderID", orderIds);
                                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                        }
                        checkLaunchLoop();
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        LogUtil.e("purchase", "轮询中，已购订阅型商品拉取失败" + error.toString());
                        // Both failure callbacks receive the same error from
                        // getPurchasedItemsFromServer. With 5006 the second waitToRecycle returns
                        // at once because waitingLoop is already set.
                        if (error.getDomainCode() == 5006) {
                            manager.waitToRecycle();
                        } else {
                            checkLaunchLoop();
                        }
                    }
                });
            }
        }

    }

    /**
     * Returns the map itself, so readers see later catalog replacements.
     */
    public Map<String, BranelinSDKPaymentItemDetails> getCachedPaymentItemMap(){
        return cachedPaymentItemMap;
    }
    /**
     * Payment type chosen in the most recent onItemClick; null until then.
     */
    private String mPayType;


    /**
     * Reports "Unknow" when no payment method has been chosen yet.
     */
    public String getPayType(){
        return mPayType ==null ? "Unknow" : mPayType;
    }

}
