/*
 * Builds a single cached view of the "addiction" entry under "sdk_params" → "switching", read from
 * OnlineParams. The instance is created and filled on the first getInstance call and is not
 * rebuilt afterwards. For that reason it reflects the sdkParamsJson as it stood at that moment,
 * and OnlineParams.parseJsonInfo must run first for the values to be present. The flags stay false
 * unless "enable" is true.
 */
package com.valderia.core.func.open_params;

import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk_params switching addiction数据
 */
public class SwitchingAddiction {

    /**
     * The check-then-create in getInstance has no synchronization.
     */
    private static SwitchingAddiction switchingAddiction;

    private boolean addictionEnable;
    private boolean loginUIVN;
    private boolean realnameAuth;
    private boolean event;
    private List<OnlineTimeLimit> onlineTimeLimits;//在线限制的规则列表

    private SwitchingAddiction(){}
    public static SwitchingAddiction getInstance(){
        // The field is assigned before parsing. If a JSONException stops the parse, the partly
        // filled instance stays cached and is returned from then on.
        if(switchingAddiction == null){
            switchingAddiction = new SwitchingAddiction();

            JSONObject sdkParamsJson = OnlineParams.getInstance().getSdkParamsJson();
            if(sdkParamsJson.has("switching")){
                try{
                    JSONObject jsonObject = sdkParamsJson.getJSONObject("switching");
                    LogUtil.i("OnlineParams switching:"+jsonObject);
                    if(jsonObject.has("addiction")){
                        JSONArray jsonArray = jsonObject.getJSONArray("addiction");
                        if(jsonArray.length() > 0) {
                            JSONObject addictionConfig = jsonArray.getJSONObject(0);
                            // optBoolean yields false when the key is missing, which also leaves
                            // the other three flags and the rule list unset.
                            switchingAddiction.addictionEnable = addictionConfig.optBoolean("enable");
                            if (switchingAddiction.addictionEnable) {
                                switchingAddiction.loginUIVN = addictionConfig.optBoolean("loginUIVN");
                                switchingAddiction.realnameAuth = addictionConfig.optBoolean("realnameAuth");
                                switchingAddiction.event = addictionConfig.optBoolean("event");
                                if(addictionConfig.has("onlineTimeLimit")){
                                    JSONArray array = addictionConfig.getJSONArray("onlineTimeLimit");
                                    switchingAddiction.onlineTimeLimits = new ArrayList<>();
                                    for(int i=0;i<array.length();i++){
                                        JSONObject timeLimitRule = array.getJSONObject(i);
                                        String time_munite = timeLimitRule.getString("time_minute");
                                        String rule = timeLimitRule.getString("rule");
                                        // "time_minute" is read as a string and parsed with
                                        // Float.parseFloat. A NumberFormatException is not a
                                        // JSONException, so the catch below does not handle it.
                                        OnlineTimeLimit onlineTimeLimit = new OnlineTimeLimit(Float.parseFloat(time_munite),rule);
                                        switchingAddiction.onlineTimeLimits.add(onlineTimeLimit);
                                    }

                                }
                            }
                        }
                    }

                }catch (JSONException e){
                    // Parsing stops at the first bad entry. Rules added before that entry remain
                    // in the list.
                    e.printStackTrace();
                }
            }
        }
        return switchingAddiction;
    }

    /**
     * Returns the live list, never null, sorted in place on every call.
     */
    public List<OnlineTimeLimit> getOnlineTimeLimits() {
        if(onlineTimeLimits == null){
            onlineTimeLimits = new ArrayList<>();
        }
        Collections.sort(onlineTimeLimits, new Comparator<OnlineTimeLimit>() {
            @Override
            public int compare(OnlineTimeLimit o1, OnlineTimeLimit o2) {
                // Operands are reversed for descending order. For example, minutes 30, 90, 60 come
                // back as 90, 60, 30.
                return Float.compare(o2.getTime_minute(), o1.getTime_minute());
            }
        });
        return onlineTimeLimits;
    }

    public boolean isAddictionEnable() {
        return addictionEnable;
    }

    public boolean isEvent() {
        return event;
    }

    public boolean isLoginUIVN() {
        return loginUIVN;
    }

    public boolean isRealnameAuth() {
        return realnameAuth;
    }

    /**
     * One rule from "onlineTimeLimit": a threshold in minutes and the rule string paired with it.
     */
    public static class OnlineTimeLimit{
        private float time_minute;
        private String rule;

        public OnlineTimeLimit(float time_minute, String rule) {
            this.time_minute = time_minute;
            this.rule = rule;
        }

        public String getRule() {
            return rule;
        }

        public float getTime_minute() {
            return time_minute;
        }

        @Override
        public String toString() {
            return "OnlineTimeLimit{" +
                    "time_minute=" + time_minute +
                    ", rule='" + rule + '\'' +
                    '}';
        }
    }

}
