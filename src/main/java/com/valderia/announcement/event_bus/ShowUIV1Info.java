/*
 * Groups five values handed to the constructor into one object that a receiver reads back through
 * its getters. No field is reassigned after construction, so each getter returns the exact
 * reference passed in.
 */
package com.valderia.announcement.event_bus;

import android.content.Context;
import android.view.View;

import com.IPublic;
import com.valderia.announcement.inner.AnnouncementInfo;

/**
 * Carries the context, update info, the two click listeners and the create listener for one
 * showing. There are no setters, and no argument is null-checked.
 */
public class ShowUIV1Info implements IPublic {
	private Context context;
	private AnnouncementInfo apkUpdateInfo;
	/**
	 * Both listeners share one type, so swapping the action and cancel arguments still compiles;
	 * the constructor takes action before cancel.
	 */
	private View.OnClickListener actionListener;
	private View.OnClickListener cancelListener;
	private OnAnnouncementUICreateListener createListener;

	public ShowUIV1Info(Context context, AnnouncementInfo apkUpdateInfo,
			View.OnClickListener actionListener, View.OnClickListener cancelListener,
			OnAnnouncementUICreateListener createListener) {
		super();
		this.context = context;
		this.apkUpdateInfo = apkUpdateInfo;
		this.actionListener = actionListener;
		this.cancelListener = cancelListener;
		this.createListener = createListener;
	}

	public Context getContext() {
		return context;
	}

	public AnnouncementInfo getApkUpdateInfo() {
		return apkUpdateInfo;
	}

	public View.OnClickListener getActionListener() {
		return actionListener;
	}

	public View.OnClickListener getCancelListener() {
		return cancelListener;
	}

	/**
	 * Any getter here can return null, so a receiver that calls a listener has to test it first.
	 */
	public OnAnnouncementUICreateListener getCreateListener() {
		return createListener;
	}

}
