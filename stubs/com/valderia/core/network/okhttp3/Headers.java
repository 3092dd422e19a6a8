// Stand-in for okhttp3.Headers (OkHttp 3.x). Unlike OkHttp's, it is mutable: the SDK sets
// x-request-id on a call's request before each attempt (SDKRetrofitHelper).
package com.valderia.core.network.okhttp3;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Headers {

    /** Lower-case name to value; names are case-insensitive, like HTTP's. */
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, String> names = new LinkedHashMap<>();

    public Headers() {
    }

    public Headers(Headers other) {
        values.putAll(other.values);
        names.putAll(other.names);
    }

    /** Replaces any value of the header with this one. */
    public synchronized Headers set(String name, String value) {
        String key = name.toLowerCase();
        values.put(key, value);
        names.put(key, name);
        return this;
    }

    public synchronized String get(String name) {
        return values.get(name.toLowerCase());
    }

    /** The header names as first set. */
    public synchronized Set<String> names() {
        return new java.util.LinkedHashSet<>(names.values());
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            sb.append(names.get(e.getKey())).append(": ").append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
