/*
 * Exposes analytics, marketing reports and attribution setup behind IAdditionProviderService by
 * forwarding each call to static managers: ThinkingManager for analytics events, user properties
 * and login state, MarketManager for payment-id listening and game-event reports, and
 * GDTActionManager and KsMonitorManager for attribution SDK start-up. The class has no fields
 * beyond key constants, so any state lives in those managers. processAttributeInitSuccess is the
 * only method with logic of its own. It reads a JSON string and, for each section present, stores
 * a config bean in MarketManager and then starts the matching SDK, in that order.
 */
package com.branelin.addition_event.service;

import android.content.Context;
import android.util.Log;

import com.valderia.core.service.IAdditionProviderService;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.ThinkingManager;
import com.branelin.addition_event.bean.GDTConfigInfo;
import com.branelin.addition_event.bean.KSConfigInfo;
import com.branelin.addition_event.gdt.GDTActionManager;
import com.branelin.addition_event.kuaishou.KsMonitorManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdditionProviderService implements IAdditionProviderService {
	/**
	 * Top-level JSON key whose object, when present, carries the actionSetId and secretKey that
	 * configure GDT.
	 */
	private static final String AttributeAdjustTokenGDT = "gdtParams";
	/**
	 * Read from inside the ksParams object, not from the top level of the JSON.
	 */
	private static final String AttributeAdjustTokenAPPID = "appId";
	private static final String AttributeAdjustTokenAPPName = "appName";
	
	private static final String AttributeAdjustTokenKS = "ksParams";
	
	/**
	 * Read from inside the gdtParams object.
	 */
	private static final String AttributeAdjustTokenActionSetId = "actionSetId";
	private static final String AttributeAdjustTokenSecretKey = "secretKey";

	@Override
	public void ThinkingInitSDK(Context context) {
		ThinkingManager.initSDK(context);
	}

	@Override
	public boolean isSupportThinking() {
		return ThinkingManager.isSupportThinking();
	}

	@Override
	public void sendNormalCustomEvent(String eventName, Map dataProperties) {
		ThinkingManager.sendNormalCustomEvent(eventName, dataProperties);
	}

	@Override
	public void setDynamicGlobalProperties(Map<String, Object> dataProperties) {
		ThinkingManager.setDynamicGlobalProperties(dataProperties);
	}

	@Override
	public void setStaticGlobalProperties(Map<String, Object> dataProperties) {
		ThinkingManager.setStaticGlobalProperties(dataProperties);
	}

	@Override
	public void setLoginAccountId(String accountID) {
		ThinkingManager.setLoginAccountId(accountID);
	}

	@Override
	public void thinkingLogout() {
		ThinkingManager.logout();
	}

	@Override
	public void thinkingUserSet(Map<String, Object> properties) {
		ThinkingManager.userSet(properties);
	}

	@Override
	public void thinkingUserSetOnce(Map<String, Object> properties) {
		ThinkingManager.userSetOnce(properties);
	}

	@Override
	public void marketSetOnPaymentIdOpListener(final marketOnPaymentIdOpListener listener) {
		// Adapts the interface's listener to MarketManager's own listener type by forwarding both
		// callbacks unchanged. The listener is only captured here, so a null one fails only when
		// MarketManager fires a callback.
		MarketManager.setOnPaymentIdOpListener(new MarketManager.OnPaymentIdOpListener() {
			@Override
			public void onAddPaymentId(String paymentId) {
				listener.onAddPaymentId(paymentId);
			}

			@Override
			public void onRemovePaymentId(String paymentId) {
				listener.onRemovePaymentId(paymentId);
			}
		});
	}

	@Override
	public void marketCheckReportPayEvent(List<String> storeOrderIds) {
		MarketManager.checkReportPayEvent(storeOrderIds);
	}

	@Override
	public void marketEnsureOAIDAndSetPrivacyStatus(Context context) {
		MarketManager.ensureOAIDAndSetPrivacyStatus(context);
	}

	@Override
	public void marketInitGroupEventSDK(Context context) {
		MarketManager.initGroupEventSDK(context);
	}

	@Override
	public void marketReportCreateRole(String name) {
		MarketManager.reportCreateRole(name);
	}

	@Override
	public void marketReportFinishGuide() {
		MarketManager.reportFinishGuide();
	}

	@Override
	public void marketReportShowMall() {
		MarketManager.reportShowMall();
	}

	@Override
	public void marketReportUpdateLevel(String uid, int roleLevel) {
		MarketManager.reportUpdateLevel(uid, roleLevel);
	}

	@Override
	public void marketSetOnlineOceanAppId(String str) {
		MarketManager.setOnlineOceanAppId(str);
	}

	@Override
	public void marketSetUserUniqueID(String uid, int server) {
		MarketManager.setUserUniqueID(uid, server);
	}

	@Override
	public void processAttributeInitSuccess(String jsonStr) {
		// A null string returns quietly with no log entry, unlike malformed JSON, which is logged
		// below.
		if (jsonStr == null) {
			return;
		}
		try {
			// Malformed JSON throws here and is caught and logged below, so nothing is initialized. An
			// exception in the KS block still leaves GDT initialized.
			JSONObject jsonObject = new JSONObject(jsonStr);
			// optJSONObject yields null when the key is missing or holds a non-object, so each
			// section is skipped on its own. A payload holding only ksParams initializes KS alone.
			JSONObject gdtParams = jsonObject.optJSONObject(AttributeAdjustTokenGDT);
			if (gdtParams != null) {
				GDTConfigInfo gdtConfigInfo = new GDTConfigInfo();
				// optString returns an empty string for a missing key, so the bean gets "" rather
				// than null.
				gdtConfigInfo.setActionSetId(gdtParams.optString(AttributeAdjustTokenActionSetId));
				gdtConfigInfo.setSecretKey(gdtParams.optString(AttributeAdjustTokenSecretKey));
				// The config is stored in MarketManager before the SDK's init call; the KS block
				// below follows the same order.
				MarketManager.setGdtConfigInfo(gdtConfigInfo);
				GDTActionManager.initSDK();
			}
			JSONObject ksParams = jsonObject.optJSONObject(AttributeAdjustTokenKS);
			if (ksParams != null) {
				KSConfigInfo ksConfigInfo = new KSConfigInfo();
				ksConfigInfo.setAppId(ksParams.optString(AttributeAdjustTokenAPPID));
				ksConfigInfo.setAppName(ksParams.optString(AttributeAdjustTokenAPPName));
				MarketManager.setKSConfigInfo(ksConfigInfo);
				KsMonitorManager.getInstance().initSDK();
			}
		} catch (Exception e) {
			// Any exception, including one thrown by an SDK init call, is logged with its stack
			// trace and not rethrown.
			Log.e("AdditionProviderService", "processAttributeInitSuccess failed", e);

		}
	}
}
