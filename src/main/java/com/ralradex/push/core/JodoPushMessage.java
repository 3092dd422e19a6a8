/*
 * Carries one push message across process and component boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor move the three strings in one fixed order: platform, payload, taskId.
 * CREATOR rebuilds instances from that stream. The no-argument constructor plus the setters build
 * a message locally.
 */
package com.ralradex.push.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message: the platform it came through, its payload and its task id. Travels in intents
 * as the "info" extra.
 */
public class JodoPushMessage implements Parcelable {

    private String platform;
    private String payload;
    private String taskId;

    public JodoPushMessage() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other would silently swap values between fields.
     */
    protected JodoPushMessage(Parcel in) {
        platform = in.readString();
        payload = in.readString();
        taskId = in.readString();
    }

    public static final Creator<JodoPushMessage> CREATOR = new Creator<JodoPushMessage>() {
        @Override
        public JodoPushMessage createFromParcel(Parcel in) {
            return new JodoPushMessage(in);
        }

        @Override
        public JodoPushMessage[] newArray(int size) {
            return new JodoPushMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platform);
        dest.writeString(payload);
        dest.writeString(taskId);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so there are no special contents to flag.
        return 0;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "JodoPushMessage{platform='" + platform + "', payload='" + payload + "', taskId='" + taskId + "'}";
    }
}
