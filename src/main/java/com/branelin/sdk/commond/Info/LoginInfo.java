/*
 * Start information for a login task, holding an optional account type parsed from a string via
 * BaseAdditionAccount.AccountType.parse.
 */
package com.branelin.sdk.commond.Info;

import android.app.Activity;

import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class LoginInfo extends BaseTaskStartInfo {


	/**
	 * Stays null when the Activity-only constructor is used and setLoginType is never called.
	 */
	BaseAdditionAccount.AccountType loginType = null;
	
	public BaseAdditionAccount.AccountType getLoginType() {
		return loginType;
	}
	
	/**
	 * Returns this so the type can be set in a chained call after construction.
	 */
	public LoginInfo setLoginType(String loginType) {
		this.loginType = BaseAdditionAccount.AccountType.parse(loginType);
		return this;
	}

	public LoginInfo(Activity activity, String loginType) {
		super(activity);
		setLoginType(loginType);
	}

	public LoginInfo(Activity activity) {
		super(activity);
	}


	
}
