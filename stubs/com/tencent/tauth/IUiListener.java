// Stand-in for com.tencent.tauth.IUiListener of the QQ Connect open SDK (qqopensdk, served from
// JCenter, not Maven Central).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
