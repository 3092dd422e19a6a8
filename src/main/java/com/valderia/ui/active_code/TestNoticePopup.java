/*
 * Collects an activation code, posts it with the distributor and a timestamp to the verify
 * endpoint, and routes the answer to a success or failure dialog. A confirm click with non-blank
 * text calls verifyActiveCode2, which shows a loading mask and enqueues the request through the
 * retrying helper. Whichever callback runs closes the mask and this popup, then opens the outcome
 * dialog on the main thread. Closing the failure dialog reopens this popup for another try;
 * closing the success dialog hands verifiedCode to OnConfirmListener. Both dialogs are built on
 * first use and reused.
 */
package com.valderia.ui.active_code;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;
import com.valderia.ui.info.SDKServeErrorCode;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ActiveCodeVerifyRequest;
import com.branelin.sdk.purchase.func.MaskedPopup;
import com.branelin.sdk.special_popup.BasePopup;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 测试须知弹窗：输入激活码并向服务器校验
 */
public class TestNoticePopup extends BasePopup {
    /**
     * May be null; the success dialog's listener checks it before calling.
     */
    private OnConfirmListener confirmListener;
    /**
     * Both outcome dialogs are built once, on the first success or failure, and then reused, so
     * each dismiss listener is registered a single time.
     */
    private ActiveCodeVerifySuccessPopup successPopup;
    private ActiveCodeVerifyFailedPopup failedPopup;
    /**
     * Held in a field because the success dialog's listener is created once; reading the field
     * lets it report the code from the latest success rather than the first.
     */
    private String verifiedCode;
    private Activity activity;

    public TestNoticePopup(Activity context, OnConfirmListener listener) {
        // No dismiss listener, so closing this popup by itself triggers nothing; follow-up work
        // comes from the outcome dialogs.
        super(context, null);
        this.confirmListener = listener;
        this.activity = context;
    }

    /**
     * Builds the request JSON with a timestamp in seconds, so 12345678 ms becomes 12345, then
     * passes the object to WebUtil.encryptSHA256 before serializing, so anything that call changes
     * on it goes into the body. Any exception yields "", which is still sent as the body.
     */
    private String buildRequestBody(String activeCode) {
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("activeCode", activeCode);
            requestJson.put("distributor", SDKConfigManager.getInstance().getFinalDistributor(activity));
            requestJson.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(requestJson);
            return requestJson.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Maps a server state code, or the local -1, to a tip and shows the reused failure dialog;
     * codes that share a case share one message string.
     */
    private void showFailedPopup(final int code) {
        if (failedPopup == null) {
            failedPopup = new ActiveCodeVerifyFailedPopup(activity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // This popup was dismissed when the response arrived, so showing it again lets
                    // the user enter another code.
                    show();
                }
            });
        }
        String failedTip = "";
        // 服务器返回的错误码
        switch (code) {
            // -1 is the local code for a failed request, a failed HTTP response or a missing body state. Unknown
            // server codes fall to the generic message.
            case -1:
                failedTip = "请检查网络";
                break;
            case SDKServeErrorCode.ACTIVE_CODE_NOT_VALID:
            case SDKServeErrorCode.ACTIVE_CODE_NOT_EXIST:
            case SDKServeErrorCode.ACTIVE_CODE_NOT_EXIST_1:
                failedTip = activity.getString(R.string.uicore_active_code_error);
                break;
            case 5215:
                failedTip = activity.getString(R.string.uicore_active_code_not_match);
                break;
            case 5211:
            case 5217:
                failedTip = activity.getString(R.string.uicore_active_code_not_use);
                break;
            case 5212:
            case 5218:
                failedTip = activity.getString(R.string.uicore_active_code_not_enabled);
                break;
            case SDKServeErrorCode.ACTIVE_CODE_REACH_LIMIT:
            case SDKServeErrorCode.ACTIVE_CODE_REACH_LIMIT_1:
                failedTip = activity.getString(R.string.uicore_active_code_over_limit);
                break;
            case SDKServeErrorCode.ACTIVE_CODE_EXPIRED:
            case SDKServeErrorCode.ACTIVE_CODE_EXPIRED_1:
                failedTip = activity.getString(R.string.uicore_active_code_expire_date);
                break;
            default:
                failedTip = "验证失败！\n请确认激活码输入是否有误";
                break;
        }
        failedPopup.setFailedTip(failedTip);
        failedPopup.show();
    }

    private MaskedPopup maskedPopup;
    /**
     * A new mask is created on every call and stored in the field that both callbacks read to
     * close it.
     */
    private void verifyActiveCode2(final String activeCode) {
        maskedPopup = new MaskedPopup(this.activity, null);
        maskedPopup.show();
        // Headers come from HeaderManager and the body from buildRequestBody; the 1 after the
        // callback goes to the helper together with the delay from onRetryDelay.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                SdkUrlManager.getOriginRetrofit().create(ActiveCodeVerifyRequest.class).verifyActiveCode(HeaderManager.getInstance().getHeadersMap(), buildRequestBody(activeCode)),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                        // The mask and the notice close before any outcome dialog appears.
                        maskedPopup.dismiss();
                        dismiss();
                        Runnable uiThreadTask;
                        Map<String, Object> params = new HashMap<>();
                        // Three outcomes: a body whose state passes isSucceedState gives success;
                        // any other successful HTTP reply gives the server's code, or -1 when the
                        // body or state is missing; an unsuccessful reply gives -1. Each logs
                        // click_code_confirm; for a state code of 5215 the params are result fail
                        // and code 5215, and the dialog shows uicore_active_code_not_match.
                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().getState() != null
                                    && SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                params.put("result", "success");
                                params.put("code", 0);
                                BranelinSDKEventsInternal.logCustomEvent("click_code_confirm", params);
                                uiThreadTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        showVerifySuccessPopup(activeCode);
                                    }
                                };
                            } else {
                                params.put("result", "fail");
                                // With no body or state the code key is left out of the event,
                                // unlike the unsuccessful branch, which logs -1.
                                if (response.body() != null && response.body().getState() != null) {
                                    params.put("code", response.body().getState().getCode());
                                }
                                BranelinSDKEventsInternal.logCustomEvent("click_code_confirm", params);
                                if (response.body() != null && response.body().getState() != null) {
                                    uiThreadTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            showFailedPopup(response.body().getState().getCode());
                                        }
                                    };
                                } else {
                                    uiThreadTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            showFailedPopup(-1);
                                        }
                                    };
                                }
                            }
                        } else {
                            params.put("code", -1);
                            params.put("result", "fail");
                            BranelinSDKEventsInternal.logCustomEvent("click_code_confirm", params);
                            uiThreadTask = new Runnable() {
                                @Override
                                public void run() {
                                    showFailedPopup(-1);
                                }
                            };
                        }
                        // The outcome dialog is shown through the main thread in every branch,
                        // whatever thread delivered the response.
                        ThreadUtil.runOnMainThread(uiThreadTask);
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // Logged, then the masked popup and this popup close and the failed popup
                        // is shown on the main thread.
                        t.printStackTrace();
                        // Unlike onResponse, the closing calls here also run inside the
                        // main-thread task.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                maskedPopup.dismiss();
                                dismiss();
                                showFailedPopup(-1);
                            }
                        });
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {}

                    @Override
                    public long onRetryDelay(int retryTimes) {
                        // The same 5000 is returned for every retryTimes value.
                        return 5000;
                    }
                },
                1);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.uicore_popup_test_notice;
    }

    @Override
    public void initView(View contentView) {
        EditText editText = contentView.findViewById(R.id.edit_active_code);
        TextView noticeTipView = contentView.findViewById(R.id.tv_notice_tip);
        TextView tvContent = contentView.findViewById(R.id.uicore_popup_test_notice_tv0);
        // Uses the same theme color as the outcome dialogs, with a corner value of 10.
        ViewUtils.ShapeStats params = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 10.0F);

        ViewUtils.setShapeProperties(contentView.findViewById(R.id.btn_confirm), params);

        String notice = "<font color='#F6333F'>注意：</font>根据国家新闻出版署要求，参与本次测试的用户需实名认证，未成年用户的游玩时间将根据防沉迷规定受限。";
        // Html.fromHtml turns the font tag into a colored span, so only the 注意： prefix takes
        // #F6333F.
        noticeTipView.setText(Html.fromHtml(notice));

        tvContent.setText("你好呀！欢迎来到《" + AppUtils.getAppName(contentView.getContext()) + "》，本次测试为限量付费删档首测。\n请输入正确的测试激活码，验证成功后即可进入游戏测试啦~");
        Button confirmBtn = contentView.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a code of only spaces counts as empty: it gets a toast and no
                // request is sent.
                String activeCode = editText.getText().toString().trim();
                if (TextUtils.isEmpty(activeCode)) {
                    ToastUtil.center("请输入激活码", activity);
                } else {
                    verifyActiveCode2(activeCode);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Logged on every show, including each reopen after a failed attempt.
        BranelinSDKEventsInternal.logCustomEvent("show_activationcode", null);
    }

    public void showVerifySuccessPopup(final String activeCode) {
        // Stored before the dialog opens so that its dismiss listener reports this code.
        verifiedCode = activeCode;
        if (successPopup == null) {
            successPopup = new ActiveCodeVerifySuccessPopup(activity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (confirmListener != null) {
                        confirmListener.onConfirm(verifiedCode);
                    }
                }
            });
        }
        successPopup.show();
    }

    /**
     * Receives the code that passed server verification once the success dialog closes.
     */
    public interface OnConfirmListener {
        void onConfirm(String activeCode);
    }


}
