package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Start info of CmdAppinit; it carries only the context.
 */
public class AppinitInfo extends BaseTaskStartInfo {

    public AppinitInfo(Context context) {
        super(context);
    }
}
