package com.branelin.sdk.base;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEventsInternal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Small init steps that CmdSdkinit runs after the online params arrive.
 */
public class InternalInitUtil {

    // Same store and keys as CommonLoginManager's retention, so each retention event is logged
    // once per install whichever of the two sees the day first.
    private static final String PRE_NAME = "login_pre";
    private static final String[] DATE_KEYS = {"first_login_next_two_date", "first_login_next_three_date", "first_login_next_seven_date"};
    private static final String[] DONE_KEYS = {"finish_two_retention", "finish_three_retention", "finish_seven_retention"};
    private static final String[] EVENTS = {"login_retentionDay1", "login_retentionDay3", "login_retentionDay7"};
    private static final int[] DAYS_AFTER = {1, 2, 6};

    /**
     * The Aliyun SLS log SDK is not part of this build: the config is only logged, and SDK
     * events keep going through the analytics channel.
     */
    public static void initSLSSdk(Context context, JSONObject slsConfig) {
        LogUtil.i("InternalInitUtil", "sls config: " + slsConfig);
    }

    /**
     * On the first run stores the dates of day 2, 3 and 7; on a later run on one of those dates
     * logs its retention event once.
     */
    public static void initRetention(Context context) {
        if (context == null) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date now = new Date();
        String today = sdf.format(now);
        for (int i = 0; i < DATE_KEYS.length; i++) {
            String date = PreferencesUtil.getString(context, PRE_NAME, DATE_KEYS[i], null);
            if (date == null || date.trim().isEmpty()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                calendar.add(Calendar.DATE, DAYS_AFTER[i]);
                PreferencesUtil.putString(context, PRE_NAME, DATE_KEYS[i], sdf.format(calendar.getTime()));
            } else if (date.equals(today) && !PreferencesUtil.getBoolean(context, PRE_NAME, DONE_KEYS[i], false)) {
                PreferencesUtil.putBoolean(context, PRE_NAME, DONE_KEYS[i], true);
                BranelinSDKEventsInternal.logCustomEvent(EVENTS[i], null);
            }
        }
    }
}
