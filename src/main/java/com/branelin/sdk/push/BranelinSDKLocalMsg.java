package com.branelin.sdk.push;

import com.IPublic;

/**
 * A local notification the game asks for: its title, the date, and the hour and minute, as text.
 */
public class BranelinSDKLocalMsg implements IPublic {

    private String title;
    private String date;
    private String hour;
    private String min;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }
}
