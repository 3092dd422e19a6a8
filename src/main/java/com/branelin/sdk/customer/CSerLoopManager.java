package com.branelin.sdk.customer;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CustomerUnreadRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Polls the customer host for unread customer-service messages while someone is logged in and
 * the customer page is closed, and tells the registered callbacks on the main thread.
 */
public class CSerLoopManager {
    private static final long PERIOD_SECONDS = 30;
    private static final CSerLoopManager instance = new CSerLoopManager();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> loop;
    private List<BranelinSDKCustomerUnreadMessageCallback> listeners;

    public static CSerLoopManager getInstance() {
        return instance;
    }

    public synchronized void setListener(List<BranelinSDKCustomerUnreadMessageCallback> listeners) {
        this.listeners = listeners;
    }

    public synchronized void starListen() {
        if (loop == null) {
            loop = executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    fetchUnread();
                }
            }, 0, PERIOD_SECONDS, TimeUnit.SECONDS);
        }
    }

    public synchronized void stopListen() {
        if (loop != null) {
            loop.cancel(false);
            loop = null;
        }
    }

    private void fetchUnread() {
        final List<BranelinSDKCustomerUnreadMessageCallback> callbacks = listeners;
        if (callbacks == null || callbacks.isEmpty() || BranelinSDKAccessToken.currentAccessToken() == null) {
            return;
        }
        String body = "{\"timestamp\":" + System.currentTimeMillis() / 1000 + "}";
        CustomerUnreadRequest request = SdkUrlManager.getCustomerHost2().create(CustomerUnreadRequest.class);
        SDKRetrofitHelper.getInstance().syncEnqueue(request.unread(HeaderManager.getInstance().getHeadersMap(), body),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.body() == null || !SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                            return;
                        }
                        final Map<String, Integer> unread = new HashMap<>();
                        try {
                            JSONObject counts = new JSONObject(response.body().getData()).optJSONObject("unread");
                            Iterator<String> keys = counts == null ? null : counts.keys();
                            while (keys != null && keys.hasNext()) {
                                String key = keys.next();
                                if (counts.optInt(key) > 0) {
                                    unread.put(key, counts.optInt(key));
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e("CSerLoopManager unread data error:" + e);
                            return;
                        }
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                for (BranelinSDKCustomerUnreadMessageCallback callback : callbacks) {
                                    if (unread.isEmpty()) {
                                        callback.onUnreadMessageNull();
                                    } else {
                                        callback.onUnreadMessageUpdate(unread);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        LogUtil.i("CSerLoopManager unread failed:" + t);
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 0;
                    }
                }, 0);
    }
}
