/*
 * Unlinks an account type on the server, then updates local login state to match. onSdkinitFinish
 * requires an Activity, builds a signed JSON body, and sends it through
 * SDKRetrofitHelper.retryEnqueue. When the server reports success there are two branches. If the
 * type is the one the access token is logged in with, CmdClearLoginInfo runs. Otherwise, matching
 * entries are removed from the current account's linkAccountInfos and the account is set again.
 * The same start info, filled with the token's account type and uid, is the task result.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.LogUnlinkRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import org.json.JSONObject;

/**
 * CmdLogUnlink（解绑相应账号）
 */
public class CmdLogUnlink extends SdkinitDependentSingleTask<LogUnlinkInfo, LogUnlinkInfo> {

    @Override
    protected void onSdkinitFinish(final LogUnlinkInfo startInfo, final CallbackHelper callbackHelper) {
        // A missing or non-Activity context ends the task with error 100002 before any request is
        // built.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
            return;
        }

        // An exception while building the body is only printed. body stays null, and the blank
        // check below then reports 100002 with "requestBody is null".
        String body = null;
        try {
            body = getRequestBodyString(startInfo.getType(), startInfo.isUnLink());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtil.isBlank(body)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("requestBody is null").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        // The request carries the headers map from HeaderManager and the signed body. The final
        // argument 1 goes to retryEnqueue together with this callback, whose onRetryDelay returns
        // 5000 for every retry.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getAccountRetrofit().create(LogUnlinkRequest.class).logUnlink(HeaderManager.getInstance().getHeadersMap(), body)
                , new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

                        // Three codes separate the failures: 100008 when HTTP succeeds but the
                        // server state does not, 100009 for a non-successful HTTP status, and
                        // 100010 from onFailure.
                        if (response.isSuccessful()) {
                            LogUtil.i("CmdLogUnlink response is successful:" + response.body());
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                CommonAccount commonAccount = CommonAccountManager.getInstance(startInfo.getContext()).getCurrentAccount();
                                BranelinSDKAccessToken accessToken =
                                        BranelinSDKAccessToken.currentAccessToken();

                                // The unlinked type is compared with the account type held by the
                                // access token. When they match, CmdClearLoginInfo runs instead of
                                // editing the link list, and its result string is only logged.
                                if (commonAccount != null && startInfo.getType().equals(accessToken.getAccount_type())) {
                                    //类型等于当前登录类型
                                    BaseTask.runTask(CmdClearLoginInfo.class, new BaseTaskStartInfo(startInfo.getContext()), new BaseTask.FinishListner<String>() {
                                        @Override
                                        public void onFinish(TaskResult<String> finishInfo) {
                                            LogUtil.i(finishInfo.getFinishResult());
                                        }
                                    });
                                } else if (commonAccount != null) {
                                    //type不等于当前登录类型
                                    for (int i = commonAccount.linkAccountInfos.size() - 1; i >= 0; i--) {
                                        // Each entry's type name is compared with startInfo's type
                                        // string, so every entry of that type is removed, not only
                                        // the first.
                                        if (startInfo.getType().equals(commonAccount.linkAccountInfos.get(i).getType().getName())) {
                                            commonAccount.linkAccountInfos.remove(i);
                                        }
                                    }
                                    CommonAccountManager.getInstance(null).setCurrentAccount(commonAccount, true);
                                }

                                // The result reports the account type and uid from the access
                                // token fetched above, written into the same startInfo object that
                                // is then returned.
                                startInfo.setCurr_account_type(accessToken.getAccount_type());
                                startInfo.setCurr_game_account_id(accessToken.getUid());

                                if (callbackHelper != null) {
                                    callbackHelper.onFinish(startInfo);
                                }
                            } else {
                                if (callbackHelper != null) {
                                    callbackHelper.onError(
                                            BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("LogUnlinkRequestNetworkError")
                                                    .setDomainCode(response.body().getState().getCode())
                                                    .setDomainMessage(response.body().getState().getMsg())
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                }
                            }
                        } else {
                            if (callbackHelper != null) {
                                callbackHelper.onError(
                                        BranelinSDKError.newBuilder(100009)
                                                .setClientMessage("LogUnlinkRequestNetworkError")
                                                .setDomainCode(response.code())
                                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        t.printStackTrace();
                        if (callbackHelper != null) {
                            callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("LogUnlinkRequestNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                    }

                    // Nothing is reported for an individual retry failure; callbackHelper hears
                    // only from onResponse and onFailure.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retry) {
                    }

                    @Override
                    public long onRetryDelay(int retry) {
                        return 5000;
                    }
                }
                , 1);
    }

    @Override
    protected boolean onSdkinitError(LogUnlinkInfo s, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }

    /**
     * The timestamp is in whole seconds, so 12345678 ms becomes 12345. The account type and the
     * unLink flag are sent under "unlink_all". WebUtil.encryptSHA256 works on the JSONObject
     * before toString, so whatever it changes in the object is part of the sent body.
     */
    private String getRequestBodyString(String type, boolean unLink) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        jsonObject.put("account_type", type);
        jsonObject.put("unlink_all", unLink);
        WebUtil.encryptSHA256(jsonObject);
        return jsonObject.toString();
    }
}
