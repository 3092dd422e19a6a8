package com.branelin.authcore.info;

import com.IPublic;

/**
 * Customer-service login request. It carries nothing; the login always creates an account.
 */
public class LoginWithCustomSVC implements IPublic {
}
