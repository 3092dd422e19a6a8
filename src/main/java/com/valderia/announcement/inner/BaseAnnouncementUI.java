/*
 * Shows an announcement as a full-screen overlay window whose content view comes from a subclass,
 * with an optional download progress strip along its bottom. doShowDialog stores the listeners and
 * info, then initDialog builds the window parameters and asks getDialogLayoutId for mView before
 * initBaseView fills it. initProgressView inflates the strip and attaches it to mView, and
 * setProgress updates it. The last progress value and tips are kept so that onActivityResume can
 * re-add or rebuild the window after the host activity changes. remove detaches the window,
 * releases the back-key hook and clears the shared static instance.
 */
package com.valderia.announcement.inner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;

public abstract class BaseAnnouncementUI {
    private static final String TAG = "BaseApkUpdateUI";
    /**
     * Shared instance that onActivityResume acts on; remove resets it to null.
     */
    protected static BaseAnnouncementUI singleInstance = null;
    public WindowManager wmManager;
    public WindowManager.LayoutParams wmParams;

    protected AnnouncementInfoV2 infoV2;
    protected View.OnClickListener confirmAction;
    protected View.OnClickListener cancelAction;
    public View mView;

    public RelativeLayout progressContainer;
    private RelativeLayout.LayoutParams progressContentParam;
    private ProgressBar progressbar;
    public OnDialogDismissListener dismissListener;
    /**
     * True while the progress strip is attached to mView; resumeView reads it to decide whether to
     * rebuild the strip.
     */
    private boolean progressOnView = false;
    private TextView myTextView;
    /**
     * Last tips and progress passed to setProgress, kept so that a rebuilt strip can show them
     * again.
     */
    private String progressTips = "";
    private int progressData = 0;
    /**
     * Decor view that currently carries the back-key listener, kept so the listener can be taken
     * off it when another decor view takes over or on remove.
     */
    private View keyDecorView;

    // 下载进度显示布局
    private void doInitProgressView(Context context) {
        // Full width, content height, pinned to the bottom of mView, which must be a
        // RelativeLayout for these rules and for the cast in addProgressView.
        progressContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressContentParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        LogUtil.d(TAG, "ApkUpdateUIHelper doInitProgressView");

        // 资源文件局部可替换。
        int layout = ResourceUtil.getIdByReflection(context, "layout", "mobile_apkupdate_float_landscape");
        // The inflater comes from the given context, which need not be an Activity. Inflating with
        // a null root leaves the container detached, so addProgressView can attach it.
        progressContainer = (RelativeLayout) LayoutInflater.from(context).inflate(layout, null);

        int id = ResourceUtil.getIdByReflection(context, "id", "mobile_unzip_progress_landscape");
        progressbar = progressContainer.findViewById(id);
        id = ResourceUtil.getIdByReflection(context, "id", "mobile_unzip_below_landscape");
        myTextView = progressContainer.findViewById(id);
        // The text already in the inflated layout becomes the starting tips.
        progressTips = (String) myTextView.getText();

        progressContainer.setBackgroundColor(Color.TRANSPARENT);
        progressbar.setPadding(0, 10, 0, 0);
        progressbar.setBackgroundColor(Color.BLACK);
        progressbar.getBackground().setAlpha(150);

        ((TextView) myTextView).setBackgroundColor(Color.BLACK);
        myTextView.getBackground().setAlpha(150);

        // A container just inflated with a null root has no parent, so this branch attaches it,
        // and addProgressView also resets the bar to 0.
        if (progressContainer.getParent() == null) {
            addProgressView();
        } else {
            closeProgressView();
        }
    }


    /**
     * 下载解压进度相关。
     */
    public static void onActivityResume(Context activity) {
        // 重新切回后，需要重新添加。
        if (singleInstance != null && singleInstance.mView != null && !singleInstance.mView.isShown()) {
            // Reached only when an instance has a view that is not currently shown; a null context
            // is ignored.
            if (activity != null) {
                singleInstance.resumeView(activity);
            }
        }
    }

    /**
     * First tries a plain re-add: the view is removed, with any error from that only logged, then
     * added again with the same parameters. A NullPointerException, such as from a window manager
     * not yet set, is only logged. Any other failure rebuilds the window parameters and content
     * view from the new context and restores the progress strip if it was showing.
     */
    private void resumeView(Context context) {
        try {
            try {
                wmManager.removeView(mView);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            wmManager.addView(mView, wmParams);
        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

            try {
                initDialog(context);
                initBaseView(context, mView);

                if (progressOnView) {
                    // Activity 切换后，需要重新调用。
                    String lastTips = progressTips;
                    // This re-inflation replaces progressTips with the layout's own text, which is
                    // why the tips were copied into lastTips just above.
                    doInitProgressView(context);
                    // doInitProgressView has already attached the strip and zeroed the bar, so the
                    // saved value and tips are applied afterwards. The next addProgressView finds a
                    // parent and changes nothing.
                    setProgress(progressData, lastTips);
                    addProgressView();
                } else {
                    // The strip was not showing, so any attached one is detached and the flag
                    // stays false.
                    closeProgressView();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void addProgressView() {
        if (progressContainer != null && progressContainer.getParent() == null) {
            if (progressContainer.getParent() != mView) {
                ((RelativeLayout) mView).addView(progressContainer, progressContentParam);
            }
            // Each attach starts the bar at 0; callers set the real value afterwards.
            progressbar.setProgress(0);
            progressOnView = true;
        }
    }

    public void closeProgressView() {
        // Detaches only an attached strip; the flag is cleared even when mView is already null.
        if (progressContainer != null && progressContainer.getParent() != null) {
            if (mView != null) {
                ((RelativeLayout) mView).removeView(progressContainer);
            }
            progressOnView = false;
        }
    }

    public void doShowDialog(final Context context, final AnnouncementInfoV2 apkInfo, final View.OnClickListener confirm, final View.OnClickListener cancel) {
        confirmAction = confirm;
        cancelAction = cancel;
        this.infoV2 = apkInfo;

        // initDialog must run first because it creates mView, which initBaseView receives.
        initDialog(context);
        initBaseView(context, mView);
    }

    public abstract void initBaseView(Context context, View parent);

    public abstract View getDialogLayoutId(Context context);

    public Context getViewContext() {
        if (mView != null) {
            return mView.getContext();
        }

        return null;
    }

    public void initDialog(Context activity) {
        wmManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();

        // An Activity context uses a normal application window. Any other context, such as a
        // Service, needs an overlay type, which from Android O on is TYPE_APPLICATION_OVERLAY.
        if (activity instanceof Activity) {
            // Activity 模式
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            // Service模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        wmParams.format = PixelFormat.RGBA_8888;

        // Because the window is not focusable, it gets no key events, so the back key reaches the
        // activity, whose decor view is hooked below. Because it is not touch modal, touches
        // outside the view pass to the windows behind.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |// 不能抢占聚焦点
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;// 不影响后面的事件

        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.gravity = Gravity.START | Gravity.TOP;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P, content may extend into the display cutout area on the short edges.
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        mView = getDialogLayoutId(activity);
        if (activity instanceof Activity) {
            View decorView = ((Activity) activity).getWindow().getDecorView();
            if (decorView != null) {
                decorView.setFocusable(true);
                decorView.setFocusableInTouchMode(true);
                decorView.requestFocus();

                // The listener on a previous activity's decor view is dropped so that activity's
                // back key works again.
                if (keyDecorView != null && keyDecorView != decorView) {
                    keyDecorView.setOnKeyListener(null);
                }
                decorView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // 拦截返回键；
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // Consuming KEYCODE_BACK keeps the activity from handling back while
                            // the announcement is up; all other keys pass on.
                            return true;
                        }
                        return false;
                    }
                });
                keyDecorView = decorView;
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    public void initProgressView(Context context) {
        doInitProgressView(context);
    }

    public void remove() {
        // Only an attached view is removed, and onRemove runs first while the view is still there.
        // If removal throws, mView is kept.
        if (mView != null && mView.getParent() != null) {
            try {
                onRemove();

                wmManager.removeView(mView);
                this.mView = null;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i("update", "BaseApkUpdateUI remove Exception:" + e);
            }
        }

        // The back-key hook and the shared instance are cleared even when no view was attached.
        if (keyDecorView != null) {
            keyDecorView.setOnKeyListener(null);
            keyDecorView = null;
        }

        singleInstance = null;
    }

    public abstract void onRemove();

    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 设置进度显示;
     */
    public void setProgress(int p, String msg) {
        // Does nothing until doInitProgressView has created the bar; the values are stored only
        // after that.
        if (progressbar != null) {
            progressbar.setProgress(p);
            progressData = p;
            myTextView.setText(msg);
            progressTips = msg;
        }
    }

    public abstract void setCancelAble(boolean canceled);

    public interface OnDialogDismissListener {
        void onDismiss();
    }
}
