/*
 * Public entry point for the customer service module. Every static method forwards its arguments
 * unchanged to BranelinSDKCustomerManagerInternal, which holds the account and callback state and
 * opens the screens through CSerManager. The private constructor keeps the class from being
 * instantiated, so callers use only the static methods.
 */
package com.branelin.sdk.customer;

import android.content.Context;

import com.IPublic;
import com.branelin.sdk.login.account.CommonAccount;

import java.util.Map;

/**
 * 客服模块对外接口
 */
public class BranelinSDKCustomerManager implements IPublic {
    private static CommonAccount commonAccount;

    private BranelinSDKCustomerManager() {

    }

    /**
     * Reads the account from the internal class, so it returns whatever was last passed to
     * setCommonAccount, or null before any call.
     */
    public static CommonAccount getCommonAccount() {
        return BranelinSDKCustomerManagerInternal.getCommonAccount();
    }

    /**
     * The internal side opens this screen in vertical orientation (value 1). Use the overload that
     * takes an orientation for auto (0) or horizontal (2).
     */
    public static void launchCustomer(Context context) {
        BranelinSDKCustomerManagerInternal.launchCustomer(context);
    }

    public static void launchCustomerWithTransitPage(Context context, String modelName, String openingText, Map<String, String> label) {
        BranelinSDKCustomerManagerInternal.launchCustomerWithTransitPage(context, modelName, openingText, label);
    }

    public static void openDeleteAccountPage(Context context) {
        BranelinSDKCustomerManagerInternal.openDeleteAccountPage(context);
    }

    public static void removeCustomerUnreadMessageCallback(BranelinSDKCustomerUnreadMessageCallback customerUnreadMessageCallback) {
        BranelinSDKCustomerManagerInternal.removeCustomerUnreadMessageCallback(customerUnreadMessageCallback);
    }

    public static void setCommonAccount(CommonAccount accountInfo) {
        BranelinSDKCustomerManagerInternal.setCommonAccount(accountInfo);
    }

    /**
     * A null callback is ignored internally. The same callback added twice is kept twice, so it
     * must be removed twice.
     */
    public static void setCustomerUnreadMessageCallback(BranelinSDKCustomerUnreadMessageCallback customerUnreadMessageCallback) {
        BranelinSDKCustomerManagerInternal.setCustomerUnreadMessageCallback(customerUnreadMessageCallback);
    }

    public static void launchCustomer(Context context, int orientation) {
        BranelinSDKCustomerManagerInternal.launchCustomer(context, orientation);
    }

    public static void launchCustomerWithTransitPage(Context context, String modelName, String openingText, Map<String, String> label,
                                                     int orientation) {
        BranelinSDKCustomerManagerInternal.launchCustomerWithTransitPage(context, modelName, openingText, label, orientation);
    }
}
