/*
 * Base listener that runs onThrottleClick only when over 1000 ms have passed since the last
 * handled click.
 */
package com.valderia.ui.inner;

import android.view.View;

import com.valderia.core.utils.LogUtil;

public abstract class OnThrottleClickListener implements View.OnClickListener {

    private long lastClickTime;

    @Override
    public void onClick(final View view) {
        if (System.currentTimeMillis() - this.lastClickTime > 1000) {
            this.onThrottleClick(view);
            // The time is stamped only after the handler returns, so if the handler throws, no
            // stamp is set and the next click runs.
            this.lastClickTime = System.currentTimeMillis();
        } else {
            LogUtil.e("ui", "OnThrottleClickListener: 重复点击");
        }
    }

    protected abstract void onThrottleClick(final View view);

}
