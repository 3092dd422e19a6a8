/*
 * Converts an SDK-layer error into the core layer's error type by copying its domain, domain code
 * and domain message into a BranelinCoreError builder; a null input returns null, so an absent
 * error passes straight through.
 */
package com.branelin.sdk.utils;

import com.valderia.core.config.info.BranelinCoreError;
import com.branelin.core.info.BranelinSDKError;

/**
 * description ：用于与core层通信时常用接口的实现
 * <p>
 */

public class SDKCommonUtils {

    private SDKCommonUtils() {

    }

    /**
     * 辅助方法，将sdk响应封装为core能够解析的响应
     */
    public static BranelinCoreError getCoreErrorFromSDKError(BranelinSDKError sdkError) {
        if (sdkError == null) {
            return null;
        }
        BranelinCoreError.Builder builder = new BranelinCoreError.Builder(sdkError.getErrorDomain())
                .setDomainCode(sdkError.getDomainCode())
                .setDomainMessage(sdkError.getDomainMessage());
        return builder.build();
    }
}
