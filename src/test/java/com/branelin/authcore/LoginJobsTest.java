/*
 * Robolectric tests that drive BranelinSDKLoginManager the way a game does, after the example
 * application's init, against a local SdkServer. setUp starts the server, starts the SDK with an
 * activity and keeps the manager singleton; tearDown clears the channel override and stops the
 * server. Most tests go through SdkTestSupport.call, which waits for a success value, or fail,
 * which returns the error. One-time codes are read straight from the server through LoginRoutes.
 * restartAsChannel re-runs setUp as a package of another channel.
 */
package com.branelin.authcore;

import static com.branelin.testing.SdkTestSupport.startSdk;
import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithHmsRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.authcore.info.LoginWithTapTapRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.example.ExampleApplication;
import com.branelin.sdk.activity.WXEntryActivity;
import com.branelin.sdk.commond.Info.ChangeBindPhoneInfo;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.server.SdkServer;
import com.branelin.server.routes.LoginRoutes;
import com.branelin.testing.SdkTestSupport;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Login, linking and the account jobs as a game calls them through BranelinSDKLoginManager, after
 * the example game's SDKInit, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class LoginJobsTest {

    /**
     * restartAsChannel replaces server and activity, so a test must read these fields after that
     * call, not before it.
     */
    private SdkServer server;
    private Activity activity;
    private BranelinSDKLoginManager login;

    @Before
    public void setUp() throws Exception {
        server = startServer(null);
        // startSdk runs the example game's init and returns an activity controller; get gives the
        // activity that every call uses.
        activity = startSdk().get();
        login = BranelinSDKLoginManager.getInstance();
    }

    @After
    public void tearDown() {
        // Clears the channel override so a channel set by restartAsChannel does not carry into the
        // next test.
        SDKConfigManager.setJodoChannel(null);
        server.stop();
    }

    /** Starts the example game again as a package of this channel (as its APK's channel data names it). */
    private void restartAsChannel(String channel) throws Exception {
        // The current server is stopped before setUp starts another one, and the channel is set
        // before setUp so the SDK starts with it.
        server.stop();
        SDKConfigManager.setJodoChannel(channel);
        setUp();
    }

    @Test
    public void deviceLoginThenReloginGivesTheSameAccount() throws Exception {
        // A first device login must create a new account and record Device as the last login type.
        BranelinSDKLoginResult first = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithDevice(activity, new LoginWithDeviceRequest(), cb));
        String uid = first.getAccessToken().getUid();
        assertNotNull(uid);
        assertTrue(first.getAccessToken().isNew_account());
        assertEquals(BranelinSDKAccountType.Device, login.lastLoginType(activity));

        // reLoginFlow takes no request, so it has to reuse the stored last account. The returned
        // uid and CommonAccountManager's last account must both match the first login.
        BranelinSDKLoginResult again = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.reLoginFlow(activity, cb));
        assertEquals(uid, again.getAccessToken().getUid());
        assertEquals(uid, CommonAccountManager.getInstance(activity).getLastAccount().getGameAccountId());
    }

    @Test
    public void autoLoginFallsToTheDeviceAccount() throws Exception {
        // With no login made yet in this test, auto login must end with a linked Device account.
        BranelinSDKLoginResult result = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.autoLoginAndLink(activity, cb));
        assertNotNull(result.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Device));
    }

    @Test
    public void visitorLoginKeepsItsVisitor() throws Exception {
        // Two visitor logins in a row must give the same uid.
        String uid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithVisitor(activity, new LoginWithVisitorRequest(), cb)).getAccessToken().getUid();
        assertEquals(uid, SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithVisitor(activity, new LoginWithVisitorRequest(), cb)).getAccessToken().getUid());
    }

    @Test
    public void accountRegistersThenNeedsItsPassword() throws Exception {
        // setCreateAccount(true) registers the name on this first call; the plain request after it
        // must log in to the same uid.
        LoginWithAccountRequest register = new LoginWithAccountRequest("player1", "secret1", false);
        register.setCreateAccount(true);
        String uid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, register, cb)).getAccessToken().getUid();
        assertEquals(uid, SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, new LoginWithAccountRequest("player1", "secret1", false), cb))
                .getAccessToken().getUid());

        // A wrong password is expected to fail with domain code 5003, and an unknown name with
        // 5002.
        assertEquals(5003, SdkTestSupport.<BranelinSDKLoginResult>fail(cb -> login.loginWithAccount(activity, new LoginWithAccountRequest("player1", "wrong", false), cb)).getDomainCode());
        assertEquals(5002, SdkTestSupport.<BranelinSDKLoginResult>fail(cb -> login.loginWithAccount(activity, new LoginWithAccountRequest("nobody", "secret1", false), cb)).getDomainCode());
    }

    @Test
    public void mobileCodeLoginAndWrongOrExpiredCode() throws Exception {
        String phone = "13800000001";
        // Requesting a code makes the server hold one for this phone. LoginRoutes.lastCode reads
        // it back, so the test can log in without a real message.
        SdkTestSupport.<String>call(cb -> login.fetchMobileAuthCode(activity, phone, cb));
        String code = LoginRoutes.lastCode(server, "MOBILE", phone);
        BranelinSDKLoginResult result = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithMobile(activity, new LoginWithMobileRequest(phone, code, true, false), cb));
        // The phone must appear as the id of the linked Mobile account.
        assertEquals(phone, result.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile).getId());

        SdkTestSupport.<String>call(cb -> login.fetchMobileAuthCode(activity, phone, cb));
        // Picks whichever of two fixed strings differs from the code the server holds, so the code
        // sent is wrong in every run; it must fail with 5010.
        String wrong = "000000".equals(LoginRoutes.lastCode(server, "MOBILE", phone)) ? "111111" : "000000";
        assertEquals(5010, SdkTestSupport.<BranelinSDKLoginResult>fail(cb -> login.loginWithMobile(activity, new LoginWithMobileRequest(phone, wrong, true, false), cb)).getDomainCode());

        SdkTestSupport.<String>call(cb -> login.fetchMobileAuthCode(activity, phone, cb));
        String late = LoginRoutes.lastCode(server, "MOBILE", phone);
        // Expiring the newly fetched code on the server makes an otherwise correct code fail with
        // 5011.
        LoginRoutes.expireCode(server, "MOBILE", phone);
        assertEquals(5011, SdkTestSupport.<BranelinSDKLoginResult>fail(cb -> login.loginWithMobile(activity, new LoginWithMobileRequest(phone, late, true, false), cb)).getDomainCode());
    }

    @Test
    public void emailCodeLoginThenResetPasswordAndPasswordLogin() throws Exception {
        String email = "p@example.org";
        SdkTestSupport.<String>call(cb -> login.fetchEmailAuthCode(activity, email, cb));
        // A null password with a code set logs in by code. The uid is kept to check the later
        // password login.
        LoginWithEmailRequest byCode = new LoginWithEmailRequest(email, null);
        byCode.setCode(LoginRoutes.lastCode(server, "EMAIL", email));
        String uid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithEmail(activity, byCode, cb)).getAccessToken().getUid();

        // The reset needs its own newly fetched code, and the call must answer success.
        SdkTestSupport.<String>call(cb -> login.fetchEmailAuthCode(activity, email, cb));
        String code = LoginRoutes.lastCode(server, "EMAIL", email);
        assertEquals("success", SdkTestSupport.<String>call(cb -> login.resetPasswordWithEmail(activity, email, code, "newPass", cb)));

        // After the reset the new password logs in to the same uid, and any other password, such
        // as oldPass, fails with 5003.
        assertEquals(uid, SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithEmail(activity, new LoginWithEmailRequest(email, "newPass"), cb)).getAccessToken().getUid());
        assertEquals(5003, SdkTestSupport.<BranelinSDKLoginResult>fail(cb -> login.loginWithEmail(activity, new LoginWithEmailRequest(email, "oldPass"), cb)).getDomainCode());
    }

    @Test
    public void linkMobileThenUnlinkAndTheLastAccountStays() throws Exception {
        String uid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithDevice(activity, new LoginWithDeviceRequest(), cb)).getAccessToken().getUid();
        String phone = "13800000002";
        SdkTestSupport.<String>call(cb -> login.fetchMobileAuthCode(activity, phone, cb));
        // Linking the mobile while logged in with the device keeps the logged-in uid rather than
        // creating another account.
        LinkResult linked = SdkTestSupport.<LinkResult>call(cb -> login.linkMobile(activity, new LinkWithMobileRequest(phone, LoginRoutes.lastCode(server, "MOBILE", phone)), cb));
        assertEquals(uid, linked.getAccessToken().getUid());

        List<BranelinSDKThirdPartyAccount> accounts = SdkTestSupport.<List<BranelinSDKThirdPartyAccount>>call(cb -> login.linkAccountInfo(activity, cb));
        // Exactly two linked accounts must be listed after linking the mobile to the device login.
        assertEquals(2, accounts.size());
        assertEquals(phone, SdkTestSupport.<FetchLinkedAccountResult>call(cb -> login.fetchCurrentLinkedAccount(activity, cb)).getLinkedAccount()
                .getAccountWithType(BranelinSDKAccountType.Mobile).getId());

        // Unlinking the mobile keeps the same current account, and the stored current account must
        // no longer list a mobile link.
        LogUnlinkInfo unlinked = SdkTestSupport.<LogUnlinkInfo>call(cb -> login.logUnlink(activity, BranelinSDKAccountType.Mobile, false, cb));
        assertEquals(uid, unlinked.getCurr_game_account_id());
        assertFalse(CommonAccountManager.getInstance(activity).getCurrentAccount()
                .containsLinkAccountType(com.branelin.sdk.login.BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MOBILE));
        // Unlinking the Device account is expected to be refused with 5021.
        assertEquals(5021, SdkTestSupport.<LogUnlinkInfo>fail(cb -> login.logUnlink(activity, BranelinSDKAccountType.Device, false, cb)).getDomainCode());
    }

    @Test
    public void changeBindPhoneMovesTheLinkToTheNewNumber() throws Exception {
        String oldPhone = "13800000003";
        String newPhone = "13800000004";
        // Logging in on the old phone makes it the linked number. Codes are then fetched for both
        // phones, because the change takes one for each.
        SdkTestSupport.<String>call(cb -> login.fetchMobileAuthCode(activity, oldPhone, cb));
        SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithMobile(activity,
                new LoginWithMobileRequest(oldPhone, LoginRoutes.lastCode(server, "MOBILE", oldPhone), true, false), cb));
        SdkTestSupport.<String>call(cb -> login.fetchMobileAuthCode(activity, oldPhone, cb));
        SdkTestSupport.<String>call(cb -> login.fetchMobileAuthCode(activity, newPhone, cb));
        ChangeBindPhoneInfo info = new ChangeBindPhoneInfo(activity, LoginRoutes.lastCode(server, "MOBILE", oldPhone),
                LoginRoutes.lastCode(server, "MOBILE", newPhone), oldPhone, newPhone);
        // changeBindPhone takes a BranelinCoreCallback, so this adapter forwards its success and
        // turns its error into a BranelinSDKError for the test callback.
        String answer = SdkTestSupport.<String>call(cb -> login.changeBindPhone(info, new BranelinCoreCallback<String>() {
            public void success(String result) {
                cb.success(result);
            }

            public void failure(BranelinCoreError error) {
                cb.failure(BranelinSDKError.parseBranelinCoreError(error));
            }
        }));
        // A successful change answers with an empty string, and the linked accounts must then
        // include the new number.
        assertEquals("", answer);
        assertTrue(SdkTestSupport.<List<BranelinSDKThirdPartyAccount>>call(cb -> login.linkAccountInfo(activity, cb)).stream()
                .anyMatch(account -> newPhone.equals(account.getId())));
    }

    @Test
    public void linkEmailWithAPasswordThenPasswordLogin() throws Exception {
        // The email is linked with a password to a device login, so the later email-and-password
        // login must return the device account's uid.
        String uid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithDevice(activity, new LoginWithDeviceRequest(), cb)).getAccessToken().getUid();
        String email = "link@example.org";
        SdkTestSupport.<String>call(cb -> login.fetchEmailAuthCode(activity, email, cb));
        SdkTestSupport.<LinkResult>call(cb -> login.linkEmail(activity, new LinkWithEmailRequest(email, "linkPass", LoginRoutes.lastCode(server, "EMAIL", email), null), cb));
        assertEquals(uid, SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithEmail(activity, new LoginWithEmailRequest(email, "linkPass"), cb)).getAccessToken().getUid());
    }

    @Test
    public void oppoLoginOnAnOppoPackage() throws Exception {
        // The channel has to be set before the SDK starts, which restartAsChannel does; the login
        // must then carry a linked account of that channel's type.
        restartAsChannel("OPPO");
        BranelinSDKLoginResult result = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithOppoNet(activity, new LoginWithOppoNetRequest(), cb));
        assertNotNull(result.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.OPPO_NET));
    }

    @Test
    public void autoLoginOnAVivoPackageSignsInWithVivo() throws Exception {
        // On this channel, auto login must leave the current account with the channel's own link
        // type.
        restartAsChannel("VIVO");
        SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.autoLoginAndLink(activity, cb));
        assertTrue(CommonAccountManager.getInstance(activity).getCurrentAccount()
                .containsLinkAccountType(BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VIVO_NET));
    }

    @Test
    public void marketGroupLoginOnAHuaweiPackage() throws Exception {
        restartAsChannel("HUAWEI_CN");
        // A null request is passed; the result must still carry a linked account of the channel's
        // type.
        BranelinSDKLoginResult result = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithMarketGroupPlatform(activity, null, cb));
        assertNotNull(result.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.HUAWEI));
    }

    @Test
    public void marketGroupLoginWithTheApplicationContextFails() throws Exception {
        restartAsChannel("HUAWEI_CN");
        // Passing the application context instead of an activity must fail with client code
        // 100002.
        assertEquals(100002, SdkTestSupport.<BranelinSDKLoginResult>fail(cb -> login.loginWithMarketGroupPlatform(activity.getApplicationContext(), null, cb)).getClientCode());
    }

    @Test
    public void oneClickMobileLoginThroughTheCarrier() throws Exception {
        // Null phone and code, with the fourth argument true, take the one-click path; the result
        // must still link a Mobile account.
        BranelinSDKLoginResult result = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithMobile(activity, new LoginWithMobileRequest(null, null, null, true), cb));
        assertNotNull(result.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile));
    }

    @Test
    public void tapTapLoginFromTheShippedOnlineParams() throws Exception {
        // Nothing is set up beyond the online params the SDK ships with before this login.
        BranelinSDKLoginResult result = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithTaptap(activity, new LoginWithTapTapRequest(), cb));
        assertNotNull(result.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.TapTap));
    }

    @Test
    public void weChatLoginThroughTheWeChatApp() throws Exception {
        // The WeChat package is installed with its certificate so the login can open it. The test
        // then waits until that start is recorded.
        SdkTestSupport.installApp(activity, "com.tencent.mm", SdkTestSupport.WECHAT_CERT);
        SdkTestSupport.Answer<BranelinSDKLoginResult> answer = new SdkTestSupport.Answer<>();
        // The Answer is passed as the callback and not awaited yet, because the login only
        // completes after the reply sent below.
        login.loginWithWeChat(activity, new LoginWithWeChatRequest(), answer);
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        // WeChat answers the game's entry activity with the user's auth code
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token entry and the target fields let MMessageActV2.send address this bundle to the
        // game's WXEntryActivity.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
        // Robolectric records started intents instead of launching them, so the test builds
        // WXEntryActivity from the intent itself to deliver the auth code.
        Intent toGame = shadowOf(activity.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, toGame).setup();
        // Waits for the callback; if no WeChat link came back, the error text becomes the
        // assertion message.
        waitFor(() -> answer.done);
        assertNotNull(String.valueOf(answer.error), answer.value.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.WeChat));
    }

    @Test
    public void sessionTokenCheckAndLogout() throws Exception {
        String token = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithDevice(activity, new LoginWithDeviceRequest(), cb)).getAccessToken().getSessionToken();
        // A valid token verifies with an empty answer, and a made-up one fails with 5006.
        assertEquals("", SdkTestSupport.<String>call(cb -> login.verifySessionToken(activity, token, cb)));
        assertEquals(5006, SdkTestSupport.<String>fail(cb -> login.verifySessionToken(activity, "not-a-token", cb)).getDomainCode());

        // After logout the same token must fail with 5006 too.
        SdkTestSupport.<String>call(cb -> login.logout(activity, cb));
        assertEquals(5006, SdkTestSupport.<String>fail(cb -> login.verifySessionToken(activity, token, cb)).getDomainCode());
    }

    @Test
    public void logoutWithTheApplicationContext() throws Exception {
        String token = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithDevice(activity, new LoginWithDeviceRequest(), cb)).getAccessToken().getSessionToken();
        // Logout must also work when called with the application context rather than an activity.
        SdkTestSupport.<String>call(cb -> login.logout(activity.getApplicationContext(), cb));
        assertEquals(5006, SdkTestSupport.<String>fail(cb -> login.verifySessionToken(activity, token, cb)).getDomainCode());
    }

    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        LoginWithAccountRequest register = new LoginWithAccountRequest("player2", "first", false);
        register.setCreateAccount(true);
        SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, register, cb));
        // A wrong old password is refused with 5003. With the right one the change goes through,
        // and the new password then logs in.
        assertEquals(5003, SdkTestSupport.<String>fail(cb -> login.changePassword(activity, new ChangePasswordRequest("bad", "second"), cb)).getDomainCode());
        SdkTestSupport.<String>call(cb -> login.changePassword(activity, new ChangePasswordRequest("first", "second"), cb));
        SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, new LoginWithAccountRequest("player2", "second", false), cb));
    }

    @Test
    public void hmsLoginWithTheSandboxHuaweiId() throws Exception {
        BranelinSDKLoginResult result = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithHms(activity, new LoginWithHmsRequest(), cb));
        // The HMS login must return a linked account of type HUAWEI.
        assertNotNull(result.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.HUAWEI));
    }

    @Test
    public void inviteCodesAcrossTwoAccounts() throws Exception {
        LoginWithAccountRequest a = new LoginWithAccountRequest("inviter", "pw", false);
        a.setCreateAccount(true);
        String inviterUid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, a, cb)).getAccessToken().getUid();
        // One-element arrays let the anonymous callbacks store results that the test thread polls
        // with waitFor. error is shared by all three calls.
        final String[] code = new String[1];
        final BranelinSDKError[] error = new BranelinSDKError[1];
        BranelinSDKInviteCodeManager.getInstance().createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            public void onSuccess(String inviteCode) {
                code[0] = inviteCode;
            }

            public void onFail(BranelinSDKError e) {
                error[0] = e;
            }
        });
        // Waits for either callback, then fails with the error text if no code came.
        waitFor(() -> code[0] != null || error[0] != null);
        assertNotNull(String.valueOf(error[0]), code[0]);

        LoginWithAccountRequest b = new LoginWithAccountRequest("invitee", "pw", false);
        b.setCreateAccount(true);
        // Logging in as the invitee makes it the current account for the upload, whose success
        // result must be the inviter's uid.
        String inviteeUid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, b, cb)).getAccessToken().getUid();
        final String[] inviter = new String[1];
        BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(code[0], new BranelinSDKUploadInviteCodeCallback() {
            public void onSuccess(String result) {
                inviter[0] = result;
            }

            public void onFail(BranelinSDKError e) {
                error[0] = e;
            }
        });
        waitFor(() -> inviter[0] != null || error[0] != null);
        assertEquals(inviterUid, inviter[0]);

        // Logs back in as the inviter so the fetch lists that account's invitees; the first entry
        // must be the invitee's uid.
        SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, new LoginWithAccountRequest("inviter", "pw", false), cb));
        final List<List<String>> invitees = new ArrayList<>();
        BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            public void onSuccess(List<String> list) {
                invitees.add(list);
            }

            public void onFail(BranelinSDKError e) {
                error[0] = e;
            }
        });
        waitFor(() -> !invitees.isEmpty() || error[0] != null);
        assertEquals(inviteeUid, invitees.get(0).get(0));
    }
}
