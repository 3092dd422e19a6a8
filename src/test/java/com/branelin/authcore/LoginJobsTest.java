package com.branelin.authcore;

import static com.branelin.testing.SdkTestSupport.startSdk;
import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithHmsRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.example.ExampleApplication;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.server.SdkServer;
import com.branelin.server.routes.LoginRoutes;
import com.branelin.testing.SdkTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    private SdkServer server;
    private Activity activity;
    private BranelinSDKLoginManager login;

    @Before
    public void setUp() throws Exception {
        server = startServer(request -> new JSONObject());
        activity = startSdk().get();
        login = BranelinSDKLoginManager.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deviceLoginThenReloginGivesTheSameAccount() throws Exception {
        BranelinSDKLoginResult first = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithDevice(activity, new LoginWithDeviceRequest(), cb));
        String uid = first.getAccessToken().getUid();
        assertNotNull(uid);
        assertTrue(first.getAccessToken().isNew_account());
        assertEquals(BranelinSDKAccountType.Device, login.lastLoginType(activity));

        BranelinSDKLoginResult again = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.reLoginFlow(activity, cb));
        assertEquals(uid, again.getAccessToken().getUid());
        assertEquals(uid, CommonAccountManager.getInstance(activity).getLastAccount().getGameAccountId());
    }

    @Test
    public void autoLoginFallsToTheDeviceAccount() throws Exception {
        BranelinSDKLoginResult result = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.autoLoginAndLink(activity, cb));
        assertNotNull(result.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Device));
    }

    @Test
    public void visitorLoginKeepsItsVisitor() throws Exception {
        String uid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithVisitor(activity, new LoginWithVisitorRequest(), cb)).getAccessToken().getUid();
        assertEquals(uid, SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithVisitor(activity, new LoginWithVisitorRequest(), cb)).getAccessToken().getUid());
    }

    @Test
    public void accountRegistersThenNeedsItsPassword() throws Exception {
        LoginWithAccountRequest register = new LoginWithAccountRequest("player1", "secret1", false);
        register.setCreateAccount(true);
        String uid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, register, cb)).getAccessToken().getUid();
        assertEquals(uid, SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, new LoginWithAccountRequest("player1", "secret1", false), cb))
                .getAccessToken().getUid());

        assertEquals(5003, SdkTestSupport.<BranelinSDKLoginResult>fail(cb -> login.loginWithAccount(activity, new LoginWithAccountRequest("player1", "wrong", false), cb)).getDomainCode());
        assertEquals(5002, SdkTestSupport.<BranelinSDKLoginResult>fail(cb -> login.loginWithAccount(activity, new LoginWithAccountRequest("nobody", "secret1", false), cb)).getDomainCode());
    }

    @Test
    public void mobileCodeLoginAndWrongOrExpiredCode() throws Exception {
        String phone = "13800000001";
        SdkTestSupport.<String>call(cb -> login.fetchMobileAuthCode(activity, phone, cb));
        String code = LoginRoutes.lastCode(server, "MOBILE", phone);
        BranelinSDKLoginResult result = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithMobile(activity, new LoginWithMobileRequest(phone, code, true, false), cb));
        assertEquals(phone, result.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile).getId());

        SdkTestSupport.<String>call(cb -> login.fetchMobileAuthCode(activity, phone, cb));
        String wrong = "000000".equals(LoginRoutes.lastCode(server, "MOBILE", phone)) ? "111111" : "000000";
        assertEquals(5010, SdkTestSupport.<BranelinSDKLoginResult>fail(cb -> login.loginWithMobile(activity, new LoginWithMobileRequest(phone, wrong, true, false), cb)).getDomainCode());

        SdkTestSupport.<String>call(cb -> login.fetchMobileAuthCode(activity, phone, cb));
        String late = LoginRoutes.lastCode(server, "MOBILE", phone);
        LoginRoutes.expireCode(server, "MOBILE", phone);
        assertEquals(5011, SdkTestSupport.<BranelinSDKLoginResult>fail(cb -> login.loginWithMobile(activity, new LoginWithMobileRequest(phone, late, true, false), cb)).getDomainCode());
    }

    @Test
    public void emailCodeLoginThenResetPasswordAndPasswordLogin() throws Exception {
        String email = "p@example.org";
        SdkTestSupport.<String>call(cb -> login.fetchEmailAuthCode(activity, email, cb));
        LoginWithEmailRequest byCode = new LoginWithEmailRequest(email, null);
        byCode.setCode(LoginRoutes.lastCode(server, "EMAIL", email));
        String uid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithEmail(activity, byCode, cb)).getAccessToken().getUid();

        SdkTestSupport.<String>call(cb -> login.fetchEmailAuthCode(activity, email, cb));
        String code = LoginRoutes.lastCode(server, "EMAIL", email);
        assertEquals("success", SdkTestSupport.<String>call(cb -> login.resetPasswordWithEmail(activity, email, code, "newPass", cb)));

        assertEquals(uid, SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithEmail(activity, new LoginWithEmailRequest(email, "newPass"), cb)).getAccessToken().getUid());
        assertEquals(5003, SdkTestSupport.<BranelinSDKLoginResult>fail(cb -> login.loginWithEmail(activity, new LoginWithEmailRequest(email, "oldPass"), cb)).getDomainCode());
    }

    @Test
    public void linkMobileThenUnlinkAndTheLastAccountStays() throws Exception {
        String uid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithDevice(activity, new LoginWithDeviceRequest(), cb)).getAccessToken().getUid();
        String phone = "13800000002";
        SdkTestSupport.<String>call(cb -> login.fetchMobileAuthCode(activity, phone, cb));
        LinkResult linked = SdkTestSupport.<LinkResult>call(cb -> login.linkMobile(activity, new LinkWithMobileRequest(phone, LoginRoutes.lastCode(server, "MOBILE", phone)), cb));
        assertEquals(uid, linked.getAccessToken().getUid());

        List<BranelinSDKThirdPartyAccount> accounts = SdkTestSupport.<List<BranelinSDKThirdPartyAccount>>call(cb -> login.linkAccountInfo(activity, cb));
        assertEquals(2, accounts.size());
        assertEquals(phone, SdkTestSupport.<FetchLinkedAccountResult>call(cb -> login.fetchCurrentLinkedAccount(activity, cb)).getLinkedAccount()
                .getAccountWithType(BranelinSDKAccountType.Mobile).getId());

        LogUnlinkInfo unlinked = SdkTestSupport.<LogUnlinkInfo>call(cb -> login.logUnlink(activity, BranelinSDKAccountType.Mobile, false, cb));
        assertEquals(uid, unlinked.getCurr_game_account_id());
        assertFalse(CommonAccountManager.getInstance(activity).getCurrentAccount()
                .containsLinkAccountType(com.branelin.sdk.login.BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MOBILE));
        assertEquals(5021, SdkTestSupport.<LogUnlinkInfo>fail(cb -> login.logUnlink(activity, BranelinSDKAccountType.Device, false, cb)).getDomainCode());
    }

    @Test
    public void sessionTokenCheckAndLogout() throws Exception {
        String token = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithDevice(activity, new LoginWithDeviceRequest(), cb)).getAccessToken().getSessionToken();
        assertEquals("", SdkTestSupport.<String>call(cb -> login.verifySessionToken(activity, token, cb)));
        assertEquals(5006, SdkTestSupport.<String>fail(cb -> login.verifySessionToken(activity, "not-a-token", cb)).getDomainCode());

        SdkTestSupport.<String>call(cb -> login.logout(activity, cb));
        assertEquals(5006, SdkTestSupport.<String>fail(cb -> login.verifySessionToken(activity, token, cb)).getDomainCode());
    }

    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        LoginWithAccountRequest register = new LoginWithAccountRequest("player2", "first", false);
        register.setCreateAccount(true);
        SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, register, cb));
        assertEquals(5003, SdkTestSupport.<String>fail(cb -> login.changePassword(activity, new ChangePasswordRequest("bad", "second"), cb)).getDomainCode());
        SdkTestSupport.<String>call(cb -> login.changePassword(activity, new ChangePasswordRequest("first", "second"), cb));
        SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, new LoginWithAccountRequest("player2", "second", false), cb));
    }

    @Test
    public void hmsLoginWithTheSandboxHuaweiId() throws Exception {
        BranelinSDKLoginResult result = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithHms(activity, new LoginWithHmsRequest(), cb));
        assertNotNull(result.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.HUAWEI));
    }

    @Test
    public void inviteCodesAcrossTwoAccounts() throws Exception {
        LoginWithAccountRequest a = new LoginWithAccountRequest("inviter", "pw", false);
        a.setCreateAccount(true);
        String inviterUid = SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithAccount(activity, a, cb)).getAccessToken().getUid();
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
        waitFor(() -> code[0] != null || error[0] != null);
        assertNotNull(String.valueOf(error[0]), code[0]);

        LoginWithAccountRequest b = new LoginWithAccountRequest("invitee", "pw", false);
        b.setCreateAccount(true);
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
