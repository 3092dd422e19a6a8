/*
 * Picks a login type for the general login command and runs that login through CommonLoginManager.
 * It starts from the configured distributor, then weighs stored wx_openid/wx_login_token values,
 * the type the caller asked for and the last login type. Three guards run first, each ending the
 * task with an error: the context must be an Activity, disable_login must be off, and the
 * distributor must not be null. If the chosen login fails or is cancelled, a device login is tried
 * instead. After a successful fallback following a failure, a bind of the chosen remote type may
 * start, and its result is only logged.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLogin extends SdkinitDependentSingleTask<LoginInfo, CommonAccount> {
    @Override
    protected void onSdkinitFinish(LoginInfo loginInfo, final BaseTask<LoginInfo, CommonAccount>.CallbackHelper callbackHelper) {
        LogUtil.e("testLog CmdLogin start");
        // The context is cast to Activity further down, so a null or non-Activity context ends the
        // task here with code 100002 and message contextError.
        if (loginInfo.getContext() == null || !(loginInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(
                    BranelinSDKError.newBuilder(100002)
                            .setClientMessage("contextError")
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
            return;
        }
        // disable_login is read with false as its fallback argument. When it is true, login is
        // refused with code 10050 before the distributor is even looked up.
        if (SubSDKConfigManager.getInstance().getBooleanConfig("disable_login", false, loginInfo.getContext())) {
            LogUtil.d("testLog CmdLogin---disable login");
            callbackHelper.onError(BranelinSDKError.newBuilder(10050)
                    .setClientMessage("SDKNotAllowLogin")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        String distributor = SubSDKConfigManager.getInstance().getFinalDistributor(loginInfo.getContext());
        // Only null is rejected here. An empty distributor passes and selects the DEVICE type
        // below.
        if (distributor == null) {
            callbackHelper.onError(
                    BranelinSDKError.newBuilder(100002)
                            .setClientMessage("distributor is null")
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
            return;
        }
        // Splitting on runs of digits leaves in num the text before the first digit run: DUA2041
        // and DUA12X both give DUA, and 9DUA gives an empty first element. An all-digit value such
        // as 123 splits into an empty array, which the length check turns into an empty num.
        String[] numbers = distributor.split("\\d+");
        final String num = (numbers.length > 0 ? numbers[0] : "");
        final Activity activity = (Activity) loginInfo.getContext();

        // The last stored login type for this activity is used only when the remote type chosen
        // below fails the validity check.
        BaseAdditionAccount.AccountType startLoginType = CommonLoginManager.getInstance().getLastLoginType(activity);
        // The type the caller requested only matters inside the CHN_ANDROID/DUA branch.
        BaseAdditionAccount.AccountType bindType = loginInfo.getLoginType();
        BaseAdditionAccount.AccountType remoteType;
        LogUtil.e("startLoginType:" + bindType);

        // Remote type from the distributor: empty means DEVICE, and exact, case-sensitive OPPO or
        // VIVO select their network types. Anything unmatched, such as oppo in lower case, falls
        // to DEVICE.
        if (distributor.length() == 0) {
            remoteType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;
        } else if (distributor.equals("OPPO")) {
            remoteType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_OPPO_NET;
        } else if (distributor.equals("VIVO")) {
            remoteType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VIVO_NET;
        } else if (distributor.equals("CHN_ANDROID") || num.equals("DUA")) {
            String openid = PreferencesUtil.getString(loginInfo.getContext(), "wx_openid");
            String token = PreferencesUtil.getString(loginInfo.getContext(), "wx_login_token");
            // && binds tighter than ||, so WECHAT is chosen when both stored values are non-blank,
            // or whenever the caller asked for WECHAT. For example, an openid with a blank token
            // and a DEVICE request gives DEVICE.
            if (!StringUtil.isBlank(openid) && !StringUtil.isBlank(token) ||
                    bindType == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT) {
                remoteType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT;
            } else {
                remoteType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;
            }
        } else {
            remoteType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;
        }

        BaseAdditionAccount.AccountType finalLoginType;
        // A valid remote type wins, then a valid last login type, then DEVICE. For example, a
        // remote WECHAT judged invalid together with a valid last type VIVO_NET gives VIVO_NET.
        if (BaseAdditionAccount.AccountType.isValidateAccountType(remoteType)) {
            finalLoginType = remoteType;
        } else if (BaseAdditionAccount.AccountType.isValidateAccountType(startLoginType)) {
            finalLoginType = startLoginType;
        } else {
            finalLoginType = BaseAdditionAccount.AccountType.isValidateAccountType(remoteType) ?
                    remoteType : BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;
        }
        // the type bound after a fallback device login follows the login type unless it is a valid device login
        if ((BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE != finalLoginType || !BaseAdditionAccount.AccountType.isValidateAccountType(remoteType))
                && (BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE != finalLoginType || !BaseAdditionAccount.AccountType.isValidateAccountType(remoteType))
                && finalLoginType != BaseAdditionAccount.AccountType.ACCOUNT_TYPE_UNKNOW) {
            remoteType = finalLoginType;
        }
        LogUtil.e("finalBindLoginType:" + remoteType);
        // remoteType is reassigned above, so it is copied into a final local that the nested
        // anonymous listeners can capture.
        final BaseAdditionAccount.AccountType finalBindLoginType = remoteType;
        // The first attempt passes false and a null fourth argument. Both fallbacks pass true in
        // the slot that the single-type tasks fill from isCreateAccount().
        CommonLoginManager.getInstance().loginAdditionAccount(activity, finalLoginType, false, null, new CommonLoginManager.LoginListener() {
            @Override
            public void onSucceed(CommonAccount account) {
                //直接标记登录成功
                LogUtil.i("CmdLogin---loginAdditionAccount---onSucceed");
                callbackHelper.onFinish(account);
            }


            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.e("CmdLogin---loginAdditionAccount---onFail:" + error.toString());
                error.getDomainCode();
                //设备账号登录
                CommonLoginManager.getInstance().loginAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE, true, null, new CommonLoginManager.LoginListener() {
                    @Override
                    public void onSucceed(CommonAccount account) {
                        LogUtil.i("CmdLogin---loginDeviceAccount---onSucceed");
                        // Success is reported before the bind starts, so the returned account
                        // never reflects the bind outcome, and a failed or cancelled bind only
                        // logs.
                        callbackHelper.onFinish(account);
                        // Only these three network types are bound after the fallback. DEVICE and
                        // every other type skip the bind.
                        if (finalBindLoginType == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_OPPO_NET ||
                                finalBindLoginType == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VIVO_NET ||
                                finalBindLoginType == BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT) {
                            CommonLoginManager.getInstance().bindAdditionAccount(activity, finalBindLoginType, new CommonLoginManager.BindAccountListener() {
                                @Override
                                public void onSucceed() {
                                    LogUtil.i("CmdLogin---bindAdditionAccount---onSucceed");
                                }

                                @Override
                                public void onFail(BranelinSDKError error) {
                                    LogUtil.e("CmdLogin---bindAdditionAccount---onFail" + error.toString());
                                }

                                @Override
                                public void onCancel() {
                                    LogUtil.e("CmdLogin---bindAdditionAccount---onCancel");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        LogUtil.e("CmdLogin---loginDeviceAccount---onFail:" + error.toString());
                        // The caller receives the device login's error, not the error from the
                        // first attempt.
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.e("CmdLogin---loginDeviceAccount---onCancel");
                        // Cancelling the fallback device login is reported as code 100001, Operate
                        // Canceled, in the client error domain.
                        callbackHelper.onError(
                                BranelinSDKError.newBuilder(100001)
                                        .setClientMessage("Operate Canceled")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
                    }
                });
            }

            @Override
            public void onCancel() {
                LogUtil.e("CmdLogin---loginAdditionAccount---onCancel");
                /* 调用取消 尝试登陆设备账号 如果成功认登陆成功 否则直接登失败 */
                CommonLoginManager.getInstance().loginAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE, true, null, new CommonLoginManager.LoginListener() {
                    @Override
                    public void onSucceed(CommonAccount account) {
                        callbackHelper.onFinish(account);
                    }


                    @Override
                    public void onFail(BranelinSDKError error) {
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        callbackHelper.onError(
                                BranelinSDKError.newBuilder(100001)
                                        .setClientMessage("Operate Canceled")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
                    }
                });
            }
        });
    }


    @Override
    protected boolean onSdkinitError(LoginInfo loginInfo, BranelinSDKError sdkError) {

        // Returns false for every input and uses neither argument.
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLogin";
    }


}
