// Stand-in for cn.thinkingdata.analytics.model.TDOverWritableEventModel of the ThinkingData Android
// SDK (not served by the Maven Central this build reaches): an event that later events with the
// same id replace.
package cn.thinkingdata.analytics.model;

import cn.thinkingdata.analytics.TDEventModel;

import org.json.JSONObject;

public class TDOverWritableEventModel extends TDEventModel {
    private final String eventId;

    public TDOverWritableEventModel(String eventName, JSONObject properties, String eventId) {
        super(eventName, properties);
        this.eventId = eventId;
    }

    @Override
    protected String getType() {
        return "track_overwrite";
    }

    @Override
    protected String[] getIdField() {
        return eventId == null ? null : new String[]{"#event_id", eventId};
    }
}
