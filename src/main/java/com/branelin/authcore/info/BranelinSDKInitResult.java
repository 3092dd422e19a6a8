package com.branelin.authcore.info;

import com.IPublic;

/**
 * What SDKInit answers on success; init has no data of its own to hand back.
 */
public class BranelinSDKInitResult implements IPublic {
}
