/*
 * Exposes BaseView under this name, passing the activity straight through.
 */
package com.valderia.ui;

import android.app.Activity;

public class BaseViewUIHelper extends BaseView {
    public BaseViewUIHelper(Activity activity) {
        super(activity);
    }
}
