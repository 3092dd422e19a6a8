/*
 * Holds one strategy, fixed at construction, and passes each list to it, returning the chosen
 * campaign id unchanged.
 */
package com.valderia.ads.jmopub.info;

import com.valderia.ads.jmopub.internal.JDAdInfo;

import java.util.List;

/**
 * 广告展示策略执行器
 *
 */

public class ShowStrategyExecutor {

    private final BaseAdShowStrategy strategy;

    public ShowStrategyExecutor(BaseAdShowStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * If null was given to the constructor, this call throws NullPointerException.
     */
    public String executeStrategy(List<JDAdInfo> list) {
        return strategy.doOperation(list);
    }
}
