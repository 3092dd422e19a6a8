/*
 * Base for screen holders that forwards view, loading-indicator, popup and toast calls to a shared
 * BaseView. It also offers empty navigation and lifecycle hooks for subclasses to override.
 */
package com.valderia.ui.inner;

import android.app.Activity;
import android.view.View;

import com.valderia.ui.BaseView;
import com.valderia.ui.listener.UIDismissListener;
import com.branelin.sdk.listener.OnCommonListener;

public abstract class BaseViewHolder {

    /**
     * Public and non-final, so the delegate can be replaced; every forwarding method uses whatever
     * it points to at call time.
     */
    public BaseView baseView;

    public BaseViewHolder(BaseView baseView) {
        this.baseView = baseView;
    }

    public void addLoadingView(Activity activity) {
        this.baseView.addLoadingView(activity);
    }

    public void addView(View view) {
        this.baseView.addView(view);
    }

    public Activity getActivity() {
        return this.baseView.getActivity();
    }

    public void onDestroyed() {
    }

    public void removeLoadingView(Activity activity) {
        this.baseView.removeLoadingView(activity);
    }

    public void removeView(View view) {
        this.baseView.removeView(view);
    }

    /**
     * These hooks do nothing here, so a subclass that doesn't override one ignores the request.
     */
    public void showAccountCenter() {
    }

    public void showBindMobileUI(){
    }
    public void showBindMobileUI(OnCommonListener listener){
    }

    public void showLoginView() {
    }

    public void showPopView(String title, String message, UIDismissListener dismissListener) {
        this.baseView.showPopView(title, message, dismissListener);
    }

    public void showToastViewWithView(String resultMsg){
        this.baseView.showToastViewWithView(resultMsg);
    }

    public void show_link_email() {
    }

}
