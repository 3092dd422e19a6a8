package com.valderia.core.func.permission.info;

import com.valderia.core.func.permission.PermissionPurposeBean;

import java.util.Arrays;

/**
 * Permission configuration, kept statically through PermissionHelper.setPermissionBean. toString
 * prints the purpose array through Arrays.toString, which gives "null" while no array is set.
 */
public class PermissionBean {
    private boolean isForce;
    private PermissionPurposeBean[] purposeBeans;
    private boolean isSdkWindowFirst;

    public PermissionPurposeBean[] getPurposeBeans() {
        return purposeBeans;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isSdkWindowFirst() {
        return isSdkWindowFirst;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to it show through.
     */
    public void setPurposeBeans(PermissionPurposeBean[] purposeBeans) {
        this.purposeBeans = purposeBeans;
    }

    public void setSdkWindowFirst(boolean sdkWindowFirst) {
        isSdkWindowFirst = sdkWindowFirst;
    }

    @Override
    public String toString() {
        return "PermissionBean{" +
                "isForce=" + isForce +
                ", isSdkWindowFirst=" + isSdkWindowFirst +
                ", purposeBeans=" + Arrays.toString(purposeBeans) +
                '}';
    }
}
