/*
 * Connects a Cocos script layer to the Branelin SDK through public static entry points. Each entry
 * point forwards its arguments, usually with the Activity held in LifeCycleBridge.mActivity, to an
 * SDK manager singleton. Asynchronous results come back through anonymous callbacks that call
 * LifeCycleBridge.callBackToCocos with an event name and a text payload. That payload is the
 * literal "success", a JSON string built by one of the private converters, or the error JSON from
 * BranelinSDKErrorToJson. Synchronous getters return strings or booleans straight to the caller.
 * Most converters catch their own exceptions and fall back to "" or a partly filled object instead
 * of throwing into an SDK callback.
 */
package com.gardezo;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.JsonUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManagerInternal;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCoreInternal;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.branelin.sdk.addiction.BranelinSDKFetchIdCardInfoCallback;
import com.branelin.sdk.addiction.BranelinSDKIdCardInfo;
import com.branelin.sdk.addiction.BranelinSDKVerifyIdCardCallback;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.customer.BranelinSDKCustomerManagerInternal;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManagerInternal;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.realname.BranelinSDKFetchPaidAmountCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;
import com.branelin.sdk.realname.BranelinSDKRealnamePaidAmountInfo;
import com.branelin.sdk.redeem.RedeemManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers never need an instance. The shared state used across calls is
 * the Activity in LifeCycleBridge.mActivity plus the isDebug flag.
 */
public class MopubCocosPlugin implements IPublic {
    private static boolean isDebug = false;

    /**
     * Serializes a token as {"accessToken":{accountID, sessionToken, optional linkedAccount,
     * lastLoginTimestamp}}. The login success callbacks and currentAccessToken all send their
     * tokens through here. A null token throws NullPointerException on the first getter; the catch
     * turns that into "", so callers get an empty string rather than an exception.
     */
    public static String AccessTokenToJsonStr(BranelinSDKAccessToken accessToken) {
        try {
            JSONObject accessTokenJsonObj = new JSONObject();
            accessTokenJsonObj.put("accountID", accessToken.getUid());
            accessTokenJsonObj.put("sessionToken", accessToken.getSessionToken());
            BranelinSDKLinkedAccount linkedAccount = accessToken.getLinkedAccount();
            // A token with no linked account simply omits the linkedAccount key; the remaining
            // fields are still written.
            if (linkedAccount != null) {
                // Each account type is looked up separately. A null result means that type is not
                // linked, and it adds nothing to the array.
                BranelinSDKThirdPartyAccount deviceAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount branelinAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Unknow);
                BranelinSDKThirdPartyAccount weChatAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.WeChat);

                BranelinSDKThirdPartyAccount mobileAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Mobile);
                BranelinSDKThirdPartyAccount emailAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Email);
                BranelinSDKThirdPartyAccount visitorAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Visitor);
                // Entries are appended in the fixed order Device(1), Unknow(0), WeChat(5),
                // Mobile(6), Email(7), Visitor(8), whatever order the accounts were linked in. For
                // example, a token with Device and Mobile accounts gives accounts
                // [{"accountType":1},{"accountType":6}].
                JSONArray accountJSONArray = new JSONArray();
                if (deviceAccount != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("accountType", 1);
                    accountJSONArray.put(jsonObject);
                }
                if (branelinAccount != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("accountType", 0);
                    accountJSONArray.put(jsonObject);
                }
                if (weChatAccount != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("accountType", 5);
                    accountJSONArray.put(jsonObject);
                }
                if (mobileAccount != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("accountType", 6);
                    accountJSONArray.put(jsonObject);
                }
                if (emailAccount != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("accountType", 7);
                    accountJSONArray.put(jsonObject);
                }
                if (visitorAccount != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("accountType", 8);
                    accountJSONArray.put(jsonObject);
                }
                // If no type matched, linkedAccount is left out entirely rather than written as an
                // empty accounts array.
                if (accountJSONArray.length() != 0) {
                    JSONObject linkedAccountJSONObject = new JSONObject();
                    linkedAccountJSONObject.put("accounts", accountJSONArray);
                    accessTokenJsonObj.put("linkedAccount", linkedAccountJSONObject);
                }
            }
            // lastLoginTimestamp is added after the linked accounts, and the whole object is then
            // wrapped under a single accessToken key.
            accessTokenJsonObj.put("lastLoginTimestamp", accessToken.getLastLoginTimestamp());
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("accessToken", accessTokenJsonObj);
            LogUtil.e("currentToken");
            return jsonObject2.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Starts the SDK and reports the outcome asynchronously as sdkInitSuccess with the payload
     * "success", or as sdkInitFailed with the error JSON. The log line records the calling
     * thread's name next to the version string.
     */
    public static void init(String gameContentVersion) {
        LogUtil.i("CocosPlugin-init-gameContentVersion:" + gameContentVersion + " " + Thread.currentThread().getName());

        // A null or empty version is replaced with "0", so BranelinSDKConfiguration always
        // receives a non-empty value.
        if (gameContentVersion == null || gameContentVersion.length() == 0) {
            gameContentVersion = "0";
        }

        // The app-update callback is registered before SDKInit is called, so it is already in
        // place when initialization starts.
        setAppUpdateSuccessCallback();
        BranelinSDKCoreInternal.getInstance().SDKInit(LifeCycleBridge.mActivity,
                new BranelinSDKConfiguration(gameContentVersion),
                new BranelinSDKCallback<BranelinSDKInitResult>() {
                    @Override
                    public void failure(BranelinSDKError error) {
                        LogUtil.i("MopubCocosPlugin-init-failure");
                        LifeCycleBridge.callBackToCocos("sdkInitFailed", BranelinSDKErrorToJson(error));
                    }

                    @Override
                    public void success(BranelinSDKInitResult loginResult) {
                        LogUtil.i("MopubCocosPlugin-init-success");
                        LifeCycleBridge.callBackToCocos("sdkInitSuccess", "success");
                    }
                });
    }

    /**
     * Links an email account to the current user. The result comes back as linkWithEmailSuccess or
     * linkWithEmailFailed; these names have no sdk prefix, unlike the mobile and WeChat link
     * events.
     */
    public static void linkEmail(String email, String password, String emailAuthcode) {
        LogUtil.i("linkEmail");

        // The last three constructor arguments are fixed at false, null and null; callers can only
        // supply email, password and auth code.
        LinkWithEmailRequest linkEmailRequest = new LinkWithEmailRequest(email, password, emailAuthcode, false, null, null);

        BranelinSDKLoginManagerInternal.getInstance().linkEmail(
                LifeCycleBridge.mActivity, linkEmailRequest, new BranelinSDKCallback<LinkResult>() {
                    @Override
                    public void failure(BranelinSDKError error) {
                        LifeCycleBridge.callBackToCocos("linkWithEmailFailed", BranelinSDKErrorToJson(error));
                    }

                    @Override
                    public void success(LinkResult linkResult) {
                        LifeCycleBridge.callBackToCocos("linkWithEmailSuccess", "success");
                    }
                });
    }

    /**
     * Short form that calls the full overload with withCountryCode false, forced false and a null
     * activeCode.
     */
    public static void linkMobile(String mobile, String mobileAuthcode) {
        linkMobile(false, mobile, mobileAuthcode, false, null);
    }

    /**
     * Builds a mobile link request from all five values and reports sdkLinkMobileSuccess with
     * "success", or sdkLinkMobileFailed with the error JSON.
     */
    public static void linkMobile(boolean withCountryCode, String mobile, String mobileAuthcode, boolean forced, String activeCode) {
        LogUtil.i("linkMobile");

        LinkWithMobileRequest linkWithMobileRequest = new LinkWithMobileRequest(withCountryCode, mobile, mobileAuthcode, forced, activeCode);

        BranelinSDKLoginManagerInternal.getInstance().linkMobile(
                LifeCycleBridge.mActivity, linkWithMobileRequest, new BranelinSDKCallback<LinkResult>() {
                    @Override
                    public void failure(BranelinSDKError error) {
                        LifeCycleBridge.callBackToCocos("sdkLinkMobileFailed", BranelinSDKErrorToJson(error));
                    }

                    @Override
                    public void success(LinkResult loginResult) {
                        LifeCycleBridge.callBackToCocos("sdkLinkMobileSuccess", "success");
                    }
                });
    }

    /**
     * Links a WeChat account using only the Activity; no request object is built here.
     */
    public static void linkWeChat() {
        LogUtil.i("linkWeChat");

        BranelinSDKLoginManagerInternal.getInstance().linkWeChat(
                LifeCycleBridge.mActivity, new BranelinSDKCallback<LinkResult>() {
                    @Override
                    public void failure(BranelinSDKError error) {
                        LifeCycleBridge.callBackToCocos("sdkLinkWeChatFailed", BranelinSDKErrorToJson(error));
                    }

                    @Override
                    public void success(LinkResult loginResult) {
                        LifeCycleBridge.callBackToCocos("sdkLinkWeChatSuccess", "success");
                    }
                });
    }

    public static void linkGoogle() {
        LogUtil.i("linkGoogle");
    }

    public static void linkFacebook() {
        LogUtil.i("linkFacebook");
    }


    /**
     * Automatic login with account type Unknow. On success the token JSON from
     * AccessTokenToJsonStr is sent as sdkLoginSuccess, so a token conversion failure reaches the
     * script side as an empty payload.
     */
    public static void login() {
        LogUtil.i("Plugin-login");

        BranelinSDKLoginManagerInternal.getInstance().autoLoginAndLink(LifeCycleBridge.mActivity, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("sdkLoginFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(BranelinSDKLoginResult loginResult) {
                LifeCycleBridge.callBackToCocos("sdkLoginSuccess", AccessTokenToJsonStr(loginResult.getAccessToken()));
            }
        });
    }

    /**
     * Device login that always sets createAccount to true. activeCode may be null, which is what
     * the no-argument overload passes.
     */
    public static void loginWithDevice(String activeCode) {
        LogUtil.i("Plugin-loginWithDevice---activeCode:" + activeCode);

        LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
        loginWithDeviceRequest.setCreateAccount(true);
        loginWithDeviceRequest.setActiveCode(activeCode);
        BranelinSDKLoginManagerInternal.getInstance().loginWithDevice(LifeCycleBridge.mActivity, loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("sdkLoginDeviceFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(BranelinSDKLoginResult result) {
                LifeCycleBridge.callBackToCocos("sdkLoginDeviceSuccess", AccessTokenToJsonStr(result.getAccessToken()));
            }
        });
    }

    /**
     * Delegates with a null activeCode, so the request's activeCode is set to null.
     */
    public static void loginWithDevice() {
        loginWithDevice(null);
    }

    /**
     * Same shape as loginWithDevice, but uses a visitor request and reports under the
     * sdkLoginVisitor event names.
     */
    public static void loginWithVisitor(String activeCode) {
        LogUtil.i("Plugin-loginWithVisitor---activeCode:" + activeCode);

        LoginWithVisitorRequest loginWithVisitorRequest = new LoginWithVisitorRequest();
        loginWithVisitorRequest.setCreateAccount(true);
        loginWithVisitorRequest.setActiveCode(activeCode);
        BranelinSDKLoginManagerInternal.getInstance().loginWithVisitor(LifeCycleBridge.mActivity, loginWithVisitorRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("sdkLoginVisitorFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(BranelinSDKLoginResult result) {
                LifeCycleBridge.callBackToCocos("sdkLoginVisitorSuccess", AccessTokenToJsonStr(result.getAccessToken()));
            }
        });
    }

    public static void loginWithVisitor() {
        loginWithVisitor(null);
    }

    /**
     * WeChat login with createAccount set to true; success sends the token JSON as
     * sdkLoginWeChatSuccess.
     */
    public static void loginWithWeChat(String activeCode) {
        LogUtil.i("Plugin-loginWithWeChat---activeCode:" + activeCode);

        LoginWithWeChatRequest loginWithWeChatRequest = new LoginWithWeChatRequest();
        loginWithWeChatRequest.setCreateAccount(true);
        loginWithWeChatRequest.setActiveCode(activeCode);
        BranelinSDKLoginManagerInternal.getInstance().loginWithWeChat(LifeCycleBridge.mActivity, loginWithWeChatRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("sdkLoginWeChatFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(BranelinSDKLoginResult result) {
                LifeCycleBridge.callBackToCocos("sdkLoginWeChatSuccess", AccessTokenToJsonStr(result.getAccessToken()));
            }
        });
    }

    public static void loginWithWeChat() {
        loginWithWeChat(null);
    }

    /**
     * Fills in forced as false. For example, loginWithMobile("m", "c") becomes
     * loginWithMobile("m", "c", null, false) through the three-argument boolean overload.
     */
    public static void loginWithMobile(String mobile, String mobileAuthcode) {
        loginWithMobile(mobile, mobileAuthcode, false);
    }

    /**
     * Overloads with a boolean or a String as the third argument resolve by static type. A literal
     * null third argument would therefore be ambiguous between this overload and the activeCode
     * overload.
     */
    public static void loginWithMobile(String mobile, String mobileAuthcode, boolean forced) {
        loginWithMobile(mobile, mobileAuthcode, null, forced);
    }

    /**
     * Fills in forced as false while keeping the given activeCode.
     */
    public static void loginWithMobile(String mobile, String mobileAuthcode, String activeCode) {
        loginWithMobile(mobile, mobileAuthcode, activeCode, false);
    }

    /**
     * Every other loginWithMobile overload ends here. The request is built, activeCode is
     * attached, and the outcome is reported as sdkLoginMobileSuccess with the token JSON or
     * sdkLoginMobileFailed with the error JSON.
     */
    public static void loginWithMobile(String mobile, String mobileAuthcode, String activeCode, boolean forced) {
        LogUtil.i("Plugin-loginWithMobile---activeCode:" + activeCode);

        // The third constructor argument is fixed at true; only mobile, auth code and forced come
        // from the caller.
        LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(mobile, mobileAuthcode, true, forced);
        loginWithMobileRequest.setActiveCode(activeCode);

        BranelinSDKLoginManagerInternal.getInstance().loginWithMobile(
                LifeCycleBridge.mActivity, loginWithMobileRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void failure(BranelinSDKError error) {
                        LifeCycleBridge.callBackToCocos("sdkLoginMobileFailed", BranelinSDKErrorToJson(error));
                    }

                    @Override
                    public void success(BranelinSDKLoginResult loginResult) {
                        LifeCycleBridge.callBackToCocos("sdkLoginMobileSuccess", AccessTokenToJsonStr(loginResult.getAccessToken()));
                    }
                });
    }

    /**
     * Delegates with a null activeCode.
     */
    public static void loginWithEmail(String email, String password, String emailAuthCode) {
        loginWithEmail(email, password, emailAuthCode, null);
    }

    /**
     * Email login. The auth code is set through setCode, separately from the constructor, which
     * takes only email and password.
     */
    public static void loginWithEmail(String email, String password, String emailAuthCode, String activeCode) {
        LogUtil.i("Plugin-loginWithEmail---activeCode:" + activeCode);

        LoginWithEmailRequest loginWithEmailRequest = new LoginWithEmailRequest(email, password);
        loginWithEmailRequest.setCode(emailAuthCode);
        loginWithEmailRequest.setActiveCode(activeCode);
        BranelinSDKLoginManagerInternal.getInstance().loginWithEmail(LifeCycleBridge.mActivity, loginWithEmailRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

            @Override
            public void failure(BranelinSDKError error) {
                // Email login events are loginWithEmailFailed and loginWithEmailSuccess, without
                // the sdk prefix that the other login events carry.
                LifeCycleBridge.callBackToCocos("loginWithEmailFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(BranelinSDKLoginResult result) {
                LifeCycleBridge.callBackToCocos("loginWithEmailSuccess", AccessTokenToJsonStr(result.getAccessToken()));
            }
        });
    }

    /**
     * Requests a mobile auth code. The message string the SDK returns on success is dropped, and
     * only "success" is sent.
     */
    public static void fetchMobileAuthCode(String mobile) {
        LogUtil.i("Plugin-fetchMobileAuthCode");

        BranelinSDKLoginManagerInternal.getInstance().fetchMobileAuthCode(LifeCycleBridge.mActivity, mobile, new BranelinSDKCallback<String>() {
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("fetchMobileAuthCodeFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(String msg) {
                LifeCycleBridge.callBackToCocos("fetchMobileAuthCodeSuccess", "success");
            }
        });
    }

    /**
     * Unlike fetchMobileAuthCode, this call passes no Activity to the SDK.
     */
    public static void fetchEmailAuthCode(String email) {
        LogUtil.i("Plugin-fetchEmailAuthCode");

        BranelinSDKLoginManagerInternal.getInstance().fetchEmailAuthCode(email, new BranelinSDKCallback<String>() {
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("fetchEmailAuthCodeFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(String msg) {
                LifeCycleBridge.callBackToCocos("fetchEmailAuthCodeSuccess", "success");
            }
        });
    }

    /**
     * Logs out through the login manager and reports logoutSuccess with "success" or logoutFailed
     * with the error JSON.
     */
    public static void logout() {
        LogUtil.i("Plugin-logout");

        BranelinSDKLoginManagerInternal.getInstance().logout(LifeCycleBridge.mActivity, new BranelinSDKCallback<String>() {
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("logoutFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToCocos("logoutSuccess", "success");
            }
        });
    }

    /**
     * Six-argument form that calls the full overload with type 0 and a null cp_extra_data.
     */
    public static void startPayment(
            String productName,
            String transactionId,
            String roleId,
            String roleName,
            String serverName,
            String serverId) {
        LogUtil.i("Plugin-startPayment-old");

        // The log label "old" marks only this entry path; the request sent is the same as the full
        // overload's with type 0.
        startPayment(productName, transactionId, roleId, roleName, serverName, serverId, 0, null);
    }

    public static void startPayment(
            String productName,
            String transactionId,
            String roleId,
            String roleName,
            String serverName,
            String serverId,
            int type) {
        LogUtil.i("Plugin-startPayment");

        startPayment(productName, transactionId, roleId, roleName, serverName, serverId, type, null);
    }

    /**
     * All startPayment overloads end here. Results arrive only through the two callbacks below:
     * paymentFailed and paymentProcessing.
     */
    public static void startPayment(
            String productName,
            String transactionId,
            String roleId,
            String roleName,
            String serverName,
            String serverId,
            int type,
            String cp_extra_data) {
        LogUtil.i("Plugin-startPayment");

        // The constructor takes serverId before serverName, the reverse of this method's parameter
        // order. The third and fourth constructor arguments are fixed at 0 and null.
        BranelinSDKPaymentInfo paymentInfo = new BranelinSDKPaymentInfo(productName,
                transactionId, 0, null, roleId, roleName, serverId, serverName, cp_extra_data, type);

        BranelinSDKPaymentManagerInternal.getInstance().startPayment(LifeCycleBridge.mActivity, paymentInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
                // The failure payload combines two parts: the error under MopubSDKError, and the
                // payment info under paymentInfo. The paymentInfo part is present only if its
                // conversion produced valid JSON.
                LifeCycleBridge.callBackToCocos("paymentFailed", BranelinSDKErrorWithExtraDataTOJson(paymentInfo, error));
            }

            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
                // Processing reports carry only the payment info JSON, with no error part.
                LifeCycleBridge.callBackToCocos("paymentProcessing", paymentInfoToJsonStr(paymentInfo));
            }
        });
    }

    /**
     * Passes null as the first argument. Success sends the list through
     * subscriptionPurchasedItemsToJsonStr, while failure uses an event name ending in
     * FailedDelegate that does not match the success name.
     */
    public static void fetchAllPurchasedSubscriptionItems() {
        LogUtil.i("Plugin-fetchAllPurchasedSubscriptionItems");

        BranelinSDKPaymentManagerInternal.getInstance().fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
            @Override
            public void failure(BranelinSDKError error) {
                // The failure event name here is not formed by adding Failed to the success name,
                // so script-side handlers must use the exact strings.
                LifeCycleBridge.callBackToCocos("fetchAllPurchasedSubscriptionItemsFailedDelegate", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(List<BranelinSDKSubscriptionItem> purchasedItems) {
                LifeCycleBridge.callBackToCocos("fetchAllPurchasedSubscriptionItems", subscriptionPurchasedItemsToJsonStr(purchasedItems));
            }
        });
    }

    /**
     * Fetches every purchased item. Success is converted by purchasedItemListToJsonStr and sent as
     * fetchAllPurchasedItems.
     */
    public static void fetchAllPurchasedItems() {
        LogUtil.i("Plugin-fetchAllPurchasedItems");

        BranelinSDKPaymentManagerInternal.getInstance().fetchAllPurchasedItems(null, new BranelinSDKCallback<List <BranelinSDKPurchasedItem>>() {
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("fetchAllPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(List<BranelinSDKPurchasedItem> purchasedItems) {
                LifeCycleBridge.callBackToCocos("fetchAllPurchasedItems", purchasedItemListToJsonStr(purchasedItems));
            }
        });
    }

    public static void fetchUnconsumedPurchasedItems() {
        LogUtil.i("Plugin-fetchUnconsumedPurchasedItems");

        // Shares its converter with fetchAllPurchasedItems and the unconsumed-item listener, so
        // all three produce the same item JSON shape.
        BranelinSDKPaymentManagerInternal.getInstance().fetchUnconsumedPurchasedItems(null, new BranelinSDKCallback<List <BranelinSDKPurchasedItem>>() {
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("fetchUnconsumedPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(List<BranelinSDKPurchasedItem> purchasedItems) {
                LifeCycleBridge.callBackToCocos("fetchUnconsumedPurchasedItems", purchasedItemListToJsonStr(purchasedItems));
            }
        });
    }

    /**
     * Registers a listener whose updates are pushed as unconsumedItemUpdated, outside any request
     * from the script side, each time the SDK calls it.
     */
    public static void setUnconsumedItemUpdatedListener() {
        LogUtil.i("Plugin-setUnconsumedItemUpdatedListener");

        BranelinSDKPaymentManagerInternal.getInstance().setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> itemList) {
                LifeCycleBridge.callBackToCocos("unconsumedItemUpdated", purchasedItemListToJsonStr(itemList));
            }
        });
    }

    /**
     * Registers the subscription listener; each update is converted by
     * subscriptionItemListToJsonStr and pushed as subscriptionItemUpdated.
     */
    public static void setSubscriptionIntemUpdatedlistener() {
        LogUtil.i("Plugin-setSubscriptionIntemUpdatedlistener");

        BranelinSDKPaymentManagerInternal.getInstance().setSubscriptionItemUpdatedListener(
                null, new BranelinSDKSubscriptionItemUpdatedCallback() {
                    @Override
                    public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> itemList) {
                        LifeCycleBridge.callBackToCocos("subscriptionItemUpdated", subscriptionItemListToJsonStr(itemList));
                    }
                }
        );
    }

    /**
     * Consumption gets no callback, so nothing is reported back to the script side. Callers can
     * look for the change through the unconsumed-item listener or by fetching again.
     */
    public static void consumePurchase(String itemID) {
        LogUtil.i("Plugin-consumePurchase");

        BranelinSDKPaymentManagerInternal.getInstance().consumePurchase(itemID);
    }

    public static void restoreSubscription() {
        LogUtil.i("Plugin-restoreSubscription");
    }

    /**
     * Fetches item details. The list is converted into price and currency fields by
     * paymentItemDetailsListToJsonStr.
     */
    public static void fetchPaymentItemDetails() {
        LogUtil.i("Plugin-fetchPaymentItemDetails");

        BranelinSDKPaymentManagerInternal.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("fetchPaymentItemDetailsFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(List<BranelinSDKPaymentItemDetails> paymentItemDetailsList) {
                LifeCycleBridge.callBackToCocos("fetchPaymentItemDetailsSuccess", paymentItemDetailsListToJsonStr(paymentItemDetailsList));
            }
        });
    }

    /**
     * Installs the customer-service callback. Only onUnreadMessageUpdate forwards anything; the
     * unread map becomes JSON sent as unreadMessageUpdated.
     */
    public static void setCustomerUnreadMessageListener() {
        LogUtil.i("Plugin-setCustomerUnreadMessageListener");

        BranelinSDKCustomerManagerInternal.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
            // A null unread-message notice sends no event, so the script side only ever sees
            // updates.
            @Override
            public void onUnreadMessageNull() {

            }

            @Override
            public void onUnreadMessageUpdate(Map<String, Integer> map) {
                LifeCycleBridge.callBackToCocos("unreadMessageUpdated", unreadMessageMapParamsToJson(map));
            }

            // Account deletion success is received here but not passed to the script side.
            @Override
            public void deleteAccountSuccess() {

            }
        });
    }

    public static void launchCustomer() {
        LogUtil.i("Plugin-launchCustomer");
        BranelinSDKCustomerManagerInternal.launchCustomer(LifeCycleBridge.mActivity);
    }

    /**
     * Passes the transit page and its parameter string straight through, with a fixed null as the
     * last argument.
     */
    public static void launchCustomerWithTransitPage(String transitPage, String paramsStr) {
        LogUtil.i("Plugin-launchCustomerWithTransitPage");
        BranelinSDKCustomerManagerInternal.launchCustomerWithTransitPage(LifeCycleBridge.mActivity, transitPage, paramsStr, null);
    }

    /**
     * The level event wrappers below each log a label and then pass the single string argument
     * unchanged to the events API.
     */
    public static void logFinishLevel(String level) {
        LogUtil.i("Plugin-logFinishLevel");
        BranelinSDKEventsInternal.logFinishLevel(level);
    }

    public static void logSkipLevel(String level) {
        LogUtil.i("Plugin-logSkipLevel");
        BranelinSDKEventsInternal.logSkipLevel(level);
    }

    public static void logUnlockLevel(String level) {
        LogUtil.i("Plugin-logUnlockLevel");

        BranelinSDKEventsInternal.logUnlockLevel(level);
    }

    public static void logStartLevel(String level) {
        LogUtil.i("Plugin-logStartLevel");

        BranelinSDKEventsInternal.logStartLevel(level);
    }

    public static void logSkinUsed(String skinName) {
        LogUtil.i("Plugin-logSkinUsed");
        BranelinSDKEventsInternal.logSkinUsed(skinName);
    }

    public static void logAdEntrancePresent(String source) {
        LogUtil.i("Plugin-logAdEntrancePresent");
        BranelinSDKEventsInternal.logAdEntrancePresent(source);
    }

    /**
     * Turns extraParameter into a key/value map with JsonUtil and copies each entry into a new
     * HashMap. That copy is the map handed to logPlayerInfo along with the role and server fields.
     */
    public static void logPlayerInfo(String roleId, String roleName, int roleLevel, String serverId, String serverName, String extraParameter) {
        LogUtil.i("Plugin-logPlayerInfo-map");
        Map<String, String> mapParams = JsonUtil.parseKeyAndValueToMap(extraParameter);
        // A raw HashMap is used, so the copy is not type-checked against String keys and values at
        // compile time.
        Map paramsMap = new HashMap();
        for (Map.Entry<String, String> entry : mapParams.entrySet()) {
            paramsMap.put(entry.getKey(), entry.getValue());
        }
        BranelinSDKEventsInternal.logPlayerInfo(roleId, roleName, roleLevel, serverId, serverName, paramsMap);
    }

    /**
     * Variant without extra parameters; it calls the events API overload that takes no map.
     */
    public static void logPlayerInfo(String roleId, String roleName, int roleLevel, String serverId, String serverName) {
        LogUtil.i("Plugin-logPlayerInfo");

        BranelinSDKEventsInternal.logPlayerInfo(roleId, roleName, roleLevel, serverId, serverName);
    }

    /**
     * Reads the total online time from the real-name manager. getTotalOnlineTime reads it from the
     * addiction-prevention manager instead, although both log the same label.
     */
    public static String getPreventionTotalOnlineTime(){
        LogUtil.i("Plugin-getTotalOnlineTime");

        // String.valueOf turns the number into decimal text; for example, a value of 3600 returns
        // "3600".
        return String.valueOf(BranelinSDKRealNameManager.getInstance().getTotalOnlineTime());
    }

    /**
     * Same conversion as getPreventionTotalOnlineTime, but the value comes from
     * BranelinSDKAddictionPreventionManager.
     */
    public static String getTotalOnlineTime(){
        LogUtil.i("Plugin-getTotalOnlineTime");

        return String.valueOf(BranelinSDKAddictionPreventionManager.getInstance().getTotalOnlineTime());
    }

    /**
     * Starts prevention on the addiction-prevention manager. openRealnamePrevention does the same
     * on the real-name manager.
     */
    public static void openPrevention(){
        LogUtil.i("Plugin-openPrevention");

        BranelinSDKAddictionPreventionManager.getInstance().openPrevention();
    }

    public static void openRealnamePrevention(){
        LogUtil.i("Plugin-openPrevention");
        BranelinSDKRealNameManager.getInstance().openPrevention();
    }

    /**
     * Verifies a name and ID card through the addiction-prevention manager. Success sends only
     * "success", with no card details.
     */
    public static void verifyIdCard(String userName, String idcard){
        LogUtil.i("Plugin-verifyIdCard");

        BranelinSDKAddictionPreventionManager.getInstance().verifyIdCard(userName, idcard, new BranelinSDKVerifyIdCardCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("verifyIdCardFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void onSuccess() {
                LifeCycleBridge.callBackToCocos("verifyIdCardSuccess", "success");
            }
        });
    }

    /**
     * Serializes only the birthday field. Any exception, including a null info object, returns "".
     */
    private static String idCardInfoToJsonStr(BranelinSDKIdCardInfo idCardInfo) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("birthday", idCardInfo.getBirthday());
            return jsonObject.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The success payload is the birthday-only JSON from idCardInfoToJsonStr, or "" if that
     * conversion failed.
     */
    public static void fetchIdCardInfo(){
        LogUtil.i("Plugin-fetchIdCardInfo");

        BranelinSDKAddictionPreventionManager.getInstance().fetchIdCardInfo(new BranelinSDKFetchIdCardInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKIdCardInfo branelinSDKIdCardInfo) {
                LifeCycleBridge.callBackToCocos("fetchIdCardInfoSuccess", idCardInfoToJsonStr(branelinSDKIdCardInfo));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("fetchIdCardInfoFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Builds {status, birthday, waitSec, msg} for both queryRealnameInfo and
     * realnameAuthentication. A null info or null status returns "".
     */
    private static String realnameInfoToJsonStr(BranelinSDKRealNameInfo realNameInfo) {

        try {
            JSONObject jsonObject = new JSONObject();
            // The status is sent as the enum ordinal, so adding or reordering constants in that
            // enum changes the numbers the script side receives. For example, the third declared
            // constant is sent as 2.
            jsonObject.put("status", realNameInfo.getStatus().ordinal());
            jsonObject.put("birthday", realNameInfo.getBirthday());
            jsonObject.put("waitSec", realNameInfo.getWaitSec());
            jsonObject.put("msg", realNameInfo.getMsg());
            return jsonObject.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Queries real-name state. The result shape matches realnameAuthentication's success payload
     * because both use realnameInfoToJsonStr.
     */
    public static void queryRealnameInfo(){
        LogUtil.i("Plugin-fetchIdCardInfo");

        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo branelinSDKRealNameInfo) {
                LifeCycleBridge.callBackToCocos("queryRealnameInfoSuccess", realnameInfoToJsonStr(branelinSDKRealNameInfo));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("queryRealnameInfoFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Submits name and ID card to the real-name manager. Unlike verifyIdCard, success returns the
     * full real-name info JSON instead of "success".
     */
    public static void realnameAuthentication(String userName, String idcard){
        LogUtil.i("Plugin-verifyIdCard");

        BranelinSDKRealNameManager.getInstance().realnameAuthentication(userName, idcard, new BranelinSDKRealNameInfoCallback() {

            @Override
            public void onSuccess(BranelinSDKRealNameInfo branelinSDKRealNameInfo) {
                LifeCycleBridge.callBackToCocos("realnameAuthenticationSuccess", realnameInfoToJsonStr(branelinSDKRealNameInfo));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("realnameAuthenticationFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Queries the paid amount by month through the real-name manager. Events carry the Monthly
     * suffix so they stay apart from fetchPaidAmount's.
     */
    public static void fetchPaidAmountMonthly(int month){
        LogUtil.i("Plugin-fetchPaidAmount");

        BranelinSDKRealNameManager.getInstance().fetchPaidAmount(month, new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo branelinSDKPaidAmountInfo) {
                LifeCycleBridge.callBackToCocos("fetchPaidAmountMonthlySuccess", fetchPaidAmountToJson(branelinSDKPaidAmountInfo));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("fetchPaidAmountMonthlyFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Queries the paid amount with an access token through the addiction-prevention manager. Both
     * paid-amount queries share fetchPaidAmountToJson.
     */
    public static void fetchPaidAmount(String accessToken){
        LogUtil.i("Plugin-fetchPaidAmount");

        BranelinSDKAddictionPreventionManager.getInstance().fetchPaidAmount(accessToken, new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo branelinSDKPaidAmountInfo) {
                LifeCycleBridge.callBackToCocos("fetchPaidAmountSuccess", fetchPaidAmountToJson(branelinSDKPaidAmountInfo));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("fetchPaidAmountFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Returns the heartbeat JSON synchronously instead of through an event.
     */
    public static String getRealnameHeartBeat(){
        LogUtil.i("Plugin-getTotalOnlineTime");

        return heatbeatToJson(BranelinSDKRealNameManager.getInstance().getHeatBeat());
    }

    /**
     * Builds {totalTime_ms, totalTimeIdCard_ms, status}, where status is the status code and not
     * an ordinal. Only JSONException is caught and turned into "".
     */
    private static String heatbeatToJson(BranelinSDKRealnameHeartBeat heatBeat){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("totalTime_ms", BranelinSDKRealnameHeartBeat.getTotalTime_ms());
            jsonObject.put("totalTimeIdCard_ms", BranelinSDKRealnameHeartBeat.getTotalTimeIdCard_ms());
            jsonObject.put("status", BranelinSDKRealnameHeartBeat.getStatus().getStatusCode());
            return jsonObject.toString();

        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Builds {queryAmount, rechargeAmount, status}, with status written as the status code. A
     * JSONException during the puts returns "".
     */
    public static String fetchPaidAmountToJson(BranelinSDKRealnamePaidAmountInfo branelinSDKPaidAmountInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("queryAmount", BranelinSDKRealnamePaidAmountInfo.getQueryAmount());
            jsonObject.put("rechargeAmount", BranelinSDKRealnamePaidAmountInfo.getRechargeAmount());
            jsonObject.put("status", BranelinSDKRealnamePaidAmountInfo.getStatus().getStatusCode());
            return jsonObject.toString();

        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Creates an invite code. The success payload is the returned code string itself, not JSON.
     */
    public static void createInviteCode() {
        LogUtil.i("Plugin-createInviteCode");

        BranelinSDKInviteCodeManager.getInstance().createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            @Override
            public void onSuccess(String branelinSDKInviteCode) {
                LifeCycleBridge.callBackToCocos("createInviteCodeSuccess", branelinSDKInviteCode);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("createInviteCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Uploads an invite code. The success payload is the status string the SDK returns, passed
     * through unchanged.
     */
    public static void uploadInviteCode(String code) {
        LogUtil.i("Plugin-uploadInviteCode");

        BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(code, new BranelinSDKUploadInviteCodeCallback() {
            @Override
            public void onSuccess(String branelinSDKInviteCodeToInviterStatus) {
                LifeCycleBridge.callBackToCocos("uploadInviteCodeSuccess", branelinSDKInviteCodeToInviterStatus);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("uploadInviteCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Fetches the invitee list; success sends it as a JSON array of strings built by
     * inviteeListToJson.
     */
    public static void fetchInviteeList() {
        LogUtil.i("Plugin-fetchInviteeList");

        BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            @Override
            public void onSuccess(List<String> inviteeList) {
                LifeCycleBridge.callBackToCocos("fetchInviteeListSuccess", inviteeListToJson(inviteeList));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("fetchInviteeListFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Turns purchased items into a JSON array with one object per item. A null list or a failing
     * getter returns "" instead of a partial array; an empty list returns "[]".
     */
    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> purchasedItems) {
        try {
            JSONArray purchasedItemListJsonArray = new JSONArray();
            for (BranelinSDKPurchasedItem purchasedItem : purchasedItems) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("itemID", purchasedItem.getItemID());
                jsonObject.put("sdkOrderID", purchasedItem.getSdkOrderID());
                // The getters return dates, but the keys carry an MS suffix. The values are
                // written as returned, with no conversion.
                jsonObject.put("purchaseTimeMS", purchasedItem.getPurchaseDate());
                jsonObject.put("consumeTimeMS", purchasedItem.getConsumeDate());
                jsonObject.put("cpOrderID", purchasedItem.getCpOrderID());
                jsonObject.put("cp_extra_data", purchasedItem.getCp_extra_data());
                jsonObject.put("consumeState", purchasedItem.getConsumeState());
                purchasedItemListJsonArray.put(jsonObject);
            }
            LogUtil.e("unconsumedItemUpdated：" + purchasedItemListJsonArray.toString());
            return purchasedItemListJsonArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Produces the same per-item fields as subscriptionPurchasedItemsToJsonStr; the only
     * difference is the log label. This one serves the update listener.
     */
    private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> subscriptionItems) {
        try {
            JSONArray subscriptionItemsJSONArray = new JSONArray();
            for (BranelinSDKSubscriptionItem subscriptionItem : subscriptionItems) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("itemID", subscriptionItem.getItemID());
                jsonObject.put("sdkOrderID", subscriptionItem.getSdkOrderID());
                jsonObject.put("validTimeMS", subscriptionItem.getValidTime());
                jsonObject.put("invalidTimeMS", subscriptionItem.getInvalidTime());
                jsonObject.put("state", subscriptionItem.getState());
                subscriptionItemsJSONArray.put(jsonObject);
            }
            LogUtil.e("subscriptionItemUpdated：" + subscriptionItemsJSONArray.toString());
            return subscriptionItemsJSONArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Serves fetchAllPurchasedSubscriptionItems. Its output shape must stay matched with
     * subscriptionItemListToJsonStr if the script side parses both the same way.
     */
    private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> subscriptionItems) {
        try {
            JSONArray subscriptionItemsJSONArray = new JSONArray();
            for (BranelinSDKSubscriptionItem subscriptionItem : subscriptionItems) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("itemID", subscriptionItem.getItemID());
                jsonObject.put("sdkOrderID", subscriptionItem.getSdkOrderID());
                jsonObject.put("validTimeMS", subscriptionItem.getValidTime());
                jsonObject.put("invalidTimeMS", subscriptionItem.getInvalidTime());
                jsonObject.put("state", subscriptionItem.getState());
                subscriptionItemsJSONArray.put(jsonObject);
            }
            LogUtil.e("subscriptionPurchasedItems：" + subscriptionItemsJSONArray.toString());
            return subscriptionItemsJSONArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds one object per item with itemID, displayName, price, currency, formattedPrice and
     * type. Any exception returns "", and an empty list returns "[]".
     */
    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> paymentItemDetailsList) {
        try {
            JSONArray paymentItemDetailsJSONArray = new JSONArray();
            for (BranelinSDKPaymentItemDetails paymentItemDetails : paymentItemDetailsList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("itemID", paymentItemDetails.getItemID());
                jsonObject.put("displayName", paymentItemDetails.getDisplayName());
                jsonObject.put("price", paymentItemDetails.getPrice());
                jsonObject.put("currency", paymentItemDetails.getCurrency());
                jsonObject.put("formattedPrice", paymentItemDetails.getFormattedPrice());
                jsonObject.put("type", paymentItemDetails.getType());
                paymentItemDetailsJSONArray.put(jsonObject);
            }
            return paymentItemDetailsJSONArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "" on any failure without logging. BranelinSDKErrorWithExtraDataTOJson depends on
     * that to drop the paymentInfo key.
     */
    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo paymentInfo) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("itemID", paymentInfo.getItemID());
            jsonObject.put("cpOrderID", paymentInfo.getCpOrderID());
            jsonObject.put("sdkOrderID", paymentInfo.getSdkOrderID());
            jsonObject.put("price", paymentInfo.getPrice());
            jsonObject.put("currency", paymentInfo.getCurrency());
            jsonObject.put("characterName", paymentInfo.getCharacterName());
            jsonObject.put("characterID", paymentInfo.getCharacterID());
            jsonObject.put("serverName", paymentInfo.getServerName());
            jsonObject.put("serverID", paymentInfo.getServerID());
            return jsonObject.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Combines the error and payment JSON into one object. The result always serializes; at worst
     * it contains only MopubSDKError, or nothing at all if both parts fail to parse.
     */
    private static String BranelinSDKErrorWithExtraDataTOJson(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
        JSONObject jsonObject = new JSONObject();
        try {
            // This round trip always parses, because BranelinSDKErrorToJson returns at least "{}"
            // even when every field fails.
            JSONObject branelinSDKErrorObject = new JSONObject(BranelinSDKErrorToJson(error));
            jsonObject.put("MopubSDKError", branelinSDKErrorObject);

            // Re-parsing the string from paymentInfoToJsonStr puts the payment details into the
            // object as nested JSON and not as an escaped string.
            JSONObject paymentInfoObject = new JSONObject(paymentInfoToJsonStr(paymentInfo));
            jsonObject.put("paymentInfo", paymentInfoObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Whatever was added before an exception stays in the object, so the returned text is
        // never empty.
        return jsonObject.toString();
    }

    /**
     * Always returns a JSON object string. A null error throws on the first getter, and the catch
     * leaves "{}". If a later getter throws, the keys added before it are kept.
     */
    public static String BranelinSDKErrorToJson(BranelinSDKError error) {
        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("errorDomain", error.getErrorDomain());
            errorObject.put("domainCode", error.getDomainCode());
            errorObject.put("domainMessage", error.getDomainMessage());
            errorObject.put("clientCode", error.getClientCode());
            errorObject.put("clientMessage", error.getClientMessage());
            Throwable exception = error.getException();
            // The exception key is always present once this point is reached. It holds "" when
            // there is no exception or its message is null.
            if (exception != null && exception.getMessage() != null) {
                String exceptionStr = exception.getMessage();
                // Double quotes are removed from the message before it is stored; for example, the
                // message bad "token" is sent as bad token.
                exceptionStr = exceptionStr.replace("\"", "");
                LogUtil.i(exceptionStr);
                errorObject.put("exception", exceptionStr);
            } else {
                errorObject.put("exception", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorObject.toString();
    }

    /**
     * Registers an app-update callback that only logs. init calls this before starting the SDK.
     */
    public static void setAppUpdateSuccessCallback() {
        LogUtil.i("Plugin-setAppUpdateSuccessCallback");

        BranelinSDKCoreInternal.getInstance().setAppUpdateSuccessCallback(new BranelinSDKCoreInternal.AppUpdateSuccessCallback() {
            @Override
            public void updateSuccess() {
                LogUtil.i("Plugin-updateSuccess");
            }
        });
    }

    /**
     * Returns the SDK's region string unchanged.
     */
    public static String getRegion() {
        LogUtil.i("Plugin-getRegion");
        return BranelinSDKCoreInternal.getInstance().getRegion();
    }

    /**
     * Returns the SDK's timestamp string unchanged.
     */
    public static String getTimeStamp() {
        LogUtil.i("Plugin-getTimeStamp");
        return BranelinSDKCoreInternal.getInstance().getTimestamp();
    }

    /**
     * Version name read through the SDK with the shared Activity.
     */
    public static String getVersion() {
        LogUtil.i("Plugin-getVersionName");
        return BranelinSDKCoreInternal.getInstance().getVersionNameUtil(LifeCycleBridge.mActivity);
    }

    /**
     * Synchronous form of the login token JSON. It returns "" if the SDK has no current token and
     * AccessTokenToJsonStr meets a null.
     */
    public static String currentAccessToken() {
        LogUtil.i("Plugin-currentAccessToken");
        return AccessTokenToJsonStr(BranelinSDKAccessToken.currentAccessToken());
    }

    /**
     * The identifier comes from Puid using the shared Activity as context.
     */
    public static String getPuid() {
        LogUtil.i("Plugin-getPuid");

        return Puid.getPuid(LifeCycleBridge.mActivity);
    }

    /**
     * Calls getPackageName directly on LifeCycleBridge.mActivity, so it throws
     * NullPointerException if that Activity has not been set.
     */
    public static String getPn() {
        LogUtil.i("Plugin-getPn");

        return LifeCycleBridge.mActivity.getPackageName();
    }

    /**
     * Returns the distributor chosen by SubSDKConfigManager for this Activity.
     */
    public static String getAppDistributor() {
        LogUtil.i("Plugin-getAppDistributor");

        return SubSDKConfigManager.getInstance().getFinalDistributor(LifeCycleBridge.mActivity);
    }

    /**
     * The policy URL getters and web-view openers below go straight to TermManager; only the
     * web-view calls need the Activity.
     */
    public static String getPrivacyPolicyURL() {
        return TermManager.getInstance().getPrivacyPolicyURL();
    }

    public static String getUserPolicyURL() {
        return TermManager.getInstance().getUserPolicyURL();
    }

    public static void showPrivacyPolicyWebView() {
        TermManager.getInstance().showPrivacyPolicyWebView(LifeCycleBridge.mActivity);
    }

    public static void showUserPolicyWebView() {
        TermManager.getInstance().showUserPolicyWebView(LifeCycleBridge.mActivity);
    }

    /**
     * Stores the flag in the static isDebug field; it is shared by every caller.
     */
    public static void showDebugLog(boolean open) {
        isDebug = open;
    }

    public static void openSystemNotificationSetting() {
        LogUtil.i("Plugin-openSystemNotificationSetting");

        BranelinSDKCoreInternal.getInstance().openSystemNotificationSetting(LifeCycleBridge.mActivity);
    }

    /**
     * Returns the notification-enabled check synchronously, using the shared Activity.
     */
    public static boolean isUserNotificationEnable() {
        LogUtil.i("Plugin-isUserNotificationEnable");

        return BranelinSDKCoreInternal.getInstance().isUserNotificationEnable(LifeCycleBridge.mActivity);
    }

    /**
     * Rating without a store name; the overload below passes the shop string to the SDK as well.
     */
    public static boolean openRating() {
        LogUtil.i("Plugin-openRating");

        return BranelinSDKCoreInternal.getInstance().openRating(LifeCycleBridge.mActivity);
    }

    public static boolean openRating(String shop) {
        LogUtil.i("Plugin-openRating shop:" + shop);

        return BranelinSDKCoreInternal.getInstance().openRating(LifeCycleBridge.mActivity, shop);
    }

    public static boolean openRatingView() {
        LogUtil.i("Plugin-openRatingView");

        return false;
    }

    /**
     * The boolean from the SDK is returned to the caller unchanged.
     */
    public static boolean openJoinWhatsappChatting() {
        LogUtil.i("Plugin-openJoinWhatsappChatting");

        return BranelinSDKCoreInternal.getInstance().openJoinWhatsappChatting(LifeCycleBridge.mActivity);
    }

    public static boolean openJoinChatGroup() {
        LogUtil.i("Plugin-openJoinChatGroup");

        return BranelinSDKCoreInternal.getInstance().openJoinChatGroup(LifeCycleBridge.mActivity);
    }

    /**
     * Checks a session token. The success string the SDK returns is replaced by "success".
     */
    public static void verifySessionToken(String sessionToken) {
        LogUtil.i("Plugin-verifySessionToken");

        BranelinSDKLoginManagerInternal.getInstance().verifySessionToken(LifeCycleBridge.mActivity, sessionToken, new BranelinSDKCallback<String>() {
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("verifySessionTokenFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(String loginResult) {
                LifeCycleBridge.callBackToCocos("verifySessionTokenSuccess", "success");
            }
        });

    }

    /**
     * Resets a password using email, auth code and new password, and reports
     * resetPasswordWithEmailSuccess or resetPasswordWithEmailFailed.
     */
    public static void resetPasswordWithEmail(String email, String resetPasswordAuthcode, String newPassword) {
        LogUtil.i("Plugin-resetPasswordWithEmail");

        BranelinSDKLoginManagerInternal.getInstance().resetPasswordWithEmail(LifeCycleBridge.mActivity, email, resetPasswordAuthcode, newPassword, new BranelinSDKCallback<String>() {
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("resetPasswordWithEmailFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToCocos("resetPasswordWithEmailSuccess", "success");
            }
        });
    }

    /**
     * JSONArray.put(Object) declares no checked exception, so no catch is needed here. Strings are
     * appended in list order, and an empty list gives "[]".
     */
    private static String inviteeListToJson(List<String> inviteeList) {
        JSONArray inviteeListJSONArray = new JSONArray();
        for (String invitee : inviteeList) {
            inviteeListJSONArray.put(invitee);
        }
        return inviteeListJSONArray.toString();
    }

    /**
     * Parses the data string into a map with JsonUtil and passes it, as a raw Map, with the event
     * name to the events API.
     */
    public static void logCustomEvent(String eventName, String data) {
        LogUtil.e("logCustomEvent:" + eventName + " " + data);
        Map mapParams = JsonUtil.parseKeyAndValueToMap(data);
        LogUtil.e("data:" + mapParams);
        BranelinSDKEventsInternal.logCustomEvent(eventName, mapParams);
    }

    public static void logCustomAFEvent(String eventName, String eventValue) {
        LogUtil.e("logCustomAFEvent:" + eventName + " " + eventValue);
    }

    /**
     * The identifier is delivered asynchronously. FingerInfo calls onFinish, which sends the value
     * as getIdfaFinish, so the method itself returns nothing.
     */
    public static void getIdfa() {
        LogUtil.i("Plugin-getIdfa");

        FingerInfo.getFinger(LifeCycleBridge.mActivity).complete(LifeCycleBridge.mActivity, new FingerInfo.CompleteListener<FingerInfo>() {
            @Override
            public void onFinish(FingerInfo data) {
                LogUtil.e("getIdfaFinish:" + data.getIdfa());
                LifeCycleBridge.callBackToCocos("getIdfaFinish", data.getIdfa());
            }
        });
    }

    /**
     * Exposes the shared Activity that every SDK call in this class uses.
     */
    public static Activity getActivity() {
        return LifeCycleBridge.mActivity;
    }

    /**
     * Copies a string map into a JSON object. A null value removes its key instead of storing it.
     * A null key makes put throw, which stops the loop while keeping the entries already added.
     */
    private static String mapParamsToJson(Map<String, String> data) {

        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            LogUtil.e("MopubUnityPlugin---mapParamsToJson---parse error:" + e.getMessage());
        }

        return jsonObject.toString();
    }

    /**
     * Registers a listener instead of fetching data. Conversion data reaches the script side as
     * aFInstallConversionData whenever the SDK calls onInstallConversionDataLoaded.
     */
    public static void getAFInstallConversionData() {
        LogUtil.i("Plugin-getAFInstallConversionData");

        BranelinSDKCoreInternal.setListener(new BranelinSDKCoreInternal.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                LifeCycleBridge.callBackToCocos("aFInstallConversionData", mapParamsToJson(map));
            }
        });
    }

    /**
     * Same pattern as getAFInstallConversionData, but the listener receives a plain string that is
     * forwarded unchanged as aTTInstallConversionData.
     */
    public static void getAttInstallConversionData() {
        LogUtil.i("Plugin-getAttInstallConversionData");

        BranelinSDKCoreInternal.setAttListener(new BranelinSDKCoreInternal.AttConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(String s) {
                LifeCycleBridge.callBackToCocos("aTTInstallConversionData", s);
            }
        });
    }

    /**
     * Sends a redeem code to the SDK. Success forwards the SDK's string unchanged, and failure
     * sends the error JSON.
     */
    public static void getRedeemData(String code) {
        LogUtil.i("Plugin-getRedeemData");

        BranelinSDKCoreInternal.getInstance().getRedeemData(code, new RedeemManager.RedeemListener() {
            @Override
            public void onSuccessful(String s) {
                LifeCycleBridge.callBackToCocos("getRedeemSuccess", s);
            }

            @Override
            public void onFailed(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("getRedeemFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Integer-valued version of mapParamsToJson used for unread counts. A null count drops its
     * key, and a null key stops the copy at that entry.
     */
    private static String unreadMessageMapParamsToJson(Map<String, Integer> data) {

        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Integer> entry : data.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            LogUtil.e("MopubUnityPlugin---unreadMessageMapParamsToJson---parse error:" + e.getMessage());
        }

        return jsonObject.toString();
    }
}
