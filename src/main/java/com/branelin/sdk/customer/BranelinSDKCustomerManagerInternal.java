/*
 * Holds the customer module's shared static state: the account the SDK may read and the list of
 * unread-message callbacks. It also opens customer service pages through CSerManager, and calls
 * that give no orientation use CUSTOMER_ORIENTATION_VERTICAL. Each registration appends to the
 * list and then hands that same list to CSerLoopManager and CSerManager.
 */
package com.branelin.sdk.customer;

import android.content.Context;

import com.IPublic;
import com.branelin.sdk.login.account.CommonAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客服模块内部实现
 */
public class BranelinSDKCustomerManagerInternal implements IPublic {

    public static final int CUSTOMER_ORIENTATION_AUTO = 0;// 自适应
    public static final int CUSTOMER_ORIENTATION_VERTICAL = 1;// 竖屏
    public static final int CUSTOMER_ORIENTATION_HORIZONTAL = 2;// 横屏

    private static CommonAccount commonAccount;// sdk能够获取的用户信息
    private static List<BranelinSDKCustomerUnreadMessageCallback> customerUnreadMessageCallbackList =
            new ArrayList<>();

    public static CommonAccount getCommonAccount() {
        return commonAccount;
    }

    public static void launchCustomer(Context context) {
        launchCustomer(context, CUSTOMER_ORIENTATION_VERTICAL);
    }

    public static void launchCustomerWithTransitPage(Context context, String modelName, String openingText, Map<String, String> label) {
        CSerManager.launchCustomerWithTransitPage(context, modelName, openingText, label, CUSTOMER_ORIENTATION_VERTICAL);
    }

    public static void openDeleteAccountPage(Context context) {
        CSerManager.openDeleteAccountPage(context, CUSTOMER_ORIENTATION_VERTICAL);
    }

    public static void removeCustomerUnreadMessageCallback(BranelinSDKCustomerUnreadMessageCallback customerUnreadMessageCallback) {
        if (customerUnreadMessageCallback != null) {
            // List.remove drops only the first equal entry, so a callback registered twice stays
            // in the list once. Unlike adding, removing does not pass the list again to
            // CSerLoopManager or CSerManager.
            customerUnreadMessageCallbackList.remove(customerUnreadMessageCallback);
        }
    }

    public static void setCommonAccount(CommonAccount accountInfo) {
        commonAccount = accountInfo;
    }

    public static void setCustomerUnreadMessageCallback(BranelinSDKCustomerUnreadMessageCallback customerUnreadMessageCallback) {
        if (customerUnreadMessageCallback != null) {
            // Duplicates are not checked, so registering the same callback twice stores it twice.
            // A null argument skips the whole block and leaves both receivers unchanged.
            customerUnreadMessageCallbackList.add(customerUnreadMessageCallback);
            CSerLoopManager.getInstance().setListener(customerUnreadMessageCallbackList);
            CSerManager.setCallback(customerUnreadMessageCallbackList);
        }
    }

    /**
     * The orientation goes to CSerManager unchanged, with no check against the three constants
     * above.
     */
    public static void launchCustomer(Context context, int orientation) {
        CSerManager.launchCustomer(context, orientation);
    }

    public static void launchCustomerWithTransitPage(Context context, String modelName, String openingText, Map<String, String> label,
                                                     int orientation) {
        CSerManager.launchCustomerWithTransitPage(context, modelName, openingText, label, orientation);
    }
}
