package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Calendar;

/**
 * Guide popup rule "P1W": passes while the popup was shown fewer than count times this week
 * (the counter PaymentGuideManager keeps).
 */
class P1WFrequencies implements PaymentGuideManager.IFrequenciesStrategy {
    private final int count;

    P1WFrequencies(int count) {
        this.count = count;
    }

    @Override
    public boolean canPass() {
        Calendar calendar = PaymentGuideManager.getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int shown = PreferencesUtil.getInt(ApplicationContextHolder.get(), "week_count_of_guide_popup_" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.WEEK_OF_YEAR), 0);
        return shown < count;
    }
}
