/*
 * Deprecated set of string keys naming the payment and reminder popup layouts. It holds only
 * constants and no logic.
 */
package com.branelin.sdk.data;

import com.IPublic;

@Deprecated
public class BaseViewLayoutIdType implements IPublic {
    public static final String POPUP_REMINDER = "popup_reminder";
    public static final String PAYMENT_FINISH_GUID = "payment_finish_guid";
    public static final String PAYMENT_CONFIRM = "payment_confirm";
    public static final String PAYMENT_PROGRESS = "payment_progress";
    public static final String PAYMENT_INFO = "payment_info";
}
