package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Calendar;

/**
 * Guide popup rule "P30D": passes while the popup was shown fewer than count times this month
 * (the counter PaymentGuideManager keeps).
 */
class P30DFrequencies implements PaymentGuideManager.IFrequenciesStrategy {
    private final int count;

    P30DFrequencies(int count) {
        this.count = count;
    }

    @Override
    public boolean canPass() {
        Calendar calendar = PaymentGuideManager.getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int shown = PreferencesUtil.getInt(ApplicationContextHolder.get(), "month_count_of_guide_popup_" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH), 0);
        return shown < count;
    }
}
