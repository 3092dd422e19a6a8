package com.branelin.sdk.config;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.sdk.commond.task.CmdFetchIPv4Info;
import com.valderia.core.utils.text.StringUtil;

/**
 * Keeps the IPv4 info service's URL that the SDK params bring at init (ipv4Url), and asks that
 * service where the device's public address is.
 */
public class SDKIPv4InfoManager {

    private static final SDKIPv4InfoManager instance = new SDKIPv4InfoManager();

    private volatile String ipv4Url;

    private SDKIPv4InfoManager() {
    }

    public static SDKIPv4InfoManager getInstance() {
        return instance;
    }

    public void setIPv4Url(String url) {
        this.ipv4Url = url;
    }

    /**
     * Answers through the callback: the info, or 10022 when init has brought no URL yet, or the
     * request's error.
     */
    public void fetchIPv4Info(final BranelinSDKCallback<BranelinSDKIPv4Info> callback) {
        String url = ipv4Url;
        if (StringUtil.isBlank(url)) {
            if (callback != null) {
                callback.failure(BranelinSDKError.newBuilder(10022)
                        .setClientMessage("ipv4Url not set, sdk not init")
                        .setErrorDomain(BranelinSDKError.BranelinSDKErrorDomain.BranelinSDKErrorDomainSDKClient)
                        .build());
            }
            return;
        }
        new CmdFetchIPv4Info().fetch(url, new CmdFetchIPv4Info.OnFetchIPv4InfoCallback() {
            @Override
            public void onSuccess(BranelinSDKIPv4Info info) {
                if (callback != null) {
                    callback.success(info);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }
}
