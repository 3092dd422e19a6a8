package com.branelin.core.transform;

import java.util.Map;

import org.json.JSONObject;

/**
 * A public object filled from a BranelinTransformSourceAction's data.
 */
public interface BranelinTransformTargetAction {
    void onGetData(JSONObject common, Map<String, Object> complex);
}
