package com.valderia.apkupdate.event_bus;

import android.content.Context;
import android.view.View;

import com.IPublic;
import com.valderia.apkupdate.inner.ApkUpdateInfoV2;

/**
 * Same as ShowUIV1Info but carries ApkUpdateInfoV2. There are no setters, and no argument is
 * null-checked.
 */
public class ShowUIV2Info implements IPublic {
	private Context context;
	private ApkUpdateInfoV2 apkUpdateInfoV2;
	private View.OnClickListener actionListener;
	private View.OnClickListener cancelListener;
	private OnUpdateUICreateListener createListener;

	public ShowUIV2Info(Context context, ApkUpdateInfoV2 apkUpdateInfoV2,
			View.OnClickListener actionListener, View.OnClickListener cancelListener,
			OnUpdateUICreateListener createListener) {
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

	public ApkUpdateInfoV2 getApkUpdateInfoV2() {
		return apkUpdateInfoV2;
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
