package com.valderia.core.func.test_tool;

import android.app.Activity;

import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.func.test_tool.panel.LogPanelController;

/**
 * Front of the test tool (log collection). The work is done by JDTestHelperDelegate.
 */
public class JDTestHelper {

    /** Shows the floating log panel over the activity in front; nothing when none is resumed yet. */
    public static void showPanel() {
        Activity activity = JDTestHelperDelegate.getCurrentActivity();
        if (activity == null) {
            return;
        }
        LogPanelController.show(activity);
    }
}
