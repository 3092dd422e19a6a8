/*
 * Handles the f1 panel callbacks for an ad shown inside BrowserActivity. The click reporter is the
 * activity's k, or else the d of its controller o. Unlike b1, a false result from f4.a is reported
 * as an x4.k_2 event, no app listener is notified, and closing hides the activity's view b.
 */
package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.internal.ui.views.web.BrowserActivity;
import com.tapsdk.tapad.model.entities.AdInfo;

public final class b2 implements f1.e_2 {
    public final BrowserActivity a;

    @Override
    public void b(AdInfo info) {
        s.a(this.a, info, this.a.k, 1, true, true, null);
    }

    @Override
    public void a(AdInfo info) {
        BrowserActivity browserActivity = this.a;
        // Example: with k null and o present, o.d is used; with both null the click is ignored
        // entirely.
        x4 reporter = browserActivity.k != null ? browserActivity.k : browserActivity.o != null ?
                browserActivity.o.d : null;

        if (reporter != null) {
            // Starts true, so the x.a path never sends the k_2 event; only a failed f4 dispatch
            // does.
            boolean success = true;
            if (s.a(info)) {
                c5 callback = new c5(browserActivity, reporter, info);
                int type;
                // Same mapping as b1: 1 and 5 give 2, and unlisted values give 7.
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
                success = new f4(browserActivity, callback, reporter, info).a(type);
            } else {
                x.a(browserActivity, false, info, reporter);
            }

            if (!success) {
                reporter.a((d_2) new x4.k_2(info));
            }
        }
    }

    @Override
    public void a() {
        e1 ctrl = this.a.o;

        // The controller o can be null here, so both it and its reporter are checked before any
        // event is sent.
        if (ctrl != null && ctrl.d != null) {
            ctrl.d.a(new x4.i_2());
            ctrl.b();
            c1 subController = ctrl.e;
            if (subController != null) {
                subController.e();
            }
        }
    }

    @Override
    public void b() {
        e1 ctrl = this.a.o;

        if (ctrl != null && ctrl.d != null) {
            ctrl.d.a(new x4.g_2());
            ctrl.b();
            c1 subController = ctrl.e;
            if (subController != null) {
                subController.e();
            }
            f1 panel = ctrl.f;
            if (panel != null) {
                View panelView = panel.g;
                if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
                    panel.g.postDelayed(new k1(panel), 100L);
                }
            }
        }
    }

    @Override
    public void c() {
        // The view is hidden with GONE rather than removed from its parent.
        if (this.a.b != null) {
            this.a.b.setVisibility(View.GONE);
        }
    }

    public b2(BrowserActivity activity) {
        this.a = activity;
    }
}
