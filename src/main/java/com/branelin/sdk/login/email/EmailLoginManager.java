/*
 * Keeps the latest EmailAuthCodeStartInfo in one shared manager. On login or silent login, it logs
 * an SDK_EmailLogin event and reports a new EmailAccount built from that info. init must run
 * first: the first call creates the manager, later calls only swap the start info, and getInstance
 * returns null until init has run. Logout logs SDK_EmailLogout and reports success.
 */
package com.branelin.sdk.login.email;

import android.app.Activity;

import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionLoginManager;

import java.util.HashMap;

public class EmailLoginManager extends BaseAdditionLoginManager<EmailAccount> {

    private static EmailLoginManager manager;
    /**
     * Replaced by each init, so accounts built after a new init use the new info while earlier
     * accounts keep their own.
     */
    EmailAuthCodeStartInfo startInfo;

    private EmailLoginManager(EmailAuthCodeStartInfo startInfo) {
        this.startInfo = startInfo;
    }

    public static void init(EmailAuthCodeStartInfo startInfo) {
        // The first init passes the info through the constructor; later calls keep the same
        // manager object, so references obtained from getInstance stay valid.
        if (manager == null) {
            manager = new EmailLoginManager(startInfo);
        } else {
            manager.startInfo = startInfo;
        }
    }

    public static EmailLoginManager getInstance() {
        return manager;
    }

    /**
     * 登录
     */
    @Override
    public void login(Activity activity, final AdditionLoginListener<EmailAccount> listener) {
        BranelinSDKEventsInternal.logSDKInfo("SDK_EmailLogin", new HashMap() {
            {
                put("isSilently", false);
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        if (null != listener) {
            // A new account is built on each call from the info the last init stored. A null
            // startInfo fails in the EmailAccount constructor, which reads it at once.
            listener.onSucceed(new EmailAccount(startInfo));
        }
    }

    /**
     * 静默登录，无需用户交互
     */
    @Override
    public void silentLogin(Activity activity, final AdditionLoginListener<EmailAccount> listener) {
        BranelinSDKEventsInternal.logSDKInfo("SDK_EmailLogin", new HashMap() {
            {
                put("isSilently", true);
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        if (null != listener) {
            // Same as login apart from the isSilently flag in the logged event.
            listener.onSucceed(new EmailAccount(startInfo));
        }
    }

    /**
     * 登出
     */
    @Override
    public void logout(Activity activity, AdditionLogoutListener logoutListener) {
        BranelinSDKEventsInternal.logSDKInfo("SDK_EmailLogout", new BranelinSDKModuleInfo("sdk", "login"));
        // Nothing held by the manager is cleared; the start info stays until the next init.
        if (null != logoutListener) {
            logoutListener.onSucceed();
        }
    }
}
