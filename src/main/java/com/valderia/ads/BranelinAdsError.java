/*
 * Error codes for the ads module, added on top of the core client error codes. All three sit in
 * the 107xxx range, which keeps them apart from core codes.
 */
package com.valderia.ads;

import com.valderia.core.config.info.BranelinCoreClientErrorCode;

public class BranelinAdsError extends BranelinCoreClientErrorCode {
    /**
     * 广告服务商初始化失败
     */
    public static final int BranelinAdsErrorCodeInitError = 107001;
    /**
     * 视频播放错误
     */
    public static final int BranelinAdsErrorCodeVideoPlayError = 107002;
    /**
     * 三方广告未加载
     */
    public static final int BranelinErrorCodeThirdAdNotLoad = 107003;
}
