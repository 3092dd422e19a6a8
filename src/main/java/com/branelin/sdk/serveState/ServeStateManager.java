/*
 * Shows a full-screen stop-service notice when a polling looper reports that the server is down.
 * The single instance owns a ServeStateTaskLooper created with 60. Its serverStop callback
 * inflates the notice, fills it from ServeInfo and adds it over the content view of the Activity
 * held by a weak reference. startLoop runs the looper only when an account is logged in and the
 * static isOpenServeState switch is on; stopLoop halts it.
 */
package com.branelin.sdk.serveState;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.IPublic;
import com.valderia.core.R;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.base.ServeStateTaskLooper;
import com.branelin.sdk.login.account.CommonAccountManager;

import java.lang.ref.WeakReference;

/**
 * 轮询监听停服公告状态管理
 */
@Deprecated
public class ServeStateManager implements IPublic {
    private static ServeStateManager manager;
    private final ServeStateTaskLooper looper;
    /**
     * Static switch read by startLoop. It must be set true through setOpenServeState before
     * startLoop, or the loop never starts.
     */
    private static boolean isOpenServeState;

    /**
     * Only the first call's context is used; later calls return the existing manager whatever
     * context they pass.
     */
    public static ServeStateManager getInstance(Context context) {
        if (manager == null) {
            synchronized (ServeStateManager.class) {
                if (manager == null) {
                    manager = new ServeStateManager(context);
                }
            }
        }
        return manager;
    }

    public static boolean isOpenServeState() {
        return isOpenServeState;
    }

    public static void setOpenServeState(boolean isOpenServeState) {
        ServeStateManager.isOpenServeState = isOpenServeState;
    }

    /**
     * @param context 需为Activity，停服公告会添加到其内容视图上
     */
    private ServeStateManager(Context context) {
        //采用弱引用
        final WeakReference<Context> weakContext = new WeakReference<>(context);
        // The listener captures weakContext rather than the context, so the manager does not keep
        // the Activity alive. Once the Activity is collected, the notice is skipped with a log.
        looper = new ServeStateTaskLooper(60);
        looper.setListener(new ServeStateTaskLooper.ServeStateListener() {
            @Override
            public void serverStop(final ServeStateTaskLooper.ServeInfo info) {
                // The answer comes on a network thread: build and add the overlay on the main one.
                if (!ThreadUtil.isOnMainThread()) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            serverStop(info);
                        }
                    });
                    return;
                }
                // instanceof is false for null too, so this also covers a collected reference or a
                // context that is not an Activity.
                if (!(weakContext.get() instanceof Activity)) {
                    LogUtil.e("ServeStateManager---no activity to show the stop notice on");
                    return;
                }
                final FrameLayout rootView = ((Activity) weakContext.get()).findViewById(android.R.id.content);
                final View stopServeView = View.inflate(weakContext.get(), R.layout.view_stop_serve, null);
                // mutate gives this view its own drawable state, so the alpha of 175 out of 255
                // does not change other views sharing the same background.
                stopServeView.findViewById(R.id.ll_main).getBackground().mutate().setAlpha(175);
                TextView tv_hint = stopServeView.findViewById(R.id.tv_hint);
                TextView serve_content = stopServeView.findViewById(R.id.serve_content);
                TextView serve_url = stopServeView.findViewById(R.id.serve_url);
                final Button btn_confirm = stopServeView.findViewById(R.id.btn_confirm);
                tv_hint.setText(info.getTitle());
                serve_content.setText(info.getContent());
                serve_url.setText(info.getUrl());
                // The link is clickable only when the URL has text; a blank URL still fills the
                // text view but opens nothing.
                if(!StringUtil.isBlank(info.getUrl())){
                    serve_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent action = new Intent();
                            action.setAction("android.intent.action.VIEW");
                            action.setData(Uri.parse(info.getUrl()));
                            action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            weakContext.get().startActivity(action);
                        }
                    });
                }
                // Confirm closes the whole app: on API 21 and above it finishes and removes every
                // app task, then on any version it kills this process.
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityManager am = (ActivityManager) weakContext.get().getSystemService(Context.ACTIVITY_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            for (ActivityManager.AppTask appTask : am.getAppTasks())
                                appTask.finishAndRemoveTask();
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

                // Adds the overlay on top of the Activity's content and logs the show_close_serve
                // event after it is added.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        rootView.addView(stopServeView);
                        BranelinSDKEventsInternal.logCustomEvent("show_close_serve", null);
                    }
                });
            }
        });
    }

    public void startLoop() {
        // Returns quietly, with no log, when either condition fails.
        if (CommonAccountManager.getInstance(null).getCurrentAccount()==null || !isOpenServeState) {
            return;
        }
        LogUtil.d("ServeStateManager---start loop");
        looper.startLoop();
        BranelinSDKEventsInternal.logCustomEvent("announcement_open", null);
    }

    public void stopLoop() {
        LogUtil.d("ServeStateManager---stopLoop");
        looper.stopLoop();
    }

}
