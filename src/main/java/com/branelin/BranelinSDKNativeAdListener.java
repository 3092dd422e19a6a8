package com.branelin;

import com.IPublic;

/**
 * 原生广告回调接口 (this SDK shows no such ads; the setter taking it does nothing)
 */
public interface BranelinSDKNativeAdListener extends IPublic {
}
