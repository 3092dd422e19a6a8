package com.valderia.ui.listener;

/**
 * The game's callback for what happens on the SDK's screens. {@code type.name()} is handed to the
 * engines as is, so the constant names are part of the contract.
 */
public interface UIListener {

    void onCallBack(CallBackType type, String data);

    enum CallBackType {
        LoginSuccess,
        Logout,
        GuidAgree,
        LinkSuccessful,
        Addiction,
        AddictionNormal
    }
}
