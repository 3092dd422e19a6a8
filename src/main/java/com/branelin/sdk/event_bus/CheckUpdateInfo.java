/*
 * Bundles an Android Context, a string payload and an UpdateCheckCallback. All three are set only
 * in the constructor and read back through getters.
 */
package com.branelin.sdk.event_bus;

import android.content.Context;

import com.IPublic;

public class CheckUpdateInfo implements IPublic {
    private Context context;
    private String data;
    private UpdateCheckCallback checkCallback;
    /**
     * Arguments are stored as given, with no null checks, so any getter may return null.
     */
    public CheckUpdateInfo(Context context, String data,UpdateCheckCallback checkCallback){
        this.context=context;
        this.data=data;
        this.checkCallback=checkCallback;
    }

    public Context getContext() {
        return context;
    }

    public String getData() {
        return data;
    }
    public UpdateCheckCallback getCheckCallback(){
        return checkCallback;
    }
}
