// Stand-in for the push module's Huawei notification platform (a vendor push library, not in any
// registry this build reaches), registered in META-INF/services.
package com.ralradex.push.huawei;

import android.content.Context;
import android.provider.Settings;

import com.ralradex.push.core.BaseJodoPushProvider;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushPlatform;
import com.ralradex.push.core.JodoPushRegisterType;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/** Registers for notifications: the device's token is made from the app and the device's id. */
public class HuaweiPushProvider extends BaseJodoPushProvider {

    @Override
    public String getPlatformName() {
        return "huawei";
    }

    @Override
    public void register(Context context, JodoPushRegisterType type, Map<String, String> params) {
        String device = context.getPackageName() + "/" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        JodoPushHandler.getInstance().getPushReceiver().onRegisterSucceed(context, new JodoPushPlatform(getPlatformName(), token));
    }
}
