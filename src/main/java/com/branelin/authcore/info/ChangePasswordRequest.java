/*
 * Holds the old and new password for a password change, fixed at construction.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class ChangePasswordRequest implements IPublic {
    private String oldPassword;
    private String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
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
