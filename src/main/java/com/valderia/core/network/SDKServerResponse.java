package com.valderia.core.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of the SDK server, as every router returns it. The answer body is a JSON object:
 * <pre>
 * {"state": {"code": 0, "msg": "success"}, "data": "{\"amount\":600}"}
 * </pre>
 * state.code 0 means success, any other value is the server's error code with msg as its text.
 * data is the job's result as a JSON string (an object or array given in its place is kept as
 * its JSON text); it may be missing when the job has no result.
 * <p>
 * The converter builds this from the raw answer text through the (String) constructor, so
 * {@link #getOriginData()} and {@link #toString()} give the answer exactly as it came.
 * <p>
 * T names the type the data stands for (one caller writes {@code SDKServerResponse<String>});
 * getData() always gives the data as its JSON string.
 */
public class SDKServerResponse<T> {

    private final String originData;
    private final SDKServerResponseState state;
    private final String data;

    public SDKServerResponse(String originData) throws JSONException {
        this.originData = originData;
        JSONObject answer = new JSONObject(originData);
        JSONObject stateJson = answer.optJSONObject("state");
        this.state = stateJson == null ? null
                : new SDKServerResponseState(stateJson.optInt("code", -1), stateJson.optString("msg", ""));
        Object dataValue = answer.opt("data");
        this.data = dataValue == null || dataValue == JSONObject.NULL ? null : dataValue.toString();
    }

    /** The state, or null when the answer has none (not an SDK server answer). */
    public SDKServerResponseState getState() {
        return state;
    }

    /** The data string, or null when the answer has none. */
    public String getData() {
        return data;
    }

    /** The whole answer body as received. */
    public String getOriginData() {
        return originData;
    }

    /** The whole answer body as received (callers re-parse it). */
    @Override
    public String toString() {
        return originData;
    }
}
