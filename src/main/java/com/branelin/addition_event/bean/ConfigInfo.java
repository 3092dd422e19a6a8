/*
 * Carries on/off flags for the event module: an overall init flag, the autoReportPayWithToutiao
 * flag, and one init flag per ad SDK. GDTActionManager reads isInitGDTSDK from the instance
 * CommonEventManager returns and reports nothing while it is false. Each flag is false until its
 * setter is called.
 */
package com.branelin.addition_event.bean;

public class ConfigInfo {
    private boolean init;
    private boolean autoReportPayWithToutiao;
    private boolean initGDTSDK;//广点通是否初始化
    private boolean initTouTiaoSDK;//今日头条是否初始化
    private boolean initKSSDK;//快手是否初始化

    public boolean isAutoReportPayWithToutiao() {
        return autoReportPayWithToutiao;
    }

    public boolean isInit() {
        return init;
    }

    public boolean isInitGDTSDK() {
        return initGDTSDK;
    }

    public boolean isInitKSSDK() {
        return initKSSDK;
    }

    public boolean isInitTouTiaoSDK() {
        return initTouTiaoSDK;
    }

    public void setAutoReportPayWithToutiao(boolean autoReportPayWithToutiao) {
        this.autoReportPayWithToutiao = autoReportPayWithToutiao;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setInitGDTSDK(boolean initGDTSDK) {
        this.initGDTSDK = initGDTSDK;
    }

    public void setInitKSSDK(boolean initKSSDK) {
        this.initKSSDK = initKSSDK;
    }

    public void setInitTouTiaoSDK(boolean initTouTiaoSDK) {
        this.initTouTiaoSDK = initTouTiaoSDK;
    }
}
