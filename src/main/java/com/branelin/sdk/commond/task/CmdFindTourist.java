/*
 * Not a task: fetchValidTouristId can be called directly with an id string and a listener, without
 * waiting for SDK init. It puts that id under "device_id" along with a timestamp in seconds and
 * passes the object through WebUtil.encryptSHA256. It then posts the body through the account
 * Retrofit's FindTouristRequest. The reply's "tourist_id" goes to onSuccess, and build errors and
 * server callback errors go to onError.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FindTouristRequest;

import org.json.JSONObject;

/**
 * Asks the server for the visitor id last used on this device, so that a reinstalled game finds
 * its visitor account again. A blank id means there is none. The listener is called on the
 * network thread.
 */
public class CmdFindTourist {

    public interface CmdFindTouristListener {
        void onSuccess(String touristId);

        void onError(BranelinSDKError e);
    }

    /**
     * If androidId is null, JSONObject.put with a null value removes the key, so the body is sent
     * without "device_id".
     */
    public void fetchValidTouristId(String androidId, final CmdFindTouristListener listener) {
        String body;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", androidId);
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(jsonObject);
            body = jsonObject.toString();
        } catch (Exception e) {
            listener.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("findTouristParamError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        FindTouristRequest request = SdkUrlManager.getAccountRetrofit().create(FindTouristRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(request.findTourist(HeaderManager.getInstance().getHeadersMap(), body),
                new ServerDataCallback("findTouristNetworkError") {
                    @Override
                    protected void onData(String data) {
                        // Defaults to empty, so unparseable data still reports success with ""
                        // instead of an error; optString also returns "" when the key is missing.
                        String touristId = "";
                        try {
                            touristId = new JSONObject(data).optString("tourist_id");
                        } catch (Exception ignored) {
                        }
                        listener.onSuccess(touristId);
                    }

                    @Override
                    protected void onError(BranelinSDKError error) {
                        listener.onError(error);
                    }
                }, 1);
    }
}
