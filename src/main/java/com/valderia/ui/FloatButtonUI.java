/*
 * Shows a draggable floating button over the base view's root layout, starting vertically centred
 * at the right edge. Dragging moves the button within its parent, releasing snaps it to the nearer
 * side edge, and a short, still touch counts as a click. In icon mode, a delayed task dims the
 * icon and tucks the button half off-screen two seconds after it is shown or released; any touch
 * cancels that task. onDestroyed drops the views and cancels the pending task.
 */
package com.valderia.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEventsInternal;

public class FloatButtonUI extends BaseViewHolder{
    public FloatButtonUI(BaseView baseView) {
        super(baseView);
    }

    /**
     * Cancels the pending dim-and-tuck task so it does not run after the views are dropped.
     */
    @Override
    public void onDestroyed() {
        floatView = null;
        iconView = null;
        ThreadUtil.removeCallbackOnMain(runnable);
    }

    View floatView;
    ImageView iconView;

    /**
     * A value of -1 means no touch-down has been recorded yet; ACTION_MOVE ignores moves until
     * ACTION_DOWN sets real coordinates.
     */
    public float mBuoyOriginTouchDownX = -1;
    public float mBuoyOriginTouchDownY = -1;
    public int mBuoyOriginMarginLeft = -1;
    public int mBuoyOriginMarginTop = -1;
    public long mBuoyTouchDownTime;
    public Runnable runnable;

    public void showXFQView(View  view,int imageRes,boolean isNeedOpenICON,View.OnClickListener onXFQBtnClickListener){
        // Only the first view passed is kept; later calls reuse it and ignore the new view
        // argument.
        if(floatView == null){
            floatView = view;
        }

        // Removed first and added again at the end, so re-showing places it with fresh params.
        removeView(floatView);
        // w is the assumed button size, 50dp in pixels. It is used for the initial position and
        // the tuck offsets.
        final int w = ViewUtil.dp2px(getActivity(), 50);
        // One params object is shared by the initial add, drags, snaps and the tuck task, so every
        // change moves the same view. Example: with a root 1080x1920 and w 150, topMargin is
        // (1920-150)/2 = 885 and leftMargin is 930.
        final ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams)params).topMargin = (baseView.getRootView().getHeight() - w) / 2;
        ((FrameLayout.LayoutParams)params).leftMargin = baseView.getRootView().getWidth() - w;

        if(isNeedOpenICON){
            iconView = floatView.findViewById(imageRes);
            // Cancels any task left by an earlier call before the field is replaced.
            ThreadUtil.removeCallbackOnMain(runnable);
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Tucks toward whichever side the button is on. With width 1080 and w 150 the
                    // threshold is 465: margin 930 moves to 1005, leaving half the button showing
                    // at the right edge; otherwise the margin becomes -75, half off the left.
                    if(((FrameLayout.LayoutParams)params).leftMargin > (baseView.getRootView().getWidth() - w) / 2){
                        ((FrameLayout.LayoutParams)params).leftMargin = baseView.getRootView().getWidth() - w / 2;
                    }else{
                        ((FrameLayout.LayoutParams)params).leftMargin = -w / 2;
                    }
                    iconView.setAlpha(0.5f);
                    floatView.setLayoutParams(params);
                }
            };
            // Runs 2000 ms later on the main thread.
            ThreadUtil.runOnMainThread(runnable, 2000);
        }
        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch restores full opacity and cancels the pending tuck, which is
                // rescheduled on release.
                if(isNeedOpenICON){
                    ThreadUtil.removeCallbackOnMain(runnable);
                    iconView.setAlpha(1f);
                }

                // Multi-finger events are consumed and otherwise ignored.
                if (event.getPointerCount() > 1) {
                    //多指触摸
                    return true;
                }

                final ViewParent parent = v.getParent();
                View parentView = null;
                if (parent instanceof View) {
                    parentView = (View) parent;
                }
                // Without a View parent there are no bounds to clamp or snap against.
                if (parentView == null) {
                    return true;
                }

                final int parentWidth = parentView.getWidth();
                final int parentHeight = parentView.getHeight();

                final int pivotX = parentWidth / 2;


                int action = event.getAction();
                // Raw screen coordinates keep the finger delta independent of the button's own
                // changing position.
                float xi = event.getRawX();
                float yi = event.getRawY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mBuoyOriginTouchDownX = xi;
                        mBuoyOriginTouchDownY = yi;
                        mBuoyOriginMarginLeft = ((FrameLayout.LayoutParams)params).leftMargin;
                        mBuoyOriginMarginTop = ((FrameLayout.LayoutParams)params).topMargin;
                        mBuoyTouchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mBuoyOriginTouchDownX < 0 || mBuoyOriginTouchDownY < 0) {
                            return true;
                        }
                        // Margins move by the finger delta: a down at x=500 with margin 930, then
                        // a move to x=400, gives 830.
                        int targetLeftMargin = (int) (mBuoyOriginMarginLeft + (xi - mBuoyOriginTouchDownX));
                        int targetTopMargin = (int) (mBuoyOriginMarginTop + (yi - mBuoyOriginTouchDownY));
                        if (targetLeftMargin < 0) {
                            targetLeftMargin = 0;
                        }
                        // The top margin is held between one button height and the parent height
                        // minus two button heights, so a button-height gap stays at the top and
                        // bottom.
                        if (targetTopMargin < v.getHeight()) {
                            targetTopMargin = v.getHeight();
                        }
                        if (targetLeftMargin + v.getWidth() > parentWidth) {
                            targetLeftMargin = parentWidth - v.getWidth();
                        }
                        if (targetTopMargin > parentHeight - v.getHeight() * 2) {
                            targetTopMargin = parentHeight - v.getHeight() * 2;
                        }
                        ((FrameLayout.LayoutParams)params).leftMargin = targetLeftMargin;
                        ((FrameLayout.LayoutParams)params).topMargin = targetTopMargin;

                        v.setLayoutParams(params);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //设置停靠点
                        int fLx = ((FrameLayout.LayoutParams)params).leftMargin + v.getWidth() / 2;
                        int targetMargin;
                        int end = parentWidth - v.getWidth();
                        int start = 0;
                        int middle = pivotX;
                        if (fLx > middle) {
                            targetMargin = end;
                        } else {
                            targetMargin = start;
                        }
                        ((FrameLayout.LayoutParams)params).leftMargin = targetMargin;
                        v.setLayoutParams(params);

                        // A release or cancel counts as a click only within 500 ms of the down and
                        // with at most 1 px movement on each axis; the listener receives a null
                        // view.
                        long now = System.currentTimeMillis();
                        //响应点击事件
                        if (now - mBuoyTouchDownTime <= 500
                                && Math.abs(xi - mBuoyOriginTouchDownX) <= 1
                                && Math.abs(yi - mBuoyOriginTouchDownY) <= 1) {
                            if(onXFQBtnClickListener != null){
                                onXFQBtnClickListener.onClick(null);
                            }
                        }

                        // Re-arms the dim-and-tuck task after every release.
                        if(isNeedOpenICON) {
                            ThreadUtil.runOnMainThread(runnable, 2000);
                        }
                        break;

                }
                // Every event is consumed, so views below the button never receive the touch.
                return true;
            }
        });
        baseView.getRootView().addView(floatView, params);

        // Logs a custom SDK event each time the button is shown.
        BranelinSDKEventsInternal.logCustomEvent("show_xuanfuqiu", null);

    }
}
