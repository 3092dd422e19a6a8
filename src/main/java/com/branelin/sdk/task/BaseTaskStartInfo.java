package com.branelin.sdk.task;

import android.content.Context;

/**
 * Start parameters of a task. The context may be null; tasks that need one check it themselves.
 */
public class BaseTaskStartInfo {
    private Context context;

    public BaseTaskStartInfo(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
