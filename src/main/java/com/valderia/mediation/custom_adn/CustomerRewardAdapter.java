/*
 * Adapts the SDK's reward video ad to the mediation framework's custom reward loader. load builds
 * a RewardVideoAd on a background thread, and its listener forwards every SDK event to the
 * matching call* method of the base class. showAd plays the ad on the main thread, and
 * isReadyCondition reports whether it is loaded and valid. load and onDestroy share rewardVideoAd
 * and destroyed under the adapter's own monitor, so an ad whose creation finishes after destroy is
 * never started.
 */
package com.valderia.mediation.custom_adn;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.valderia.ads.RewardVideoAd;
import com.valderia.ads.RewardVideoAdListener;
import com.valderia.ads.common.LManager;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.Map;

/**
 * 穿山甲聚合自定义激励视频适配器
 */
public class CustomerRewardAdapter extends MediationCustomRewardVideoLoader {
    private static final String TAG = "JDCustomerRewardAdapter--";
    /**
     * Null until load's background task assigns it, and null again once onDestroy runs; showAd and
     * isReadyCondition treat null as not ready.
     */
    private RewardVideoAd rewardVideoAd;
    /**
     * Set in onDestroy. Guarded by this adapter's monitor, together with the assignment of
     * rewardVideoAd in load.
     */
    private boolean destroyed;

    @Override
    public void showAd(Activity activity) {
        LogUtil.d(TAG, TAG + "showAd");
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the main-thread task, so a show requested before loading
                // or after destroy does nothing.
                if (null!=rewardVideoAd&&rewardVideoAd.isValid()){
                    rewardVideoAd.show();
                }
            }
        });
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        LogUtil.d("LManager", TAG + " Thread = "+Thread.currentThread().getName()+"   加载到自定义的banner了 serviceConfig = "+serviceConfig);
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The ad is built before the lock is taken; only assigning it and starting the
                // load are guarded.
                final RewardVideoAd ad = new RewardVideoAd(context, serviceConfig.getADNNetworkSlotId(), new RewardVideoAdListener() {
                    @Override
                    public void onADLoad() {
                        LogUtil.d("LManager", TAG + "onADLoad");
                        CustomerRewardAdapter.this.callLoadSuccess();
                    }

                    @Override
                    public void onVideoCached() {
                        LogUtil.d("LManager", TAG + "onVideoCached");
                        CustomerRewardAdapter.this.callAdVideoCache();
                    }

                    @Override
                    public void onADShow() {
                        LogUtil.d("LManager", TAG + "onADShow");
                        CustomerRewardAdapter.this.callRewardVideoAdShow();
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        LogUtil.d("LManager", TAG + "onReward");
                        // Amount and name come from the mediation slot the caller passed to load;
                        // if adSlot or its mediation slot is null, they stay 0 and the empty
                        // string.
                        float rewardAmount = 0;
                        String rewardName = "";
                        if (null!=adSlot&&null!=adSlot.getMediationAdSlot()) {
                            rewardAmount = adSlot.getMediationAdSlot().getRewardAmount(); //激励数量
                            rewardName = adSlot.getMediationAdSlot().getRewardName();
                        }
                        // Copied into final locals so the anonymous reward item below can capture
                        // them.
                        float finalRewardAmount = rewardAmount;
                        String finalRewardName = rewardName;
                        CustomerRewardAdapter.this.callRewardVideoRewardVerify(new MediationRewardItem() {
                            @Override
                            public float getAmount() {
                                return finalRewardAmount;
                            }

                            @Override
                            public String getRewardName() {
                                return finalRewardName;
                            }

                            @Override
                            public Map<String, Object> getCustomData() {
                                return map;
                            }

                            @Override
                            public boolean rewardVerify() {
                                // Every onReward from the SDK is reported as a verified reward,
                                // with the SDK's map passed through as custom data.
                                return true;
                            }
                        });
                    }

                    @Override
                    public void onADClick() {
                        LogUtil.d("LManager", TAG + "onADClick");
                        CustomerRewardAdapter.this.callRewardVideoAdClick();
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.d("LManager", TAG + "onVideoComplete");
                        CustomerRewardAdapter.this.callRewardVideoComplete();
                    }

                    @Override
                    public void onADClose() {
                        LogUtil.d("LManager", TAG + "onADClose");
                        CustomerRewardAdapter.this.callRewardVideoAdClosed();
                    }

                    @Override
                    public void onError(BranelinCoreError branelinCoreError) {
                        LogUtil.d("LManager", TAG + "onError:" + branelinCoreError);
                        if (null != branelinCoreError) {
                            // Client-domain errors report the client code and message; any other
                            // domain reports the domain code and message, and a null error reports
                            // LOAD_ERROR (40000) with "no ad".
                            if ("BranelinErrorDomainClient".equals(branelinCoreError.getErrorDomain())) {
                                CustomerRewardAdapter.this.callLoadFail(branelinCoreError.getClientCode(), branelinCoreError.getClientMessage());
                            } else {
                                CustomerRewardAdapter.this.callLoadFail(branelinCoreError.getDomainCode(), branelinCoreError.getDomainMessage());
                            }
                        } else {
                            CustomerRewardAdapter.this.callLoadFail(CustomerAdapterConfig.LOAD_ERROR, "no ad");
                        }
                    }

                });
                // If onDestroy already ran, the new ad is dropped without loadAD, so no load
                // callbacks reach a destroyed adapter; loadAD runs inside the lock so destroy
                // cannot slip in between assigning the field and starting the load.
                synchronized (CustomerRewardAdapter.this) {
                    if (destroyed) {
                        return;
                    }
                    rewardVideoAd = ad;
                    ad.loadAD();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LManager.ilog(TAG + "onDestroy");
        // Setting destroyed under the same lock as load's check makes any pending load task return
        // without starting its ad.
        synchronized (this) {
            destroyed = true;
            if (null != rewardVideoAd) {
                rewardVideoAd = null;
            }
        }
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Defaults to not ready; only an existing ad whose isValid() returns true counts as ready.
        MediationConstant.AdIsReadyStatus isReadyStatus = MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        if (null != rewardVideoAd && rewardVideoAd.isValid()) {
            isReadyStatus = MediationConstant.AdIsReadyStatus.AD_IS_READY;
        }
        return isReadyStatus;
    }

}
