/*
 * Callback for customer service events: a successful account deletion, an updated map of unread
 * counts, and the case with no unread messages.
 */
package com.branelin.sdk.customer;

import com.IPublic;

import java.util.Map;

/**
 * 客服模块消息回调监听
 */
public interface BranelinSDKCustomerUnreadMessageCallback extends IPublic {
    void deleteAccountSuccess();

    /**
     * @param unreadMessagesMap 未读信息表
     */
    void onUnreadMessageUpdate(Map<String, Integer> unreadMessagesMap);

    void onUnreadMessageNull();
}
