// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// the user segment that traffic groups are chosen by.
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Map;

/**
 * Each setter only stores its value, and this stub has no way to read any of them back, so no user
 * segment reaches traffic grouping.
 */
public class MediationConfigUserInfoForSegment {

    private String userId;
    private String channel;
    private String subChannel;
    private String gender;
    private int age;
    private String userValueGroup;
    private Map<String, String> customInfos;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setUserValueGroup(String userValueGroup) {
        this.userValueGroup = userValueGroup;
    }

    public void setCustomInfos(Map<String, String> customInfos) {
        this.customInfos = customInfos;
    }
}
