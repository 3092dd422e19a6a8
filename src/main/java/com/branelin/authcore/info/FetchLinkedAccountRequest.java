package com.branelin.authcore.info;

import com.IPublic;

/**
 * Request of fetchCurrentLinkedAccount; it carries nothing.
 */
public class FetchLinkedAccountRequest implements IPublic {
}
