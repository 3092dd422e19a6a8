/*
 * Callbacks an account-centre screen sends to its host when an account is linked (with its type
 * and token), deleted or switched, or when unread messages change or run out.
 */
package com.valderia.ui.listener;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;

/**
 * Events of the (oversea) account centre.
 */
public interface AccentCenterViewListener {

    void linkSccessful(BranelinSDKAccountType type, BranelinSDKAccessToken token);

    void deleteSuccessful();

    void switchSuccessful();

    void onUnreadMessageUpdate();

    void onUnreadMessageNull();
}
