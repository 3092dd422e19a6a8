/*
 * Base for in-activity overlay popups. At construction it inflates the subclass layout against the
 * activity's content frame and calls initView. show and dismiss add the view to that frame or
 * remove it, both run through ThreadUtil.runOnMainThread. The popup counts as showing exactly
 * while its view is attached to a window. init runs inside the base constructor, so initView
 * executes before a subclass constructor body has assigned that subclass's own fields.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.valderia.core.utils.app.ThreadUtil;

import java.util.Map;

public abstract class BasePopup {
    private View childView;
    private ViewGroup container;
    protected Object extraObj;
    protected Map<String, Object> extraText;
    protected OnDismissListener listener;


    public BasePopup(Activity activity, OnDismissListener listener) {
        // The cast selects the Object constructor; a bare null would resolve to the more specific
        // Map one.
        this(activity, (Object) null, listener);
    }

    public BasePopup(Activity activity, Object extraObj, OnDismissListener listener) {
        this.extraObj = extraObj;
        this.listener = listener;
        init(activity);
    }

    public BasePopup(Activity activity, Map<String, Object> extraText, OnDismissListener listener) {
        this.extraText = extraText;
        this.listener = listener;
        init(activity);
    }

    private void init(Activity activity) {
        container = activity.findViewById(android.R.id.content);
        // Passing the container with attachToRoot false gives the view proper layout params
        // without adding it; it is added only in show.
        childView = LayoutInflater.from(activity).inflate(getPopupLayoutId(activity), container , false);
        // 拦截触摸事件，避免穿透到下层
        childView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initView(childView);
    }

    /**
     * 初始化view
     */
    public abstract void initView(View view);

    /**
     * 返回布局Id
     */
    public abstract int getPopupLayoutId(Activity activity);

    /**
     * 展示弹窗
     */
    public void show() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Calling show while already showing does nothing.
                if (isShown()) {
                    return;
                }
                // Any existing parent is detached first, since addView throws
                // IllegalStateException for a view that already has a parent.
                if (childView.getParent() != null) {
                    ((ViewGroup) childView.getParent()).removeView(childView);
                }
                container.addView(childView);
            }
        });
    }

    /**
     * dismiss弹窗
     */
    public void dismiss() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener fires only if the popup was actually showing, so repeated dismiss
                // calls notify it once per show.
                if (isShown()) {
                    container.removeView(childView);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            }
        });
    }

    /**
     * dismiss弹窗,不需要回调
     */
    public void dismissNoFallback() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isShown()) {
                    container.removeView(childView);
                }
            }
        });
    }

    /**
     * 弹窗是否正在显示
     */
    public boolean isShown() {
        return ViewCompat.isAttachedToWindow(childView);
    }

    /**
     * get childView
     */
    public View getView() {
        return childView;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Adds onConfirm to the dismiss callback; when onConfirm is called is left to subclasses.
     */
    public interface OnConfirmListener extends OnDismissListener {
        void onConfirm();
    }
}
