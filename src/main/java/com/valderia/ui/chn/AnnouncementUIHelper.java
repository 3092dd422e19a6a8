/*
 * Shows an announcement as a window added through WindowManager: a WebView loading the given url,
 * a confirm button, an optional cancel button, and an optional progress strip at the bottom.
 * showDialog builds a helper, removes any previous one, and keeps the new one in a static field.
 * onActivityResume uses that field to put the window back when it is no longer shown. Progress
 * value, message and visibility are saved in fields so that reshowDialog can rebuild the strip
 * after the window is recreated. Window detachment is reported through dismissListener, which
 * setUIDismissListener wraps.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.announcement.event_bus.OnAnnouncementUICreateListener;
import com.valderia.announcement.event_bus.OnAnnouncementUIDismissListener;
import com.valderia.announcement.inner.AnnouncementUI;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;

public class AnnouncementUIHelper implements AnnouncementUI {

    public interface OnDialogDismissListener {
        void onDismiss();
    }

    /**
     * Holds the helper made by the most recent showDialog call. remove() sets it to null, and
     * onActivityResume reads it.
     */
    private static AnnouncementUIHelper instance;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private View dialogView;
    private WebView webView;
    private TextView progressText;
    private ProgressBar progressBar;
    private Button confirmButton;
    private Button cancelButton;
    private RelativeLayout progressView;
    private RelativeLayout.LayoutParams progressParams;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * When true, both buttons share the row. When false, only the confirm button is shown.
     */
    private boolean cancelable;
    private String url = null;
    /**
     * These three fields record the progress state that reshowDialog restores after the dialog is
     * rebuilt.
     */
    private boolean progressShown = false;
    private int progress = 0;
    private String progressMessage = "";
    /**
     * Set true once the window is added in buildDialog and false in remove(). It does not follow
     * later detaching or hiding.
     */
    private boolean showing;
    public OnDialogDismissListener dismissListener;
    private OnAnnouncementUIDismissListener dismissUIListener;

    private AnnouncementUIHelper() {
    }

    /**
     * Inflates the progress layout, found by name through reflection, and anchors it to the bottom
     * of the dialog root.
     */
    private void setupProgressView(Context context) {
        progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        LogUtil.d("ApkUpdateUIHelper", "ApkUpdateUIHelper doInitProgressView");
        String xmlId;
        String progressId;
        String percentId;
        int resId;

        xmlId = "mobile_apkupdate_float_landscape";

        resId = ResourceUtil.getIdByReflection(context, "layout", xmlId);
        // The inflater comes from the given context, which need not be an Activity.
        LayoutInflater inflater = LayoutInflater.from(context);
        progressView = (RelativeLayout) inflater.inflate(resId, null);

        progressId = "mobile_unzip_progress_landscape";
        percentId = "mobile_unzip_below_landscape";

        this.progressBar = progressView.findViewById(ResourceUtil.getIdByReflection(context, "id", progressId));
        this.progressText = progressView.findViewById(ResourceUtil.getIdByReflection(context, "id", percentId));
        // The layout's starting text becomes the saved message. This is why reshowDialog copies
        // the message before calling this method.
        progressMessage = (String) progressText.getText();
        progressView.setBackgroundColor(0);
        // These paddings are raw pixels. The black backgrounds at alpha 150 of 255 are partly
        // see-through.
        progressBar.setPadding(0, 10, 0, 0);
        progressBar.setBackgroundColor(Color.BLACK);
        progressBar.getBackground().setAlpha(150);
        progressText.setBackgroundColor(Color.BLACK);
        progressText.getBackground().setAlpha(150);

        // A view just inflated with a null root has no parent, so this attaches the strip to the
        // dialog and sets progressShown.
        if (progressView.getParent() == null) {
            addProgressView();
        } else {
            closeProgressView();
        }
    }

    /**
     * Adds the buttons to the row in a layout that depends on cancelable. The caller must first
     * take out any buttons already in the row.
     */
    private void addButtons(LinearLayout buttonLayout) {
        LinearLayout.LayoutParams confirmParams;
        int margin;

        // Without cancel, the confirm button fills the row with 50 px side margins. With cancel,
        // both buttons get width 0 and weight 1, so they split the row evenly, with cancel on the
        // left and 30 px margins each.
        if (!cancelable) {
            confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            margin = 50;
        } else {
            confirmParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            confirmParams.weight = 1.0F;
            cancelParams.weight = 1.0F;
            margin = 30;
            cancelParams.setMargins(margin, 0, margin, 0);
            buttonLayout.addView(cancelButton, cancelParams);
        }
        confirmParams.setMargins(margin, 0, margin, 0);
        buttonLayout.addView(confirmButton, confirmParams);
    }

    /**
     * Creates the window layout parameters and the whole view tree, then adds the window. The
     * buttons must exist before addButtons runs, and addView comes last so that the window appears
     * complete.
     */
    private void buildDialog(Context context) {
        LogUtil.d("ApkUpdateUIHelper", "ApkUpdateUIHelper initDialog");
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        windowParams = new WindowManager.LayoutParams();
        // Inside an Activity the window is an application window. Any other Context gets an
        // application overlay type that takes touch input.
        int type = (context instanceof Activity) ?
                WindowManager.LayoutParams.TYPE_APPLICATION :
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                        WindowManager.LayoutParams.TYPE_PHONE);
        windowParams.type = type;
        windowParams.format = PixelFormat.RGBA_8888;
        // The window takes no key focus, so key events go to the window below. Touches outside its
        // bounds pass through, but the MATCH_PARENT size makes it cover the screen.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.START | Gravity.TOP;

        // Sizes are in dp and converted for the screen density. At density 2.0 the WebView is 608
        // by 364 px and the margin is 20 px.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304.0F,
                context.getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182.0F,
                context.getResources().getDisplayMetrics());
        int jsWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F,
                context.getResources().getDisplayMetrics());

        dialogView = new RelativeLayout(context);
        // Detaching the root, through remove() or any other removal, is the one place
        // dismissListener is fired.
        dialogView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        LinearLayout bgLayout = new LinearLayout(context);
        // Orientation 1 is LinearLayout.VERTICAL, so the web area sits above the button row.
        bgLayout.setOrientation(1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, which centers the content box in the
        // full-screen root.
        layoutParams.addRule(13);
        bgLayout.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_background_shape_white"));
        bgLayout.setPadding(20, 20, 20, 20);
        ((RelativeLayout) dialogView).addView(bgLayout, layoutParams);

        LinearLayout webLayout = new LinearLayout(context);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        webParams.setMargins(jsWidth, jsWidth, jsWidth, jsWidth);
        bgLayout.addView(webLayout, webParams);
        webLayout.setPadding(10, 10, 10, 10);
        webView = new WebView(context);
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams((int) width, (int) height);
        webLayout.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_web_notice"));
        webLayout.addView(webView, webViewParams);

        // Setting any WebViewClient makes the WebView open navigated links itself. The override
        // only returns the base result.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(0);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bgLayout.addView(buttonLayout, buttonLayoutParams);

        cancelButton = new Button(context);
        String cancelName = ResourceUtil.getResourceString(context, "mobile_apkupdate_cancel");
        cancelButton.setText(cancelName);
        cancelButton.setTextColor(Color.parseColor("#ffa800"));
        cancelButton.setTextSize(20.0F);
        cancelButton.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_btn_quit_cancel"));

        confirmButton = new Button(context);
        String confirmName = ResourceUtil.getResourceString(context, "mobile_apkupdate_confirm");
        confirmButton.setText(confirmName);
        // -1 is 0xFFFFFFFF, which is opaque white.
        confirmButton.setTextColor(-1);
        confirmButton.setTextSize(20.0F);
        confirmButton.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_btn_notice_confirm"));

        addButtons(buttonLayout);
        windowManager.addView(dialogView, windowParams);
        showing = true;
    }

    /**
     * 重新添加弹窗，失败时重建弹窗并恢复进度条
     */
    private void reshowDialog(Context context) {
        // The view is removed first so that the add below does not fail because the view is
        // already attached. A failed remove, such as for a view that is not attached, is only
        // logged.
        try {
            windowManager.removeView(dialogView);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            windowManager.addView(dialogView, windowParams);
            return;
        } catch (NullPointerException exception) {
            exception.printStackTrace();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Any other add failure rebuilds the dialog from the stored url and listeners, then
        // restores the progress strip if it was showing.
        try {
            createDialog(context);
            if (progressShown) {
                // setupProgressView overwrites progressMessage with the layout's default text and
                // attaches the strip with the bar at 0. setProgress then restores the saved value
                // and text. The addProgressView call after it does nothing, because the strip is
                // already attached.
                String savedMessage = progressMessage;
                setupProgressView(context);
                setProgress(progress, savedMessage);
                addProgressView();
            } else {
                closeProgressView();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Called on activity resume. It acts only when a helper exists, its view was built, the view
     * is not currently shown and a context is given.
     */
    public static void onActivityResume(Context context) {
        if (instance != null && instance.dialogView != null && !instance.dialogView.isShown() && context != null) {
            instance.reshowDialog(context);
        }
    }

    /**
     * Only one helper is kept: the previous one's window is removed before the new one is stored
     * and set up. The create listener gets the new helper right after setup returns.
     */
    public static AnnouncementUIHelper showDialog(Context context,
                                                  boolean cancelable,
                                                  String url,
                                                  View.OnClickListener confirmListener,
                                                  View.OnClickListener cancelListener,
                                                  OnAnnouncementUICreateListener listener) {
        AnnouncementUIHelper dialog = new AnnouncementUIHelper();
        if (instance != null) {
            instance.remove();
        }
        instance = dialog;
        dialog.setup(context, cancelable, url, confirmListener, cancelListener);

        if (listener != null) {
            listener.onCreate(dialog);
        }
        return dialog;
    }

    /**
     * Stores the options before createDialog, because the build reads url, the listeners and
     * cancelable from these fields.
     */
    void setup(Context context,
               boolean cancelable,
               String url,
               View.OnClickListener confirmListener,
               View.OnClickListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.cancelable = cancelable;
        this.url = url;
        createDialog(context);
    }

    /**
     * Attaches the strip only when it exists and has no parent, then resets the bar to 0. Calling
     * it again while attached leaves the current progress alone.
     */
    @Override
    public void addProgressView() {
        if (progressView != null && progressView.getParent() == null) {
            ViewParent parent = progressView.getParent();
            if (parent != dialogView) {
                ((RelativeLayout) dialogView).addView(progressView, progressParams);
            }
            progressBar.setProgress(0);
            progressShown = true;
        }
    }

    /**
     * The build, url load and button wiring are handed to ThreadUtil.runOnMainThread as one unit.
     * A failed url load is only logged.
     */
    void createDialog(Context context) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                buildDialog(context);
                try {
                    webView.loadUrl(url);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                confirmButton.setOnClickListener(confirmListener);
                // Without a cancel listener, the cancel button has no click handler.
                if (cancelListener != null) {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelListener.onClick(v);
                            // After the caller's listener runs, the window is removed and an
                            // analytics event is logged.
                            remove();
                            JMData.onEvent("package_update_click_no_update", null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Detaches the strip only when it is attached, and marks progress as hidden so that a rebuild
     * leaves it off.
     */
    @Override
    public void closeProgressView() {
        if (progressView != null && progressView.getParent() != null) {
            ((RelativeLayout) dialogView).removeView(progressView);
            progressShown = false;
        }
    }

    /**
     * Returns null until the dialog view has been built.
     */
    @Override
    public Context getViewContext() {
        if (dialogView != null) {
            return dialogView.getContext();
        }
        return null;
    }

    @Override
    public void initProgressView(Context context) {
        // progressParams is set only by setupProgressView, so the strip is set up once for each
        // helper.
        if (progressParams != null) {
            return;
        }
        setupProgressView(context);
    }

    @Override
    public boolean isShow() {
        return showing;
    }

    @Override
    public void remove() {
        if (dialogView != null && dialogView.getParent() != null) {
            try {
                windowManager.removeView(dialogView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instance = null;
        showing = false;
    }

    /**
     * Rebuilds the button row for the new flag, but only when the confirm button is already in a
     * row. Before the build, only the flag is stored.
     */
    @Override
    public void setCancelAble(boolean cancelable) {
        this.cancelable = cancelable;
        if (confirmButton != null && confirmButton.getParent() != null) {
            LinearLayout buttonLayout = (LinearLayout) confirmButton.getParent();
            // Cancel is removed only if it shares the row, because addButtons adds it again when
            // cancelable.
            if (cancelButton != null && cancelButton.getParent() == confirmButton.getParent()) {
                buttonLayout.removeView(cancelButton);
            }
            buttonLayout.removeView(confirmButton);
            addButtons(buttonLayout);
        }
    }

    public void setDismissListener(OnDialogDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Ignored until the progress view is set up. Stored values are what reshowDialog restores.
     */
    @Override
    public void setProgress(int progress, String msg) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            this.progress = progress;
            progressText.setText(msg);
            progressMessage = msg;
        }
    }

    /**
     * Wraps the announcement listener in a dismiss listener, and null clears it. The wrapper reads
     * the field when dismissal happens, so a later call with another listener redirects it.
     */
    @Override
    public void setUIDismissListener(OnAnnouncementUIDismissListener listener) {
        dismissUIListener = listener;
        OnDialogDismissListener dismissListener = null;
        if (listener != null) {
            dismissListener = new OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    dismissUIListener.onDismiss();
                }
            };
        }
        setDismissListener(dismissListener);
    }
}
