/*
 * Rule that picks one campaign id from a list of ad infos.
 */
package com.valderia.ads.jmopub.info;

import com.valderia.ads.jmopub.internal.JDAdInfo;

import java.util.List;

/**
 * 基础广告展示策略
 *
 */

public interface BaseAdShowStrategy {

    String doOperation(List<JDAdInfo> adInfos);
}
