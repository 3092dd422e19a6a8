/*
 * Contract for a progress view: set up from a context, added, given a progress value with speed
 * text, closed or removed, and given a dismiss listener.
 */
package com.valderia.announcement.inner;

import android.content.Context;

import com.valderia.announcement.event_bus.OnAnnouncementUIDismissListener;

public interface AnnouncementUI {
    void initProgressView(Context ctx);
    void addProgressView();
    void setCancelAble(boolean cancel);
    void setProgress(int progress, String speed);
    void remove();
    boolean isShow();
    void setUIDismissListener(OnAnnouncementUIDismissListener listener);
    void closeProgressView();
    Context getViewContext();
}
