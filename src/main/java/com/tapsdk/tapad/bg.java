/*
 * Handles lc.a_2 events for a portrait playable ad activity. a() hands the AdRequest's reward
 * amount and name to the activity's t. b() switches the screen to view g, hides the others and
 * tears down the web view i. a(long) updates the countdown text and the close or skip button.
 */
package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Portrait_Activity;

public final class bg implements lc.a_2 {
    public final Stub_Playable_Portrait_Activity c;
    public final AdRequest a;
    public final AdInfo b;

    @Override
    public void a() {
        if (this.c.t != null) {
            this.c.t.a(this.a.rewardAmount, this.a.rewardName);
        }
    }

    @Override
    public void b() {
        Stub_Playable_Portrait_Activity activity = this.c;
        // g is set up with the ad before it is made visible.
        activity.g.a(activity, this.b, activity.j, activity.n);
        activity.g.setVisibility(View.VISIBLE);
        activity.p.setVisibility(View.GONE);
        activity.q.setVisibility(View.VISIBLE);
        activity.o.setVisibility(View.GONE);
        activity.i.setVisibility(View.GONE);
        activity.h.setVisibility(View.GONE);
        AvatarSurfaceView avatarSurfaceView = activity.h.b;
        if (avatarSurfaceView != null) {
            avatarSurfaceView.d();
        }
        // 释放试玩页面的 WebView
        if (activity.i != null) {
            activity.i.stopLoading();
            activity.i.a();
            activity.i.clearHistory();
            activity.i.removeAllViews();
            activity.i.destroy();
            // Clearing i makes the null check above skip teardown on a later call.
            activity.i = null;
        }
    }

    @Override
    public void a(long left) {
        if (left > 0) {
            this.c.k.setVisibility(View.VISIBLE);
            // Example: left of 2500 gives ceil(2.5) = 3, showing "试玩 3 秒后可获得奖励".
            this.c.l.setText("试玩 " + (int) Math.ceil((double) left / 1000.0) + " 秒后可获得奖励");
        } else {
            this.c.l.setText("奖励已获得");
            // When m.a is 3, the buttons are left as they are after the reward.
            if (this.c.m != null && this.c.m.a != 3) {
                this.c.p.setVisibility(View.VISIBLE);
                this.c.s.setVisibility(View.VISIBLE);
                this.c.r.setVisibility(View.GONE);
            }
        }
        // Runs on every tick: m.a of 2 labels s as skip; anything else, including a null m, labels
        // it close.
        if (this.c.m != null && this.c.m.a == 2) {
            this.c.s.setText(R.string.tapad_btn_skip);
        } else {
            this.c.s.setText(R.string.tapad_btn_close);
        }

    }

    public bg(Stub_Playable_Portrait_Activity activity, AdRequest request, AdInfo adInfo) {
        this.c = activity;
        this.a = request;
        this.b = adInfo;
    }
}
