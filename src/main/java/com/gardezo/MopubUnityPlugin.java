/*
 * Bridges a Unity game to the Android SDK. Each public static method takes plain strings, numbers
 * or maps and builds the matching SDK request. It then either returns a value at once or answers
 * later through LifeCycleBridge.callBackToUnity, passing UNITY_CLASS, a message name and a string
 * payload. Success payloads are JSON text built with org.json or Gson by the private helpers, raw
 * SDK strings, or the fixed text success; error payloads come from BranelinSDKErrorToJson or
 * BranelinCoreErrorToJson. Calls that need an Android context read the shared
 * LifeCycleBridge.mActivity (only isDebugApp uses ApplicationContextHolder), so that field must be
 * set before they run. init starts the SDK unless told to wait, and listener-setting methods such
 * as setUnconsumedItemUpdatedListener register callbacks that push later SDK events to Unity under
 * fixed message names.
 */
package com.gardezo;

import com.IPublic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.ThinkingManager;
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
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCoreInternal;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.branelin.sdk.addiction.BranelinSDKFetchIdCardInfoCallback;
import com.branelin.sdk.addiction.BranelinSDKIdCardInfo;
import com.branelin.sdk.addiction.BranelinSDKVerifyIdCardCallback;
import com.branelin.sdk.bean.SceneEntryInfo;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.customer.BranelinSDKCustomerManagerInternal;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.listener.OnCommonListener;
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
import com.branelin.sdk.social.SocialManager;
import com.branelin.sdk.social.share.ShareMessageObject;
import com.branelin.sdk.tencent_survey.SurveyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MopubUnityPlugin implements IPublic {
    /**
     * Log tag passed only to the LogUtil.d calls in the Thinking methods (logThinkingEvent,
     * setThinkingGlobalProperties, thinkingUserSet, thinkingUserSetOnce). Every other log line in
     * the class is written without a tag.
     */
    private static final String TAG = "MopubUnityPlugin";
    /**
     * Receiver name sent as the first argument of nearly every callBackToUnity call here, so
     * changing it changes where those replies are addressed. consumePurchase is the one caller
     * that uses the overload without it.
     */
    public static final String UNITY_CLASS = "MopubManager";

    private static boolean isDebug;

    /**
     * Serializes a token into accountID, sessionToken, an optional linkedAccount object and
     * lastLoginTimestamp. Each linked account found becomes {accountType, id}, where accountType
     * is a literal code: Unknow 0, Device 1, WeChat 5, Mobile 6, Email 7, Visitor 8, TapTap 9. The
     * entries are appended in the order Device, Unknow, WeChat, Mobile, Email, Visitor, TapTap. A
     * null token makes getUid throw inside the try, so the caller gets an empty string, as it does
     * for any other exception while building.
     */
    public static String AccessTokenToJsonStr(BranelinSDKAccessToken token) {
        try {
            JSONObject j = new JSONObject();
            j.put("accountID", token.getUid());
            j.put("sessionToken", token.getSessionToken());
            BranelinSDKLinkedAccount account = token.getLinkedAccount();
            // With no linked-account object, the output has only accountID, sessionToken and
            // lastLoginTimestamp.
            if (account!=null){
                BranelinSDKThirdPartyAccount deviceAccount = account.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount unknowAccount = account.getAccountWithType(BranelinSDKAccountType.Unknow);
                BranelinSDKThirdPartyAccount weChatAccount = account.getAccountWithType(BranelinSDKAccountType.WeChat);
                BranelinSDKThirdPartyAccount mobileAccount = account.getAccountWithType(BranelinSDKAccountType.Mobile);
                BranelinSDKThirdPartyAccount emailAccount = account.getAccountWithType(BranelinSDKAccountType.Email);
                BranelinSDKThirdPartyAccount visitorAccount = account.getAccountWithType(BranelinSDKAccountType.Visitor);
                BranelinSDKThirdPartyAccount tapTapAccount = account.getAccountWithType(BranelinSDKAccountType.TapTap);

                JSONArray linkedAccountJsonArray = new JSONArray() ;

                if (deviceAccount!=null){
                    JSONObject deviceAccountJson = new JSONObject();
                    // These numbers are written here as literals and not read from
                    // BranelinSDKAccountType. The values Unity decodes therefore depend on this
                    // method alone, and adding a new account type needs both a lookup above and a
                    // new block below.
                    deviceAccountJson.put("accountType", 1);
                    deviceAccountJson.put("id",deviceAccount.getId());
                    linkedAccountJsonArray.put(deviceAccountJson);
                }

                if (unknowAccount!=null){
                    JSONObject unknowAccountJson = new JSONObject();
                    unknowAccountJson.put("accountType", 0);
                    unknowAccountJson.put("id",unknowAccount.getId());
                    linkedAccountJsonArray.put(unknowAccountJson);
                }

                if (weChatAccount!=null){
                    JSONObject weChatAccountJson = new JSONObject();
                    weChatAccountJson.put("accountType", 5);
                    weChatAccountJson.put("id",weChatAccount.getId());
                    linkedAccountJsonArray.put(weChatAccountJson);
                }

                if (mobileAccount!=null){
                    JSONObject mobileAccountJson = new JSONObject();
                    mobileAccountJson.put("accountType", 6);
                    mobileAccountJson.put("id",mobileAccount.getId());
                    linkedAccountJsonArray.put(mobileAccountJson);
                }

                if (emailAccount!=null){
                    JSONObject emailAccountJson = new JSONObject();
                    emailAccountJson.put("accountType", 7);
                    emailAccountJson.put("id",emailAccount.getId());
                    linkedAccountJsonArray.put(emailAccountJson);
                }

                if (visitorAccount!=null){
                    JSONObject visitorAccountJson = new JSONObject();
                    visitorAccountJson.put("accountType", 8);
                    visitorAccountJson.put("id",visitorAccount.getId());
                    linkedAccountJsonArray.put(visitorAccountJson);
                }
                if (tapTapAccount!=null){
                    JSONObject tapAccountJson = new JSONObject();
                    tapAccountJson.put("accountType", 9);
                    tapAccountJson.put("id",tapTapAccount.getId());
                    linkedAccountJsonArray.put(tapAccountJson);
                }

                // linkedAccount is written only when at least one of the seven lookups found an
                // account. For example, a token linked only to a Device account gives
                // linkedAccount = {"accounts":[{"accountType":1,"id":...}]}.
                if (linkedAccountJsonArray.length()!=0){
                    JSONObject linkedAccountJson = new JSONObject();
                    linkedAccountJson.put("accounts",linkedAccountJsonArray);
                    j.put("linkedAccount", linkedAccountJson);
                }
            }
            // lastLoginTimestamp is written whether or not a linked account exists, after the
            // linked-account block.
            j.put("lastLoginTimestamp", token.getLastLoginTimestamp());
            // The account id is logged at error level on every successful serialization, including
            // each login reply.
            LogUtil.e("currentToken accountID:" + token.getUid());
            return j.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A null error yields "{}", and a failing put keeps the keys already written. This shape has
     * no client or exception fields, unlike BranelinSDKErrorToJson.
     */
    public static String BranelinCoreErrorToJson(BranelinCoreError mopubSDKError) {
        JSONObject j = new JSONObject();
        try {
            j.put("errorDomain", mopubSDKError.getErrorDomain());
            j.put("domainCode", mopubSDKError.getDomainCode());
            j.put("domainMessage", mopubSDKError.getDomainMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    /**
     * Every failure callback that takes a BranelinSDKError sends this string. A null error ends in
     * the catch and yields "{}". A put that throws keeps the keys written before it, for example
     * only errorDomain and domainCode.
     */
    public static String BranelinSDKErrorToJson(BranelinSDKError mopubSDKError) {
        JSONObject j = new JSONObject();
        try {
            j.put("errorDomain", mopubSDKError.getErrorDomain());
            j.put("domainCode", mopubSDKError.getDomainCode());
            j.put("domainMessage", mopubSDKError.getDomainMessage());
            j.put("clientCode", mopubSDKError.getClientCode());
            j.put("clientMessage", mopubSDKError.getClientMessage());
            // When an exception is attached, the value is the error object's own toString().
            // Otherwise it is the literal text Null, so Unity never finds this key missing once
            // the earlier puts succeed.
            j.put("exception", mopubSDKError.getException() != null ? mopubSDKError.toString() : "Null");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    /**
     * Wraps two already-serialized strings, so both values are JSON text stored inside a string
     * and not nested objects. For example,
     * {"MopubSDKError":"{\"errorDomain\":...}","paymentInfo":"{\"itemID\":...}"}, which Unity must
     * decode once more per key. If paymentInfoToJsonStr fails, paymentInfo is an empty string
     * while the error part is still filled in.
     */
    private static String BranelinSDKErrorWithExtraDataTOJson(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError mopubSDKError) {
        JSONObject j = new JSONObject();
        try {
            j.put("MopubSDKError", BranelinSDKErrorToJson(mopubSDKError));
            j.put("paymentInfo", paymentInfoToJsonStr(paymentInfo));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    /**
     * Passes both ids straight to the SDK. Success sends the fixed text success and drops the
     * string the SDK returns; failure sends the serialized error.
     */
    public static void acceptInviteBonus(String inviteId, String bonusId) {
        LogUtil.i("Plugin-acceptInviteBonus");
        BranelinSDKCoreInternal.getInstance().acceptInviteBonus(inviteId,bonusId, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "acceptInviteBonusSuccess","success");
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "acceptInviteBonusFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * Generic dispatcher keyed by actionName. action is a JSON object with callId, actionName and
     * actionParams, where actionParams is itself JSON text. optString turns any missing key into
     * an empty string. Every reply is an object that echoes callId, so Unity can match answers to
     * requests that run at the same time. If action itself is not valid JSON, the outer catch only
     * logs the exception and no reply is sent.
     */
    public static void callFunction(String action) {
        LogUtil.i("callFunction:"+action);
        try {
            JSONObject params = new JSONObject(action);
            String callId = params.optString("callId");
            String name = params.optString("actionName");
            String actionParams = params.optString("actionParams");
            // Echo path for checking the bridge. For example, {"callId":"7","actionName":"test"}
            // answers callFunctionSuccess with {"callId":"7","response":"hello world"}.
            if (name.equals("test")) {
                JSONObject response = new JSONObject();
                response.put("callId",callId);
                response.put("response", "hello world");
                LifeCycleBridge.callBackToUnity(UNITY_CLASS,"callFunctionSuccess",response.toString());
            }
            else if (name.equals("getSceneEntryInfo")) {
                LogUtil.i("getSceneEntryInfo");
                try {
                    // actionParams must be a JSON object string. An empty or malformed value
                    // throws here, only the inner catch logs it, and the callId gets no reply.
                    JSONObject obj = new JSONObject(actionParams);
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Only the top level is copied into the map. Nested objects and arrays stay as
                    // JSONObject or JSONArray values, and numbers keep the type org.json parsed
                    // them as.
                    Iterator<String> iter = obj.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        map.put(key, obj.get(key));
                    }
                    BranelinSDKCoreInternal.getInstance().getSceneEntryInfo(map, new BranelinCoreCallback<SceneEntryInfo>() {

                        @Override
                        public void success(SceneEntryInfo sceneEntryInfo) {
                            // A null result is turned into a client-domain error with code -1, so
                            // Unity still gets a callFunctionFailed reply carrying the callId and
                            // does not wait forever.
                            if (sceneEntryInfo == null) {
                                BranelinCoreError callFunctionError = new BranelinCoreError.Builder("BranelinErrorDomainClient")
                                        .setDomainCode(-1)
                                        .setDomainMessage("get scene entry info is null")
                                        .build();
                                JSONObject response = new JSONObject();
                                try {
                                    response.put("callId",callId);
                                    // error holds the serialized error as a string, so the reply
                                    // nests escaped JSON:
                                    // {"callId":"7","error":"{\"errorDomain\":...}"}.
                                    response.put("error",BranelinCoreErrorToJson(callFunctionError));
                                } catch (JSONException e) {
                                }
                                LifeCycleBridge.callBackToUnity(UNITY_CLASS,"callFunctionFailed", response.toString());
                            } else {
                                JSONObject response = new JSONObject();
                                try {
                                    response.put("callId",callId);
                                    // response carries whatever sceneEntryInfo.toJson() returns.
                                    // The success reply is also logged at debug level before it is
                                    // sent.
                                    response.put("response",sceneEntryInfo.toJson());
                                } catch (JSONException e) {
                                }
                                LogUtil.d("getSceneEntryInfo success:"+response.toString());
                                LifeCycleBridge.callBackToUnity(UNITY_CLASS,"callFunctionSuccess", response.toString());
                            }
                        }

                        @Override
                        public void failure(BranelinCoreError mopubSDKError) {
                            JSONObject response = new JSONObject();
                            try {
                                response.put("callId",callId);
                                // SDK failures use the same reply shape as the null-result case:
                                // callId plus the serialized core error.
                                response.put("error",BranelinCoreErrorToJson(mopubSDKError));
                            } catch (JSONException e) {
                            }
                            LifeCycleBridge.callBackToUnity(UNITY_CLASS,"callFunctionFailed", response.toString());
                        }
                    });
                }catch (Exception e){
                    LogUtil.i("getSceneEntryInfo exception:"+e);
                }
            }
            else {
                // Any other actionName still gets a reply with code -1, so an unhandled name does
                // not leave Unity waiting on its callId.
                BranelinCoreError error = BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(-1)
                        .setDomainMessage("no support this action")
                        .build();
                JSONObject response = new JSONObject();
                response.put("callId",callId);
                response.put("error", BranelinCoreErrorToJson(error));
                LifeCycleBridge.callBackToUnity(UNITY_CLASS,"callFunctionFailed",response.toString());
            }
        }
        catch (Exception e) {
            // Reached when action is not valid JSON or a put fails. The exception is only logged
            // and no callback is sent.
            LogUtil.i("getSceneEntryInfo exception:"+e);
        }
    }

    /**
     * Consumes an order by its SDK order id. It uses the two-argument callBackToUnity overload
     * without UNITY_CLASS, and on success passes the SDK's message through unchanged instead of
     * the fixed text success.
     */
    public static void consumePurchase(String SDKOrderID) {
        LogUtil.i("Plugin-consumePurchase");
        BranelinSDKPaymentManagerInternal.getInstance().consumePurchase(SDKOrderID, new BranelinSDKPaymentManagerInternal.OnConsumePurchaseListener() {
            @Override
            public void onSuccess(String message) {
                LifeCycleBridge.callBackToUnity("consumePurchaseSuccess",message);
            }

            @Override
            public void onFailed(BranelinSDKError edSDKError) {
                LifeCycleBridge.callBackToUnity("consumePurchaseFailed",BranelinSDKErrorToJson(edSDKError));
            }
        });
    }

    /**
     * The success payload is the raw invite id string from the SDK, not JSON.
     */
    public static void createInviteCode() {
        LogUtil.i("Plugin-createInviteCode");
        BranelinSDKInviteCodeManager.getInstance().createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            @Override
            public void onSuccess(String inviteId) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "createInviteCodeSuccess", inviteId);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "createInviteCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Synchronous. It returns the current token as JSON, or an empty string when
     * currentAccessToken() gives null or serialization fails, so callers should treat an empty
     * result as having no session.
     */
    public static String currentAccessToken() {
        LogUtil.i("Plugin-currentAccessToken");
        return AccessTokenToJsonStr(BranelinSDKAccessToken.currentAccessToken());
    }

    /**
     * On success the shared activity is finished directly from the callback. On failure nothing is
     * sent to Unity and the activity stays open.
     */
    public static void exitGame() {
        LogUtil.i("Plugin-exitGame");
        BranelinSDKCoreInternal.getInstance().exitGame(LifeCycleBridge.mActivity, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.mActivity.finish();
            }

            @Override
            public void failure(BranelinSDKError error) {

            }
        });
    }

    /**
     * The SDK receives null as its first argument. The success message has no Success suffix and
     * the failure message ends in FailedDelegate, so Unity must listen for exactly these names.
     */
    public static void fetchAllPurchasedItems() {
        LogUtil.i("Plugin-fetchAllPurchasedItems");
        BranelinSDKPaymentManagerInternal.getInstance().fetchAllPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> SDKPurchasedItemList) {
                // The payload is an array of JSON strings, one per purchased item, built by
                // purchasedItemListToJsonStr.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchAllPurchasedItems", purchasedItemListToJsonStr(SDKPurchasedItemList));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchAllPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Follows the same naming pattern as fetchAllPurchasedItems: a bare success name and a
     * FailedDelegate failure name, with null as the SDK's first argument.
     */
    public static void fetchAllPurchasedSubscriptionItems() {
        LogUtil.i("Plugin-fetchAllPurchasedSubscriptionItems");
        BranelinSDKPaymentManagerInternal.getInstance().fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {

            @Override
            public void success(List<BranelinSDKSubscriptionItem> SDKSubscriptionItemList) {
                // Uses subscriptionPurchasedItemsToJsonStr, whose array-of-strings output matches
                // the subscriptionItemUpdated listener's format.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchAllPurchasedSubscriptionItems", subscriptionPurchasedItemsToJsonStr(SDKSubscriptionItemList));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchAllPurchasedSubscriptionItemsFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Requests an email auth code without passing the activity. Success reports only the fixed
     * text success and drops the SDK's result string.
     */
    public static void fetchEmailAuthCode(String email) {
        LogUtil.i("Plugin-fetchEmailAuthCode");
        BranelinSDKLoginManagerInternal.getInstance().fetchEmailAuthCode(email, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchEmailAuthCodeSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchEmailAuthCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * The SDK's IPv4 info is flattened by parseIPv4InfoToJson into ip, country, countryCode,
     * countryChinese, region, city and isp.
     */
    public static void fetchIPv4Info() {
        LogUtil.i("Plugin-fetchIPv4Info");
        BranelinSDKCoreInternal.getInstance().fetchIPv4Info(new BranelinSDKCallback<BranelinSDKIPv4Info>() {
            @Override
            public void success(BranelinSDKIPv4Info ipv4Info) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchIPv4InfoSuccess", parseIPv4InfoToJson(ipv4Info));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchIPv4InfoFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * The success payload carries only the birthday; see idCardInfoToJsonStr. An empty string is
     * still sent as a success if serialization fails.
     */
    public static void fetchIdCardInfo() {
        LogUtil.i("Plugin-fetchIdCardInfo");
        BranelinSDKAddictionPreventionManager.getInstance().fetchIdCardInfo(new BranelinSDKFetchIdCardInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKIdCardInfo branelinSDKIdCardInfo) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchIdCardInfoSuccess", idCardInfoToJsonStr(branelinSDKIdCardInfo));
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchIdCardInfoFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * The bonus list is converted by parseInviteBonusDataToJson into a JSON array with one object
     * per entry.
     */
    public static void fetchInviteBonusList() {
        LogUtil.i("Plugin-fetchInviteBonusList");
        BranelinSDKCoreInternal.getInstance().fetchInviteBonusList(new BranelinSDKCallback<List<BranelinSDKInviteBonusData>>() {
            @Override
            public void success(List<BranelinSDKInviteBonusData> branelinSDKInviteBonusDataList) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchInviteBonusSuccess",parseInviteBonusDataToJson(branelinSDKInviteBonusDataList));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchInviteBonusFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * The success payload is a JSON array of invitee id strings in the order the SDK returned
     * them; an empty list arrives as [].
     */
    public static void fetchInviteeList() {
        LogUtil.i("Plugin-fetchInviteeList");
        BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            @Override
            public void onSuccess(List<String> inviteeList) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchInviteeListSuccess", inviteeListToJson(inviteeList));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchInviteeListFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Unlike fetchEmailAuthCode, this request passes the shared activity along with the number.
     * Success sends only the fixed text success.
     */
    public static void fetchMobileAuthCode(String mobile) {
        LogUtil.i("Plugin-fetchMobileAuthCode");

        BranelinSDKLoginManagerInternal.getInstance().fetchMobileAuthCode(LifeCycleBridge.mActivity,mobile, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchMobileAuthCodeSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchMobileAuthCodeFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * idCard goes to the addiction-prevention manager. The success payload is built by
     * fetchPaidAmountToJson, the same builder fetchPaidAmountMonthly uses.
     */
    public static void fetchPaidAmount(String idCard) {
        LogUtil.i("Plugin-fetchPaidAmount");
        LogUtil.i("Plugin-fetchPaidAmountMonthly-amount");
        BranelinSDKAddictionPreventionManager.getInstance().fetchPaidAmount(idCard, new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo branelinSDKRealnamePaidAmountInfo) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaidAmountSuccess", fetchPaidAmountToJson());
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaidAmountFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * Shares its payload builder with fetchPaidAmount. The request instead goes to
     * BranelinSDKRealNameManager with an int amount and answers under the Monthly message names.
     */
    public static void fetchPaidAmountMonthly(int amount ) {
        LogUtil.i("Plugin-fetchPaidAmountMonthly-amount");
        BranelinSDKRealNameManager.getInstance().fetchPaidAmount(amount, new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo branelinSDKRealnamePaidAmountInfo) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaidAmountMonthlySuccess",fetchPaidAmountToJson());
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaidAmountMonthlyFailed",BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * Takes no argument: queryAmount, rechargeAmount and the status code all come from static
     * getters on BranelinSDKRealnamePaidAmountInfo. status is the numeric getStatusCode() value,
     * not an ordinal. Only JSONException becomes an empty string; any other exception, such as
     * getStatus() returning null, propagates into the calling callback.
     */
    public static String fetchPaidAmountToJson(){
        JSONObject fetchPaidAmount = new JSONObject();
        try{
            fetchPaidAmount.put("queryAmount", BranelinSDKRealnamePaidAmountInfo.getQueryAmount());
            fetchPaidAmount.put("rechargeAmount", BranelinSDKRealnamePaidAmountInfo.getRechargeAmount());
            fetchPaidAmount.put("status", BranelinSDKRealnamePaidAmountInfo.getStatus().getStatusCode());
            return fetchPaidAmount.toString();
        }catch (JSONException e){
            return "";
        }
    }


    /**
     * The SDK receives null as its first argument. Item details reach Unity as an array of JSON
     * strings, built by paymentItemDetailsListToJsonStr.
     */
    public static void fetchPaymentItemDetails() {
        LogUtil.i("Plugin-fetchPaymentItemDetails");
        BranelinSDKPaymentManagerInternal.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void success(List<BranelinSDKPaymentItemDetails> itemDetailsList) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaymentItemDetailsSuccess", paymentItemDetailsListToJsonStr(itemDetailsList));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaymentItemDetailsFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * page and pageSize go to the SDK unchanged, and the ranking result string is forwarded to
     * Unity as is. No log line is written for this call.
     */
    public static void fetchRanking(String appCode, int page, int pageSize) {
        BranelinSDKCoreInternal.getInstance().fetchRanking(appCode, page, pageSize, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchRankingSuccess", result);
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchRankingFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * Passes null and true as the SDK's first two arguments. The reply uses the same
     * array-of-strings format as the unconsumedItemUpdated listener.
     */
    public static void fetchUnconsumedPurchasedItems() {
        LogUtil.i("Plugin-fetchUnconsumedPurchasedItems");
        BranelinSDKPaymentManagerInternal.getInstance().fetchUnconsumedPurchasedItems(null,true,new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> SDKUnconsumedPurchasedItemList) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchUnconsumedPurchasedItems", purchasedItemListToJsonStr(SDKUnconsumedPurchasedItemList));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchUnconsumedPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Registers a listener instead of fetching, so nothing comes back from this call itself.
     * Whenever the SDK delivers conversion data, it goes to Unity as aFInstallConversionData,
     * flattened into one JSON object by mapParamsToJson.
     */
    public static void getAFInstallConversionData() {
        LogUtil.i("Plugin-getAFInstallConversionData");
        BranelinSDKCoreInternal.setListener(new BranelinSDKCoreInternal.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "aFInstallConversionData", mapParamsToJson(conversionData));
            }
        });
    }

    public static String getActivateCode() {
        return BranelinSDKCoreInternal.getInstance().getmActivateCode();
    }

    public static String getAppDistributor() {
        LogUtil.i("Plugin-getAppDistributor");
        return SubSDKConfigManager.getInstance().getFinalDistributor(LifeCycleBridge.mActivity);
    }

    public static String getAppSignMD5() {
        return BranelinSDKCoreInternal.getInstance().getAsg5(LifeCycleBridge.mActivity);
    }

    public static String getAppSignSHA1() {
        return BranelinSDKCoreInternal.getInstance().getAsg1(LifeCycleBridge.mActivity);
    }

    public static String getAppSignSHA256() {
        return BranelinSDKCoreInternal.getInstance().getAsg2(LifeCycleBridge.mActivity);
    }

    /**
     * Like getAFInstallConversionData it only registers a listener. The conversion data string is
     * forwarded to Unity unchanged, with no JSON conversion.
     */
    public static void getAttInstallConversionData() {
        LogUtil.i("Plugin-getAttInstallConversionData");
        BranelinSDKCoreInternal.setAttListener(new BranelinSDKCoreInternal.AttConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(String conversionData) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "aTTInstallConversionData", conversionData);
            }
        });
    }

    /**
     * Returns the same value that getDeviceInfo reports under the cgi key.
     */
    public static String getCgi() {
        LogUtil.i("Plugin-getCgi");
        return BranelinSDKCoreInternal.getInstance().getGameId(LifeCycleBridge.mActivity);
    }

    /**
     * keys is passed to the SDK as a single string. Results use the getCloudCache message names,
     * which pair with saveCloudFile's saveCloudCache names.
     */
    public static void getCloudFile(String keys) {
        BranelinSDKCoreInternal.getInstance().getCloudFile(keys, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getCloudCacheSuccess", s);
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getCloudCacheFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    public static void getCompleteSurveyList() {
        BranelinSDKCoreInternal.getInstance().getCompleteSurveyList(new BranelinSDKCoreInternal.OnGetCompleteSurveyListener() {
            @Override
            public void onGetCompleteSuccess(List<SurveyInfo.CompleteInfo> completeInfoList) {
                // Gson builds the payload from the CompleteInfo field names, so renaming a field
                // of that class changes the JSON keys Unity reads.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getCompleteSurveyListSuccess", new Gson().toJson(completeInfoList));
            }

            @Override
            public void onGetCompleteFailed(BranelinCoreError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getCompleteSurveyListFailed", BranelinCoreErrorToJson(error));
            }
        });
    }

    /**
     * Walks the online-params root to open_params.cp_params and returns that object as text; any
     * missing level gives an empty string. For example, a root of
     * {"open_params":{"cp_params":{"a":1}}} returns {"a":1}, while {"open_params":{}} returns an
     * empty string.
     */
    public static String getCpParams() {
        JSONObject rootJson = OnlineParams.getInstance().getRootJson();
        if (rootJson.has("open_params")) {
            JSONObject open_params = new JSONObject();
            try {
                // If open_params exists but is not an object, getJSONObject throws. The empty
                // object created above is kept, has("cp_params") is then false, and the method
                // falls through to the empty string.
                open_params = rootJson.getJSONObject("open_params");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (open_params.has("cp_params")) {
                try {
                    JSONObject cp_params = open_params.getJSONObject("cp_params");
                    return cp_params.toString();
                } catch (JSONException e) {
                    return "";
                }
            }
        }
        return "";
    }
    /**
     * Collects device, package and SDK identifiers into one flat JSON object. The fingerprint
     * lookup and several values read the shared activity. A JSONException stops the filling, and
     * the keys already written are still returned.
     */
    public static String getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        FingerInfo fingerInfo = FingerInfo.getFinger(LifeCycleBridge.mActivity);

        try {
            deviceInfo.put("android_id",fingerInfo.getAndroid_id(LifeCycleBridge.mActivity));
            deviceInfo.put("brand",fingerInfo.getBrand());
            deviceInfo.put("model",fingerInfo.getModel());
            deviceInfo.put("package_version_code",AppUtils.getVersionCode(LifeCycleBridge.mActivity));
            deviceInfo.put("package_version_name",AppUtils.getVersionName(LifeCycleBridge.mActivity));
            deviceInfo.put("puid",Puid.getPuid(LifeCycleBridge.mActivity));
            deviceInfo.put("idfa",fingerInfo.getIdfa());
            deviceInfo.put("oaid",fingerInfo.getOAId());
            deviceInfo.put("imei",fingerInfo.getImei(LifeCycleBridge.mActivity));
            deviceInfo.put("pn",LifeCycleBridge.mActivity.getPackageName());
            deviceInfo.put("mac",fingerInfo.getMacAddress());
            deviceInfo.put("ip",BranelinSDKCoreInternal.getInstance().getIp());
            deviceInfo.put("region",BranelinSDKCoreInternal.getInstance().getRegion());
            // cgi is the same value that getCgi returns, taken from the SDK's getGameId for the
            // shared activity.
            deviceInfo.put("cgi",BranelinSDKCoreInternal.getInstance().getGameId(LifeCycleBridge.mActivity));
        } catch (JSONException e) {
            LogUtil.e("LifeCycleBridge getDeviceInfo JSONException:"+e);
        }
        return deviceInfo.toString();
    }

    public static String getGroupQRCode(){
        return  BranelinSDKCoreInternal.getInstance().getGroupQRCode();
    }

    /**
     * Asks for the invite-type activity. getSharedCampaignInfo asks for the share type, and both
     * are serialized by parseActivityBeanToJson.
     */
    public static String getInvitedCampaignInfo() {
        LogUtil.i("Plugin-getInvitedCampaignInfo");
        BranelinSDKInviteShareActivityBean activityBean = BranelinSDKCoreInternal.getInstance().getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite);
        return parseActivityBeanToJson(activityBean);
    }

    /**
     * Reads the online time kept by the real-name manager. getTotalOnlineTime reads the
     * addiction-prevention manager's count instead.
     */
    public static long getPreventionTotalOnlineTime() {
        LogUtil.i("Plugin-getPreventionTotalOnlineTime");
        return BranelinSDKRealNameManager.getInstance().getTotalOnlineTime();
    }

    public static String getPrivacyPolicyURL(){
        return TermManager.getInstance().getPrivacyPolicyURL();
    }

    public static String getPuid() {
        LogUtil.i("Plugin-getPuid");
        return Puid.getPuid(LifeCycleBridge.mActivity);
    }

    public static String getRealnameHeartBeat() {
        LogUtil.i("Plugin-getRealnameHeartBeat");
        BranelinSDKRealnameHeartBeat heart = BranelinSDKRealNameManager.getInstance().getHeatBeat();
        // The instance is handed to heatbeatToJson, which builds the payload from the heartbeat
        // class's static getters.
        return heatbeatToJson(heart);
    }

    /**
     * The code goes to the SDK unchanged. The success message string is forwarded as is, with no
     * JSON wrapper.
     */
    public static void getRedeemData(String code) {
        LogUtil.i("Plugin-getRedeemData");
        BranelinSDKCoreInternal.getInstance().getRedeemData(code, new RedeemManager.RedeemListener() {
            @Override
            public void onSuccessful(String msg) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getRedeemSuccess", msg);
            }

            @Override
            public void onFailed(BranelinSDKError mopubSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getRedeemFailed", BranelinSDKErrorToJson(mopubSDKError));
            }
        });
    }

    public static String getRegion() {
        LogUtil.i("Plugin-getRegion");
        return BranelinSDKCoreInternal.getInstance().getRegion();
    }

    public static String getSDKInfoByJson() {
        LogUtil.i("Plugin-getSDKInfoByJson");
        return BranelinSDKCoreInternal.getInstance().getSdkInfoByJson(LifeCycleBridge.mActivity);
    }


    /**
     * Standalone form of the getSceneEntryInfo action in callFunction. It builds the map and
     * checks for null the same way, but replies go to getSceneEntryInfoSuccess or
     * getSceneEntryInfoFailed with no callId wrapper, so the payload is the bare toJson result or
     * error JSON. A malformed action string is only logged and nothing is sent.
     */
    public static void getSceneEntryInfo(String action) {
        LogUtil.i("getSceneEntryInfo");
        try {
            JSONObject obj = new JSONObject(action);
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> iter = obj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                map.put(key, obj.get(key));
            }
            BranelinSDKCoreInternal.getInstance().getSceneEntryInfo(map, new BranelinCoreCallback<SceneEntryInfo>() {

                @Override
                public void success(SceneEntryInfo sceneEntryInfo) {
                    // A null result is reported as a client-domain failure with code -1 instead of
                    // an empty success.
                    if (sceneEntryInfo == null) {
                        BranelinCoreError callFunctionError = new BranelinCoreError.Builder("BranelinErrorDomainClient")
                                .setDomainCode(-1)
                                .setDomainMessage("get scene entry info is null")
                                .build();
                        LifeCycleBridge.callBackToUnity(UNITY_CLASS,"getSceneEntryInfoFailed", BranelinCoreErrorToJson(callFunctionError));
                    } else {
                        LifeCycleBridge.callBackToUnity(UNITY_CLASS,"getSceneEntryInfoSuccess", sceneEntryInfo.toJson());
                    }
                }

                @Override
                public void failure(BranelinCoreError mopubSDKError) {
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS,"getSceneEntryInfoFailed", BranelinCoreErrorToJson(mopubSDKError));
                }
            });
        }catch (Exception e){
            LogUtil.i("getSceneEntryInfo exception:"+e);
        }
    }


    /**
     * Asks for the share-type activity. Unity receives the same four-key JSON shape as
     * getInvitedCampaignInfo.
     */
    public static String getSharedCampaignInfo() {
        LogUtil.i("Plugin-getSharedCampaignInfo");
        BranelinSDKInviteShareActivityBean activityBean = BranelinSDKCoreInternal.getInstance().getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.share);
        return parseActivityBeanToJson(activityBean);
    }

    public static String getTimeStamp() {
        LogUtil.i("Plugin-getTimeStamp");
        return BranelinSDKCoreInternal.getInstance().getTimestamp();
    }

    /**
     * Reads the addiction-prevention manager's total. getPreventionTotalOnlineTime reads the
     * real-name manager's instead.
     */
    public static long getTotalOnlineTime() {
        LogUtil.i("Plugin-getTotalOnlineTime");
       return BranelinSDKAddictionPreventionManager.getInstance().getTotalOnlineTime();
    }
    public static String getUserPolicyURL(){
        return TermManager.getInstance().getUserPolicyURL();
    }
    /**
     * Asynchronous counterpart of getRegion. The region arrives as a raw string in
     * getUserRegionSuccess, and failures are serialized as core errors.
     */
    public static void getUserRegion() {
        BranelinSDKCoreInternal.getInstance().getUserRegion(LifeCycleBridge.mActivity, new OnCommonListener() {
            @Override
            public void onSuccess(String region) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getUserRegionSuccess", region);
            }

            @Override
            public void onFailed(BranelinCoreError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getUserRegionFailed", BranelinCoreErrorToJson(error));
            }
        });
    }

    @Deprecated
    public static String getVersion() {
        LogUtil.i("Plugin-getVersionName");
        // Reads the version name through the SDK. getDeviceInfo reports package_version_name from
        // AppUtils instead.
        return BranelinSDKCoreInternal.getInstance().getVersionNameUtil(LifeCycleBridge.mActivity);
    }

    @Deprecated
    public static String getVersionCode() {
        LogUtil.i("Plugin-getVersionCode");
        // Returns the version code as a String. getDeviceInfo puts package_version_code from
        // AppUtils.
        return BranelinSDKCoreInternal.getInstance().getVersionCodeUtil(LifeCycleBridge.mActivity);
    }

    /**
     * Builds totalTime_ms, totalTimeIdCard_ms and status from static getters on
     * BranelinSDKRealnameHeartBeat. status is the getStatusCode() value. Only JSONException
     * becomes an empty string; any other exception, such as a null status, reaches the caller.
     */
    private static String heatbeatToJson(BranelinSDKRealnameHeartBeat heart) {
        try {
            JSONObject j = new JSONObject();
            j.put("totalTime_ms", BranelinSDKRealnameHeartBeat.getTotalTime_ms());
            j.put("totalTimeIdCard_ms", BranelinSDKRealnameHeartBeat.getTotalTimeIdCard_ms());
            j.put("status", BranelinSDKRealnameHeartBeat.getStatus().getStatusCode());

            return j.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Only the birthday is exposed. A null info or any exception gives an empty string, which
     * fetchIdCardInfo still sends as its success payload.
     */
    private static String idCardInfoToJsonStr(BranelinSDKIdCardInfo branelinSDKIdCardInfo) {
        try {
            JSONObject j = new JSONObject();
            j.put("birthday", branelinSDKIdCardInfo.getBirthday());
            return j.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void init(String version) {
        // Always starts the SDK right away, since waitGateWay is false. The log line below is
        // written only after the two-argument call returns.
        init(version,false);
        LogUtil.i("UnityPlugin-init-gameContentVersion:" + version );
    }

    /**
     * A null or empty version becomes "0" before it reaches BranelinSDKConfiguration. The
     * app-update callback is registered on every call, before SDKInit starts. When _waitGateWay is
     * true, SDKInit is not started from here, and this method then sends neither sdkInitSuccess
     * nor sdkInitFailed.
     */
    public static void init(String _version, boolean _waitGateWay) {
        LogUtil.i("UnityPlugin-init-gameContentVersion:" + _version + "--isMO:" + _waitGateWay + " " + Thread.currentThread().getName());
        if (_version == null || _version.length() == 0) {
            _version = "0";
        }
        setAppUpdateSuccessCallback();
        if (!_waitGateWay){
            // The configuration carries only the game content version, which is already normalized
            // to "0" when empty.
            BranelinSDKCoreInternal.getInstance().SDKInit(LifeCycleBridge.mActivity, new BranelinSDKConfiguration(_version), new BranelinSDKCallback<BranelinSDKInitResult>() {
                @Override
                public void success(BranelinSDKInitResult result) {
                    LogUtil.i("MopubUnityPlugin-init-success");
                    // Unity gets the fixed text success and not the init result object, so any
                    // data in BranelinSDKInitResult stays on the Java side.
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS,"sdkInitSuccess","success");
                }
                @Override
                public void failure(BranelinSDKError error) {
                    LogUtil.i("MopubUnityPlugin-init-failure");
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS,"sdkInitFailed",BranelinSDKErrorToJson(error));
                }
            });
        }
    }

    /**
     * Copies each invitee id into a JSON array in list order. The list must not be null: the
     * for-each would throw, and nothing here catches it.
     */
    private static String inviteeListToJson(List<String> inviteeList) {
        JSONArray inviteeListArr =new JSONArray();
        for (String i:inviteeList){
            inviteeListArr.put(i);
        }
        return inviteeListArr.toString();
    }

    /**
     * The only method in the class that reads ApplicationContextHolder instead of
     * LifeCycleBridge.mActivity.
     */
    public static boolean isDebugApp(){
        return AppUtils.isDebugApp(ApplicationContextHolder.get());
    }

    public static void isShowAd(String adPosition) {
        BranelinSDKCoreInternal.getInstance().isShowAd(LifeCycleBridge.mActivity, adPosition, new BranelinCoreCallback<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                // The Boolean is sent as the text true or false. The comparison unboxes it, so a
                // null Boolean would throw here.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "isShowAdSuccess", aBoolean == true ? "true":"false");
            }

            @Override
            public void failure(BranelinCoreError mopubSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "isShowAdFailed", BranelinCoreErrorToJson(mopubSDKError));
            }
        });
    }

    public static boolean isUserNotificationEnable() {
        LogUtil.i("Plugin-isUserNotificationEnable");
        return BranelinSDKCoreInternal.getInstance().isUserNotificationEnable(LifeCycleBridge.mActivity);
    }

    public static void jumpSocialApp(String jumpType) {
        // jumpType is converted by SocialManager.JumpType.parseInfo. No callback is passed, so
        // Unity gets no result.
        BranelinSDKCoreInternal.getInstance().jumpSocialApp(SocialManager.JumpType.parseInfo(jumpType), LifeCycleBridge.mActivity, null);
    }

    public static void launchCustomer() {
        LogUtil.i("Plugin-launchCustomer");
        BranelinSDKCustomerManagerInternal.launchCustomer(LifeCycleBridge.mActivity);
    }

    public static void launchCustomerWithTransitPage(String transit, String channelName) {
        LogUtil.i("Plugin-launchCustomerWithTransitPage");
        // transit and channelName go to the SDK unchanged, with null as the last argument; Unity
        // receives no callback.
        BranelinSDKCustomerManagerInternal.launchCustomerWithTransitPage(LifeCycleBridge.mActivity,transit,channelName, null);
    }

    public static void linkEmail(String email, String password, String authCode) {
        LogUtil.i("linkEmail");
        // The last three request fields are fixed to false, null and null. Only email, password
        // and authCode come from the caller.
        LinkWithEmailRequest linkWithEmailRequest = new LinkWithEmailRequest(
                email,
                password,
                authCode,
                false,
                null,
                null
        );
        BranelinSDKLoginManagerInternal.getInstance().linkEmail(LifeCycleBridge.mActivity, linkWithEmailRequest, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkEmailSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                // The failure message is named sdkLinkEmailSuccessFailed, and Unity must listen
                // for that exact name.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkEmailSuccessFailed", BranelinSDKErrorToJson(error));
            }
        });
    }


    public static void linkFacebook() {
        LogUtil.i("linkFacebook");
    }

    public static void linkGoogle() {
        LogUtil.i("linkGoogle");
    }

    /**
     * Short form: not overseas, iso_code passed as the idc field, isCreate false and a null code.
     */
    public static void linkMobile(String iso_code, String mobile) {
        linkMobile(false, iso_code, mobile, false, null);
    }

    public static void linkWeChat() {
        LogUtil.i("linkWeChat");
        BranelinSDKLoginManagerInternal.getInstance().linkWeChat(LifeCycleBridge.mActivity, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkWeChatSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                // As with linkEmail, the failure message name is sdkLinkWeChatSuccessFailed, and
                // success sends only the fixed text success.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkWeChatSuccessFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void linkWithGoogle() {
        LogUtil.i("linkWithGoogle");
    }

    public static void logAdEntrancePresent(String sceneId) {
        LogUtil.i("Plugin-logAdEntrancePresent");
        BranelinSDKEventsInternal.logAdEntrancePresent(sceneId);
    }

    public static void logCustomAFEvent(String eventName, String eventData) {
        LogUtil.i("Plugin-logCustomAFEvent data:"+eventData);
    }

    public static void logCustomEvent(String eventName, Map<String, String> data) {
        LogUtil.i("Plugin-logCustomEvent");
        // The map is passed as given. The String overload below parses JSON into a Map<String,
        // Object> instead.
        BranelinSDKEventsInternal.logCustomEvent(eventName, data);
    }

    public static void logDetailEvent(String eventName, String jsonData) {
        LogUtil.i("Plugin-logDetailEvent");
        // Blank or malformed jsonData still logs the event, with an empty map, because
        // parseJsonToMap never returns null.
        BranelinSDKEventsInternal.logDetailEvent(eventName, parseJsonToMap(jsonData));
    }

    public static void logFinishLevel(String levelId) {
        LogUtil.i("Plugin-logFinishLevel");
        BranelinSDKEventsInternal.logFinishLevel(levelId);
    }

    public static void logPlayerInfo(String platformName, String roleId, int roleLevel, String roleName, String roleType) {

        LogUtil.i("Plugin-logPlayerInfo");
        // Positional pass-through with five arguments. The overload that takes a map of extra
        // parameters has a different argument order, starting with serverId and serverName.
        BranelinSDKEventsInternal.logPlayerInfo(platformName,roleId,roleLevel,roleName,roleType);
    }

    public static void logSkinUsed(String skinId) {
        LogUtil.i("Plugin-logSkinUsed");
        BranelinSDKEventsInternal.logSkinUsed(skinId);
    }

    public static void logSkipLevel(String levelId) {
        LogUtil.i("Plugin-logSkipLevel");
        BranelinSDKEventsInternal.logSkipLevel(levelId);
    }

    public static void logStartLevel(String levelId) {
        LogUtil.i("Plugin-logStartLevel");
        BranelinSDKEventsInternal.logStartLevel(levelId);
    }

    /**
     * 发送 ThinkingData 事件
     * @param eventName 事件名称
     * @param eventParams 事件参数，JSON 格式的字符串，可以为 null
     */
    public static void logThinkingEvent(String eventName, String eventParams) {
        LogUtil.d(TAG, "logThinkingEvent->eventName:" + eventName);
        LogUtil.d(TAG, "logThinkingEvent->eventParams:" + eventParams);
        
        // params stays null when eventParams is null, and sendNormalCustomEvent then receives
        // null.
        Map<String, Object> params = null;
        if (eventParams != null) {
            Gson gson = new Gson();
            // Gson reads untyped JSON numbers as Double, so {"level":3} arrives as 3.0, and nested
            // objects become maps. Malformed JSON throws JsonSyntaxException, which nothing here
            // catches.
            params = gson.fromJson(eventParams, new TypeToken<HashMap<String, Object>>(){}.getType());
        }
        
        ThinkingManager.sendNormalCustomEvent(eventName, params);
    }

    public static void logUnlockLevel(String levelId) {
        LogUtil.i("Plugin-logUnlockLevel");
        BranelinSDKEventsInternal.logUnlockLevel(levelId);
    }

    public static void login() {
        LogUtil.i("Plugin-login");
        // Uses the automatic login-and-link flow with the Unknow account type instead of a
        // specific login method.
        BranelinSDKLoginManagerInternal.getInstance().autoLoginAndLink(LifeCycleBridge.mActivity, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult mopubUnityLoginResult) {
                // A null result makes getAccessToken throw. The catch only prints it, so Unity
                // receives neither sdkLoginSuccess nor sdkLoginFailed.
                try {
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginSuccess", AccessTokenToJsonStr(mopubUnityLoginResult.getAccessToken()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void loginWithDevice() {
        LogUtil.i("Plugin-loginWithDevice");
        // Delegates with a null invite, so the request's active code is null.
        loginWithDevice(null);
    }

    public static void loginWithEmail(String email, String password, String authCode) {
        // Delegates with a null invite, so no active code is sent with the email login.
        loginWithEmail(email, password, authCode, null);
    }

    public static void loginWithMobile(String iso_code, String mobile, String code) {
        // A mobile login request has no country code, so iso_code is not sent.
        loginWithMobile(mobile, code, false);
    }

    public static void loginWithVisitor() {
        // Delegates with a null invite. The visitor request still asks for account creation.
        loginWithVisitor(null);
    }

    public static void loginWithWeChat() {
        // Delegates with a null invite. The request still asks for account creation.
        loginWithWeChat(null);
    }

    public static void logout() {
        LogUtil.i("Plugin-logout");
        BranelinSDKLoginManagerInternal.getInstance().logout(LifeCycleBridge.mActivity, new BranelinSDKCallback<String>() {
            @Override
            public void success(String c) {
                // Success sends only the fixed text success. Unity should treat the earlier token
                // JSON as stale after this message.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLogoutSuccess", "success");
            }
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLogoutFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Flattens a string map into a JSON object of string values. A null map throws inside the try
     * and gives {}. A null value drops its key, because org.json's put removes a key when given
     * null: {a=1, b=null} becomes {"a":"1"}. An exception partway through keeps the keys already
     * copied.
     */
    private static String mapParamsToJson(Map<String, String> mapParams) {

        JSONObject params = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : mapParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }catch (Exception e){
            LogUtil.e("MopubUnityPlugin---mapParamsToJson---parse error:"+e.getMessage());
        }
        return params.toString();
    }

    public static void onRoleLoaded(String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleBalance, int roleGender, int vipLevel) {
        LogUtil.i("Plugin-onRoleLoaded");
        // The role info is built with the shared activity and these five values in this fixed
        // order.
        BranelinSDKRoleInfo roleInfo = new BranelinSDKRoleInfo(LifeCycleBridge.mActivity, serverId, serverName, roleId, roleName, roleLevel);
        // roleBalance is stored through setChapter. The two ints below go into the ext map under
        // combatValue and pointValue, so these pairings define what the SDK receives.
        roleInfo.setChapter(roleBalance);
        Map<String, Number> map = new HashMap<>();
        // Integer values are autoboxed into the Map<String, Number>, so roleGender travels as
        // combatValue and vipLevel as pointValue.
        map.put("combatValue", roleGender);
        map.put("pointValue", vipLevel);
        roleInfo.setExt(map);
        BranelinSDKCoreInternal.getInstance().onRoleLoaded(roleInfo);
    }

    public static boolean openJoinChatGroup() {
        LogUtil.i("Plugin-openJoinChatGroup");
        return BranelinSDKCoreInternal.getInstance().openJoinChatGroup(LifeCycleBridge.mActivity);
    }

    public static boolean openJoinWhatsappChatting() {
        LogUtil.i("Plugin-openJoinWhatsappChatting");
        return BranelinSDKCoreInternal.getInstance().openJoinWhatsappChatting(LifeCycleBridge.mActivity);
    }

    public static void openNoticeDialog() {
        LogUtil.i("Plugin-openNoticeDialog");
        // Opens the SDK's update notice dialog on the shared activity; no result is returned to
        // Unity.
        BranelinSDKCoreInternal.getInstance().openUpdateNoticeDialog(LifeCycleBridge.mActivity);
    }

    public static void openPrevention() {
        LogUtil.i("Plugin-openPrevention");
        // Opens the addiction-prevention manager's flow. openRealnamePrevention opens the
        // real-name manager's flow instead.
        BranelinSDKAddictionPreventionManager.getInstance().openPrevention();
    }

    public static boolean openQuestionnairePage() {
        return BranelinSDKCoreInternal.getInstance().openQuestionnairePage(LifeCycleBridge.mActivity);
    }

    public static boolean openRating() {
        LogUtil.i("Plugin-openRating");
        // Uses the SDK's default store. The overload that takes openType passes a store choice
        // along.
        return BranelinSDKCoreInternal.getInstance().openRating(LifeCycleBridge.mActivity);
    }

    public static boolean openRatingView() {
        LogUtil.i("Plugin-openRatingView");
        return false;
    }

    public static void openRealnamePrevention() {
        LogUtil.i("Plugin-openRelanamePrevention");
        // Opens the real-name manager's prevention flow. openPrevention goes through
        // BranelinSDKAddictionPreventionManager instead.
        BranelinSDKRealNameManager.getInstance().openPrevention();
    }

    public static void openShareToFacebook(String open_type, String data_json) {
        LogUtil.i("Plugin-openShareToFacebook---entrance:"+open_type +"---data:"+data_json);
    }

    public static void openShareToInstagram(String open_type, String data_json) {
        LogUtil.i("Plugin-openShareToInstagram---entrance:"+open_type +"---data:"+data_json);
    }

    public static void openShareToLine(String open_type, String data_json) {
        LogUtil.i("Plugin-openShareToLine---entrance:"+open_type +"---data:"+data_json);
    }

    /**
     * Parses data_json into QQ share data and then always calls the SDK. If parsing fails it falls
     * back to an all-empty share of type share with Image and Session. Both outcomes use the
     * shared appsharedSuccess and appshareFailed messages, the same names the other share methods
     * use.
     */
    public static void openShareToQQ(String open_type, String data_json) {
        LogUtil.i("Plugin-openShareToQQ---entrance:"+open_type +"---data:"+data_json);

        BranelinSDKQQShareData qqShareData;
        try {
            JSONObject unityData = new JSONObject(data_json);
            String title = unityData.optString("title");
            String description = unityData.optString("description");
            int mediaType = unityData.optInt("mediaType");
            int shareScene = unityData.optInt("shareScene");
            // campaignType 0, or a missing key, means share; any other number means invite.
            BranelinSDKInviteShareActivityBean.ActivityType campaignType = unityData.optInt("campaignType") == 0 ? BranelinSDKInviteShareActivityBean.ActivityType.share : BranelinSDKInviteShareActivityBean.ActivityType.invite;
            String targetUrl = unityData.optString("targetUrl");
            // shareScene 0, or a missing key, selects Session; any other value selects QZone.
            BranelinSDKBaseShareData.ShareScene sc = shareScene == 0 ? BranelinSDKBaseShareData.ShareScene.Session : BranelinSDKBaseShareData.ShareScene.QZone;
            BranelinSDKBaseShareData.MediaType mT = mediaType == 1 ? BranelinSDKBaseShareData.MediaType.Image : BranelinSDKBaseShareData.MediaType.Image;
            // image is read with getString, so a missing image key throws and the whole payload
            // falls back to the empty default, even when title and description were given. For
            // example, {"title":"t"} shares with an empty title.
            String fileUrl = unityData.getString("image");
            List<String> imageUrlList = new ArrayList<>();
            // A blank image leaves the list empty, so no empty URL is ever sent.
            if (!StringUtil.isBlank(fileUrl)) {
                imageUrlList.add(fileUrl);
            }
            qqShareData = new BranelinSDKQQShareData(campaignType, title, description, targetUrl, mT, sc, imageUrlList);
        } catch (Exception e) {
            LogUtil.e("openShareToQQ data parse error:" + e);
            qqShareData = new BranelinSDKQQShareData(
                    BranelinSDKInviteShareActivityBean.ActivityType.share,
                    "",
                    "",
                    "",
                    BranelinSDKBaseShareData.MediaType.Image,
                    BranelinSDKBaseShareData.ShareScene.Session,
                    new ArrayList<>()
            );
        }
        BranelinSDKCoreInternal.getInstance().openShareToQQ(LifeCycleBridge.mActivity, open_type, qqShareData, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appsharedSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError mopubSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appshareFailed",BranelinSDKErrorToJson(mopubSDKError));
            }
        });
    }

    /**
     * Parses data_json into WeChat share data and always calls the SDK. If parsing fails it falls
     * back to an empty share of type share with Image and Session, whose media object is null.
     * Results use the shared appsharedSuccess and appshareFailed messages.
     */
    public static void openShareToWeChat(String open_type, String data_json) {
        LogUtil.i("Plugin-openShareToWeChat---entrance:"+open_type +"---data:"+data_json);
        BranelinSDKWeChatShareData WeChatShareData;
        try {
            JSONObject unityData = new JSONObject(data_json);
            String title = unityData.optString("title");
            String description = unityData.optString("description");
            String thumbData = unityData.optString("thumbData");
            int mediaType = unityData.optInt("mediaType");
            int shareScene = unityData.optInt("shareScene");
            // campaignType 0, or a missing key, means share; any other number means invite, as in
            // openShareToQQ.
            BranelinSDKInviteShareActivityBean.ActivityType campaignType = unityData.optInt("campaignType") == 0 ? BranelinSDKInviteShareActivityBean.ActivityType.share : BranelinSDKInviteShareActivityBean.ActivityType.invite;
            // shareScene 0, or a missing key, selects Session; any other value selects Timeline.
            BranelinSDKBaseShareData.ShareScene sc = shareScene == 0 ? BranelinSDKBaseShareData.ShareScene.Session : BranelinSDKBaseShareData.ShareScene.Timeline;

            Object mediaObject;
            BranelinSDKWeChatShareData.MiniProgramObject miniProgramObject;
            BranelinSDKWeChatShareData.ImageObject imageObject;
            BranelinSDKBaseShareData.MediaType mT;
            // mediaObject is required. Without it getJSONObject throws and the fallback share,
            // with a null media object, is sent.
            JSONObject unityMediaObject = unityData.getJSONObject("mediaObject");
            // mediaType 0, or a missing key, builds a mini-program object from webPageUrl,
            // originId and path; any other value builds an image object.
            if (mediaType == 0) {
                mT = BranelinSDKBaseShareData.MediaType.MiniProgram;
                String webPageUrl = unityMediaObject.optString("webPageUrl");
                String originId = unityMediaObject.optString("originId");
                String path = unityMediaObject.optString("path");
                miniProgramObject = new BranelinSDKWeChatShareData.MiniProgramObject(webPageUrl, originId, path);
                mediaObject = miniProgramObject;

            } else {
                mT = BranelinSDKBaseShareData.MediaType.Image;
                String imgFilePath = unityMediaObject.optString("imageFilePath");
                // A non-blank imageFilePath wins. Only when it is blank is imageData used, so
                // {"imageFilePath":"","imageData":"..."} takes the data constructor.
                if (StringUtil.isBlank(imgFilePath)) {
                    String imgData = unityMediaObject.optString("imageData");
                    imageObject = new BranelinSDKWeChatShareData.ImageObject(imgData);
                } else {
                    imageObject = new BranelinSDKWeChatShareData.ImageObject();
                    imageObject.setImagePath(imgFilePath);
                }

                mediaObject = imageObject;
            }
            WeChatShareData = new BranelinSDKWeChatShareData(campaignType, title, description, thumbData, mT, mediaObject, sc);
        } catch (Exception e) {
            LogUtil.e("openShareToWeChat data parse error:" + e);
            WeChatShareData = new BranelinSDKWeChatShareData(
                    BranelinSDKInviteShareActivityBean.ActivityType.share,
                    "",
                    "",
                    "",
                    BranelinSDKBaseShareData.MediaType.Image,
                    null,
                    BranelinSDKBaseShareData.ShareScene.Session
            );
        }
        BranelinSDKCoreInternal.getInstance().openShareToWeChat(LifeCycleBridge.mActivity, open_type,WeChatShareData,  new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appsharedSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError mopubSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appshareFailed",BranelinSDKErrorToJson(mopubSDKError));
            }
        });
    }

    /**
     * Reads only image, shareScene and description from data_json and fills a ShareMessageObject.
     * If data_json is not valid JSON, the catch swallows the exception: the SDK is not called and
     * Unity gets no reply.
     */
    public static void openShareToWeibo(String entrance, String data_json) {
        LogUtil.i("Plugin-openShareToWeibo---entrance:"+entrance +"---data:"+data_json);
        ShareMessageObject shareMessageObject = new ShareMessageObject();
        try {
            JSONObject unityData = new JSONObject(data_json);
            String fileUrl = unityData.optString("image");
            int shareScene = unityData.optInt("shareScene");
            // The image URL is stored as the thumb data; there is no separate image list for this
            // share.
            shareMessageObject.setThumbData(fileUrl);
            shareMessageObject.setEntrance(entrance);
            // shareScene 3 marks a super share; any other value, including a missing key (0),
            // leaves it off.
            shareMessageObject.setSuperShare(shareScene == 3);
            shareMessageObject.setText(unityData.optString("description"));
            // The callback comes before the message object in this SDK call's argument order.
            BranelinSDKCoreInternal.getInstance().openShareWeibo(LifeCycleBridge.mActivity, new BranelinCoreCallback<String>() {
                @Override
                public void success(String s) {
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appsharedSuccess", "success");
                }

                @Override
                public void failure(BranelinCoreError mopubSDKCoreError) {
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appshareFailed",BranelinCoreErrorToJson(mopubSDKCoreError));
                }
            }, shareMessageObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Reads title, description and an optional image, then calls the SDK. An invalid data_json is
     * swallowed by the empty catch, so neither the SDK nor Unity hears about it.
     */
    public static void openShareToXHS(String entrance, String data_json) {
        LogUtil.i("Plugin-openShareToXHS---entrance:"+entrance +"---data:"+data_json);
        ShareMessageObject shareMessageObject = new ShareMessageObject();
        try {
            JSONObject unityData = new JSONObject(data_json);
            String fileUrl = unityData.optString("image");
            shareMessageObject.setEntrance(entrance);
            shareMessageObject.setTitle(unityData.optString("title"));
            shareMessageObject.setText(unityData.optString("description"));

            // The image is sent as a one-element list only when it is non-blank; otherwise no list
            // is set at all.
            if (!StringUtil.isBlank(fileUrl)) {
                // fileUrl can be captured by this anonymous list subclass because it is never
                // reassigned after its declaration.
                shareMessageObject.setImageUrlList(new ArrayList<String>(){{add(fileUrl);}});
            }

            BranelinSDKCoreInternal.getInstance().openShareXHS(LifeCycleBridge.mActivity, shareMessageObject, new BranelinCoreCallback<String>() {
                @Override
                public void success(String s) {
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appsharedSuccess", "success");
                }

                @Override
                public void failure(BranelinCoreError mopubSDKCoreError) {
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appshareFailed",BranelinCoreErrorToJson(mopubSDKCoreError));
                }
            });
        } catch (JSONException e) {
        }
    }

    public static void openSystemNotificationSetting() {
        LogUtil.i("Plugin-openSystemNotificationSetting");
        BranelinSDKCoreInternal.getInstance().openSystemNotificationSetting(LifeCycleBridge.mActivity);
    }

    /**
     * Writes campaignType from the activity type's getValue(), plus name, startTime and endTime. A
     * null bean throws inside the try, is logged, and gives {}. A failure partway through keeps
     * the keys already written.
     */
    private static String parseActivityBeanToJson(BranelinSDKInviteShareActivityBean activityBean) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("campaignType",activityBean.getActivityType().getValue());
            jsonObj.put("name",activityBean.getActivityName());
            jsonObj.put("startTime",activityBean.getStartTimestamp());
            jsonObj.put("endTime",activityBean.getEndTimestamp());
        } catch (Exception e) {
            LogUtil.e("parseActivityBeanToJson---error:"+e);
        }
        return jsonObj.toString();
    }

    /**
     * Copies seven fields in a fixed order. A null info or failing getter is logged and returns
     * the keys written so far, or {} if none were.
     */
    private static String parseIPv4InfoToJson(BranelinSDKIPv4Info ipv4Info) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ip",ipv4Info.getIp());
            jsonObj.put("country",ipv4Info.getCountry());
            jsonObj.put("countryCode",ipv4Info.getCountryCode());
            jsonObj.put("countryChinese",ipv4Info.getCountryChinese());
            jsonObj.put("region",ipv4Info.getRegion());
            jsonObj.put("city",ipv4Info.getCity());
            jsonObj.put("isp",ipv4Info.getIsp());
        } catch (Exception e) {
            LogUtil.e("parseIPv4InfoToJson---error:"+e);
        }

        return jsonObj.toString();
    }

    /**
     * Builds one object per bonus data entry: total, a bonusList of {inviteId, pkey, accept} where
     * pkey holds getBonusId(), then category. An entry that fails partway is still appended with
     * the keys it has; for example, a null bonus list leaves only total. A null dataList throws,
     * because the loop sits outside the try.
     */
    private static String parseInviteBonusDataToJson(List<BranelinSDKInviteBonusData> dataList) {
        JSONArray jsonArray = new JSONArray();
        for (BranelinSDKInviteBonusData ii: dataList) {
            JSONObject outerObj = new JSONObject();
            try {
                outerObj.put("total",ii.getTotalInviteCount());
                JSONArray innerList = new JSONArray();
                for (BranelinSDKInviteBonusData.BonusBean bb: ii.getBonusBeanList()) {
                    JSONObject innerObj = new JSONObject();
                    innerObj.put("inviteId",bb.getInviteId());
                    innerObj.put("pkey",bb.getBonusId());
                    innerObj.put("accept",bb.isAccept());
                    innerList.put(innerObj);
                }
                outerObj.put("bonusList",innerList);
                outerObj.put("category",ii.getCategory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonArray.put(outerObj);
        }
        return jsonArray.toString();

    }

    /**
     * Blank or malformed input returns an empty map, never null. Nested objects and arrays stay as
     * org.json values, and numbers keep the type org.json parsed. Every key and value is logged at
     * info level.
     */
    private static Map<String, Object> parseJsonToMap(String data_json) {
        Map<String, Object> data = new HashMap<String,Object>();
        if (!StringUtil.isBlank(data_json)) {
            try {
                JSONObject dataObj = new JSONObject(data_json);
                Iterator<String> keys = dataObj.keys();
                String key;
                Object value;
                while (keys.hasNext()) {
                    key = keys.next();
                    value = dataObj.get(key);
                    data.put(key,value);
                    LogUtil.i("Plugin-parseJsonToMap key:"+key+" value:"+value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("Plugin-parseJsonToMap JSONException:"+e);
            }
        }
        return data;
    }

    /**
     * Writes eleven payment fields in a fixed order. A null info or any exception returns an empty
     * string, which then appears as the paymentInfo value or the paymentProcessing payload.
     */
    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo paymentInfo) {
        try {
            JSONObject j = new JSONObject();
            j.put("itemID", paymentInfo.getItemID());
            j.put("cpOrderID", paymentInfo.getCpOrderID());
            j.put("sdkOrderID", paymentInfo.getSdkOrderID());
            j.put("price", paymentInfo.getPrice());
            j.put("currency", paymentInfo.getCurrency());
            j.put("characterName", paymentInfo.getCharacterName());
            j.put("characterID", paymentInfo.getCharacterID());
            j.put("serverName", paymentInfo.getServerName());
            j.put("serverID", paymentInfo.getServerID());
            j.put("level", paymentInfo.getLevel());
            j.put("cpExtraData", paymentInfo.getCpExtraData());
            return j.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each element is added as j.toString(), so the result is an array of quoted JSON strings and
     * not of objects; Unity must decode each element again. An empty list gives [], and any
     * exception, including a null list, gives an empty string.
     */
    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> itemDetailsList) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKPaymentItemDetails itemDetails : itemDetailsList) {
                JSONObject j = new JSONObject();
                j.put("itemID", itemDetails.getItemID());
                j.put("displayName", itemDetails.getDisplayName());
                j.put("price", itemDetails.getPrice());
                j.put("currency", itemDetails.getCurrency());
                j.put("formattedPrice", itemDetails.getFormattedPrice());
                j.put("type", itemDetails.getType());
                array.put(j.toString());
            }
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns an array of JSON strings, one per item, with the purchase and consume dates under
     * purchaseTimeMS and consumeTimeMS. An empty list gives []. A null list or any failing getter
     * gives an empty string. The array is logged at error level on every call.
     */
    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> SDKUnconsumedPurchasedItemList) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKPurchasedItem item : SDKUnconsumedPurchasedItemList) {
                JSONObject j = new JSONObject();
                j.put("itemID", item.getItemID());
                j.put("sdkOrderID", item.getSdkOrderID());
                j.put("purchaseTimeMS", item.getPurchaseDate());
                j.put("consumeTimeMS", item.getConsumeDate());
                j.put("cpOrderID", item.getCpOrderID());
                j.put("consumeState", item.getConsumeState());
                j.put("cpExtraData", item.getCp_extra_data());
                array.put(j.toString());
            }
            LogUtil.e("unconsumedItemUpdated：" + array.toString());
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void queryRealnameInfo() {
        LogUtil.i("Plugin-fetchRealnameInfo");
        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo branelinSDKRealNameInfo) {
                // Query and authentication share realnameInfoToJsonStr, so both success messages
                // carry the same four-key shape.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "queryRealnameInfoSuccess", realnameInfoToJsonStr(branelinSDKRealNameInfo));
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "queryRealnameInfoFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    public static void reLoginFlow() {
        BranelinSDKLoginManagerInternal.getInstance().reLoginFlow(LifeCycleBridge.mActivity, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult ledgerLoginResult) {
                // Success uses the same token JSON as the login methods, under the
                // reLoginFlowSuccess message name.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "reLoginFlowSuccess",AccessTokenToJsonStr(ledgerLoginResult.getAccessToken()));
            }
            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "reLoginFlowFailed",BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void realnameAuthentication(String name, String identity) {
        LogUtil.i("Plugin-realnameAuthentication");
        BranelinSDKRealNameManager.getInstance().realnameAuthentication(name, identity, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo branelinSDKRealNameInfo) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "realnameAuthenticationSuccess", realnameInfoToJsonStr(branelinSDKRealNameInfo));
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "realnameAuthenticationFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * status is the enum's ordinal(), so its number follows the order in which the status
     * constants are declared. heatbeatToJson and fetchPaidAmountToJson use getStatusCode()
     * instead. A null info, a null status or any other exception gives an empty string.
     */
    private static String realnameInfoToJsonStr(BranelinSDKRealNameInfo branelinSDKRealNameInfo) {
        try {
            JSONObject j = new JSONObject();
            j.put("status", branelinSDKRealNameInfo.getStatus().ordinal());
            j.put("birthday", branelinSDKRealNameInfo.getBirthday());
            j.put("waitSec", branelinSDKRealNameInfo.getWaitSec());
            j.put("msg", branelinSDKRealNameInfo.getMsg());
            return j.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The permission request is created and asked on the shared activity. Cancelling sends
     * requestPermissionCancel and finishing sends requestPermissionFinish, both with the text
     * success, so Unity cannot tell from the payload which permissions were granted.
     */
    public static void requestPermission(PermissionPurposeBean[] params) {
        LogUtil.i("Plugin-requestPermission");
        PermissionFactory
                .create(LifeCycleBridge.mActivity, params)
                .askPermission(LifeCycleBridge.mActivity, new IPermRequestCallBackExt() {

                    @Override
                    public void onCancel() {
                        LogUtil.i("Plugin-requestPermissionCancel");
                        LifeCycleBridge.callBackToUnity(UNITY_CLASS, "requestPermissionCancel", "success");
                    }

                    @Override
                    public void onFinishPermissionAsk() {
                        LogUtil.i("Plugin-requestPermissionSuccess");
                        LifeCycleBridge.callBackToUnity(UNITY_CLASS, "requestPermissionFinish", "success");
                    }
                });
    }

    public static void resetPasswordWithEmail(String email, String authCode, String passwordNew) {
        LogUtil.i("Plugin-resetPasswordWithEmail");
        BranelinSDKLoginManagerInternal.getInstance().resetPasswordWithEmail(LifeCycleBridge.mActivity, email, authCode, passwordNew, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                // Success sends only the fixed text success and drops the SDK's result string;
                // failures use the usual error JSON.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "resetPasswordWithEmailSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "resetPasswordWithEmailFailed", BranelinSDKErrorToJson(error));
            }
        });

    }

    public static void restoreSubscription() {
        LogUtil.i("Plugin-restoreSubscription");
    }

    public static void saveCloudFile(String fileName, long saveType, String content) {
        // The narrowing cast keeps only the low 32 bits. For example, saveType = 2147483648 arrives as
        // -2147483648 and saveType = 4294967297 arrives as 1. Values inside the int range pass unchanged.
        BranelinSDKCoreInternal.getInstance().saveCloudFile(fileName, (int) saveType, content, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                // The SDK's result string is forwarded unchanged; it pairs with getCloudFile's
                // getCloudCache messages.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "saveCloudCacheSuccess", s);
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "saveCloudCacheFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * Called by init on every start. It is also public, so Unity can register the update-success
     * callback without starting the SDK.
     */
    public static void setAppUpdateSuccessCallback() {
        LogUtil.i("Plugin-setAppUpdateSuccessCallback");
        BranelinSDKCoreInternal.getInstance().setAppUpdateSuccessCallback(new BranelinSDKCoreInternal.AppUpdateSuccessCallback() {
            @Override
            public void updateSuccess() {
                LogUtil.i("Plugin-updateSuccess");
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "packageUpdateSuccess", "success");
            }
        });
    }

    /**
     * Only onUnreadMessageUpdate reaches Unity. The other two callbacks do nothing, so Unity hears
     * nothing when there are no unread messages.
     */
    public static void setCustomerUnreadMessageListener() {
        LogUtil.i("Plugin-setCustomerUnreadMessageListener");
        BranelinSDKCustomerManagerInternal.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
            @Override
            public void onUnreadMessageNull() {
            }

            @Override
            public void deleteAccountSuccess() {

            }

            @Override
            public void onUnreadMessageUpdate(Map<String, Integer> map) {
                // The count map becomes a JSON object with integer values, built by
                // unreadMessageMapParamsToJson.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "unreadMessageUpdated",unreadMessageMapParamsToJson(map));
            }
        });
    }

    public static void setEventGlobalParams(Map<String, String> globalParams) {
        LogUtil.i("Plugin-setEventGlobalParams");
        // The map is handed to the events layer as given; no copy or JSON conversion happens here.
        BranelinSDKEventsInternal.setGlobalParams(globalParams);
    }

    public static void setLanguage(String lan) {
        LogUtil.i("Plugin-setLanguage:" + lan);
        BranelinSDKCoreInternal.getInstance().setLanguage(LifeCycleBridge.mActivity, lan);
    }

    /**
     * Asks the SDK for the logged config. Success sends showLoggedConfigEntry and failure sends
     * hideLoggedConfigEntry, both with an empty payload; the config bean's contents are not sent.
     */
    public static void setLoggedConfigListener() {
        BranelinSDKCoreInternal.getInstance().getLoggedConfig(LifeCycleBridge.mActivity, new BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean>() {
            @Override
            public void success(CmdLoggedConfig.LoggedConfigBean loggedConfigBean) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "showLoggedConfigEntry","");
            }

            @Override
            public void failure(BranelinCoreError mopubSDKCoreError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "hideLoggedConfigEntry","");
            }
        });
    }

    public static void setOnQuestionnaireListener() {
        BranelinSDKCoreInternal.getInstance().setOnQuestionnaireListener(new BranelinSDKCoreInternal.OnQuestionnaireListener() {
            @Override
            public void onQuestionnaireStart(SurveyInfo surveyInfo) {
                // Gson turns the whole SurveyInfo into JSON, so its field names are the keys Unity
                // reads. The end event carries an empty payload.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "questionnaireStart", new Gson().toJson(surveyInfo));
            }

            @Override
            public void onQuestionnaireEnd() {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "questionnaireEnd", "");
            }
        });
    }

    public static void setSubscriptionIntemUpdatedlistener() {
        LogUtil.i("Plugin-setSubscriptionIntemUpdatedlistener");
        // The SDK receives null as its first argument. Each update arrives as an array of JSON
        // strings from subscriptionItemListToJsonStr.
        BranelinSDKPaymentManagerInternal.getInstance().setSubscriptionItemUpdatedListener(null, new BranelinSDKSubscriptionItemUpdatedCallback() {
            @Override
            public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> itemList) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "subscriptionItemUpdated", subscriptionItemListToJsonStr(itemList));
            }
        });
    }

    /**
     * 动态更新全局属性
     * @param globalProperties 动态全局属性，json格式
     * 格式示例：{"channel":"facebook","age":"18"}
     */
    public static void setThinkingGlobalProperties(String globalProperties){
        LogUtil.d(TAG, "setThinkingGlobalProperties->globalProperties:" + globalProperties);
        // The map stays null when globalProperties is null, and that null is passed on. Numbers
        // parse as Double, so {"age":18} becomes 18.0.
        Map<String, Object> globalPropertiesMap = null;
        if (globalProperties != null){
            Gson gson = new Gson();
            globalPropertiesMap = gson.fromJson(globalProperties, new TypeToken<HashMap<String, Object>>(){}.getType());
        }
        ThinkingManager.setDynamicGlobalProperties(globalPropertiesMap);
    }

    public static void setUnconsumedItemUpdatedListener() {
        LogUtil.i("Plugin-setUnconsumedItemUpdatedListener");
        // The SDK receives null as its first argument. Updates use purchasedItemListToJsonStr, the
        // same format as fetchUnconsumedPurchasedItems.
        BranelinSDKPaymentManagerInternal.getInstance().setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> itemList) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "unconsumedItemUpdated", purchasedItemListToJsonStr(itemList));
            }
        });
    }

    public static void showDebugLog(boolean isShow) {
        // Stores the flag in the static isDebug field; startAttribute's isDebug parameter is a
        // separate value.
        isDebug = isShow;
    }

    public static void showPrivacyPolicyWebView(){
        TermManager.getInstance().showPrivacyPolicyWebView(LifeCycleBridge.mActivity);
    }

    public static void showUserPolicyWebView() {
        TermManager.getInstance().showUserPolicyWebView(LifeCycleBridge.mActivity);
    }

    /**
     * The isDebug parameter shadows the static field of the same name, so the value passed here,
     * not the field, reaches the SDK. Both callbacks are empty, so Unity gets no result.
     */
    public static void startAttribute(boolean isDebug) {
        LogUtil.i("Plugin-startAttribute");
        BranelinSDKCoreInternal.getInstance().startAttribute(LifeCycleBridge.mActivity, isDebug, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
            }
        });
    }

    public static void startLinkagePayment(String productId) {
        LogUtil.i("Plugin-startLinkagePayment:"+productId);
        // Fire-and-forget: no callback is passed, so Unity learns nothing about this payment here.
        BranelinSDKPaymentManagerInternal.getInstance().startLinkagePayment(LifeCycleBridge.mActivity, productId);
    }

    public static void startPayment(String productId, String serverId, String serverName, String roleId, String roleName, String extraData) {
        LogUtil.i("Plugin-startPayment-old");
        // Fills payType with 0 and orderId and thirdParty with null before delegating to the
        // nine-argument overload.
        startPayment(productId, serverId, serverName, roleId, roleName, extraData, 0,null,null);
    }

    /**
     * Produces exactly the same array of JSON strings as subscriptionPurchasedItemsToJsonStr; only
     * the log label differs. A change to the format must be made in both methods so the listener
     * and fetch payloads stay alike.
     */
    private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> SDKSubscriptionItemList) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKSubscriptionItem item : SDKSubscriptionItemList) {
                JSONObject j = new JSONObject();
                j.put("itemID", item.getItemID());
                j.put("sdkOrderID", item.getSdkOrderID());
                j.put("validTimeMS", item.getValidTime());
                j.put("invalidTimeMS", item.getInvalidTime());
                j.put("state", item.getState());
                array.put(j.toString());
            }
            LogUtil.e("subscriptionItemUpdated：" + array.toString());
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Used by fetchAllPurchasedSubscriptionItems. An empty list gives [], and a null list or
     * failing getter gives an empty string.
     */
    private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> SDKSubscriptionItemList) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKSubscriptionItem item : SDKSubscriptionItemList) {
                JSONObject j = new JSONObject();
                j.put("itemID", item.getItemID());
                j.put("sdkOrderID", item.getSdkOrderID());
                j.put("validTimeMS", item.getValidTime());
                j.put("invalidTimeMS", item.getInvalidTime());
                j.put("state", item.getState());
                array.put(j.toString());
            }
            LogUtil.e("subscriptionPurchasedItems：" + array.toString());
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 用户属性
     * @param properties 用户属性参数，json格式，示例：{"age":18,"user_level":19}
     */
    public static void thinkingUserSet(String properties){
        LogUtil.d(TAG, "setThinkingGlobalProperties->thinkingUserSet:" + properties);
        Map<String, Object> propertyMap = null;
        // A null properties string leaves the map null, and userSet then receives null. Numbers
        // parse as Double.
        if (properties != null){
            Gson gson = new Gson();
            propertyMap = gson.fromJson(properties, new TypeToken<HashMap<String, Object>>(){}.getType());
        }
        ThinkingManager.userSet(propertyMap);
    }

    /**
     * 首次设置用户属性
     * @param properties 用户属性参数，json格式，示例：{"age":18,"user_level":19}
     */
    public static void thinkingUserSetOnce(String properties){
        Map<String, Object> propertyMap = null;
        LogUtil.d(TAG, "thinkingUserSetOnce->properties:" + properties);
        // As in thinkingUserSet, a null input passes a null map, and malformed JSON throws out of
        // this method.
        if (properties != null) {
            Gson gson = new Gson();
            propertyMap = gson.fromJson(properties, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        }
        ThinkingManager.userSetOnce(propertyMap);
    }

    /**
     * Same flattening as mapParamsToJson, but Integer values stay JSON numbers. A null map gives
     * {}, and a null count drops its key.
     */
    private static String unreadMessageMapParamsToJson(Map<String, Integer> mapParams) {
        JSONObject params = new JSONObject();
        try {
            for (Map.Entry<String, Integer> entry : mapParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }catch (Exception e){
            LogUtil.e("MopubUnityPlugin---unreadMessageMapParamsToJson---parse error:"+e.getMessage());
        }
        return params.toString();
    }

    public static void uploadInviteCode(String inviteCode) {
        LogUtil.i("Plugin-uploadInviteCode");
        BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(inviteCode, new BranelinSDKUploadInviteCodeCallback() {
            @Override
            public void onSuccess(String s) {
                // The SDK's success string is forwarded unchanged and not wrapped in JSON.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "uploadInviteCodeSuccess", s);
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "uploadInviteCodeFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }


    public static void verifyIdCard(String name, String identity) {
        LogUtil.i("Plugin-verifyIdCard");
        BranelinSDKAddictionPreventionManager.getInstance().verifyIdCard(name, identity, new BranelinSDKVerifyIdCardCallback() {
            @Override
            public void onSuccess() {
                // The SDK's success callback carries no value, so Unity gets the fixed text
                // success.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "verifyIdCardSuccess", "success");
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "verifyIdCardFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    public static void verifySessionToken(String sessionToken) {
        LogUtil.i("Plugin-verifySessionToken");
        // The token is checked with the shared activity. Success sends only the fixed text
        // success; no refreshed token is returned.
        BranelinSDKLoginManagerInternal.getInstance().verifySessionToken(LifeCycleBridge.mActivity, sessionToken, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "verifySessionTokenSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError mopubSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "verifySessionTokenFailed", BranelinSDKErrorToJson(mopubSDKError));
            }
        });
    }

    public static void linkMobile(boolean isoverSeas, String idc, String phoneNumber,boolean isCreate, String code){
        LogUtil.i("linkMobile");
        // Arguments go to the request by position. The two-argument linkMobile fills them as not
        // overseas, isCreate false and a null code.
        LinkWithMobileRequest request = new  LinkWithMobileRequest(isoverSeas,idc,phoneNumber,isCreate,code);
        BranelinSDKLoginManagerInternal.getInstance().linkMobile(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkMobileSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkMobileFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void loginWithEmail(String iso_email,String passWord, String code, String invite) {
        LogUtil.i("Plugin-loginWithEmail---activeCode:"+invite);
        // The request is built from email and password alone. The auth code and active code are
        // set afterwards, and either may be null.
        LoginWithEmailRequest request = new LoginWithEmailRequest(iso_email,passWord);
        request.setCode(code);
        request.setActiveCode(invite);
        BranelinSDKLoginManagerInternal.getInstance().loginWithEmail(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                // A null result makes getAccessToken throw. The catch only prints it, so neither
                // sdkLoginEmailSuccess nor sdkLoginEmailFailed is sent.
                try {
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginEmailSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginEmailFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void loginWithMobile(String mobile, String code){
        // Delegates with isoverSeas false. The invite is filled in as null one level further down.
        loginWithMobile(mobile,code,false);
    }

    /**
     * 账号不存在时，自动创建新账号
     */
    public static void loginWithVisitor(String invite) {
        LogUtil.i("Plugin-loginWithVisitor---activeCode:"+invite);
        LoginWithVisitorRequest request = new LoginWithVisitorRequest();
        request.setCreateAccount(true);
        // invite becomes the active code; the no-argument overload passes null here.
        request.setActiveCode(invite);
        BranelinSDKLoginManagerInternal.getInstance().loginWithVisitor(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginVisitorSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginVisitorFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void loginWithWeChat(String invite) {
        LogUtil.i("Plugin-loginWithWeChat---activeCode:"+invite);
        LoginWithWeChatRequest request = new LoginWithWeChatRequest();
        request.setCreateAccount(true);
        // invite becomes the active code, and account creation is requested as for visitor and
        // device logins.
        request.setActiveCode(invite);
        BranelinSDKLoginManagerInternal.getInstance().loginWithWeChat(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                // A null result makes getAccessToken throw. The catch only prints it, so no WeChat
                // login message reaches Unity.
                try {
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginWeChatSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginWeChatFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void logCustomEvent(String eventName, String eventParamsMap) {
        LogUtil.i("Plugin-logCustomEventFromJson");
        // Parses the JSON text into a map first. Blank or malformed input still logs the event
        // with an empty map.
        BranelinSDKEventsInternal.logCustomEvent(eventName,parseJsonToMap(eventParamsMap));
    }

    public static void logPlayerInfo(String serverId, String serverName, int level, String roleId, String roleName, Map<String, String> extParams){
        LogUtil.i("Plugin-logPlayerInfo-map");
        // Positional pass-through, with extParams handed on as given.
        BranelinSDKEventsInternal.logPlayerInfo(serverId, serverName,level,roleId,roleName,extParams);
    }

    public static void loginWithDevice(String invite) {
        LogUtil.i("Plugin-loginWithDevice---activeCode:"+invite);
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        // invite becomes the active code; loginWithDevice() passes null.
        request.setActiveCode(invite);
        BranelinSDKLoginManagerInternal.getInstance().loginWithDevice(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult loginResult) {
                try {
                    // A null result makes getAccessToken throw. The catch only prints it, so
                    // neither device login message is sent.
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginDeviceSuccess", AccessTokenToJsonStr(loginResult.getAccessToken()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginDeviceFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void loginWithMobile(String mobile, String code, boolean isoverSeas){
        // Fills a null invite before the four-argument overload builds the request.
        loginWithMobile(mobile,code,null,isoverSeas);
    }

    public static boolean openRating(String openType){
        LogUtil.i("Plugin-openRating shop:"+openType);
        // openType is passed to the SDK as given, and the SDK's boolean is returned unchanged to
        // Unity.
        return BranelinSDKCoreInternal.getInstance().openRating(LifeCycleBridge.mActivity,openType);
    }

    public static void startPayment(String num, String serverId, String serverName, String roleId, String roleName, String extraData, int payType) {
        LogUtil.i("Plugin-startPayment");
        // Keeps the given payType but sets orderId and thirdParty to null.
        startPayment(num, serverId, serverName, roleId, roleName, extraData, payType,null,null);
    }

    /**
     * All loginWithMobile overloads end here. The request is built as (mobile, code, true,
     * isoverSeas), and invite is set as the active code, possibly null.
     */
    public static void loginWithMobile(String mobile, String code, String invite,boolean isoverSeas) {
        LogUtil.i("Plugin-loginWithMobile---activeCode:"+invite);
        LoginWithMobileRequest request = new LoginWithMobileRequest(mobile,code,true,isoverSeas);
        request.setActiveCode(invite);
        BranelinSDKLoginManagerInternal.getInstance().loginWithMobile(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    // A null result makes getAccessToken throw. The catch only prints it, so no
                    // mobile login message is sent.
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginMobileSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginMobileFailed", BranelinSDKErrorToJson(error));
            }
        });
    }


    /**
     * Every startPayment overload ends here. The arguments are passed to BranelinSDKPaymentInfo by
     * position, with 0L and null fixed in the third and fourth places. Several parameters share
     * the type String, so swapping two of them compiles and silently swaps fields. The callback
     * overrides paymentFailed and paymentProcessing.
     */
    public static void startPayment(String num, String serverId, String serverName, String roleId, String roleName, String extraData, int payType,String orderId,String thirdParty) {

        LogUtil.i("Plugin-startPayment");
        BranelinSDKPaymentInfo payInfo = new BranelinSDKPaymentInfo(num,
                serverId,
                0L,
                null,
                serverName,
                roleId,
                extraData,
                roleName,
                orderId,
                payType,
                thirdParty);
        BranelinSDKPaymentManagerInternal.getInstance().startPayment(LifeCycleBridge.mActivity, payInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError mopubSDKError) {
                // The failure payload holds both the error and the payment info as nested JSON
                // strings, from BranelinSDKErrorWithExtraDataTOJson.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "paymentFailed",BranelinSDKErrorWithExtraDataTOJson(paymentInfo, mopubSDKError));
            }

            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
                // The processing payload is the payment info alone. It is an empty string if
                // paymentInfoToJsonStr fails, for example on a null info.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "paymentProcessing", paymentInfoToJsonStr(paymentInfo));
            }
        });
    }


}
