/*
 * Implements the show strategy by reading the campaign id of the element at index 0.
 */
package com.valderia.ads.jmopub.info;

import com.valderia.ads.jmopub.internal.JDAdInfo;

import java.util.List;

/**
 * 默认的广告展示策略（使用第一条数据）
 *
 */

public class DefaultAdShowStrategy implements BaseAdShowStrategy {

    @Override
    public String doOperation(List<JDAdInfo> adInfo) {
        // For a list [a, b] this returns a's campaign id. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return adInfo.get(0).getCampaignId();
    }
}
