package com.ralradex.push.core.network;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class HeaderManager {

    Map<String,String> headers;

    private HeaderManager(){
        headers = new HashMap<>();
        headers.put("Accept","*/*");
    }

    public static HeaderManager getInstance(){
        return HeaderManager.Instance.instance;
    }

    /**
     * Returns the live backing map rather than a copy, so changes made through it are seen by
     * every caller.
     */
    public Map<String, String> getHeadersMap() {
        return headers;
    }

    /**
     * 放入一个Header
     * @param key
     * @param value
     */
    public void putHeader(String key, String value){
        headers.put(key,value);
    }

    /**
     * 移除一个Header
     * @param key
     */
    public void removeHeader(String key){
        if (key == null){
            return;
        }
        headers.remove(key);
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the single instance, on
     * the first getInstance call, which makes creation lazy and thread-safe.
     */
    private static class Instance {
        static HeaderManager instance = new HeaderManager();
    }
}
