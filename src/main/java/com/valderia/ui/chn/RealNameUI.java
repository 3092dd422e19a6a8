/*
 * Drives the real-name verification flow shown after login: it asks the manager for the account's
 * status, then opens the matching dialog (entry form, success, forced logout, server error or
 * entry limit) and reports the outcome to the game through the base view's UI callbacks. A status
 * of still-verifying schedules a later re-query on a main-looper handler with growing delays, and
 * that handler's pending messages are dropped when the hosting activity is destroyed. Results of
 * the form submission and of each status query come back as callbacks, so dialogs are opened and
 * dismissed from those callbacks rather than in sequence.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.service.ISDKLoginProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.data.UICoreGlobalData;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.AppUtils;
import com.valderia.ui.utils.TimeUtils;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.bean.TapTapBindPhoneInfo;
import com.branelin.sdk.customer.BranelinSDKCustomerManagerInternal;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;

import java.util.HashMap;
import java.util.Map;

public class RealNameUI extends BaseViewHolder {

    /**
     * Used both as the handler message code that triggers a delayed status re-query and as the
     * view type passed to the show listener for the entry form.
     */
    public static final int VIEW_REAL_NAME_AUTH = 1;
    AlertDialog realNameDialog;
    AlertDialog limitDialog;
    AlertDialog limitNotLoginDialog;
    /**
     * Agreement checkbox state; submission is refused while false, and each new entry form resets
     * it to false.
     */
    boolean agreementChecked = false;
    /**
     * Index into the retry delays for the next delayed re-query; reset to 0 by showRealNameView.
     */
    private int retryCount = 0;
    private Activity activity;
    /**
     * Created lazily in showRealNameView; while it is null, a still-verifying result schedules
     * nothing, though the retry count still advances.
     */
    private Handler handler;
    private OnViewShowListener viewShowListener;
    /**
     * Blocks a second submission until the manager reports finish for the current one.
     */
    private boolean authInProgress = false;


    /**
     * Delays in seconds between re-queries while verification is pending: 5 s, 30 s, 5 min, 30
     * min, 1 h. After the fifth is used, no more re-queries are scheduled until showRealNameView
     * resets the count.
     */
    private static final int[] retryDelays = new int[]{5, 30, 5 * 60, 30 * 60, 60 * 60};

    public RealNameUI(BaseView baseView) {
        super(baseView);
        activity = baseView.getActivity();
        // Watches for this holder's activity being destroyed so that delayed re-queries cannot run
        // against a dead activity.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the activity this holder was built with matters; other activities'
                // destruction is ignored.
                if (RealNameUI.this.activity == activity) {
                    // Unregisters itself once, so the callback does not outlive the activity it
                    // tracks.
                    RealNameUI.this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    if (handler != null) {
                        // A null token removes every pending message, including a scheduled
                        // re-query.
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });
    }

    private void hideKeyboard(View v) {
        ViewUtil.hideKeyboard(baseView.getActivity());
    }


    /**
     * The icon is set from the state before the flip: unchecked becomes the theme-tinted checked
     * drawable, checked becomes the empty box.
     */
    private void toggleAgreement(ImageView iv, View v) {
        // 勾选和不勾选 用户协议
        if (agreementChecked) {
            iv.setImageResource(R.drawable.chn_weixuanzhong);
        } else {
            ViewUtils.setVectorDrawableLayerColors(iv, new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}, CnSDKParam.getInstance().getThemeColor());
        }
        //反向阅读状态
        agreementChecked = !agreementChecked;
    }

    /**
     * 通知游戏 未沉迷
     */
    private void notifyAddictionNormal() {
        baseView.notifyUICallback(UIListener.CallBackType.AddictionNormal, "");
    }

    /**
     * 通知游戏 登录成功
     */
    private void notifyLoginSuccess() {
        baseView.notifyUICallback(UIListener.CallBackType.LoginSuccess, "");
    }

    /**
     * 实名结果弹框
     */
    void showRealNameResult(RealNameUIManager.ResultRealName e) {
        View dialogView = View.inflate(getActivity(), R.layout.uicore_realname_retcange, null);
        TextView tvTxt = dialogView.findViewById(R.id.tv_lower_hint);
        Button bt = dialogView.findViewById(R.id.btn_confirm_lower);
        ViewUtils.setShapeProperties(bt, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 23));
        Map<String, String> reportParams;
        switch (e) {
            case REALNAME_SUCC:
                // Confirming after success re-queries with isClickQuery false, so the next result
                // (usually a login success) continues the flow.
                tvTxt.setText(getActivity().getString(R.string.uicore_realname_compelted));
                bt.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        if (limitDialog != null) {
                            limitDialog.dismiss();
                        }
                        Map<String, String> reportParams = new HashMap<>();
                        reportParams.put("from", "realname_succ");
                        BranelinSDKEventsInternal.logCustomEvent("click_realname_confirm", reportParams);
                        queryRealNameStatus(false);
                    }
                });
                reportParams = new HashMap<>();
                reportParams.put("from", "realname_succ");
                BranelinSDKEventsInternal.logCustomEvent("show_realname_view", reportParams);
                break;
            case LIMIT_LOGIN:
                tvTxt.setText(getActivity().getString(R.string.uicore_qian_zhi_xia_xian));
                bt.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        Map<String, String> reportParams = new HashMap<>();
                        reportParams.put("from", "forcelogout");
                        BranelinSDKEventsInternal.logCustomEvent("click_realname_confirm", reportParams);
                        // Records the limit with the manager before dismissing and force-closing
                        // the app, so the close is the last step.
                        RealNameUIManager.getInstance().limitEntry();
                        if (limitDialog != null) {
                            limitDialog.dismiss();
                        }
                        AppUtils.forceCloseApp(baseView.getActivity());
                    }
                });
                reportParams = new HashMap<>();
                reportParams.put("from", "limit_entry_game");
                BranelinSDKEventsInternal.logCustomEvent("show_realname_view", reportParams);
                break;
            // Unlike the other two cases, no show event is logged here; confirming retries as a
            // user-initiated query.
            case SERVER_ERROR:
                LogUtil.d("RealNameUI", "实名认证错误");
                tvTxt.setText(getActivity().getString(R.string.uicore_retry_serve));
                bt.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        if (limitDialog != null) {
                            limitDialog.dismiss();
                        }
                        queryRealNameStatus(true);
                    }
                });
                break;
        }
        // Each call replaces the stored dialog reference, so dismiss calls act on the most recent
        // result dialog.
        limitDialog = ViewUtil.addDialog(dialogView, baseView.getTopActivity());
    }

    /**
     * Asks the manager for the current status; isClickQuery is true for the first query and the
     * server-error retry, false for confirms and delayed polls.
     */
    void queryRealNameStatus(boolean isClickQuery) {
        RealNameUIManager.getInstance().queryRealnameInfo(baseView, isClickQuery, new RealNameUIManager.RealNameListener() {
            @Override
            public void result(RealNameUIManager.ResultRealName e) {
                switch (e) {
                    case NOT_REALNAME:// 未实名
                        show_realname_auth();
                        break;
                    case REALNAME_SUCC:// 实名成功
                        // The entry form may still be open after a successful submission; it is
                        // closed before the success dialog appears.
                        if (realNameDialog != null) {
                            realNameDialog.dismiss();
                        }
                        showRealNameResult(RealNameUIManager.ResultRealName.REALNAME_SUCC);
                        break;
                    case LIMIT_NOT_LOGIN:
                        showLimitNotLoginView(RealNameUIManager.ResultRealName.LIMIT_NOT_LOGIN);
                        break;
                    case LIMIT_LOGIN:// 强制限制
                        showRealNameResult(RealNameUIManager.ResultRealName.LIMIT_LOGIN);
                        break;
                    case SERVER_ERROR:
                        showRealNameResult(RealNameUIManager.ResultRealName.SERVER_ERROR);
                        break;
                    // A normal status reuses the entry-limit dialog in its success mode, whose
                    // confirm calls allowEntryGame.
                    case Normal:
                        // 解除沉迷
                        showLimitNotLoginView(RealNameUIManager.ResultRealName.REALNAME_SUCC);
                        break;
                    case LIMIT:
                        // 限制进入游戏
                        baseView.notifyUICallback(UIListener.CallBackType.Addiction, "");
                        break;
                    case Verifying:
                        LogUtil.d("RealNameUI", "实名认证中");
                        // Example: the third still-verifying result has retryCount 2, so the
                        // re-query is sent after 300 * 1000 = 300000 ms, and the count becomes 3.
                        if (retryCount < retryDelays.length) {
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(VIEW_REAL_NAME_AUTH, retryDelays[retryCount] * 1000L);
                            }
                            retryCount++;
                        }
                        break;
                }
            }

            @Override
            public void success() {
                // On success, distributors whose name contains the checked text and accounts with
                // no linked mobile number need an extra phone-binding check before login
                // completes.
                String finalChannel = SDKConfigManager.getInstance().getFinalDistributor(getActivity());
                if (finalChannel.toLowerCase().contains("taptap") && BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) == null) {
                    BranelinSDKRealNameManager.getInstance().queryTapTapBindPhoneState(new OnCommonListener() {
                        @Override
                        public void onFailed(BranelinCoreError err) {
                            // A failed binding query does not block login; the loading view is
                            // removed and login success is reported anyway.
                            removeLoadingView(getActivity());
                            notifyLoginSuccess();
                        }

                        @Override
                        public void onSuccess(String s) {
                            removeLoadingView(getActivity());
                            TapTapBindPhoneInfo tapTapBindPhoneInfo = BranelinSDKRealNameManager.getInstance().getTapTapBindInfo();
                            // The login notice is shown only when binding prompts are enabled and
                            // configured for the after-verification path; login success is then
                            // reported only after that notice is dismissed.
                            if (tapTapBindPhoneInfo.isEnable() && "实名后".equals(tapTapBindPhoneInfo.getShowPath())) {
                                baseView.showLoginNotice(new SDKUIDismissListener() {
                                    @Override
                                    public void onDismiss(String s) {
                                        notifyLoginSuccess();
                                    }
                                });
                            } else {
                                notifyLoginSuccess();
                            }
                        }
                    });
                } else {
                    // Every branch removes the loading view before reporting login success.
                    removeLoadingView(getActivity());
                    notifyLoginSuccess();
                }
            }
        });
    }

    /**
     * Shows the entry-limit dialog, either as a verified notice whose confirm lets the player into
     * the game or as a block that force-closes the app.
     */
    void showLimitNotLoginView(RealNameUIManager.ResultRealName e) {
        View dialogView = View.inflate(getActivity(), R.layout.uicore_realname_limit_not_login, null);
        Button bt = dialogView.findViewById(R.id.btn_confirm_height);
        ViewUtils.setShapeProperties(bt, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 23));

        Map<String, String> reportParams;
        TextView tvTips = dialogView.findViewById(R.id.tv_height_hint_title);
        switch (e) {
            case REALNAME_SUCC:
                tvTips.setText(getActivity().getString(R.string.uicore_real_auth_succ));
                bt.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        if (limitNotLoginDialog != null) {
                            limitNotLoginDialog.dismiss();
                        }
                        // Entry is allowed only after the dialog is dismissed, so the game starts
                        // with no limit dialog over it.
                        RealNameUIManager.getInstance().allowEntryGame();
                    }
                });
                reportParams = new HashMap<String, String>() {
                    {
                        put("from", "realname_succ");
                    }
                };
                BranelinSDKEventsInternal.logCustomEvent("show_realname_view", reportParams);
                break;
            case LIMIT_NOT_LOGIN:
                tvTips.setText(getActivity().getString(R.string.uicore_wu_fa_jin_xing));
                bt.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        RealNameUIManager.getInstance().limitEntry();
                        if (limitNotLoginDialog != null) {
                            limitNotLoginDialog.dismiss();
                        }
                        AppUtils.forceCloseApp(baseView.getActivity());
                    }
                });
                reportParams = new HashMap<String, String>() {
                    {
                        put("from", "limit_not_entry_game");
                    }
                };
                BranelinSDKEventsInternal.logCustomEvent("show_realname_view", reportParams);
                break;
        }
        limitNotLoginDialog = ViewUtil.addDialog(dialogView, baseView.getTopActivity());
    }

    public void setOnViewShowListener(OnViewShowListener onViewShowListener) {
        this.viewShowListener = onViewShowListener;
    }

    /**
     * Sets the flag only; the checkbox icon is not redrawn to match.
     */
    public void setReadState(boolean state) {
        agreementChecked = state;
    }

    /**
     * 实名认证页面
     */
    public void showRealNameView() {
        // Market-group channels skip verification and report not-addicted straight away.
        if(com.valderia.core.utils.app.AppUtils.isMarketGroupChannel()){
            notifyAddictionNormal();
        }else {
            // A fresh run starts the delay schedule from 5 s again.
            retryCount = 0;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == VIEW_REAL_NAME_AUTH) {
                            queryRealNameStatus(false);
                        }
                    }
                };
            }
            // Drops any re-query still pending from an earlier run so two polling chains cannot
            // overlap.
            handler.removeMessages(VIEW_REAL_NAME_AUTH);
            // The first query of a run counts as user-initiated.
            queryRealNameStatus(true);
        }
    }

    /**
     * Builds and shows the name and ID entry form, wiring back, agreement, submit, policy and
     * customer-service actions.
     */
    public void show_realname_auth() {
        agreementChecked = false;
        View dialogView = View.inflate(getActivity(), R.layout.uicore_realname_auth, null);
        EditText etRealName = dialogView.findViewById(R.id.et_name);
        EditText etIdNum = dialogView.findViewById(R.id.et_idnum);

        TextView tv_user = dialogView.findViewById(R.id.tv_user);
        tv_user.setTextColor(CnSDKParam.getInstance().getThemeColor());
        TextView tv_privacy = dialogView.findViewById(R.id.tv_privacy);
        tv_privacy.setTextColor(CnSDKParam.getInstance().getThemeColor());
        TextView tvJoinQQ = dialogView.findViewById(R.id.tv_join_qq);
        // INVISIBLE keeps the view's space in the layout when the customer entry is hidden.
        tvJoinQQ.setVisibility(CnSDKParam.getInstance().isShowCustomerIcon() ? View.VISIBLE : View.INVISIBLE);
        Button bt = dialogView.findViewById(R.id.btn_confirm_realName);
        ViewUtils.setShapeProperties(bt, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 23));

        ImageView iv = dialogView.findViewById(R.id.iv_read);
        LinearLayout llRoot = dialogView.findViewById(R.id.ll_root);
        ImageView imgBack = dialogView.findViewById(R.id.img_back);
        imgBack.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                BranelinSDKEventsInternal.logCustomEvent("click_realname_back", null);
                if (realNameDialog != null) {
                    realNameDialog.dismiss();
                }
                // Going back discards the current login, forces the login record to be fetched
                // again and returns to the login view.
                ISDKLoginProviderService sdkLoginProviderService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);
                if (sdkLoginProviderService != null) {
                    sdkLoginProviderService.clearLoginInfo(getActivity());
                }
                UICoreGlobalData.isForceGetLoginRecord = true;

                baseView.showLoginView();
            }
        });
        // Tapping the form background closes the soft keyboard.
        llRoot.setOnClickListener((v) -> hideKeyboard(v));
        iv.setOnClickListener((v) -> toggleAgreement(iv, v));
        bt.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                ViewUtil.hideKeyboard(baseView.getActivity());
                if (!agreementChecked) {
                    baseView.showToastViewWithView("请勾选用户协议");
                    return;
                }
                if (!authInProgress) {
                    authInProgress = true;
                    // Name and ID are passed as typed, without trimming or local validation; the
                    // manager reports a cooldown through the first callback and the end of the
                    // attempt through finish.
                    RealNameUIManager.getInstance().realnameAuthentication(baseView, etRealName.getText().toString(), etIdNum.getText().toString(), new RealNameUIManager.CoolingTime() {
                        @Override
                        public void time(int interval) {
                            // Starts a countdown of interval on the submit button, using the given
                            // label text.
                            TimeUtils.countTimer(baseView.getActivity(), bt, "认证", interval).start();
                        }
                    }, new RealNameUIManager.RealNameAuthListener() {
                        @Override
                        public void finish() {
                            authInProgress = false;
                        }
                    });
                }
            }
        });

        tv_user.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                TermManager.getInstance().showUserPolicyWebView(baseView.getActivity());
            }
        });

        tv_privacy.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                TermManager.getInstance().showPrivacyPolicyWebView(baseView.getActivity());
            }
        });

        tvJoinQQ.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                BranelinSDKCustomerManagerInternal.launchCustomer(baseView.getActivity());

            }
        });
        // The dialog is created before the listener is told, so the listener receives a view that
        // is already attached.
        realNameDialog = ViewUtil.addDialog(dialogView, baseView.getTopActivity());
        BranelinSDKEventsInternal.logCustomEvent("realname_show_view", null);
        if (viewShowListener != null) {
            viewShowListener.onShow(VIEW_REAL_NAME_AUTH, dialogView);
        }
    }

    /**
     * Lets callers react when an SDK view is shown; typeId identifies the view, here always
     * VIEW_REAL_NAME_AUTH.
     */
    public interface OnViewShowListener {
        void onShow(int typeId, View view);
    }
}
