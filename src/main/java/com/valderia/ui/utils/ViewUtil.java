package com.valderia.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Small view helpers of the SDK screens: resend countdowns, dp conversion, keyboard and dialogs.
 */
public class ViewUtil {

    /**
     * A countdown on a "send code" button: while it runs the button is disabled and shows the
     * seconds left in countingColor; when it ends it shows text again in doneColor and is enabled.
     * The caller starts it.
     */
    public static CountDownTimer countTimer(Context context, final TextView view, final String text,
                                            final int countingColor, final int doneColor, int seconds) {
        return new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setEnabled(false);
                view.setTextColor(countingColor);
                view.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                view.setText(text);
                view.setTextColor(doneColor);
                view.setEnabled(true);
            }
        };
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Shows content in a dialog that only its own buttons can close (back and outside taps are
     * ignored), on a transparent window so the layout draws its own frame.
     */
    public static AlertDialog addDialog(View content, Activity activity) {
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(content);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Changes how the password is shown without moving the cursor.
     */
    public static void setCursorPosition(EditText editText, TransformationMethod type) {
        int position = editText.getSelectionStart();
        editText.setTransformationMethod(type);
        if (position >= 0) {
            Editable editable = editText.getText();
            if (editable != null && position <= editable.length()) {
                editText.setSelection(position);
            }
        }
    }
}
