/*
 * Builds a snapshot of a logged-in account from a CommonAccount. parse creates the token, copies
 * the verify result and password flag straight from the account, then passes the token and the
 * account to BranelinTransMaker.transform. onGetData, the BranelinTransformTargetAction callback,
 * fills the remaining fields from a JSON object and rebuilds the linked-account list through
 * BranelinSDKLinkedAccount. ExtValue and UserVerifyResult are nested holders. parseExtValue is a
 * separate path that reads an ExtValue from the "extValues" sub-object of a response string.
 */
package com.branelin.authcore;

import com.IPublic;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.core.transform.BranelinTransformTargetAction;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BranelinSDKAccessToken implements BranelinTransformTargetAction, IPublic {
	private String accountId;
	private String account_type;
	private boolean has_password;
	private ExtValue extValue;
	private boolean new_account;
	private String lastLoginTimestamp;
	private BranelinSDKLinkedAccount linkedAccount;
	private String loginAccount;
	private String password;
	private String sessionToken;
	private int showActiveOK;
	private String uid;
	private UserVerifyResult userVerifyResult;

	/**
	 * Private so tokens come only from parse. extValue starts non-null because onGetData writes
	 * into it through setters.
	 */
	private BranelinSDKAccessToken() {
		this.extValue = new ExtValue();
	}

	/**
	 * Looks up the current account through CommonAccountManager and returns null when parse is
	 * given no account.
	 */
	public static BranelinSDKAccessToken currentAccessToken() {
		CommonAccount currentAccount = CommonAccountManager.getInstance(null).getCurrentAccount();
		return parse(currentAccount);
	}

	/**
	 * A null account yields null, not an empty token.
	 */
	public static BranelinSDKAccessToken parse(CommonAccount commonAccount) {
		BranelinSDKAccessToken branelinSDKAccessToken = null;
		if (commonAccount != null) {
			branelinSDKAccessToken = new BranelinSDKAccessToken();
			branelinSDKAccessToken.userVerifyResult = commonAccount.getUserVerifyResult();
			branelinSDKAccessToken.has_password = commonAccount.isHas_password();
			BranelinTransMaker.transform(branelinSDKAccessToken, commonAccount);
		}
		return branelinSDKAccessToken;
	}

	/**
	 * getJSONObject throws JSONException if "extValues" is missing or is not an object. The keys
	 * inside it use opt getters, so {"extValues":{"regtime":5}} gives regtime 5, firstSeen and
	 * suspended_time 0, and is_gray false.
	 */
	public static ExtValue parseExtValue(String responseExthttp) throws JSONException {
		JSONObject jObj = new JSONObject(responseExthttp).getJSONObject("extValues");
		ExtValue parsedValue = new ExtValue();
		parsedValue.setSuspended_time(jObj.optLong("suspended_time"));
		parsedValue.setIs_gray(jObj.optBoolean("is_gray"));
		parsedValue.setRegtime(jObj.optLong("regtime"));
		parsedValue.setFirstSeen(jObj.optLong("firstSeen"));
		return parsedValue;
	}

	public String getAccountID() {
		return this.accountId;
	}

	public String getAccount_type() {
		return this.account_type;
	}

	public ExtValue getExtValue() {
		return this.extValue;
	}

	public String getLastLoginTimestamp() {
		return this.lastLoginTimestamp;
	}

	public BranelinSDKLinkedAccount getLinkedAccount() {
		return this.linkedAccount;
	}

	public String getLoginAccount() {
		return this.loginAccount;
	}

	public String getPassword() {
		return this.password;
	}

	public String getSessionToken() {
		return this.sessionToken;
	}

	public int getShowActiveOK() {
		return this.showActiveOK;
	}

	public String getUid() {
		return this.uid;
	}

	public UserVerifyResult getUserVerifyResult() {
		return this.userVerifyResult;
	}

	public boolean isHas_password() {
		return this.has_password;
	}

	public boolean isNew_account() {
		return this.new_account;
	}

	@Override
	public void onGetData(JSONObject jsonObject, Map<String, Object> map) {
		if (jsonObject == null) {
			return;
		}
		// These four reads pass the current value as fallback, so a missing key keeps what was
		// there. For example, JSON without session_token leaves sessionToken unchanged.
		this.uid = jsonObject.optString("game_account_id", this.uid);
		this.sessionToken = jsonObject.optString("session_token", this.sessionToken);
		this.lastLoginTimestamp = jsonObject.optString("last_login_time", this.lastLoginTimestamp);
		this.new_account = jsonObject.optBoolean("new_account", this.new_account);
		// From here on there is no fallback: a missing key resets the field to "", 0 or false, so
		// a JSON object without password sets password to "".
		this.account_type = jsonObject.optString("account_type");
		this.loginAccount = jsonObject.optString("login_account");
		this.password = jsonObject.optString("password");
		this.accountId = jsonObject.optString("account_id");
		this.showActiveOK = jsonObject.optInt("showActiveOK");
		// These read flat keys of the same object, not an extValues sub-object as parseExtValue
		// does, and they change the existing ExtValue in place.
		this.extValue.setIs_gray(jsonObject.optBoolean("is_gray"));
		this.extValue.setSuspended_time(jsonObject.optLong("suspended_time"));
		this.extValue.setRegtime(jsonObject.optLong("regtime"));
		this.extValue.setFirstSeen(jsonObject.optLong("firstSeen"));
		// A new linked-account holder replaces the old one on every call and reads link_accounts
		// from this same JSON object and map.
		this.linkedAccount = new BranelinSDKLinkedAccount();
		this.linkedAccount.onGetData(jsonObject, map);
	}

	public void setExtValue(ExtValue extValue) {
		this.extValue = extValue;
	}

	/**
	 * Only code inside BranelinSDKAccessToken can construct this, since the constructor is
	 * private.
	 */
	public static class ExtValue implements IPublic {
		/**
		 * Stored as raw longs; a missing JSON key leaves each at 0.
		 */
		private long firstSeen;
		private boolean is_gray;
		private long regtime;
		private long suspended_time;

		private ExtValue() {
		}

		public long getFirstSeen() {
			return this.firstSeen;
		}

		public long getRegtime() {
			return this.regtime;
		}

		public long getSuspended_time() {
			return this.suspended_time;
		}

		public boolean isIs_gray() {
			return this.is_gray;
		}

		public void setFirstSeen(long firstSeen) {
			this.firstSeen = firstSeen;
		}

		public void setIs_gray(boolean is_gray) {
			this.is_gray = is_gray;
		}

		public void setRegtime(long regtime) {
			this.regtime = regtime;
		}

		public void setSuspended_time(long suspended_time) {
			this.suspended_time = suspended_time;
		}

		@Override
		public String toString() {
			// Prints all four values on one line, in the order suspended_time, is_gray, regtime,
			// firstSeen.
			return "ExtValue{suspended_time=" + this.suspended_time + ", is_gray=" + this.is_gray + ", regtime=" + this.regtime + ", firstSeen=" + this.firstSeen + '}';
		}
	}

	/**
	 * Immutable: the constructor sets all six fields once and there are no setters.
	 */
	public static class UserVerifyResult implements IPublic {
		private String authCode;
		private String openId;
		private String phoneNum;
		private String puid;
		private String uid;
		private String unionId;

		/**
		 * The argument order (authCode, uid, puid, openId, unionId, phoneNum) differs from the
		 * field declaration order, so callers must follow this signature.
		 */
		public UserVerifyResult(String authCode, String uid, String puid, String openId, String unionId, String phoneNum) {
			this.authCode = authCode;
			this.uid = uid;
			this.puid = puid;
			this.openId = openId;
			this.unionId = unionId;
			this.phoneNum = phoneNum;
		}

		public String getAuthCode() {
			return this.authCode;
		}

		public String getOpenId() {
			return this.openId;
		}

		public String getPhoneNum() {
			return this.phoneNum;
		}

		public String getPuid() {
			return this.puid;
		}

		public String getUid() {
			return this.uid;
		}

		public String getUnionId() {
			return this.unionId;
		}

		@Override
		public String toString() {
			return "UserVerifyResult{authCode='" + this.authCode + '\'' + ", uid='" + this.uid + '\'' + ", puid='" + this.puid + '\'' + ", openId='" + this.openId + '\'' + ", unionId='" + this.unionId + '\'' + ", phoneNum='" + this.phoneNum + '\'' + '}';
		}
	}
}
