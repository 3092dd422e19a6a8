/*
 * Checks SDKConfigManager against the config file in the test assets: values of known keys,
 * defaults for a missing key, and the distributor chosen by getFinalDistributor, which a channel
 * set through setJodoChannel overrides until it is reset to null.
 */
package com.valderia.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKConfigManagerTest {

    @Test
    public void readsTheConfigFileInAssetsAndDefaultsMissingKeys() {
        Context context = RuntimeEnvironment.getApplication();
        SDKConfigManager config = SDKConfigManager.getInstance();

        assertEquals("10001", config.getStringConfig("game_id", context));
        assertTrue(config.getBooleanConfig("log_sdk_event", false, context));
        assertTrue(config.isSDKConfigFileValidate(context));

        // A missing string key comes back as an empty string, and a missing boolean as the default
        // passed in.
        assertEquals("", config.getStringConfig("no_such_key", context));
        assertTrue(config.getBooleanConfig("no_such_key", true, context));
        assertFalse(config.getBooleanConfig("no_such_key", false, context));
    }

    @Test
    public void aChannelSetByTheGameWinsOverTheConfigDistributor() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("CHN_ANDROID", SDKConfigManager.getInstance().getFinalDistributor(context));
        SDKConfigManager.setJodoChannel("TAPTAP_CN");
        try {
            assertEquals("TAPTAP_CN", SDKConfigManager.getInstance().getFinalDistributor(context));
        } finally {
            // Cleared in finally because the channel is static and would otherwise carry into
            // other tests.
            SDKConfigManager.setJodoChannel(null);
        }
    }
}
