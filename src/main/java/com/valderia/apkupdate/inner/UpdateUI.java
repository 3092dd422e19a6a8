package com.valderia.apkupdate.inner;

import android.content.Context;

import com.valderia.apkupdate.event_bus.OnUpdateUIDismissListener;

/**
 * Contract for the view that shows update download progress, whether it can be cancelled, and when
 * it is dismissed.
 */
public interface UpdateUI {
    void initProgressView(Context ctx);
    void addProgressView();
    void setCancelAble(boolean cancel);
    void setProgress(int progress, String speed);
    void remove();
    boolean isShow();
    void setUIDismissListener(OnUpdateUIDismissListener listener);
    void closeProgressView();
    Context getViewContext();
}
