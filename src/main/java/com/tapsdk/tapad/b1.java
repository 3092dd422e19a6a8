/*
 * Handles the f1 panel callbacks for a banner ad shown in an Activity and forwards click and close
 * events to the app's BannerInteractionListener. A click first sends click tracking, then either
 * calls x.a or builds a c5 and f4 and dispatches a type chosen from h3.b. The two no-argument
 * callbacks send an x4 event through the controller's reporter, call b() on the controller and e()
 * on its sub-controller. Closing removes the view held in the shared array from its parent.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;

public final class b1 implements f1.e_2 {
    public final Activity a;
    public final e1 b;
    public final TapBannerAd.BannerInteractionListener c;
    public final View[] d;

    @Override
    public void a(AdInfo info) {
        Activity context = this.a;
        x4 reporter = this.b.d;

        if (info != null) {
            // 有 tracker 时由其上报点击，否则直接请求点击监测地址
            if (info.tapADTrackerObject != null) {
                info.tapADTrackerObject.a(0);
            } else {
                ArrayList urls = yh.a(0, info.clickMonitorUrls);
                ng.a(urls, (HashMap) null, info.getClickMonitorHeaderListWrapper());
            }
        }
        if (!s.a(info)) {
            x.a(context, false, info, reporter);
        } else {
            c5 callback = new c5(context, reporter, info);
            f4 dispatcher = new f4(context, callback, reporter, info);
            int type;
            // h3.b values 1 and 5 both give type 2, 0 gives 1, and any value not listed, such as
            // 2, gives 7.
            switch (h3.b(callback.b())) {
                case 0:
                    type = 1;
                    break;
                case 1:
                case 5:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                case 4:
                    type = 4;
                    break;
                case 6:
                    type = 6;
                    break;
                default:
                    type = 7;
                    break;
            }
            dispatcher.a(type);
        }
        // Runs even when info was null, so the listener hears of every click.
        if (this.c != null) {
            this.c.onAdClick();
        }
    }

    @Override
    public void b(AdInfo info) {
        // Passes the controller's reporter with flags 1, true, false; b2 passes true as the second
        // flag.
        s.a(this.a, info, this.b.d, 1, true, false, null);
        if (this.c != null) {
            this.c.onAdClick();
        }
    }

    @Override
    public void a() {
        // With no reporter the whole step is skipped, including the sub-controller.
        if (this.b.d != null) {
            this.b.d.a(new x4.i_2());
            this.b.b();
            c1 subController = this.b.e;
            if (subController != null) {
                subController.e();
            }
        }
    }

    @Override
    public void b() {
        if (this.b.d != null) {
            this.b.d.a(new x4.g_2());
            this.b.b();
            c1 subController = this.b.e;
            if (subController != null) {
                subController.e();
            }
            f1 panel = this.b.f;
            if (panel != null) {
                View panelView = panel.g;
                if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
                    // The k1 is posted 100 ms later and only while the panel view is visible.
                    panel.g.postDelayed(new k1(panel), 100L);
                }
            }
        }
    }

    @Override
    public void c() {
        // d is an array, so slot 0 is read at close time and a view placed there after
        // construction is still seen.
        if (this.d[0] != null) {
            View view = this.d[0];
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        if (this.c != null) {
            this.c.onAdClose();
        }
    }

    public b1(Activity activity, e1 controller,
              TapBannerAd.BannerInteractionListener listener, View[] views) {
        this.a = activity;
        this.b = controller;
        this.c = listener;
        this.d = views;
    }
}
