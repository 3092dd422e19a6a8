package com.branelin.sdk.customer;

import android.os.Handler;
import android.os.Looper;

import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CustomerUnreadMessageRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Asks the customer host for unread messages every minute while there is a session and someone
 * listens, and tells the listeners on the main thread.
 */
public class CSerLoopManager {
    private static final long INTERVAL_MS = 60 * 1000;
    private static CSerLoopManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<BranelinSDKCustomerUnreadMessageCallback> listeners = new ArrayList<>();
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            fetchUnread();
        }
    };

    private CSerLoopManager() {
    }

    public static synchronized CSerLoopManager getInstance() {
        if (instance == null) {
            instance = new CSerLoopManager();
        }
        return instance;
    }

    public void setListener(List<BranelinSDKCustomerUnreadMessageCallback> listeners) {
        this.listeners = listeners;
    }

    /**
     * Starts (or restarts) polling with a request right away.
     */
    public void starListen() {
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void stopListen() {
        handler.removeCallbacks(poll);
    }

    private void fetchUnread() {
        String token = HeaderManager.getInstance().getHeadersMap().get(HeaderManager.HEADER_KEY_SESSION_TOKEN);
        if (listeners == null || listeners.isEmpty() || StringUtil.isBlank(token)) {
            handler.postDelayed(poll, INTERVAL_MS);
            return;
        }
        String body = "{\"timestamp\":" + System.currentTimeMillis() / 1000 + "}";
        Call<SDKServerResponse> call = CoreUrlManager.getRetrofitFromUrl(SdkUrlManager.getCustomerHost() + "/")
                .create(CustomerUnreadMessageRequest.class)
                .unreadMessage(HeaderManager.getInstance().getHeaderSign(body), body);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                final Map<String, Integer> unread = new HashMap<>();
                if (response.body() != null && SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    try {
                        JSONObject counts = new JSONObject(response.body().getData()).getJSONObject("unread");
                        Iterator<String> types = counts.keys();
                        while (types.hasNext()) {
                            String type = types.next();
                            if (counts.getInt(type) > 0) {
                                unread.put(type, counts.getInt(type));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("CSerLoopManager---unread data error:" + e);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (BranelinSDKCustomerUnreadMessageCallback listener : new ArrayList<>(listeners)) {
                            if (unread.isEmpty()) {
                                listener.onUnreadMessageNull();
                            } else {
                                listener.onUnreadMessageUpdate(unread);
                            }
                        }
                        handler.postDelayed(poll, INTERVAL_MS);
                    }
                });
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                handler.postDelayed(poll, INTERVAL_MS);
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 2000;
            }
        }, 1);
    }
}
