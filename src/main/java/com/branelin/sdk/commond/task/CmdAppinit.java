/*
 * Runs one-time SDK start-up. It sets a global analytics property, reads channel data embedded in
 * the APK, and initialises the OPPO or VIVO game SDK by distributor. It then sets up the request
 * headers with the game id, restores the last logged-in account into the headers and analytics,
 * and stores a deadline seven days ahead on first run. The static hadInit flag is set only after
 * all of this, so later starts finish at once with "alreadyInit". A run that stops on a null
 * context leaves the flag false.
 */
package com.branelin.sdk.commond.task;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.service.IAdditionProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ApkUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.branelin.core.BranelinSDKCoreInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.vivoNet.VivoNetAccount;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CmdAppinit extends SingleTask<AppinitInfo, AppinitFinishMessage> {

    static boolean useOppoSdk;
    /**
     * Static, so it holds for the whole process across task instances; isHadInit exposes it.
     */
    static boolean hadInit;

    @Override
    protected void onStart(AppinitInfo appinitInfo, BaseTask<AppinitInfo, AppinitFinishMessage>.CallbackHelper callbackHelper) {
        LogUtil.i("CmdAppinit-onStart-1");
        if (hadInit) {
            callbackHelper.onFinish(new AppinitFinishMessage("alreadyInit"));
            return;
        }

        LogUtil.i("CmdAppinit-onStart-2");
        Map<String, Object> pps = new HashMap<>();

        IAdditionProviderService additionProviderService = ServiceManager.getInstance().getService(IAdditionProviderService.class);
        if (additionProviderService != null) {
            // The cgi property is set only when an addition provider service is registered, and
            // this happens before the context is checked below.
            pps.put("cgi", BranelinSDKCoreInternal.getInstance().getGameId(appinitInfo.getContext()));
            additionProviderService.setStaticGlobalProperties(pps);
        }

        Context context = appinitInfo.getContext();
        if (context == null) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100012).
                    setClientMessage("Context empty").
                    setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        // Reads channel data from the installed APK file at sourceDir, and a null result skips the
        // whole channel block.
        JSONObject jsonObject = ApkUtils.getChannelExtendObject(appinitInfo.getContext().getApplicationInfo().sourceDir);
        if (jsonObject != null) {
            // The option key is produced at runtime by Base64-decoding a constant. An absent or
            // empty value leaves the current channel unchanged.
            String channelValue = jsonObject.optString(new String(Base64.decode("am9kb19jaGFubmVs", 0)));
            if (!TextUtils.isEmpty(channelValue)) {
                SDKConfigManager.setJodoChannel(channelValue);
            }

            JSONObject extendInfo = jsonObject.optJSONObject("extendInfo");
            if (extendInfo != null) {
                // Two different classes named SDKConfigManager both receive extendInfo, so the
                // first needs its fully qualified name.
                com.branelin.sdk.config.SDKConfigManager.setExternalObject(extendInfo);
                SDKConfigManager.setExternalObject(extendInfo);
            }
        }

        // The distributor string is matched exactly against OPPO and VIVO; any other value, or
        // null, initialises neither vendor SDK.
        String dis = SubSDKConfigManager.getInstance().getFinalDistributor(appinitInfo.getContext());
        LogUtil.e("distributor:" + dis);
        if (dis != null) {
            if (dis.equals("OPPO")) {
                String gameKey = SubSDKConfigManager.getInstance().getStringConfig("oppo_app_secret", appinitInfo.getContext());
                GameCenterSDK.init(gameKey, context);
            } else if (dis.equals("VIVO")) {
                String vivoAppId = SubSDKConfigManager.getInstance().getStringConfig("vivo_appid", appinitInfo.getContext());
                VivoNetAccount.setAppId(vivoAppId);
                // The same vivo_appid config value is stored on VivoNetAccount and passed to
                // VivoUnionSDK.initSdk.
                VivoUnionSDK.initSdk(appinitInfo.getContext(), vivoAppId, false);  //vivosdk
            }
        }

        String gameId = SubSDKConfigManager.getInstance().getStringConfig("game_id", context);

        // Header setup comes before the account restore below, which adds session-token and
        // game-account-id to these headers.
        HeaderManager.getInstance().init(context, gameId);

        CommonAccount account = CommonAccountManager.getInstance(context).getLastAccount();
        if (account != null) {
            LogUtil.i("The sdk has been logged in before:" + account.toJsonString());
            HeaderManager.getInstance().putHeader("session-token",
                    account.getSessionToken());
            HeaderManager.getInstance().putHeader("game-account-id",
                    account.getGameAccountId());

            // Passes null as the context, because the manager was already obtained with the real
            // context above.
            CommonAccountManager.getInstance(null).setCurrentAccount(account, false);
            ModuleAnalysis.setGlobalParams(new HashMap<String, String>() {
                {
                    // account is read inside the anonymous map initialiser, so it must stay
                    // effectively final.
                    put("saveId", account.getGameAccountId());
                }
            });

            if (additionProviderService != null) {
                additionProviderService.setLoginAccountId(account.getGameAccountId());
            }
        }

        // Only a negative stored value triggers this. Once a deadline in positive milliseconds is
        // written, later runs leave it alone.
        if (PreferencesUtil.getLong(context, "install_to_seven_period_mill") < 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // Calendar is lenient by default, so the day overflow rolls into the next month: the
            // 28th of a 30-day month plus 7 becomes the 5th of the next month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
            PreferencesUtil.putLong(context, "install_to_seven_period_mill",
                    calendar.getTimeInMillis());
        }

        hadInit = true;
        // The message differs from the early return's "alreadyInit", so a caller can tell a fresh
        // initialisation from a repeat.
        callbackHelper.onFinish(new AppinitFinishMessage("testFinish"));
    }

    @Override
    public String getTaskName() {
        return null;
    }

    /**
     * Scans the running processes for the one whose pid matches this process. It returns
     * defaultName when the list is null, no entry matches, or any exception is thrown.
     */
    public static String getProcessName(Context context, String defaultName) {
        String processName = defaultName;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> listInfo = activityManager.getRunningAppProcesses();
            if (listInfo == null) {
                return processName;
            }
            for (ActivityManager.RunningAppProcessInfo info : listInfo) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    public static boolean isHadInit() {
        return hadInit;
    }
}
