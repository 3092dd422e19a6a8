// Stand-in for com.qq.gdt.action.ActionUtils of Tencent's GDT marketing action SDK (not on Maven
// Central): the predefined actions, reported through GDTAction.
package com.qq.gdt.action;

/**
 * Each action here only becomes a log line through GDTAction.report, where Tencent's SDK sends it
 * to its reporting server.
 */
public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        GDTAction.report("REGISTER", "method=" + method + " success=" + isSuccess);
    }

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.report("LOGIN", "method=" + method + " success=" + isSuccess);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.report("CREATE_ROLE", "role=" + roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.report("UPDATE_LEVEL", "level=" + level);
    }

    public static void onViewContent(String contentType, String contentName, String contentId) {
        GDTAction.report("VIEW_CONTENT", contentType + "/" + contentName + "/" + contentId);
    }

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNum, String channel, String currency, int value, boolean isSuccess) {
        GDTAction.report("PURCHASE", contentType + "/" + contentName + "/" + contentId + " x" + contentNum
                + " " + value + " " + currency + " via " + channel + " success=" + isSuccess);
    }
}
