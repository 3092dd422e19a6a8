/*
 * Opens the main activity of the external app whose package name comes from
 * LinkagePurchaseManager. That app counts as available only when its package is installed. It
 * passes an orderInfo JSON extra built from the caller's extra JSON, the configured game ID, the
 * device PUID, the current session and app package details.
 */
package com.branelin.sdk.purchase.linkage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.IPublic;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.DrawableUtil;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.device.Puid;
import com.branelin.authcore.BranelinSDKAccessToken;

import org.json.JSONObject;

public class CaiHongLinkage extends BaseLinkagePurchase implements IPublic {

    @Override
    public boolean canJumpToTarget() {
        return checkLinkageClientInstalled(LinkagePurchaseManager.getInstance().getLinkagePackageName());
    }

    @Override
    public void launchLinkageNative(Context context, String extraJson) {
        LogUtil.i("CaiHongLinkage---launchLinkageNative");
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work even when the given context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(LinkagePurchaseManager.getInstance().getLinkagePackageName(), "com.cxgame.caihongshouweijun.MainActivity"));
        try {
            // Any failure while building the extra, such as malformed JSON or bad Base64 avatar
            // data, is logged, and the activity is still started, just without orderInfo.
            JSONObject jBrideExtra = new JSONObject(extraJson);
            String avatarData = jBrideExtra.optString("avatar_data");
            String nickName = jBrideExtra.optString("nickname");
            String meditateLevel = jBrideExtra.optString("meditate_level");
            String riftProgress = jBrideExtra.optString("rift_progress");

            JSONObject jBride = new JSONObject();

            JSONObject jOrder = new JSONObject();
            jOrder.put("gameId", SDKConfigManager.getInstance().getStringConfig("game_id", context));
            jOrder.put("puid", Puid.getPuid(context));
            // If currentAccessToken() returns null, the resulting NullPointerException is caught
            // below and orderInfo is omitted.
            jOrder.put("uid", BranelinSDKAccessToken.currentAccessToken().getUid());
            jOrder.put("sessionToken", BranelinSDKAccessToken.currentAccessToken().getSessionToken());
            jOrder.put("pn", context.getPackageName());
            jOrder.put("os", "android");

            JSONObject jCharacter = new JSONObject();
            // character_id falls back to the session UID and character_name to the nickname when
            // the extra JSON lacks them; the server fields default to empty strings.
            jCharacter.put("character_id", jBrideExtra.optString("character_id", BranelinSDKAccessToken.currentAccessToken().getUid()));
            jCharacter.put("character_name", jBrideExtra.optString("character_name", nickName));
            jCharacter.put("server_id", jBrideExtra.optString("server_id"));
            jCharacter.put("server_name", jBrideExtra.optString("server_name"));
            jOrder.put("characterInfo", jCharacter);
            jOrder.put("pnVersion", PackageUtil.getAppVersionCode(context));
            jOrder.put("timestamp", System.currentTimeMillis());
            jBride.put("order", jOrder);

            // The avatar arrives as Base64, is decoded, compressed by DrawableUtil and re-encoded
            // as a PNG data URI; Base64.DEFAULT output contains line breaks.
            byte[] decode = Base64.decode(avatarData, Base64.DEFAULT);
            byte[] bytes = DrawableUtil.compressImageForSize(decode, 100.0);
            jBride.put("avatar_data", "data:image/png;base64," + Base64.encodeToString(bytes, Base64.DEFAULT));
            jBride.put("nickname", nickName);
            jBride.put("meditate_level", meditateLevel);
            jBride.put("rift_progress", riftProgress);

            intent.putExtra("orderInfo", jBride.toString());
        }catch (Exception e){
            LogUtil.e("parse extraJson error:" + e);
        }
        // Started even if building the extra failed; exceptions from startActivity propagate to
        // the caller, which in LinkagePurchaseManager catches them.
        context.startActivity(intent);
        // The analytics event is logged only after startActivity returns without throwing.
        super.launchLinkageNative(context, extraJson);
    }
}
