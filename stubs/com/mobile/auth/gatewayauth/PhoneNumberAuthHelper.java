// Stand-in for Aliyun's number-auth SDK (com.mobile.auth.gatewayauth, AARs from the Aliyun console,
// served by no registry). The carriers' one-click sign-in is not rebuilt: the environment check
// answers from the device (no SDK key: 600017; no ready SIM card: 600007; else 600024), and a
// login token is a sandbox token of the SIM's line (600000), shown no auth page.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String authSDKInfo;
    private AuthUIConfig authUIConfig;
    private AuthRegisterXmlConfig registerXmlConfig;
    private AuthUIControlClickListener uiClickListener;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        registerXmlConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void checkEnvAvailable(int type) {
        if (authSDKInfo == null || authSDKInfo.trim().isEmpty()) {
            answer(false, "600017", "AppID or AppKey error", null);
        } else if (simLine() == null) {
            answer(false, "600007", "no SIM card", null);
        } else {
            answer(true, "600024", "environment available", null);
        }
    }

    /**
     * Answers at once and ignores timeoutMs, whereas the Aliyun SDK waits for the carrier at most
     * that long before it answers.
     */
    public void getLoginToken(Context context, int timeoutMs) {
        String line = simLine();
        if (line == null) {
            answer(false, "600007", "no SIM card", null);
        } else {
            // The token is the same on every call for one line, and the same for every card that
            // does not tell its number (line ""), unlike the SDK's tokens, which are single-use.
            answer(true, "600000", "token obtained", UUID.nameUUIDFromBytes(("line/" + line).getBytes()).toString());
        }
    }

    /**
     * Does nothing here; the Aliyun SDK closes its auth page.
     */
    public void quitLoginPage() {
    }

    /**
     * Does nothing here; the Aliyun SDK hides the loading view of its auth page.
     */
    public void hideLoginLoading() {
    }

    /** The SIM's line number, "" when the card does not tell it, or null without a ready card. */
    private String simLine() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        String line = null;
        try {
            line = telephony.getLine1Number();
        } catch (SecurityException ignored) {
        }
        return line == null ? "" : line;
    }

    private void answer(boolean success, String code, String msg, String token) {
        TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code).put("msg", msg);
            if (token != null) {
                ret.put("token", token);
            }
        } catch (JSONException ignored) {
        }
        if (success) {
            target.onTokenSuccess(ret.toString());
        } else {
            target.onTokenFailed(ret.toString());
        }
    }
}
