package com.branelin.core;

import com.IPublic;

/**
 * Names the module and sub-module an SDK log event comes from.
 */
public class BranelinSDKModuleInfo implements IPublic {
    private String module;
    private String subModule;

    public BranelinSDKModuleInfo(String module, String subModule) {
        this.module = module;
        this.subModule = subModule;
    }

    public String getModule() {
        return module;
    }

    public String getSubModule() {
        return subModule;
    }
}
