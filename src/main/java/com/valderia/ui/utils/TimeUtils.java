/*
 * Builds, but does not start, a CountDownTimer that ticks each second. While it runs the button is
 * disabled and its text carries the seconds left; when it finishes the text is restored and the
 * button enabled.
 */
package com.valderia.ui.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Cooldown on a submit button: disabled with the seconds left, then back to text.
 */
public class TimeUtils {

    public static CountDownTimer countTimer(Activity activity, final Button button, final String text, int seconds) {
        return new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setEnabled(false);
                // Rounds up, so 4200 ms left shows text(5s) and the label never reads 0s while
                // ticking.
                button.setText(text + "(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        };
    }
}
