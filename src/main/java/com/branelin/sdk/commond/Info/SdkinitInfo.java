package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.Map;

/**
 * Start info of CmdSdkinit. The configuration is null when a dependent task starts the init.
 */
public class SdkinitInfo extends BaseTaskStartInfo {
    private BranelinSDKConfiguration configuration;

    public SdkinitInfo(Context context, BranelinSDKConfiguration configuration) {
        super(context);
        this.configuration = configuration;
    }

    /**
     * The game's configuration as the map GameConfigManager.parseSdkinitConfig reads, or null.
     */
    public Map<String, Object> getConfiguration() {
        return configuration == null ? null : configuration.toMap();
    }
}
