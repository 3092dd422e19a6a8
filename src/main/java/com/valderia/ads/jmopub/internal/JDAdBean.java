/*
 * Parses a placement response into campaigns keyed by campaign id, and picks one through a
 * strategy executor chosen by the response's showStrategy field. The constructor fills the map and
 * the executor. getJDAdInfoByStrategy passes every parsed campaign to the executor and maps the
 * returned id back to its JDAdInfo.
 */
package com.valderia.ads.jmopub.internal;

import com.valderia.ads.jmopub.info.DefaultAdShowStrategy;
import com.valderia.ads.jmopub.info.ShowStrategyExecutor;
import com.valderia.ads.jmopub.info.WeightAdShowStrategy;
import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JDAdBean {
    private final String logTag = JDAdBean.class.getSimpleName() + "--";
    private final String placementId;
    private final String showStrategy;
    /**
     * LinkedHashMap keeps the order of the resource array. A later entry with a duplicate
     * campaignId replaces the earlier value but keeps the first position.
     */
    private final Map<String, JDAdInfo> adInfosById;
    private final ShowStrategyExecutor strategyExecutor;

    public JDAdBean(JSONObject response) throws JSONException {
        placementId = response.getString("placementId");
        showStrategy = response.getString("showStrategy");
        adInfosById = new LinkedHashMap<>();
        JSONArray adList = response.getJSONArray("resource");
        for (int i = 0; i < adList.length(); i++) {
            JSONObject adObj = adList.getJSONObject(i);
            JDAdInfo adInfo = new JDAdInfo(adObj);
            adInfosById.put(adInfo.getCampaignId(), adInfo);
        }
        // Only the exact, case-sensitive string "weight" selects the weighted strategy. Any other
        // value uses the default one.
        strategyExecutor = showStrategy.equals("weight") ? new ShowStrategyExecutor(new WeightAdShowStrategy()) : new ShowStrategyExecutor(new DefaultAdShowStrategy());
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getShowStrategy() {
        return showStrategy;
    }

    public JDAdInfo getJDAdInfoByStrategy() {
        String campaignId = strategyExecutor.executeStrategy(new ArrayList<JDAdInfo>(adInfosById.values()));
        LogUtil.d("LManager",logTag + "campaignId:" + campaignId);
        // Yields null when the executor returns an id that is not a key here.
        return adInfosById.get(campaignId);
    }
}
