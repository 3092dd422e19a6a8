package com.valderia.apkupdate.event_bus;

import android.content.Context;
import android.view.View;

import com.IPublic;
import com.valderia.apkupdate.inner.ApkUpdateInfo;

/**
 * Carries the context, update info, the two click listeners and the create listener for one
 * showing. There are no setters, and no argument is null-checked.
 */
public class ShowUIV1Info implements IPublic {
	private Context context;
	private ApkUpdateInfo apkUpdateInfo;
	private View.OnClickListener actionListener;
	private View.OnClickListener cancelListener;
	private OnUpdateUICreateListener createListener;

	public ShowUIV1Info(Context context, ApkUpdateInfo apkUpdateInfo,
			View.OnClickListener actionListener, View.OnClickListener cancelListener,
			OnUpdateUICreateListener createListener) {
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

	public ApkUpdateInfo getApkUpdateInfo() {
		return apkUpdateInfo;
	}

	public View.OnClickListener getActionListener() {
		return actionListener;
	}

	public View.OnClickListener getCancelListener() {
		return cancelListener;
	}

	public OnUpdateUICreateListener getCreateListener() {
		return createListener;
	}

}
