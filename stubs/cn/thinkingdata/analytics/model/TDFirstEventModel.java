// Stand-in for cn.thinkingdata.analytics.model.TDFirstEventModel of the ThinkingData Android SDK
// (not served by the Maven Central this build reaches): an event counted once per check id
// (the device, when none is set).
package cn.thinkingdata.analytics.model;

import cn.thinkingdata.analytics.TDEventModel;

import org.json.JSONObject;

public class TDFirstEventModel extends TDEventModel {
    private String firstCheckId;

    public TDFirstEventModel(String eventName, JSONObject properties) {
        super(eventName, properties);
    }

    public void setFirstCheckId(String firstCheckId) {
        this.firstCheckId = firstCheckId;
    }

    @Override
    protected String getType() {
        return "track";
    }

    @Override
    protected String[] getIdField() {
        return firstCheckId == null ? null : new String[]{"#first_check_id", firstCheckId};
    }
}
