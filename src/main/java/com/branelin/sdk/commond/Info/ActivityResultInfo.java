/*
 * The three values are fixed at construction and have no setters; the activity is passed up to the
 * base class as the context.
 */
package com.branelin.sdk.commond.Info;

import android.app.Activity;
import android.content.Intent;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Start info of CmdActivityResult: the arguments of Activity.onActivityResult.
 */
public class ActivityResultInfo extends BaseTaskStartInfo {
    private int requestCode;
    private int resultCode;
    /**
     * May be null when the started activity returned no result intent.
     */
    private Intent data;

    public ActivityResultInfo(Activity activity, int requestCode, int resultCode, Intent data) {
        super(activity);
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
