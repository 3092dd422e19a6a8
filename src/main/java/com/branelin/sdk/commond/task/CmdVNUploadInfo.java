/*
 * Reports a registration, login or character event to the server, but only when both the addiction
 * switch and its event flag are on. upload builds a JSON body from the event type, device id and
 * brand, optional character fields and a seconds timestamp. It passes that body to WebUtil, then
 * sends it with a header signature computed from the same serialized text. The send goes through
 * retryEnqueue with empty callbacks, so the caller never learns the outcome.
 */
package com.branelin.sdk.commond.task;

import android.content.Context;
import android.os.Build;

import com.valderia.core.func.open_params.SwitchingAddiction;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.VIHubRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VN reporting history.
 */
public class CmdVNUploadInfo {

    public enum HistoryType {
        Registration, Login, PlayerCharacter
    }


    public void upload(Context context, HistoryType historyType) {

        SwitchingAddiction switchingAddiction = SwitchingAddiction.getInstance();

        // Both flags must be true; if either is false, nothing is built or sent.
        if ( ! switchingAddiction.isAddictionEnable() || ! switchingAddiction.isEvent()) return;

        final JSONObject postObject = new JSONObject();

        try {
            // The enum is stored as an object and written out by its toString, so
            // HistoryType.Login goes out as the string "Login".
            postObject.put("historyType", historyType);
            final JSONObject params = new JSONObject();
            params.put("deviceId", Puid.getPuid(context));
            params.put("deviceBrand", Build.MANUFACTURER);

            // character details are only sent for the character history type
            if (historyType == HistoryType.PlayerCharacter) {
                CharacterStartInfo characterStartInfo = new CharacterStartInfo(context);
                if (characterStartInfo.hasHistoryCharacterInfo()) {
                    params.put("serverId", characterStartInfo.getServerId());
                    params.put("serverName", characterStartInfo.getServerName());
                    params.put("characterId", characterStartInfo.getCharacterId());
                    params.put("characterName", characterStartInfo.getCharacterName());
                }
            }
            postObject.put("params", params);

            // The timestamp is in seconds, not milliseconds: integer division drops the last three
            // digits, so 12345 ms becomes 12.
            postObject.put("timestamp", System.currentTimeMillis() / 1000);

            // This runs after every field has been put, so it receives the finished object.
            WebUtil.encryptMD5WithNetworkHeader(postObject);

        }catch (JSONException e){
        }

        // The same postObject text feeds both the header signature and the body, so nothing may
        // change postObject between the two toString calls.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit()
                .create(VIHubRequest.class)
                .upload(HeaderManager.getInstance().getHeaderSign(postObject.toString()),postObject.toString());

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {}

            @Override
            public long onRetryDelay(int count) {
                // Every retry waits a fixed 5000 ms whatever its count; retryEnqueue is given 3 as
                // its count argument.
                return 5000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable e, int count) {}

        },3);

    }
}
