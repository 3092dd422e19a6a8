/*
 * Click handler that captures a phone number, area code, input field and send button when it is
 * built. On each click it forwards them, with the clicked view, to the UI's requestAuthCode, which
 * does all the work.
 */
package com.valderia.ui.chn;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public final class RequestAuthCodeListener implements android.view.View.OnClickListener {
    public final LoginAccountCenterUI ui;
    public final String phone;
    public final String areaCode;
    public final EditText input;
    public final Button sendButton;

    public RequestAuthCodeListener(LoginAccountCenterUI ui, String phone, String areaCode, EditText input, Button sendButton) {
        this.ui = ui;
        this.phone = phone;
        this.areaCode = areaCode;
        this.input = input;
        this.sendButton = sendButton;
    }

    @Override
    public final void onClick(View view) {
        ui.requestAuthCode(phone, areaCode, input, sendButton, view);
    }
}
