/*
 * Runs the real-name verification flow for a login screen and turns SDK statuses into
 * ResultRealName values for one registered RealNameListener. queryRealnameInfo checks the stored
 * verification state. For verified users under 18 it runs an immediate heartbeat and then starts a
 * main-thread loop that re-checks the heartbeat every 60 seconds. realnameAuthentication validates
 * a name and ID locally, submits them, and remembers pairs the server rejected so the same pair is
 * refused without a network call. alreadyLogin and the listener are shared by the heartbeat loop,
 * allowEntryGame and the query callbacks; onDestroy resets both and stops the loop.
 */
package com.valderia.ui.chn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.Base64;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.BaseView;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.realname.BranelinSDKRealNameHeartBeatCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealNameUIManager {
    /**
     * Set by allowEntryGame and cleared only by onDestroy; it decides whether the heartbeat
     * reports LIMIT_LOGIN or LIMIT_NOT_LOGIN, and it limits success() to the first allowed entry.
     */
    protected boolean alreadyLogin = false;
    /**
     * Preference key whose stored true value marks that the first-entry event has been logged; it
     * persists across sessions, unlike alreadyLogin.
     */
    public static final String FIRTH_ENTER = "realname_firth_enter";
    /**
     * Replaced only when queryRealnameInfo runs with isFirst true and cleared by onDestroy, so
     * calls with isFirst false reuse the listener from the last first query.
     */
    private RealNameListener addictionCallBack;
    private RealNameAuthListener authListener;
    /**
     * In-memory name/idCard pairs that got IDIllegal or VerifyFailed; they live as long as the
     * singleton, and onDestroy does not clear them.
     */
    private List<Map<String, String>> failedAuthRecords = new ArrayList<>();

    private RealNameUIManager() {
    }

    public static RealNameUIManager getInstance() {
        // The holder class is initialised on the first call, so the single instance is created
        // then and not at class load.
        return Instance.instance;
    }

    private static class Instance {
        private static RealNameUIManager instance = new RealNameUIManager();
    }

    /**
     * success() fires when entry is allowed for the first time; result() carries every other
     * outcome, including later Normal heartbeats.
     */
    public interface RealNameListener {
        void success();

        void result(ResultRealName result);
    }

    // 实名认证的结果
    public enum ResultRealName {
        Verifying,// 实名认证正在认证
        LIMIT_LOGIN,//防沉迷限制登陆
        LIMIT_NOT_LOGIN,//未登录
        SERVER_ERROR,//服务端错误
        NOT_REALNAME, //没有认证
        VerifyFailedOverTimes, // 超过认证次数
        UnDefined, // 系统繁忙，请稍后重试
        REALNAME_SUCC,//实名认证成功
        REALNAME_NAMENOT_MATCH_ID,//姓名和身份证号不匹配
        Normal,//心跳正常
        /**
         * Sent only by limitEntry.
         */
        LIMIT,
    }

    public interface CoolingTime {
        /**
         * Receives the wait seconds from a failed authentication response.
         */
        void time(int waitSec);
    }

    public interface RealNameAuthListener {
        /**
         * Called once on each exit path of realnameAuthentication, including local rejections and
         * network failure.
         */
        void finish();
    }

    /**
     * Message 0 drives the periodic heartbeat check; it runs on the main looper, so listener calls
     * from it happen on the UI thread.
     */
    private Handler heartBeatHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no heartbeat object yet nothing is reported, but the loop still re-posts itself
            // below.
            if (BranelinSDKRealNameManager.getInstance().getHeatBeat() != null) {
                // 心跳异常时限制进入游戏，不再挂心跳
                if (BranelinSDKRealnameHeartBeat.getStatus() != BranelinSDKRealnameHeartBeat.Status.NORMAL) {
                    LogUtil.d("ui", "handleMessage--限制进入游戏");
                    if (!alreadyLogin) {
                        if (addictionCallBack == null) {
                            return;
                        }
                        addictionCallBack.result(ResultRealName.LIMIT_NOT_LOGIN);
                    } else {
                        if (addictionCallBack == null) {
                            return;
                        }
                        addictionCallBack.result(ResultRealName.LIMIT_LOGIN);
                    }
                    // Returning here skips the re-post, so an abnormal status ends the loop until
                    // a new query starts it.
                    return;
                } else {
                    LogUtil.d("ui", "handleMessage--NORMAL");
                    // Repeated on every normal tick; after the first call alreadyLogin is true, so
                    // later ticks only log.
                    allowEntryGame();
                }
            } else {
                LogUtil.d("ui", "handleMessage--getHeatBeat is null");
            }
            // 再挂一个心跳
            sendEmptyMessageDelayed(0, 60 * 1000);
        }
    };

    /**
     * Removing all messages stops the heartbeat loop. queryRealnameInfo calls this when isFirst is
     * true, so each first query starts with no pending tick and no old listener.
     */
    public void onDestroy() {
        heartBeatHandler.removeCallbacksAndMessages(null);
        alreadyLogin = false;
        addictionCallBack = null;
        authListener = null;
    }

    /**
     * 在共享的RealNameManager授信后，应调用这个方法来允许游戏进入
     */
    public void allowEntryGame() {
        LogUtil.i("ui", "allowEntryGame alreadyLogin:" + alreadyLogin);
        if (!alreadyLogin) {
            LogUtil.e("ui", "allowEntryGame--身份认证成功，且在可玩的时间内，可进入游戏");
            // The first-entry event is logged once per install because the flag is written
            // straight after.
            if (!PreferencesUtil.getBoolean(ApplicationContextHolder.get(), FIRTH_ENTER)) {
                BranelinSDKEventsInternal.logCustomEvent("realname_first_enter_game_ui", null);
                PreferencesUtil.putBoolean(ApplicationContextHolder.get(), FIRTH_ENTER, true);
            }
            BranelinSDKEventsInternal.logCustomEvent("addiction_normal", null);
            if (addictionCallBack != null) {
                addictionCallBack.success();
            }
        }
        // Set even when it was already true, so every later call skips the block above.
        alreadyLogin = true;
    }

    /**
     * The limited event is logged only when a listener is registered.
     */
    public void limitEntry() {
        if (addictionCallBack != null) {
            LogUtil.e("ui", "limitTime--防成谜到时间");
            addictionCallBack.result(ResultRealName.LIMIT);
            BranelinSDKEventsInternal.logCustomEvent("addiction_limited", null);
        }
    }

    private void reportResult(ResultRealName result) {
        if (addictionCallBack != null) {
            addictionCallBack.result(result);
        }
    }

    /**
     * 前端根据情况，调用查询身份证的接口
     */
    public void queryRealnameInfo(final BaseView baseView, final boolean isFirst, final RealNameListener addictionCallBack) {
        // Only a first query resets state and installs the listener; later queries keep the
        // existing one.
        if (isFirst) {
            onDestroy();
            this.addictionCallBack = addictionCallBack;
        }
        // Both the success and failure callbacks remove this loading view.
        baseView.addLoadingView(baseView.getActivity());
        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(final BranelinSDKRealNameInfo info) {
                LogUtil.e("ui", "queryRealnameInfo--身份验证成功：" + info);
                baseView.removeLoadingView(baseView.getActivity());
                // A status with no case here shows nothing and reports nothing.
                switch (info.getStatus()) {
                    case VerifyFailedOverTimes:
                        baseView.showToastViewWithView("身份正在审核，请稍后重试");
                        RealNameUIManager.this.reportResult(ResultRealName.VerifyFailedOverTimes);
                        break;
                    case IDIllegal:
                    case VerifyFailed:
                    case NotAuthentication:
                        baseView.showToastViewWithView("您还没实名认证，请认证！");
                        RealNameUIManager.this.reportResult(ResultRealName.NOT_REALNAME);
                        break;
                    // Same effect as reportResult(LIMIT_NOT_LOGIN), which also checks for null.
                    case AddictionPrevent:
                        if (RealNameUIManager.this.addictionCallBack != null) {
                            RealNameUIManager.this.addictionCallBack.result(ResultRealName.LIMIT_NOT_LOGIN);
                        }
                        break;
                    case IDExist:
                    case Verified:
                        LogUtil.e("ui", "queryRealnameInfo Verified IDExist");
                        // Age decides the path: at 17 an immediate heartbeat runs and the
                        // 60-second loop starts; at 18 entry is allowed at once and no loop is
                        // started.
                        if (BranelinSDKRealNameManager.getInstance().getAge() < 18) {
                            BranelinSDKRealNameManager.getInstance().heartBeatOnceImmediately(new BranelinSDKRealNameHeartBeatCallback() {
                                @Override
                                public void onSuccess(BranelinSDKRealnameHeartBeat heartBeat) {
                                    if (BranelinSDKRealnameHeartBeat.getStatus() == BranelinSDKRealnameHeartBeat.Status.NORMAL) {
                                        LogUtil.i("ui", "queryRealnameInfo--NORMAL-1");
                                        // On a first query a normal heartbeat counts as entry,
                                        // giving success(); on later queries it is reported as
                                        // Normal.
                                        if (isFirst) {
                                            allowEntryGame();
                                        } else {
                                            RealNameUIManager.this.reportResult(ResultRealName.Normal);
                                        }
                                        // 再挂一个心跳
                                        heartBeatHandler.removeMessages(0);
                                        // Removing the pending tick first keeps a single loop even
                                        // when queries repeat.
                                        heartBeatHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                                        BranelinSDKRealNameManager.getInstance().openPrevention();
                                    } else {
                                        // An abnormal first heartbeat reports LIMIT_NOT_LOGIN
                                        // whatever alreadyLogin holds, and no loop is started.
                                        if (RealNameUIManager.this.addictionCallBack != null) {
                                            RealNameUIManager.this.addictionCallBack.result(ResultRealName.LIMIT_NOT_LOGIN);
                                        }

                                    }
                                }

                                @Override
                                public void onFail(BranelinSDKError e) {
                                    RealNameUIManager.this.reportResult(ResultRealName.SERVER_ERROR);
                                }
                            });
                        } else {
                            allowEntryGame();
                        }

                        break;
                    case Verifying:
                        LogUtil.d("ui", "queryRealnameInfo--Verifying");
                        // Entry is allowed while verification is pending. On a first query the
                        // listener gets success() and then result(Verifying).
                        allowEntryGame();
                        RealNameUIManager.this.reportResult(ResultRealName.Verifying);
                        break;
                    case UnDefined:
                    case SysBusy:
                        baseView.showToastViewWithView("系统繁忙，请稍后重试");
                        RealNameUIManager.this.reportResult(ResultRealName.UnDefined);
                        break;
                }
            }

            @Override
            public void onFail(BranelinSDKError e) {
                baseView.removeLoadingView(baseView.getActivity());
                // A failed query reports SERVER_ERROR and does not touch the heartbeat loop.
                RealNameUIManager.this.reportResult(ResultRealName.SERVER_ERROR);
            }
        });
    }


    /**
     * 前端调用这个方法，提交身份信息给SDK
     */
    public void realnameAuthentication(final BaseView baseView, final String name, final String idCardNo, final CoolingTime coolingTimeListener, RealNameAuthListener authListener) {
        // Checks run in this order: ID empty, name empty, ID format, earlier rejected pair. Each
        // rejection shows a toast and calls finish without a network call.
        if (StringUtil.isBlank(idCardNo)) {
            baseView.showToastViewWithView("身份证号不能为空");
            authListener.finish();
            return;
        }
        if (StringUtil.isBlank(name)) {
            baseView.showToastViewWithView("姓名不能为空");
            authListener.finish();
            return;
        }

        // Only space characters are removed, so an ID typed in space-separated groups becomes one
        // run; tabs and other whitespace are kept.
        final String userName = name.replaceAll(" ", "");
        String idCard = idCardNo.replaceAll(" ", "");
        // Uppercasing makes a trailing x and X the same, both for the failed-pair lookup and for
        // the value sent to the SDK.
        final String upperCaseIdCard = idCard.toUpperCase();

        // Requires 18 characters: a nonzero digit, five digits, a two-digit prefix of 18, 19, 20
        // or 30–39, two more digits, month 01–12, a day from the listed patterns, three digits,
        // and a final digit or X.
        if (!upperCaseIdCard.matches("^[1-9]\\d{5}(18|19|20|(3\\d))\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$")) {
            baseView.showToastViewWithView("填写信息有误");
            authListener.finish();
            return;
        }
        for (final Map<String, String> failedAuthRecord : failedAuthRecords) {
            // Both fields must match, so the same ID with a different name is still submitted.
            if (upperCaseIdCard.equals(failedAuthRecord.get("idCard")) && userName.equals(failedAuthRecord.get("name"))) {
                baseView.showToastViewWithView("填写信息有误");
                authListener.finish();
                return;
            }
        }

        // The event carries no personal data.
        BranelinSDKEventsInternal.logCustomEvent("realname_click_auth_ui", null);


        // 添加转圈的loading
        baseView.addLoadingView(baseView.getActivity());
        // The cleaned, uppercased values are sent, and these same values are stored if the server
        // rejects them.
        BranelinSDKRealNameManager.getInstance().realnameAuthentication(userName, upperCaseIdCard, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                // 取消转圈
                baseView.removeLoadingView(baseView.getActivity());
                LogUtil.e("ui", "realnameAuthentication onSuccess--info:" + info.toString());
                BranelinSDKRealNameInfo.BranelinSDKRealNameStatus status = info.getStatus();
                String msg = info.getMsg();
                // Verifying counts as success here, whereas the query path reports it as
                // Verifying.
                switch (status) {
                    case IDExist:
                    case Verified:
                    case Verifying:
                        LogUtil.e("ui", "realnameAuthentication Verified IDExist");
                        addictionCallBack.result(ResultRealName.REALNAME_SUCC);
                        break;
                    case UnDefined:
                    case SysBusy:
                    case NotAuthentication:
                        // The wait seconds go to the caller before the toast; the server's message
                        // is preferred over the generic text.
                        coolingTimeListener.time(info.getWaitSec());
                        LogUtil.e("ui", "realnameAuthentication UnDefined SysBusy NotAuthentication Verifying");
                        if ((!StringUtil.isBlank(msg))) {
                            baseView.showToastViewWithView(msg);
                        } else {
                            baseView.showToastViewWithView("实名认证失败,请重试");
                        }
                        break;
                    case IDIllegal:
                    case VerifyFailed:
                        LogUtil.e("ui", "realnameAuthentication IDIllegal VerifyFailed");
                        coolingTimeListener.time(info.getWaitSec());
                        addictionCallBack.result(ResultRealName.REALNAME_NAMENOT_MATCH_ID);

                        // Stored so an identical retry is refused locally by the loop above.
                        Map<String, String> failedAuthRecord = new HashMap<>();
                        failedAuthRecord.put("name", userName);
                        failedAuthRecord.put("idCard", upperCaseIdCard);
                        failedAuthRecords.add(failedAuthRecord);

                        baseView.showToastViewWithView("填写信息有误");

                        break;
                    case AddictionPrevent:
                        addictionCallBack.result(ResultRealName.LIMIT_NOT_LOGIN);
                        break;
                    case VerifyFailedOverTimes:
                        LogUtil.e("ui", "realnameAuthentication VerifyFailedOverTimes");
                        baseView.showToastViewWithView("您今日已经超过认证次数,请明日再试！");
                        addictionCallBack.result(ResultRealName.VerifyFailedOverTimes);
                        break;
                }
                // Runs after every status, whether or not it has a case.
                authListener.finish();
            }

            @Override
            public void onFail(BranelinSDKError e) {
                baseView.removeLoadingView(baseView.getActivity());
                // A network failure reports nothing to the result listener; only finish is called.
                authListener.finish();
            }
        });
    }
}
