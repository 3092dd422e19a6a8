/*
 * Drives the SDK's payment calls end to end under Robolectric, against a local test server that
 * each test starts and stops. setUp logs in by device, binds a fresh purchase delegate and
 * initialises the payment manager. Each test then starts a payment, lists or consumes items, and
 * waits for the callback. The private await loop advances the main looper in steps, and through
 * idle it builds any payment list or pay screen activity the SDK started. It stores these in
 * listScreen or payScreen so tests can press back, recreate them or click their buttons. Result
 * and PaymentResult record a callback's outcome and also serve as the condition that await polls.
 */
package com.branelin.sdk.purchase;

import static com.branelin.testing.SdkTestSupport.setStatic;
import static com.branelin.testing.SdkTestSupport.startSdk;
import static com.branelin.testing.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.example.ExampleApplication;
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.wechat.WeChatPayActivity;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.server.SdkServer;
import com.branelin.server.routes.PaidOrders;
import com.branelin.server.routes.PayRoutes;
import com.valderia.ui.chn.WechatBarcodePayActivity;
import com.valderia.ui.pay.PaymentListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The payment jobs as a game calls them through BranelinSDKPaymentManager, against the server
 * stand-in. Nobody pays unless the test marks a cp order id paid on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PaymentJobsTest {

    /**
     * Character id used in every payment info and in every purchased-item query, so listeners and
     * listings match the payments made here.
     */
    private static final String CHARACTER = "role-1";

    private SdkServer server;
    private Activity activity;
    private BranelinSDKPaymentManager payments;
    /**
     * Set by idle when the SDK starts the payment method list. Tests poll it for non-null and set
     * it back to null after destroying it, so a later wait only ends on a new list.
     */
    private ActivityController<PaymentListActivity> listScreen;
    /**
     * Set by idle for any started activity whose class is under com.branelin.sdk.purchase. or is
     * the QR code screen. Each start overwrites it, so it holds the most recent pay screen.
     */
    private ActivityController<? extends Activity> payScreen;

    @Before
    public void setUp() throws Exception {
        server = startServer(request -> new JSONObject());
        activity = startSdk().get();
        final Result<BranelinSDKLoginResult> login = new Result<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), login);
        // Payments need a logged-in player, so setup waits for the device login and fails early if
        // it reported an error.
        await(login);
        assertNull(login.error);
        // A new start has a new payment delegate: drop the one an earlier test bound to its activity.
        SDKPurchaseDelegate.getInstance().destroy();
        // Clearing the static singleton field makes the next getInstance build a new delegate.
        // That delegate is then written by reflection into the internal manager's delegate field,
        // so the manager stops using the old one.
        setStatic(SDKPurchaseDelegate.class, "instance", null);
        Field delegate = BranelinSDKPaymentManagerInternal.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        delegate.set(BranelinSDKPaymentManagerInternal.getInstance(), SDKPurchaseDelegate.getInstance());
        payments = BranelinSDKPaymentManager.getInstance();
        // The new delegate is initialised with this test's activity before any payment call.
        payments.SDKPaymentInit(activity);
        payments.resetLoopTime();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchesTheCatalog() throws Exception {
        final Result<List<BranelinSDKPaymentItemDetails>> result = new Result<>();
        // Asks for a single item id and expects exactly one detail back, checking its id, price
        // 600 and currency.
        payments.fetchPaymentItemDetails(new String[]{"gem_60"}, result);
        await(result);
        assertNull(result.error);
        assertEquals(1, result.value.size());
        assertEquals("gem_60", result.value.get(0).getItemID());
        assertEquals(600, result.value.get(0).getPrice());
        assertEquals("CNY", result.value.get(0).getCurrency());
    }

    @Test
    public void mockPaymentLeftUnpaidDeliversNothing() throws Exception {
        // Only MOCK_PAY is offered and cp-unpaid is never marked paid on the server.
        PayRoutes.setMethods(server, "MOCK_PAY");
        PaymentResult pay = new PaymentResult();
        payments.startPayment(activity, paymentInfo("gem_60", "cp-unpaid"), pay);
        await(pay);
        // The receipt check failed (103): the game hears "processing", and no item arrives.
        assertTrue(pay.done);
        assertNull(pay.error);

        Result<List<BranelinSDKPurchasedItem>> items = new Result<>();
        // Listing for CHARACTER afterwards shows that the unpaid order created no purchased item.
        payments.fetchUnconsumedPurchasedItems(CHARACTER, true, items);
        await(items);
        assertTrue(items.value.isEmpty());
    }

    @Test
    public void paidMockPaymentArrivesAsUnconsumedItemAndIsConsumed() throws Exception {
        PayRoutes.setMethods(server, "MOCK_PAY");
        // Marking the cp order id paid before the payment starts is what lets this payment succeed
        // on the server.
        PaidOrders.markPaid(server, "cp-paid");
        final List<BranelinSDKPurchasedItem> arrived = new ArrayList<>();
        // The listener keeps only items for cp-paid, so items from any other order cannot satisfy
        // the wait below.
        payments.setUnconsumedItemUpdatedListener(CHARACTER, new BranelinSDKUnconsumedItemUpdatedCallback() {
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> items) {
                for (BranelinSDKPurchasedItem item : items) {
                    if ("cp-paid".equals(item.getCpOrderID())) {
                        arrived.add(item);
                    }
                }
            }
        });
        PaymentResult pay = new PaymentResult();
        payments.startPayment(activity, paymentInfo("gem_60", "cp-paid"), pay);
        await(pay);
        assertNull(pay.error);
        // The item may reach the listener after the payment callback has fired, so the test polls
        // for it separately.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !arrived.isEmpty();
            }
        });
        BranelinSDKPurchasedItem item = arrived.get(0);
        assertEquals("gem_60", item.getItemID());
        // A consume state of 0 is what the test expects for an item that has arrived but is not
        // yet consumed.
        assertEquals(0, item.getConsumeState());

        // One-element array so the anonymous listener can write to it. A failure is also stored as
        // a non-null string, so the wait ends either way and the assertion then shows the error
        // text.
        final String[] consumed = new String[1];
        payments.consumePurchase(item.getSdkOrderID(), new BranelinSDKPaymentManager.OnConsumePurchaseListener() {
            @Override
            public void onSuccess(String purchaseToken) {
                consumed[0] = purchaseToken;
            }

            @Override
            public void onFailed(BranelinSDKError error) {
                consumed[0] = "failed " + error;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return consumed[0] != null;
            }
        });
        // On success the listener receives the SDK order id as its purchase token.
        assertEquals(item.getSdkOrderID(), consumed[0]);

        Result<List<BranelinSDKPurchasedItem>> unconsumed = new Result<>();
        payments.fetchUnconsumedPurchasedItems(CHARACTER, true, unconsumed);
        await(unconsumed);
        assertTrue(unconsumed.value.isEmpty());
    }

    @Test
    public void aPlayerWhoIsNotLoggedInCannotPayNorList() throws Exception {
        Result<String> logout = new Result<>();
        // After logout, both startPayment and fetchAllPurchasedItems are expected to fail with
        // client code 10049.
        BranelinSDKLoginManager.getInstance().logout(activity, logout);
        await(logout);
        PaymentResult pay = new PaymentResult();
        payments.startPayment(activity, paymentInfo("gem_60", "cp-1"), pay);
        await(pay);
        assertEquals(10049, pay.error.getClientCode());

        Result<List<BranelinSDKPurchasedItem>> items = new Result<>();
        payments.fetchAllPurchasedItems(CHARACTER, items);
        await(items);
        assertEquals(10049, items.error.getClientCode());
    }

    @Test
    public void anItemOutsideTheCatalogIsRefused() throws Exception {
        PaymentResult pay = new PaymentResult();
        // no_such_item is not in the catalog, and the payment fails with client code 10051 instead
        // of opening any screen.
        payments.startPayment(activity, paymentInfo("no_such_item", "cp-2"), pay);
        await(pay);
        assertEquals(10051, pay.error.getClientCode());
    }

    @Test
    public void consumingAnUnknownOrderFails() throws Exception {
        final BranelinSDKError[] failed = new BranelinSDKError[1];
        // GO-unknown was never created on this server, so the failure carries the server's
        // unknown-order code as its domain code.
        payments.consumePurchase("GO-unknown", new BranelinSDKPaymentManager.OnConsumePurchaseListener() {
            @Override
            public void onSuccess(String purchaseToken) {
            }

            @Override
            public void onFailed(BranelinSDKError error) {
                failed[0] = error;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed[0] != null;
            }
        });
        assertEquals(PayRoutes.CODE_UNKNOWN_ORDER, failed[0].getDomainCode());
    }

    @Test
    public void aSecondPaymentWaitsUntilTheMethodListIsClosed() throws Exception {
        // With two methods offered, the SDK opens the method list screen, which idle captures into
        // listScreen.
        PayRoutes.setMethods(server, "WECHAT_PAY", "ALI_PAY");
        PaymentResult first = new PaymentResult();
        payments.startPayment(activity, paymentInfo("gem_60", "cp-3"), first);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listScreen != null;
            }
        });

        // Refused while the list is shown: no callback, no second list.
        PaymentResult second = new PaymentResult();
        payments.startPayment(activity, paymentInfo("gem_60", "cp-4"), second);
        idle(Duration.ofSeconds(2));
        assertNull(second.error);
        assertFalse(second.done);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Closing the list cancels the first payment and frees the way for the next one.
        listScreen.get().onBackPressed();
        // Driving the controller through pause, stop and destroy completes the close begun by the
        // back press. Nulling listScreen makes the wait for the third payment end only on a new
        // list.
        listScreen.pause().stop().destroy();
        listScreen = null;
        await(first);
        // The closed list cancels the first payment with client code 10069.
        assertEquals(10069, first.error.getClientCode());

        PaymentResult third = new PaymentResult();
        payments.startPayment(activity, paymentInfo("gem_60", "cp-5"), third);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listScreen != null;
            }
        });
        // The third list is closed as well, so the test does not end with a payment still open.
        listScreen.get().onBackPressed();
        listScreen.pause().stop().destroy();
    }

    @Test
    public void anH5PaymentLeftUnpaidFails() throws Exception {
        // WEB_ALI_PAY opens a pay screen that hosts a web view, found by payPage.
        PayRoutes.setMethods(server, "WEB_ALI_PAY");
        PaymentResult pay = new PaymentResult();
        payments.startPayment(activity, paymentInfo("gem_60", "cp-h5"), pay);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payPage() != null;
            }
        });
        // The web view loads the stand-in's page, which sends it on to Alipay; the player comes back unpaid.
        WebView page = payPage();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, nextAddress(shadowOf(page).getLastLoadedUrl()));
        payScreen.pause();
        // Pausing, delivering RESULT_CANCELED for the activity the pay screen started, then
        // resuming, plays the player returning without paying. The payment then fails with the
        // server's not-paid code.
        shadowOf(payScreen.get()).receiveResult(shadowOf(payScreen.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        payScreen.resume();
        await(pay);
        assertEquals(PayRoutes.CODE_NOT_PAID, pay.error.getDomainCode());
    }

    @Test
    public void withoutWeChatInstalledAQrCodeIsShownAndLeftUnpaidFails() throws Exception {
        // WeChat is not installed in this test app, so WECHAT_PAY falls back to the QR code
        // screen.
        PayRoutes.setMethods(server, "WECHAT_PAY");
        PaymentResult pay = new PaymentResult();
        payments.startPayment(activity, paymentInfo("gem_60", "cp-qr"), pay);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payScreen != null && payScreen.get() instanceof WechatBarcodePayActivity;
            }
        });
        payScreen.get().onBackPressed();
        await(pay);
        assertEquals(PayRoutes.CODE_NOT_PAID, pay.error.getDomainCode());
    }

    @Test
    public void theQrCodeScreenSurvivesBeingRecreated() throws Exception {
        PayRoutes.setMethods(server, "WECHAT_PAY");
        PaymentResult pay = new PaymentResult();
        payments.startPayment(activity, paymentInfo("gem_60", "cp-qr-recreated"), pay);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payScreen != null && payScreen.get() instanceof WechatBarcodePayActivity;
            }
        });
        // a configuration change the manifest does not handle (night mode, language) recreates it
        payScreen = payScreen.recreate();
        payScreen.get().onBackPressed();
        await(pay);
        assertEquals(PayRoutes.CODE_NOT_PAID, pay.error.getDomainCode());
    }

    @Test
    public void aQrCodePaidThenClosedWithBackClosesThePayScreen() throws Exception {
        PayRoutes.setMethods(server, "WECHAT_PAY");
        // The order is paid, so the flow goes from WeChatPayActivity on to the QR screen.
        // wechatScreen keeps the first screen so the test can check it is finishing after back is
        // pressed.
        PaidOrders.markPaid(server, "cp-qr-paid");
        PaymentResult pay = new PaymentResult();
        payments.startPayment(activity, paymentInfo("gem_60", "cp-qr-paid"), pay);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payScreen != null && payScreen.get() instanceof WeChatPayActivity;
            }
        });
        Activity wechatScreen = payScreen.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payScreen.get() instanceof WechatBarcodePayActivity;
            }
        });
        payScreen.get().onBackPressed();
        await(pay);
        assertNull(pay.error);
        assertTrue(wechatScreen.isFinishing());
    }

    @Test
    public void aVerifiedChildUnderEightIsRefusedAtPayment() throws Exception {
        // Birth date exactly seven years before today, written as yyyyMMdd between a fixed prefix
        // and a fixed suffix to make 17 characters.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -7);
        String body = "110101" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "123";
        String idCard = null;
        // Tries each of the eleven possible final characters and keeps the last one birthdayOf
        // accepts. If none is accepted, idCard stays null.
        for (char check : "0123456789X".toCharArray()) {
            if (IdCardStartInfo.birthdayOf(body + check) != null) {
                idCard = body + check;
            }
        }
        // onFail does nothing, so a failed verification shows up as the await timing out.
        final boolean[] verified = new boolean[1];
        BranelinSDKRealNameManager.getInstance().realnameAuthentication("张三", idCard, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                verified[0] = true;
            }

            @Override
            public void onFail(BranelinSDKError error) {
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return verified[0];
            }
        });

        PayRoutes.setMethods(server, "MOCK_PAY");
        PaymentResult pay = new PaymentResult();
        payments.startPayment(activity, paymentInfo("gem_60", "cp-child"), pay);
        // The tip popup, then the refusal.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for a pay screen that has a confirm button; clicking it leads to the
                // refusal with domain code 5205.
                return payScreen != null && payScreen.get().findViewById(com.valderia.core.R.id.btn_confirm) != null;
            }
        });
        payScreen.get().findViewById(com.valderia.core.R.id.btn_confirm).performClick();
        await(pay);
        assertEquals(5205, pay.error.getDomainCode());
    }

    /** The pay screen's web view, once it has one. */
    private WebView payPage() {
        // Only direct children of the decor view are scanned and the first WebView is returned.
        // The result is null when there is no pay screen, or when the web view is nested deeper.
        ViewGroup window = payScreen == null ? null : (ViewGroup) payScreen.get().getWindow().getDecorView();
        for (int i = 0; window != null && i < window.getChildCount(); i++) {
            if (window.getChildAt(i) instanceof WebView) {
                return (WebView) window.getChildAt(i);
            }
        }
        return null;
    }

    /** Where the page at this address sends the browser on to (its refresh target). */
    private static String nextAddress(String address) throws Exception {
        // The \A delimiter reads the whole body as one token. The regex takes the first url= up to
        // a double quote, so 'url=/next"' yields /next, and the assertion fails if no url= is
        // present.
        try (Scanner page = new Scanner(new URL(address).openStream(), "UTF-8")) {
            Matcher target = Pattern.compile("url=([^\"]+)").matcher(page.useDelimiter("\\A").next());
            assertTrue(target.find());
            return target.group(1);
        }
    }

    private static BranelinSDKPaymentInfo paymentInfo(String itemId, String cpOrderId) {
        // Every payment uses price 0, CNY and the same character and server; only the item id and
        // the cp order id vary.
        return new BranelinSDKPaymentInfo(itemId, cpOrderId, 0, "CNY", "Hero", CHARACTER, "s1", "Server 1", 1);
    }

    /** Runs the main looper (and the pay screens the SDK starts) until the condition holds. */
    private void await(Callable<Boolean> condition) throws Exception {
        // The 20 s deadline is in wall-clock time. The condition is checked before the first step,
        // so one that already holds returns at once. Each step advances looper time by 200 ms and
        // sleeps 10 ms of real time so work on other threads can deliver.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }

    private void idle(Duration duration) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // getNextStartedActivity removes the intent from the queue, so each call handles at most
        // one started activity; intents matching neither branch are dropped.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            return;
        }
        // An intent without a component gets an empty name, which matches neither branch below.
        String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
        if (name.equals(PaymentListActivity.class.getName())) {
            // The list screen is only created, started and resumed, so tests drive its pause, stop
            // and destroy themselves.
            listScreen = Robolectric.buildActivity(PaymentListActivity.class, started).create().start().resume();
        } else if (name.startsWith("com.branelin.sdk.purchase.") || name.equals(WechatBarcodePayActivity.class.getName())) {
            payScreen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started).setup();
        }
    }

    /**
     * Records a success value or an error and marks the call done; call returns done so the same
     * object can be passed to await.
     */
    private static class Result<T> implements BranelinSDKCallback<T>, Callable<Boolean> {
        T value;
        BranelinSDKError error;
        boolean done;

        @Override
        public void success(T value) {
            this.value = value;
            done = true;
        }

        @Override
        public void failure(BranelinSDKError error) {
            this.error = error;
            done = true;
        }

        @Override
        public Boolean call() {
            return done;
        }
    }

    /**
     * paymentProcessing marks done but leaves error null, so a processing answer and the absence
     * of an error look the same to the tests.
     */
    private static class PaymentResult implements BranelinSDKPaymentCallback, Callable<Boolean> {
        BranelinSDKError error;
        boolean done;

        @Override
        public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
            this.error = error;
            done = true;
        }

        @Override
        public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
            done = true;
        }

        @Override
        public Boolean call() {
            return done;
        }
    }
}
