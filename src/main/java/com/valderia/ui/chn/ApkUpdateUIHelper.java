/*
 * Shows an update notice as a full-screen WindowManager window holding a WebView and
 * confirm/cancel buttons. An optional progress bar can be overlaid along its bottom edge. The
 * static showDialog keeps at most one live dialog by removing the previous instance before
 * registering the new one. View building runs in a Runnable handed to ThreadUtil.runOnMainThread.
 * Fields such as progressOnView, progressData and progressTips record progress state so that
 * resumeView can rebuild the window and restore the bar after the window is lost. onActivityResume
 * is the static entry that triggers that recovery.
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

public class ApkUpdateUIHelper implements AnnouncementUI {
	private static final String TAG = "ApkUpdateUIHelper";

	/**
	 * 弹窗
	 */
	private WindowManager wmManager;

	private WindowManager.LayoutParams wmParams;

	private View mView;

	private String messageUrl = null;

	private WebView webview;

	private TextView myTextView;

	private Button btnConfirm, btnCancel;
	private View.OnClickListener cancelAction, confirmAction;

	public OnDialogDismissListener dismissListener;
	private boolean cancelAble, isShow;

	/**
	 * 进度条
	 */
	private boolean progressOnView = false;

	private RelativeLayout.LayoutParams progressContentParam;

	private RelativeLayout relativeLayout;

	private int progressData = 0;

	private String progressTips = "";

	private ProgressBar progressbar;
	/**
	 * The helper most recently created by showDialog. remove() clears it, and onActivityResume
	 * reads it to find the dialog to restore.
	 */
	private static ApkUpdateUIHelper singleInstance;

	private ApkUpdateUIHelper() {
	}

	public interface OnDialogDismissListener {
		/**
		 * dialog dismiss.
		 */
		void onDismiss();
	}

	public void setDismissListener(OnDialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}



	/**
	 * The old dialog is removed before the new helper is stored, so onActivityResume only ever
	 * sees the latest one. The views are built inside the Runnable passed to runOnMainThread, so
	 * uiCreateListener may receive the helper before its views exist if that Runnable is deferred.
	 */
	public static ApkUpdateUIHelper showDialog(Context context, boolean cancelAble, String url,
                                               View.OnClickListener confirmAction, View.OnClickListener cancelAction,
                                               OnAnnouncementUICreateListener uiCreateListener) {
		ApkUpdateUIHelper helper = new ApkUpdateUIHelper();
		if(singleInstance != null) {
			singleInstance.remove();
		}
		singleInstance = helper;
		helper.doShowDialog(context, cancelAble, url, confirmAction, cancelAction);
		if(uiCreateListener != null) {
			uiCreateListener.onCreate(helper);
		}
		return helper;
	}


	/**
	 * All arguments are stored in fields before initBaseView, because its Runnable reads them from
	 * the fields rather than from parameters.
	 */
	void doShowDialog(Context context, boolean cancelAble, String url,
                        View.OnClickListener confirmAction, View.OnClickListener cancelAction) {
		this.confirmAction = confirmAction;
		this.cancelAction = cancelAction;
		this.cancelAble = cancelAble;
		this.messageUrl = url;
		initBaseView(context);
	}

	void initBaseView(final Context context) {
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				initDialog(context);
				try {
					webview.loadUrl(messageUrl);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// The confirm listener is attached as given and does not remove the window. Only
				// the cancel path below calls remove().
				btnConfirm.setOnClickListener(confirmAction);
				// With a null cancelAction, the cancel button gets no click listener at all.
				if(cancelAction != null) {
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							cancelAction.onClick(view);
							remove();
							JMData.onEvent("package_update_click_no_update", null);
						}
					});
				}
			}
		});
	}


	@Override
	public void remove() {
		// removeView is attempted only when the view is attached. singleInstance and isShow are
		// cleared whether or not that succeeds.
		if (mView != null && mView.getParent() != null) {
			try {
				wmManager.removeView(mView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		singleInstance = null;
		isShow = false;
	}

	@Override
	public void setCancelAble(boolean cancelAble) {
		this.cancelAble = cancelAble;
		// Does nothing before initDialog has built the buttons. Otherwise it detaches both buttons
		// from their row and re-adds them through initBtn, so the layout matches the new flag.
		if(btnConfirm != null && btnConfirm.getParent() != null) {
			LinearLayout parentView = (LinearLayout)btnConfirm.getParent();
			if(btnCancel != null && btnCancel.getParent() == btnConfirm.getParent()) {
				parentView.removeView(btnCancel);
			}
			parentView.removeView(btnConfirm);
            initBtn(parentView);
		}
	}

    /**
     * For example, with cancelAble false, only confirm is added: full width with 50px side
     * margins. With cancelAble true, cancel is added first (left), then confirm. Both have width 0
     * and weight 1, so they split the row equally, each with 30px side margins.
     */
    private void initBtn(LinearLayout buttonContent) {
        LinearLayout.LayoutParams paramConfirm;
        if (!cancelAble) {
            paramConfirm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramConfirm.setMargins(50, 0, 50, 0);
        } else {
            paramConfirm = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams paramCancel = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramConfirm.weight = 1;
            paramCancel.weight = 1;
            paramCancel.setMargins(30, 0, 30, 0);
            buttonContent.addView(btnCancel, paramCancel);
            paramConfirm.setMargins(30, 0, 30, 0);
        }
        buttonContent.addView(btnConfirm, paramConfirm);
    }

	/**
	 * dialog
	 */
	private void initDialog(Context context) {

		LogUtil.d(TAG, "ApkUpdateUIHelper initDialog");
		// Window manager and its layout params
		wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// An Activity context gets an ordinary application window; any other context gets an
		// application overlay type that takes touch input.
		if (context instanceof Activity) {
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		wmParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps key input away from this window. FLAG_NOT_TOUCH_MODAL lets
		// touches outside its bounds pass to windows behind it.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.gravity = Gravity.START | Gravity.TOP;

		// The WebView is sized 304×182 dp and the message margin 10 dp, each converted to pixels
		// for the current display. The other paddings and margins in this method are raw pixels.
		float dpWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304, context.getResources().getDisplayMetrics());
		float dpHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, context.getResources().getDisplayMetrics());
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

		mView = new RelativeLayout(context);
		// Any detach of mView fires dismissListener. This includes remove() and the removeView
		// step inside resumeView.
		mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
			}

			@Override
			public void onViewDetachedFromWindow(View view) {
				if(dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Drawables and strings are looked up by name through ResourceUtil, so renaming those
		// resources breaks the lookup.
		contentLayout.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_background_shape_white"));
		contentLayout.setPadding(20, 20, 20, 20);
		((RelativeLayout) mView).addView(contentLayout, rl);

		LinearLayout messageLayout = new LinearLayout(context);
		LinearLayout.LayoutParams messageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageParam.setMargins(margin, margin, margin, margin);

		contentLayout.addView(messageLayout, messageParam);
		messageLayout.setPadding(10, 10, 10, 10);

		webview = new WebView(context);
		LinearLayout.LayoutParams webparams = new LinearLayout.LayoutParams((int) dpWidth, (int) dpHeight);
		messageLayout.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_web_notice"));
		messageLayout.addView(webview, webparams);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//在本WebView中打开网页，不要在浏览器中打开
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		LinearLayout buttonContent = new LinearLayout(context);
		buttonContent.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(buttonContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		btnCancel = new Button(context);
		btnCancel.setText(ResourceUtil.getResourceString(context,  "mobile_apkupdate_cancel"));
		btnCancel.setTextColor(Color.parseColor("#ffa800"));
		btnCancel.setTextSize(20);
		btnCancel.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_btn_quit_cancel"));

		btnConfirm = new Button(context);
		btnConfirm.setText(ResourceUtil.getResourceString(context,  "mobile_apkupdate_confirm"));
		btnConfirm.setTextColor(Color.WHITE);
		btnConfirm.setTextSize(20);
		btnConfirm.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_btn_notice_confirm"));

		// Uses the cancelAble value stored by doShowDialog or a later setCancelAble.
		initBtn(buttonContent);

		// Add to the window manager
		wmManager.addView(mView, wmParams);
        // Set only after addView returns; an exception from addView leaves it false.
        isShow = true;
	}

	@Override
	public void initProgressView(Context context) {
		// progressContentParam doubles as the "already initialized" marker, so repeated calls
		// build the overlay only once. resumeView bypasses this guard by calling
		// doInitProgressView directly.
		if(progressContentParam != null) {
			return;
		}
		doInitProgressView(context);
	}

	private void doInitProgressView(Context context) {
		progressContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressContentParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LogUtil.d(TAG, "ApkUpdateUIHelper doInitProgressView");
		// The inflater comes from the given context, which need not be an Activity.
		relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceUtil.getIdByReflection(context, "layout", "mobile_apkupdate_float_landscape"), null);
		progressbar = relativeLayout.findViewById(ResourceUtil.getIdByReflection(context, "id", "mobile_unzip_progress_landscape"));
		myTextView = relativeLayout.findViewById(ResourceUtil.getIdByReflection(context, "id", "mobile_unzip_below_landscape"));
		// Seeds progressTips with the layout's initial text, which resumeView replays if no
		// setProgress call replaced it.
		progressTips = (String) myTextView.getText();
		relativeLayout.setBackgroundColor(Color.TRANSPARENT);
		progressbar.setPadding(0, 10, 0, 0);
		progressbar.setBackgroundColor(Color.BLACK);
		progressbar.getBackground().setAlpha(150);
		myTextView.setBackgroundColor(Color.BLACK);
		myTextView.getBackground().setAlpha(150);
		// A view inflated with a null root has no parent, so a fresh layout goes through
		// addProgressView here.
		if (relativeLayout.getParent() == null) {
			addProgressView();
		} else {
			closeProgressView();
		}
	}

	@Override
	public void setProgress(int progressPercent, String downloadTips) {
		// Calls made before the progress view exists are ignored. Otherwise the values are both
		// shown and recorded for resumeView.
		if(progressbar != null) {
			progressbar.setProgress(progressPercent);
			progressData = progressPercent;
			myTextView.setText(downloadTips);
			progressTips = downloadTips;
		}
	}

	@Override
	public void addProgressView() {
		// Attaches the overlay only when it exists and is detached. Each attach resets the bar to
		// 0, so callers restore the real value afterwards.
		if (relativeLayout != null && relativeLayout.getParent() == null) {
			if (relativeLayout.getParent() != mView){
				((RelativeLayout) mView).addView(relativeLayout, progressContentParam);
			}
			progressbar.setProgress(0);
			progressOnView = true;
		}
	}

	@Override
	public void closeProgressView() {
		if (relativeLayout != null && relativeLayout.getParent() != null) {
			((RelativeLayout) mView).removeView(relativeLayout);
			progressOnView = false;
		}
	}

	/**
	 * Re-adds the dialog window; rebuilds it when that fails.
	 */
	private void resumeView(Context context) {
		try {
			try {
				wmManager.removeView(mView);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			wmManager.addView(mView, wmParams);
			return;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			initBaseView(context);
			if(progressOnView) {
				// doInitProgressView overwrites progressTips with the layout's default text, so
				// the last tips are saved first.
				String lastTips = progressTips;
				doInitProgressView(context);
				setProgress(progressData, lastTips);
				// setProgress above ran before this attach, and addProgressView resets the bar to
				// 0. The restored percentage is therefore overwritten, while the restored text
				// stays.
				addProgressView();
			} else {
				closeProgressView();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onActivityResume(Context context) {
		// Recovery runs only when a dialog exists, has a view, that view is not currently shown,
		// and a context is supplied.
		if(singleInstance != null && singleInstance.mView != null && !singleInstance.mView.isShown() && context != null) {
			singleInstance.resumeView(context);
		}
	}

	@Override
	public Context getViewContext() {
		if(mView != null) {
			return mView.getContext();
		}
		return null;
	}

	private OnAnnouncementUIDismissListener mUIDismissListener;
	@Override
	public void setUIDismissListener(OnAnnouncementUIDismissListener dismissListener) {
		mUIDismissListener = dismissListener;
		if(mUIDismissListener != null) {
			setDismissListener(new OnDialogDismissListener() {
				@Override
				public void onDismiss() {
					mUIDismissListener.onDismiss();
				}
			});
		} else {
			setDismissListener(null);
		}
	}

	@Override
	public boolean isShow() {
		return isShow;
	}
}
