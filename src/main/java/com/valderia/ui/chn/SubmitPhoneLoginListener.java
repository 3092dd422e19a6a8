/*
 * Click handler that holds the login screen's views and two arrays. On each click it asks the UI
 * for the actual submit listener and runs it at once with the same view.
 */
package com.valderia.ui.chn;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public final class SubmitPhoneLoginListener implements android.view.View.OnClickListener {
    public final LoginAccountCenterUI ui;
    public final Button button;
    /**
     * The codes and timers arrays are held by reference, so element changes made elsewhere through
     * the same arrays are seen on later clicks.
     */
    public final String[] codes;
    public final EditText phoneInput;
    public final View firstView;
    public final View secondView;
    public final ImageView iconView;
    public final CountDownTimer[] timers;
    public final TextView labelView;

    public SubmitPhoneLoginListener(LoginAccountCenterUI ui, Button button, String[] codes, EditText phoneInput, View firstView, View secondView, ImageView iconView, CountDownTimer[] timers, TextView labelView) {
        this.ui = ui;
        this.button = button;
        this.codes = codes;
        this.phoneInput = phoneInput;
        this.firstView = firstView;
        this.secondView = secondView;
        this.iconView = iconView;
        this.timers = timers;
        this.labelView = labelView;
    }

    @Override
    public final void onClick(View view) {
        // A new listener is obtained from submitPhoneLogin on every click rather than once at
        // construction.
        ui.submitPhoneLogin(firstView, phoneInput, secondView, iconView, codes, button, timers, labelView).onClick(view);
    }
}
