/*
 * Holds three agreement URLs (user policy, privacy policy, account deletion) in a single lazily
 * created instance and opens the matching one in MyWebViewActivity on request. Callers first store
 * URLs through the setters, then call a show method. Each show method checks that its URL is not
 * blank before handing an enum tag to showWebView. That method maps the tag back to the stored
 * URL.
 */
package com.branelin.sdk.gameterm;

import android.content.Context;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.text.StringUtil;

/**
 * 协议链接管理者
 */
public class TermManager implements IPublic {

    /**
     * The instance comes from the nested holder class, so it is built the first time this method
     * runs, and class initialization makes that step thread-safe.
     */
    public static TermManager getInstance() {
        return Instance.instance;
    }

    /**
     * Every URL starts as an empty string, so a show method does nothing until the matching setter
     * has stored a non-blank value.
     */
    private String userPolicyURL = "";
    private String privacyPolicyURL = "";
    private String deleteContractURL = "";

    /**
     * Called only from the show methods after their blank check, so the URL passed on here is the
     * one that was just checked.
     */
    private void showWebView(WebType type, Context context) {
        switch (type) {
            case USER_POLICY:
                MyWebViewActivity.startActivity(context, userPolicyURL);
                break;
            case PRIVACY_POLICY:
                MyWebViewActivity.startActivity(context, privacyPolicyURL);
                break;
            case DELETE_ACCOUNT:
                MyWebViewActivity.startActivity(context, deleteContractURL);
                break;
            default:
                LogUtil.e("TermManager URL is not found");
        }
    }

    public String getDeleteContractURL() {
        return deleteContractURL;
    }

    public String getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public String getUserPolicyURL() {
        return userPolicyURL;
    }

    public void setDeleteContractURL(String deleteContractURL) {
        this.deleteContractURL = deleteContractURL;
    }

    public void setPrivacyPolicyURL(String privacyPolicyURL) {
        this.privacyPolicyURL = privacyPolicyURL;
    }

    public void setUserPolicyURL(String userPolicyURL) {
        this.userPolicyURL = userPolicyURL;
    }

    /**
     * When the URL is blank this returns silently and opens nothing; there is no callback or log
     * in that case.
     */
    public void showDeleteAccountWebView(Context context) {
        if (!StringUtil.isBlank(deleteContractURL)) {
            showWebView(WebType.DELETE_ACCOUNT, context);
        }
    }

    public void showPrivacyPolicyWebView(Context context) {
        if (!StringUtil.isBlank(privacyPolicyURL)) {
            showWebView(WebType.PRIVACY_POLICY, context);
        }
    }

    public void showUserPolicyWebView(Context context) {
        if (!StringUtil.isBlank(userPolicyURL)) {
            showWebView(WebType.USER_POLICY, context);
        }
    }

    /**
     * Internal tags that pass the chosen agreement from the public show methods to showWebView.
     */
    enum WebType {
        USER_POLICY,
        PRIVACY_POLICY,
        DELETE_ACCOUNT
    }

    /**
     * Holder idiom: this class is only initialized when getInstance first reads its field.
     */
    static class Instance {
        static TermManager instance = new TermManager();
    }

    /**
     * The private constructor makes getInstance the only way to obtain the object.
     */
    private TermManager() {
    }
}
