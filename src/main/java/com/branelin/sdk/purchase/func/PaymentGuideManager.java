/*
 * Decides whether to show the payment-finished guide popup and, when it shows it, counts how many
 * times it was shown in the current day, week and month in preferences. One lazily created
 * instance holds the configured PaymentGuideInfo. showPaymentFinishGuidePopup turns each
 * configured frequency rule into a strategy and needs every recognised rule to pass. It then asks
 * the UI provider service for the popup, increments three counters keyed by the current date, and
 * deletes the counter keys of the period just before. The counter key formats and the static
 * Calendar used to build them are state shared with any code that reads these counts.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.purchase.PaymentGuideInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付引导管理类。满足频率规则时弹出支付完成引导窗口(如果设置好了的话)
 */
public class PaymentGuideManager {

    /**
     * Shared by every caller of getCalendar; showPaymentFinishGuidePopup sets it to now and then
     * moves it back one day, so after a shown popup it holds yesterday's date.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private PaymentGuideInfo guideInfo;

    /**
     * Holder idiom: the instance is created the first time getInstance touches Holder, and class
     * initialisation guarantees that happens once.
     */
    private static class Holder {
        public static PaymentGuideManager instance = new PaymentGuideManager();
    }

    /**
     * 频率策略接口
     */
    interface IFrequenciesStrategy {
        boolean canPass();
    }

    /**
     * 检查频率策略
     */
    private boolean checkFrequencies(IFrequenciesStrategy strategy){
        return strategy.canPass();
    }

    public static Calendar getCalendar(){
        return calendar;
    }

    public static PaymentGuideManager getInstance() {
        return Holder.instance;
    }

    public PaymentGuideInfo getGuideInfo() {
        return guideInfo;
    }

    /**
     * Package-private; until it is called guideInfo is null and showPaymentFinishGuidePopup only
     * logs and returns.
     */
    void setGuideInfo(PaymentGuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }

    private PaymentGuideManager() {

    }

    /**
     * 显示支付完成引导框
     */
    public void showPaymentFinishGuidePopup(Activity activity){
        if(guideInfo == null){
            LogUtil.d("purchase", "payment guide popup is not configured");
            return;
        }
        List<PaymentGuideInfo.Frequencies> frequenciesList = guideInfo.getFrequenciesList();
        // Starts false, so an empty frequency list never shows the popup.
        boolean canPass = false;//检查明确的频率策略。不超过一天，不超过一周，不超过一个月
        for (int i = 0; i < frequenciesList.size(); i++) {
            PaymentGuideInfo.Frequencies frequencies = frequenciesList.get(i);
            IFrequenciesStrategy frequenciesStrategy = null;
            // 频率类型  ISO 8601 时长格式
            switch (frequencies.getPeriod()) {
                case "P1D":
                    frequenciesStrategy = new P1DFrequencies(frequencies.getCount());
                    break;
                case "P1W":
                    frequenciesStrategy = new P1WFrequencies(frequencies.getCount());
                    break;
                case "P30D":
                    frequenciesStrategy = new P30DFrequencies(frequencies.getCount());
                    break;
            }
            // A period other than the three handled leaves canPass unchanged: as the first rule it
            // ends the loop with false, and after a passing rule it has no effect.
            if(frequenciesStrategy != null){
                canPass = checkFrequencies(frequenciesStrategy);
            }
            // Rules are combined with AND: the first failing rule stops the loop and no popup is
            // shown.
            if(!canPass){
                break;
            }
        }
        if(canPass){
            IBaseUIProviderService iBaseUIProviderService = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
            // The counting below runs even when the service is missing and nothing was displayed.
            if(iBaseUIProviderService != null){
                iBaseUIProviderService.showPayFinishGuidUI(new ShowPaymentGuidUIInfo(activity, guideInfo, null));
            }
            Calendar calendar = getCalendar();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
            // Keys join the numbers with no separator, and Calendar.MONTH is zero-based, so
            // January contributes 0. A key that was never written reads as 0.
            int dayCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "day_count_of_guide_popup_" + year + month + day, 0);
            int monthCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "month_count_of_guide_popup_" + year + month, 0);
            int weekCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "week_count_of_guide_popup_" + year + weekNumber, 0);

            //update new counts
            Map<String, Integer> saveMap = new HashMap<>();
            saveMap.put("day_count_of_guide_popup_" + year + month + day, ++dayCount);
            saveMap.put("month_count_of_guide_popup_" + year + month, ++monthCount);
            saveMap.put("week_count_of_guide_popup_" + year + weekNumber, ++weekCount);
            // All three incremented counters are written in a single call.
            PreferencesUtil.putInts(ApplicationContextHolder.get(), saveMap);
            LogUtil.d("purchase", "update guide count for year:" + year + "---month:" + month + "---day:" + day + "---weekNumber:" + weekNumber);
            LogUtil.d("purchase", "update guide---dayCount:" + dayCount + "---weekCount:" + weekCount + "---monthCount:" + monthCount);

            //remove last date count data:
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            int lastYear = calendar.get(Calendar.YEAR);
            int lastMonth = calendar.get(Calendar.MONTH);
            int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
            int lastWeekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
            LogUtil.d("purchase", "last date---year:" + lastYear + "---month:" + lastMonth + "---weekNumber:" + lastWeekNumber + "---day:" + lastDay);

            List<String> keysToRemove = new ArrayList<>();
            if((lastYear != year) || (lastMonth != month) || (lastDay != day)){
                keysToRemove.add("day_count_of_guide_popup_" + lastYear + lastMonth + lastDay);
            }
            // The month key differs only when today is the first of the month, and the week key
            // only when yesterday fell in another week. Only those keys of yesterday's periods are
            // deleted; keys of earlier periods are not touched here.
            if((lastYear != year) || (lastMonth != month)){
                keysToRemove.add("month_count_of_guide_popup_" + lastYear + lastMonth);
            }
            if((lastYear != year) || (lastWeekNumber != weekNumber)){
                keysToRemove.add("week_count_of_guide_popup_" + lastYear + lastWeekNumber);
            }
            PreferencesUtil.removeKeys(ApplicationContextHolder.get(), keysToRemove);
        } else {
            LogUtil.d("purchase", "no pass guide rules");
        }

    }

}
