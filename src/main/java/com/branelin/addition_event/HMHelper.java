package com.branelin.addition_event;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.valderia.core.config.ApplicationContextHolder;

/**
 * Web-to-app data: what a web landing page left on the clipboard for the app, as text
 * "wt_content:&lt;data&gt;[:...]" (the same mark SEAttributeSDK reads for attribution).
 */
public class HMHelper {

    private static final String W2A_MARK = "wt_content:";
    private static final HMHelper instance = new HMHelper();

    private HMHelper() {
    }

    public static HMHelper getInstance() {
        return instance;
    }

    /**
     * The landing page's data, the piece after the mark up to the next colon; "" when the
     * clipboard holds no such text.
     */
    public String getW2AData() {
        Context context = ApplicationContextHolder.get();
        ClipboardManager manager = context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        if (text == null || !text.toString().startsWith(W2A_MARK)) {
            return "";
        }
        String[] parts = text.toString().split(":");
        return parts.length >= 2 ? parts[1] : "";
    }
}
