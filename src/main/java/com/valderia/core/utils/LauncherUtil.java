/*
 * Tracks app launches in the launch_pre preferences. Each onLauncher call increments a raw launch
 * counter, stores the current time as the last launch, and updates two values: the number of
 * distinct calendar days with a launch, and a streak of consecutive launch days. On the first
 * launch, when the flag is absent, it seeds the day count to 1 and clears the first-launch flags
 * for the app and for the current versionCode. The getters read these values with defaults, and
 * getNotLaunchDayCount turns the gap since the last launch into whole days.
 */
package com.valderia.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.valderia.core.utils.io.PreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class LauncherUtil {
	/**
	 * Durations in milliseconds; TIME_ONEDAY is 86,400,000, the same figure isYesterday writes
	 * inline.
	 */
	public static final long TIME_ONEMINUTE = 60*1000;
	public static final long TIME_ONEHOUSE = TIME_ONEMINUTE * 60;
	public static final long TIME_ONEDAY = TIME_ONEHOUSE * 24;
	static final String KEY_LAUNCH_DAY_COUNT = "launch_day_count";
	static final  String KEY_CONTINU_LAUNCH_DAY_COUNT = "continu_launch_day_count";
	
	public static final  String PRE_NAME = "launch_pre";
	public static final  String KEY_LAST_SHARE_TIME = "last_share_time";

	static final  String KEY_LAST_LAUNCH_TIME = "last_launch_time";
	static final  String KEY_FIRST_LAUNCH = "first_launch";
	public static int getContinuLauncherDayCount(Context mContext) {
		// Defaults to 1, so the streak reads as one day before anything is written.
		return PreferencesUtil.getInt(mContext, PRE_NAME, KEY_CONTINU_LAUNCH_DAY_COUNT, 1);
	}
	public static long getLastLaunchTime(Context mContext) {
		return PreferencesUtil.getLong(mContext, PRE_NAME, KEY_LAST_LAUNCH_TIME, 0L);
	}
	public static int getLauncherCount(Context mContext) {
		int i = 0;
		try{
			// Raw total under its own key, counting every onLauncher call, including several on
			// the same day.
			i = PreferencesUtil.getInt(mContext, PRE_NAME, "lc_count", 0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return i;
	}
	public static int getLauncherDayCount(Context mContext) {
		return PreferencesUtil.getInt(mContext, PRE_NAME, KEY_LAUNCH_DAY_COUNT, 0);
	}
	public static int getNotLaunchDayCount(Context mContext) {
		long curTime = System.currentTimeMillis();
		long lastLaunchTime = PreferencesUtil.getLong(mContext, PRE_NAME, KEY_LAST_LAUNCH_TIME, 0L);
		long diffTime = curTime - lastLaunchTime;
		//如果时间不统一了，就返回0
		if(diffTime <= 0) {
			return 0;
		}
		// Counts whole 24-hour periods and truncates the rest: 47 hours since the last launch
		// gives 1.
		return (int)(diffTime/TIME_ONEDAY);
	}
	public static boolean isFirstLaunchApp(Context mContext){
		return PreferencesUtil.getBoolean(mContext, PRE_NAME, KEY_FIRST_LAUNCH, true);
	}
	public static boolean isFirstLaunchCurVersion(Context mContext){
		try{
			PackageInfo temp = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// The key is first_launch followed by the versionCode, for example first_launch12 for
			// versionCode 12, so each version has its own flag.
			return PreferencesUtil.getBoolean(mContext, PRE_NAME, KEY_FIRST_LAUNCH+""+temp.versionCode, true);
		}catch(Exception e){
			LogUtil.e(new Throwable().getStackTrace()[0].toString()+" Exception ", e);
		}
		// If the package lookup fails, the current version is treated as a first launch.
		return true;
	}

	/**
	 * 判断是否是同一天的时间
	 * @param lastDate
	 * @param currentDate
	 * @return
	 */
	private static boolean isSameDate(long lastDate, long currentDate) {
		// Compares year, month and day in the default time zone, so 23:59 and 00:01 of the next
		// day count as different dates even two minutes apart.
		Date lDate = new Date(lastDate),cDate = new Date(currentDate);
		Calendar laDate=Calendar.getInstance();
		laDate.setTime(lDate);
		Calendar caDate=Calendar.getInstance();
		caDate.setTime(cDate);
		boolean isSameYear=laDate.get(Calendar.YEAR)==caDate.get(Calendar.YEAR);
		boolean isSameMonth=isSameYear&&laDate.get(Calendar.MONTH)==caDate.get(Calendar.MONTH);
		boolean isSameDate=isSameMonth&&laDate.get(Calendar.DAY_OF_MONTH)==caDate.get(Calendar.DAY_OF_MONTH);
		return isSameDate;
	}

	/**
	 * 判断currentDate 和 lastDate 是否相邻，可判断currentDate
	 * 是否是lastDate的明天
	 * @param lastDate
	 * @param currentDate
	 * @return
	 */
	private static boolean isYesterday(long lastDate, long currentDate) {
		Date lDate = new Date(lastDate),cDate = new Date(currentDate);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = simpleDateFormat.format(cDate);
		Date today = new Date();
		try {
			// Formatting and then parsing currentDate yields local midnight of its day; on a
			// ParseException, today keeps the current time instead.
			today = simpleDateFormat.parse(nowDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// This is the gap from lastDate to that midnight. A lastDate anywhere in the previous
		// local day gives 1 to 86,400,000 ms and returns true. A lastDate on the same day gives a
		// gap of zero or less and returns false.
		long timeDiff = today.getTime() - lDate.getTime();
		if (timeDiff <= 0)
			return false;
		if (timeDiff > 0 && timeDiff <= 86400000)//一天的毫秒数
			return true;

		return false;
	}


	public static void onLauncher(final Context mContext){
			try{
				// Incremented before the day logic, so it counts every call, including the first.
				PreferencesUtil.putInt(mContext, PRE_NAME, "lc_count", getLauncherCount(mContext)+1);
				long curTime = System.currentTimeMillis();
				//上次启动时间
				long lastLaunchTime = PreferencesUtil.getLong(mContext, PRE_NAME, KEY_LAST_LAUNCH_TIME, 0L);

				//更新上次启动时间
				PreferencesUtil.putLong(mContext, PRE_NAME, KEY_LAST_LAUNCH_TIME, curTime);

				//如果是第一次启动app
				if(isFirstLaunchApp(mContext)) {
					//记录第一次启动App的时间。
					PreferencesUtil.putLong(mContext, PRE_NAME, KEY_LAST_LAUNCH_TIME, curTime);
					// The first launch seeds the day count at 1; the streak is left unwritten and
					// reads as its default of 1.
					setLauncherDayCount(mContext, 1);
					setNotFirstLaunchCursion(mContext);

				}else {
					int curTimes = getLauncherDayCount(mContext);
					//判断上次启动和本次启动是不是同一天
					if(!isSameDate(lastLaunchTime, curTime)) {
						////如果lastDate和curDate不是同一天，说明这次启动了新的一天。

						//之前的天数+1,并记录
						setLauncherDayCount(mContext, curTimes + 1);
						//判断lastDate和curDate是不是相邻两天，如果是那么连续启动天数+1，不是则变成1
						if(isYesterday(lastLaunchTime, curTime)) {
							// Example: last launch yesterday at 22:00 and this one today at 08:00
							// raises a streak of 2 to 3; a last launch two days ago resets it to
							// 1.
							int days = getContinuLauncherDayCount(mContext);
							setContinuLauncherDayCount(mContext, days+1);
						}else {
							//如果之前少天就重新计时
							setContinuLauncherDayCount(mContext, 1);
						}
					}
				}

			}catch(Throwable e){
				e.printStackTrace();
			}

	}


	public static void setContinuLauncherDayCount(Context mContext, int count) {
		Log.d("DialogAskToRate", "setContinuLauncherDayCount---------"+count);
		PreferencesUtil.putInt(mContext, PRE_NAME, KEY_CONTINU_LAUNCH_DAY_COUNT, count);
	}
	public static void setLauncherDayCount(Context mContext, int count) {
		PreferencesUtil.putInt(mContext, PRE_NAME, KEY_LAUNCH_DAY_COUNT, count);
	}
	/**
	 * Clears the app-wide first-launch flag and then the per-version flag. If the package lookup
	 * fails, only the app-wide flag is written, so isFirstLaunchCurVersion keeps returning true.
	 */
	public static void setNotFirstLaunchCursion(Context mContext){
		PreferencesUtil.putBoolean(mContext, PRE_NAME, KEY_FIRST_LAUNCH, false);
		try{
			PackageInfo temp = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			PreferencesUtil.putBoolean(mContext, PRE_NAME, KEY_FIRST_LAUNCH+""+temp.versionCode, false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
