package com.valderia.ads;

import com.valderia.core.config.info.BranelinCoreError;

import java.util.Map;

/**
 * Events of one self-served rewarded video (RewardVideoAd): load, show, click, completion, reward,
 * close, or an error while loading or playing.
 */
public interface RewardVideoAdListener {

    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onReward(Map<String, Object> map);

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(BranelinCoreError error);
}
