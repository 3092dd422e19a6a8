/*
 * Carries an announcement check request: the context, the raw data string and the callback that
 * reports whether the announcement needs refreshing. The values are fixed in the constructor and
 * only read through the getters.
 */
package com.branelin.sdk.event_bus;

import android.content.Context;

import com.IPublic;

public class CheckAnnouncementInfo implements IPublic {

    private AnnouncementCheckCallback checkCallback;
    private String data;
    private Context context;

    public CheckAnnouncementInfo(Context context, String data, AnnouncementCheckCallback checkCallback) {
        this.context = context;
        this.data = data;
        this.checkCallback = checkCallback;
    }

    public AnnouncementCheckCallback getCheckCallback() {
        return checkCallback;
    }

    public Context getContext() {
        return context;
    }

    public String getData() {
        return data;
    }
}
