/*
 * Holds both passwords exactly as given, fixed at construction; this class does no null, empty or
 * format check.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class ChangePasswordStartInfo extends BaseTaskStartInfo {
    private String oldPassword;
    private String newPassword;

    public ChangePasswordStartInfo(Context context, String oldPassword, String newPassword) {
        super(context);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
