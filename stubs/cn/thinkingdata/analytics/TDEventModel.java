// Stand-in for cn.thinkingdata.analytics.TDEventModel of the ThinkingData Android SDK (not served by
// the Maven Central this build reaches): an event with its own type (first, updatable,
// overwritable) and the id it is checked or merged under.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public abstract class TDEventModel {
    final String eventName;
    final JSONObject properties;

    protected TDEventModel(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    /** The record's "#type". */
    protected abstract String getType();

    /** The id key ("#first_check_id" or "#event_id") and its value, or null for none. */
    protected abstract String[] getIdField();
}
