package com.valderia.ads.jmopub.info;

import com.valderia.ads.common.LManager;
import com.valderia.ads.jmopub.internal.JDAdInfo;

import java.util.List;
import java.util.Random;

/*
随机广告展示策略
*/

public class WeightAdShowStrategy implements BaseAdShowStrategy {

    @Override
    public String doOperation(List<JDAdInfo> temp) {
        int total = temp.size();
        Random random = new Random();
        // Uniform pick: every entry is equally likely. An empty list makes nextInt throw
        // IllegalArgumentException.
        int nextInt = random.nextInt(total);
        LManager.ilog("资源数量：" + temp.size());
        LManager.ilog("随机数：" + nextInt);
        return temp.get(nextInt).getCampaignId();
    }
}
