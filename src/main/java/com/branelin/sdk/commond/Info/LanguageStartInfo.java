package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Start info of CmdChangLanguage: the language tag the game asked for.
 */
public class LanguageStartInfo extends BaseTaskStartInfo {
    private String lang;

    public LanguageStartInfo(Context context, String lang) {
        super(context);
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }
}
