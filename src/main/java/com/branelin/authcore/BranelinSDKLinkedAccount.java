/*
 * Holds the third-party accounts linked to a login. onGetData fills them from the link_accounts
 * array of a JSON object, and getAccountWithType searches them by type. Each entry's type goes
 * through BranelinSDKAccountType.parse, which returns the shared constants the search compares by
 * identity.
 */
package com.branelin.authcore;

import com.IPublic;
import com.branelin.core.transform.BranelinTransformTargetAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranelinSDKLinkedAccount implements BranelinTransformTargetAction, IPublic {
	/**
	 * Starts as an empty list, so getAccounts returns an empty list before any data arrives.
	 */
	List<BranelinSDKThirdPartyAccount> accounts = new ArrayList();

	/**
	 * Returns the first account of the given type in list order, or null for a null type or no
	 * match.
	 */
	public BranelinSDKThirdPartyAccount getAccountWithType(BranelinSDKAccountType branelinSDKAccountType) {
		if (!(branelinSDKAccountType == null || this.accounts == null)) {
			for (BranelinSDKThirdPartyAccount branelinSDKThirdPartyAccount : this.accounts) {
				// Identity comparison works because BranelinSDKAccountType.parse only returns the
				// shared constants.
				if (branelinSDKThirdPartyAccount.getType() == branelinSDKAccountType) {
					return branelinSDKThirdPartyAccount;
				}
			}
		}
		return null;
	}

	public List<BranelinSDKThirdPartyAccount> getAccounts() {
		return this.accounts;
	}

	@Override
	public void onGetData(JSONObject jsonObject, Map<String, Object> map) {
		if (jsonObject != null) {
			JSONArray linkAccounts = jsonObject.optJSONArray("link_accounts");
			// A fresh list is built and swapped in at the end. So a JSON object without
			// link_accounts empties the list, while a null object leaves it untouched.
			ArrayList list = new ArrayList();
			if (linkAccounts != null) {
				for (int i = 0; i < linkAccounts.length(); i++) {
					Object item = linkAccounts.opt(i);
					// Entries that are not JSON objects are skipped.
					if (item != null && (item instanceof JSONObject)) {
						BranelinSDKThirdPartyAccount branelinSDKThirdPartyAccount = new BranelinSDKThirdPartyAccount();
						JSONObject accountObject = (JSONObject) item;
						// Missing string keys default to "", and a missing type therefore parses
						// to Unknow.
						branelinSDKThirdPartyAccount.type = BranelinSDKAccountType.parse(accountObject.optString("type", ""));
						branelinSDKThirdPartyAccount.id = accountObject.optString("id", "");
						branelinSDKThirdPartyAccount.nickname = accountObject.optString("nickname", "");
						branelinSDKThirdPartyAccount.avatar = accountObject.optString("avatar", "");
						branelinSDKThirdPartyAccount.email = accountObject.optString("email", "");
						list.add(branelinSDKThirdPartyAccount);
					}
				}
			}
			this.accounts = list;
		}
	}
}
