// Stand-in for cn.thinkingdata.analytics.model.TDUpdatableEventModel of the ThinkingData Android SDK
// (not served by the Maven Central this build reaches): an event whose properties later events
// with the same id update.
package cn.thinkingdata.analytics.model;

import cn.thinkingdata.analytics.TDEventModel;

import org.json.JSONObject;

public class TDUpdatableEventModel extends TDEventModel {
    private final String eventId;

    public TDUpdatableEventModel(String eventName, JSONObject properties, String eventId) {
        super(eventName, properties);
        this.eventId = eventId;
    }

    @Override
    protected String getType() {
        return "track_update";
    }

    @Override
    protected String[] getIdField() {
        return eventId == null ? null : new String[]{"#event_id", eventId};
    }
}
