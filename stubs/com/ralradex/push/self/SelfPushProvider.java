// Stand-in for the push module's own pass-through platform "self" (the jodo-push-self library, not
// in any registry this build reaches), registered in META-INF/services.
package com.ralradex.push.self;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ralradex.push.core.BaseJodoPushProvider;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushPlatform;
import com.ralradex.push.core.JodoPushRegisterType;
import com.ralradex.push.core.internal.AdditionPushManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Registers the pass-through channel on the keep-alive URL it is given: the channel's id is made
 * from that URL and the device's id, and reported to the pass-through receiver once register has
 * returned. Without a URL there is no channel.
 */
public class SelfPushProvider extends BaseJodoPushProvider {

    @Override
    public String getPlatformName() {
        return "self";
    }

    @Override
    public void register(final Context context, JodoPushRegisterType type, Map<String, String> params) {
        String url = params.get("keep_alive_url");
        if (url == null || url.trim().isEmpty()) {
            JodoPushHandler.getInstance().getLogger().logError(AdditionPushManager.TAG, "self: no keep_alive_url", null);
            return;
        }
        String channel = url + "/" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String regId = UUID.nameUUIDFromBytes(channel.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdditionPushManager.getInstance().getPassThroughReceiver().onRegisterSucceed(context, new JodoPushPlatform(getPlatformName(), regId));
            }
        });
    }
}
