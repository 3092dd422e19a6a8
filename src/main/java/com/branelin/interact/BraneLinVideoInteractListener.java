package com.branelin.interact;

import com.IPublic;

/**
 * 视频互动广告回调接口 (this SDK shows no such ads; the setter taking it does nothing)
 */
public interface BraneLinVideoInteractListener extends IPublic {
}
