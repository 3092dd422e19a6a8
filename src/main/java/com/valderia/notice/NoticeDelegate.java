/*
 * Keeps a process-wide queue of login notices parsed from a server response and shows them one at
 * a time. A notice is skipped when its per-day, per-week or per-30-day display quota is used up.
 * parseServeInfo fills noticeInfoList, and showNoticeDialog walks it from currentIndex. It calls
 * itself for the next entry after a skip, after a JSON error, or from the dismiss callback of a
 * shown dialog. Per-notice counters live in preferences as JSON under a key built from the notice
 * id, and are written back only when a dialog is dismissed. Reaching the end of the list resets
 * currentIndex to 0 and reports success to the listener.
 */
package com.valderia.notice;

import android.content.Context;

import com.valderia.announcement.inner.BaseAnnouncementUI;
import com.valderia.core.ListenerDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class NoticeDelegate {


    /**
     * Position of the next notice to consider, shared by the recursive calls and the dismiss
     * callback; it returns to 0 only once the whole list has been handled.
     */
    private int currentIndex;
    /**
     * Starts empty, so a showNoticeDialog call before any parse goes straight to success; each
     * successful parse replaces the whole list.
     */
    private List<NoticeInfo> noticeInfoList;

    /**
     * Window lengths used to decide when a stored window has expired; the L suffix keeps the
     * arithmetic in long, which matters because 30 days is 2,592,000,000 ms, more than an int can
     * hold.
     */
    private final long dayPeriodMillis = 24L * 60 * 60 * 1000;
    private final long weekPeriodMillis = 7L * 24 * 60 * 60 * 1000;
    private final long monthPeriodMillis = 30L * 24 * 60 * 60 * 1000;//毫秒换算,以每月30天计

    public static NoticeDelegate getInstance() {
        return Instance.instance;
    }

    /**
     * Lazy holder: the instance is created when Instance is first touched, on the first
     * getInstance call, and JVM class initialisation makes that creation happen once.
     */
    private static class Instance {
        static NoticeDelegate instance = new NoticeDelegate();
    }

    private NoticeDelegate() {
        noticeInfoList = new ArrayList<>();
    }


    /**
     * Replaces the notice list with the parsed login_notices array; if the response is not valid
     * JSON or has no such array, the previous list stays, and currentIndex is never changed here.
     */
    public void parseServeInfo(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("login_notices");

            if (jsonArray!=null){
                noticeInfoList = NoticeInfo.parse( jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs whichever list is current, which is the old one when parsing failed.
        for (NoticeInfo noticeInfo : noticeInfoList) {
          LogUtil.i("update","noticeInfo:"+noticeInfo);
        }
    }


    /**
     * Handles the notice at currentIndex by showing it or skipping to the next one through a
     * recursive call. Because a shown notice continues the chain only from its dismiss callback,
     * one notice is on screen at a time, and the listener fires only after the last entry.
     */
    public void showNoticeDialog(Context context, ListenerDelegate.NoticeListener listener) {
        LogUtil.i("update","NoticeDelegate showNoticeDialog size:"+currentIndex);
        LogUtil.i("update","NoticeDelegate showNoticeDialog noticeInfoList size:"+noticeInfoList.size());

        if (noticeInfoList.size()> currentIndex) {
            final NoticeInfo noticeInfo = noticeInfoList.get(currentIndex);
            final String uniqueId = noticeInfo.getUniqueId();
            LogUtil.i("update","NoticeDelegate showNoticeDialog uniqueId:"+uniqueId);
            // A notice without an id has no preference key to count against, so it is skipped
            // rather than shown.
            if (StringUtil.isBlank(uniqueId)){
                currentIndex++;
                showNoticeDialog(context,listener);
                return;
            }
            try {

                // One preference key per notice, e.g. uniqueId "a1" gives "login_notice_a1", so
                // each notice keeps its own quota.
                final String period = "login_notice_" + uniqueId;
                final long currentTime = System.currentTimeMillis();

                int day_count = noticeInfo.getDisplayRules().getDay_count();
                int week_count = noticeInfo.getDisplayRules().getWeek_count();
                int month_count = noticeInfo.getDisplayRules().getMonth_count();

                JSONObject jsonRoot = new JSONObject();
                JSONObject p1dJson = new JSONObject();
                JSONObject p1wJson = new JSONObject();
                JSONObject p30dJson = new JSONObject();

                long p1dTime ;
                long p1wTime ;
                long p30dTime ;
                int p1dCount;
                int p1wCount;
                int p30dCount;

                // The stored record looks like
                // {"P1D":{"time":t,"count":n},"P1W":{...},"P30D":{...}}, where time is when the
                // window started and count is the number the next display would have.
                String recordPeriod = PreferencesUtil.getString(context, period);
                LogUtil.i("update","NoticeDelegate showNoticeDialog recordPeriod:"+recordPeriod);
                // A record missing any window or field throws JSONException here, and the outer
                // catch then skips this notice.
                if (!StringUtil.isBlank(recordPeriod)) {
                    jsonRoot = new JSONObject(recordPeriod);

                    p1dJson = jsonRoot.getJSONObject("P1D");
                    p1dTime = p1dJson.getLong("time");
                    p1dCount = p1dJson.getInt("count");

                    p1wJson = jsonRoot.getJSONObject("P1W");
                    p1wTime = p1wJson.getLong("time");
                    p1wCount = p1wJson.getInt("count");

                    p30dJson = jsonRoot.getJSONObject("P30D");
                    p30dTime = p30dJson.getLong("time");
                    p30dCount = p30dJson.getInt("count");
                } else {
                    // First time this notice is seen: every window starts now and the next display
                    // counts as number 1.
                    p1dTime = p1wTime = p30dTime = currentTime;
                    p1dCount = p1wCount = p30dCount = 1;
                }
                // A window that began more than its length ago restarts at count 1; e.g. a day
                // window opened 25 hours ago resets, while one opened 23 hours ago keeps its
                // count.
                if (currentTime - p1dTime > dayPeriodMillis) {
                    p1dTime = currentTime;
                    p1dCount = 1;
                    LogUtil.i("update","NoticeDelegate showNoticeDialog reset p1dTime");
                }
                if (currentTime - p1wTime > weekPeriodMillis) {
                    p1wTime = currentTime;
                    p1wCount = 1;
                    LogUtil.i("update","NoticeDelegate showNoticeDialog reset p1wTime");
                }
                if (currentTime - p30dTime > monthPeriodMillis) {
                    p30dTime = currentTime;
                    p30dCount = 1;
                    LogUtil.i("update","NoticeDelegate showNoticeDialog reset p30dTime");
                }

                //判断一下每次显示限制

                if (!(p1dCount <= day_count && p1wCount <= week_count && p30dCount <= month_count)){
                    // The notice is shown only when every window's count is within its limit; e.g.
                    // with day_count 2, counts 1 and 2 pass and count 3 skips. A period absent
                    // from displayRules leaves its limit at 0, so such a notice is always skipped.
                    currentIndex++;
                    showNoticeDialog(context,listener);
                    return;
                }

                // Final copies for the anonymous listener; the values saved on dismissal are the
                // ones computed now, at show time.
                final long p1dTimeTemp = p1dTime;
                final int p1dCountTemp = p1dCount;
                final long p1wTimeTemp = p1wTime;
                final int p1wCountTemp = p1wCount;
                final long p30dTimeTemp = p30dTime;
                final int p30dCountTemp = p30dCount;

                final JSONObject p1dJsonTemp = p1dJson;
                final JSONObject p1wJsonTemp = p1wJson;
                final JSONObject p30dJsonTemp = p30dJson;
                final JSONObject jsonRootTemp = jsonRoot;



                // Counters are saved only on dismissal: each window keeps its start time and its
                // count goes up by one, so a dialog that is never dismissed uses no quota. After
                // saving, the next notice is tried.
                NoticeUIHelper.showDialog(context, noticeInfo, new BaseAnnouncementUI.OnDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            p1dJsonTemp.put("time", p1dTimeTemp);
                            p1dJsonTemp.put("count", p1dCountTemp + 1);
                            p1wJsonTemp.put("time", p1wTimeTemp);
                            p1wJsonTemp.put("count", p1wCountTemp + 1);
                            p30dJsonTemp.put("time", p30dTimeTemp);
                            p30dJsonTemp.put("count", p30dCountTemp + 1);

                            jsonRootTemp.put("P1D", p1dJsonTemp);
                            jsonRootTemp.put("P1W", p1wJsonTemp);
                            jsonRootTemp.put("P30D", p30dJsonTemp);
                            PreferencesUtil.putString(context, period, jsonRootTemp.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.i("update","NoticeDelegate showNoticeDialog jsonRoot:"+jsonRootTemp);
                        currentIndex++;
                        showNoticeDialog(context,listener);
                    }
                });

            }catch (JSONException e){
                // A malformed stored record skips only this notice, and the rest of the queue
                // still runs.
                LogUtil.e("update","NoticeDelegate showNoticeDialog JSONException:"+e);
                e.printStackTrace();
                currentIndex++;
                showNoticeDialog(context,listener);
            }
        }else {
            // Resetting here lets a later call walk the whole list again from the start.
            currentIndex = 0;
            if (listener != null) {
                listener.success();
            }
        }
    }
}
