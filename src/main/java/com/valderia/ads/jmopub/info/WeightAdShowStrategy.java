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
        int total = 0;
        for (JDAdInfo info : temp) {
            total += info.getWeight();
        }
        Random random = new Random();
        // Each entry is picked in proportion to its weight. An empty list, or weights that add up
        // to 0, make nextInt throw IllegalArgumentException.
        int nextInt = random.nextInt(total);
        LManager.ilog("资源数量：" + temp.size());
        LManager.ilog("随机数：" + nextInt);
        int index = 0;
        while (nextInt >= temp.get(index).getWeight()) {
            nextInt -= temp.get(index).getWeight();
            index++;
        }
        return temp.get(index).getCampaignId();
    }
}
