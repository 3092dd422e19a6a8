/*
 * Asks the user for an activation code and checks it with the server. The confirm button rejects
 * blank input, then verify posts the code, distributor and timestamp through a retrying request.
 * Any response dismisses the mask and this popup, logs the outcome, and shows a success or failure
 * popup on the main thread. Dismissing the failure popup shows this one again so the user can
 * retry. Dismissing the success popup hands the code to the OnConfirmListener.
 */
package com.branelin.sdk.active_code;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valderia.core.R;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ActiveCodeVerifyRequest;
import com.branelin.sdk.purchase.func.MaskedPopup;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 激活码提示弹窗，只有输入正确的激活码才能关闭
 */
@Deprecated
public class TestNoticePopup extends BasePopup {
    /**
     * Both result popups are created on first use and reused afterwards.
     */
    private ActiveCodeVerifyFailedPopup mFailedPopup;
    private ActiveCodeVerifySuccessPopup mSuccessPopup;
    private Activity mActivity;
    private TestNoticePopup.OnConfirmListener mListener;
    private MaskedPopup maskedPopup;

    public TestNoticePopup(Activity activity, TestNoticePopup.OnConfirmListener listener) {
        // No dismiss listener is passed. This popup is closed only from onResponse.
        super(activity, null);
        mListener = listener;
        mActivity = activity;
    }

    /**
     * The params object is serialized after WebUtil.encryptSHA256 receives it, so anything that
     * call adds is part of the body. The timestamp is in seconds, for example 1700000000123 ms /
     * 1000 = 1700000000.
     */
    private String getRequestBodyContent(String activeCode) {
        try {
            JSONObject params = new JSONObject();
            params.put("activeCode", activeCode);
            params.put("distributor", SubSDKConfigManager.getInstance().getFinalDistributor(mActivity));
            params.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(params);
            return params.toString();
        } catch (Exception e) {
            // Any JSON error yields an empty body, and the request is still sent.
            return "";
        }
    }

    /**
     * 验证失败
     */
    private void showVerifyFailedPopup(int code) {
        if (null == mFailedPopup) {
            mFailedPopup = new ActiveCodeVerifyFailedPopup(mActivity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Shows the code-entry popup again, because onResponse dismissed it before
                    // this failure popup opened.
                    show();
                }
            });
        }

        String tip;
        // Known server state codes get their own tips. -1 is set locally for a failed HTTP status
        // or a missing state and gets a network tip. Any other code gets the generic
        // check-your-input tip.
        switch (code) {
            case 5212:
                tip = "激活码不可使用";
                break;
            case 5211:
                tip = "激活码未生效";
                break;
            case 5213:
                tip = "激活码已被使用";
                break;
            case 5214:
                tip = "激活码已过期失效";
                break;
            case -1:
                tip = "请检查网络";
                break;
            default:
                tip = "验证失败！\n请确认激活码输入是否有误";
                break;
        }

        mFailedPopup.setFailedTip(tip);
        mFailedPopup.show();
    }

    private void verify(String activeCode) {
        maskedPopup = new MaskedPopup(mActivity, null);
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getOriginRetrofit()
                        .create(ActiveCodeVerifyRequest.class)
                        .verifyActiveCode(HeaderManager.getInstance().getHeadersMap(), getRequestBodyContent(activeCode)),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(final Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // Both popups close on every response, success or not, before a result
                        // popup is chosen.
                        maskedPopup.dismiss();
                        dismiss();
                        Map<String, Object> params = new HashMap<>();
                        if (response.isSuccessful()) {
                            // Success requires a body whose state passes isSucceedState, and the
                            // event logs code 0.
                            if (response.body() != null && SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                params.put("result","success");
                                params.put("code",0);
                                BranelinSDKEventsInternal.logCustomEvent("click_code_confirm",params);
                                // Result popups are shown through runOnMainThread instead of being
                                // opened from inside the callback directly.
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showVerifySuccessPopup(activeCode);
                                    }
                                });

                            } else {
                                params.put("result","fail");
                                // The server code is logged only when a state exists. Otherwise
                                // the event carries only the result.
                                if (response.body()!=null && response.body().getState()!=null){
                                    params.put("code",response.body().getState().getCode());
                                }

                                BranelinSDKEventsInternal.logCustomEvent("click_code_confirm",params);
                                if (response.body() != null && response.body().getState() != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showVerifyFailedPopup(response.body().getState().getCode());
                                        }
                                    });
                                } else {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showVerifyFailedPopup(-1);
                                        }
                                    });
                                }
                            }
                        } else {
                            // A failed HTTP status is logged and shown as code -1.
                            params.put("code",-1);
                            params.put("result","fail");
                            BranelinSDKEventsInternal.logCustomEvent("click_code_confirm",params);
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {

                                    showVerifyFailedPopup(-1);
                                }
                            });
                        }
                    }

                    @Override
                    public long onRetryDelay(int retryTime) {
                        // Every retry waits 5000 ms, whatever the retry count.
                        return 5 * 1000;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTime) {

                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable error) {
                        error.printStackTrace();

                    }
                }, 1);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.popup_test_notice;
    }

    @Override
    public void initView(View root) {
        final EditText editActiveCode = root.findViewById(R.id.edit_active_code);
        Button btnConfirm = root.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so input of only spaces counts as empty, shows a
                // toast and sends no request.
                String activeCode = editActiveCode.getText().toString().trim();

                if (TextUtils.isEmpty(activeCode)) {
                    ToastUtil.center("请输入激活码", mActivity);
                    return;
                }

                verify(activeCode);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        BranelinSDKEventsInternal.logCustomEvent("show_activationcode",null);
    }

    /**
     * The success popup is built once. On dismiss its listener passes activeCode to mListener when
     * one is set.
     */
    public void showVerifySuccessPopup(final String activeCode) {
        if (null == mSuccessPopup) {
            mSuccessPopup = new ActiveCodeVerifySuccessPopup(mActivity, new BasePopup.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (null != mListener)
                        mListener.onConfirm(activeCode);
                }
            });
        }

        mSuccessPopup.show();
    }

    /**
     * Receives the code after the user closes the success popup.
     */
    public interface OnConfirmListener {
        void onConfirm(String activeCode);
    }
}
