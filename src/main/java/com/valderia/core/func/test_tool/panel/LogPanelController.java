package com.valderia.core.func.test_tool.panel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;

/**
 * The floating log panel: a small box at the top corner of the activity in front, showing where the
 * log is saved, with a button that stops collecting and saves the log (asking for the storage
 * permission where needed) and a button that closes the panel. While a save is under way the save
 * button is disabled.
 */
public class LogPanelController {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static View panel;
    private static Button saveButton;
    private static volatile boolean handling;

    /** Shows the panel on the given activity, moving it there if it is shown elsewhere. */
    public static void show(final Activity activity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                remove();
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                panel = createPanel(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.END);
                content.addView(panel, params);
                refresh();
            }
        });
    }

    /** The service has saved the log, or failed to, or the save was cancelled: saving can be tried again. */
    public static void onLogHandled() {
        handling = false;
        postRefresh();
    }

    /** Collecting was stopped from the notification: the log is being saved. */
    public static void onCollectStopped() {
        handling = true;
        postRefresh();
    }

    private static View createPanel(Activity activity) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xCC000000);
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);

        TextView path = new TextView(activity);
        path.setTextColor(Color.WHITE);
        path.setText("Log: " + JDTestHelperDelegate.getInstance().getLogPath());
        box.addView(path);

        saveButton = new Button(activity);
        saveButton.setText("Stop and save log");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handling = true;
                refresh();
                JDTestHelperDelegate.getInstance().stopCollectLog();
            }
        });
        box.addView(saveButton);

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        box.addView(close);
        return box;
    }

    private static void postRefresh() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private static void refresh() {
        if (saveButton != null) {
            saveButton.setEnabled(!handling);
        }
    }

    private static void remove() {
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        panel = null;
        saveButton = null;
    }
}
