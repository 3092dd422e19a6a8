package com.branelin.core.info;

import com.IPublic;

import org.json.JSONObject;

/**
 * One invite or share campaign from the share config (appSharedConfig inviteIdList / shareList):
 * its name and the window it runs in, in seconds.
 */
public class BranelinSDKInviteShareActivityBean implements IPublic {

    /**
     * The campaign kind; getValue() is what the events and the engine plugins report
     * (0 share, 1 invite).
     */
    public enum ActivityType {
        share(0),
        invite(1);

        private final int value;

        ActivityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ActivityType activityType;
    private final String activityName;
    private final long startTimestamp;
    private final long endTimestamp;

    /**
     * Reads "name", "startTime" and "endTime" (seconds); a missing time reads 0, so a campaign
     * without an end never matches.
     */
    public BranelinSDKInviteShareActivityBean(ActivityType activityType, JSONObject json) {
        this.activityType = activityType;
        this.activityName = json.optString("name");
        this.startTimestamp = json.optLong("startTime");
        this.endTimestamp = json.optLong("endTime");
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public String getActivityName() {
        return activityName;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }
}
