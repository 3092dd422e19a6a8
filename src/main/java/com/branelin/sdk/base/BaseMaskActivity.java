/*
 * Base for SDK activities that fill the screen. onCreate hides the title, keeps the screen on and
 * applies immersive and display-cutout settings. It then shows either the subclass's layout
 * resource or a UI obtained from the registered IBaseUIProviderService. Pause, resume and destroy
 * are passed on to JMData and ReflectUtil.
 */
package com.branelin.sdk.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valderia.core.event_bus.SDKServiceActivity;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.io.ReflectUtil;

import java.util.HashMap;

/**
 * <p>
 * 封装了一些Activity的基本操作
 */
public abstract class BaseMaskActivity extends Activity {
	public static final String UI_NAME = "UI_NAME";
	public static final String PAYMENT_PROGRESS = "PAYMENT_PROGRESS";// 支付进度
	public abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
							// nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		// On API 28 and above this call replaces the visibility flags set just above with only
		// LAYOUT_STABLE and LAYOUT_FULLSCREEN, so the hide-navigation, fullscreen and sticky flags
		// no longer apply there.
		setWindowLayoutInDisplayCutoutMode(this, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);

		// A zero id selects the provider path; a subclass returns a layout resource to skip it.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		} else {
			IBaseUIProviderService service = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
			// With no provider registered, the activity is left without content.
			if (service != null) {
				service.showBaseMaskActivityUI(new SDKServiceActivity(this,
						new HashMap<String, String>() {{put(BaseMaskActivity.UI_NAME, getUIName());}},
						new SDKUIDismissListener() {
							@Override
							public void onDismiss(String viewId) {
								// The provider reports the layout resource id as text; a
								// non-numeric id throws NumberFormatException here.
								BaseMaskActivity.this.setContentView(Integer.parseInt(viewId));
							}
						}
				));
			}
		}
	}

	/**
	 * Default name sent to the provider under UI_NAME; subclasses that use the provider path
	 * override it.
	 */
	public String getUIName() {
		return "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReflectUtil.getBaseViewActivityDestroyed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JMData.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JMData.onResume();
	}


    public void setWindowLayoutInDisplayCutoutMode(Activity activity, int mode) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = mode;
            activity.getWindow().setAttributes(lp);
            View decorView = activity.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
    }
}
