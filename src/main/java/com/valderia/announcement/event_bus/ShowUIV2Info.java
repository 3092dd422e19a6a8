/*
 * Groups five values handed to the constructor into one object read back through getters. No field
 * is reassigned after construction, so each getter returns the reference passed in.
 */
package com.valderia.announcement.event_bus;

import android.content.Context;
import android.view.View;

import com.IPublic;
import com.valderia.announcement.inner.AnnouncementInfoV2;

/**
 * Same as ShowUIV1Info but carries AnnouncementInfoV2. There are no setters, and no argument is
 * null-checked.
 */
public class ShowUIV2Info implements IPublic {
	private Context context;
	private AnnouncementInfoV2 apkUpdateInfoV2;
	/**
	 * actionListener and cancelListener have the same type, so the compiler cannot catch the two
	 * arguments passed in the wrong order.
	 */
	private View.OnClickListener actionListener;
	private View.OnClickListener cancelListener;
	private OnAnnouncementUICreateListener createListener;

	public ShowUIV2Info(Context context, AnnouncementInfoV2 apkUpdateInfoV2,
			View.OnClickListener actionListener, View.OnClickListener cancelListener,
			OnAnnouncementUICreateListener createListener) {
		super();
		this.context = context;
		this.apkUpdateInfoV2 = apkUpdateInfoV2;
		this.actionListener = actionListener;
		this.cancelListener = cancelListener;
		this.createListener = createListener;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Named after the field rather than its AnnouncementInfoV2 type; the V1 holder's matching
	 * getter is getApkUpdateInfo.
	 */
	public AnnouncementInfoV2 getApkUpdateInfoV2() {
		return apkUpdateInfoV2;
	}

	public View.OnClickListener getActionListener() {
		return actionListener;
	}

	public View.OnClickListener getCancelListener() {
		return cancelListener;
	}

	public OnAnnouncementUICreateListener getCreateListener() {
		return createListener;
	}

}
