/*
 * The token is kept as passed, null included, with no setter and no check in this class.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Start info of the session-token check.
 */
public class TokenStartInfo extends BaseTaskStartInfo {
    private String token;

    public TokenStartInfo(Context context, String token) {
        super(context);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
