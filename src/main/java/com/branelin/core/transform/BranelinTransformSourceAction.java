package com.branelin.core.transform;

import java.util.Map;

import org.json.JSONObject;

/**
 * An internal object whose data can be copied into a public one: plain values as JSON, other
 * objects in a map.
 */
public interface BranelinTransformSourceAction {
    JSONObject getCommonData();

    Map<String, Object> getComplexData();
}
