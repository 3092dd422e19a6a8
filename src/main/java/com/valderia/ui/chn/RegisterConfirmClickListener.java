/*
 * Handles the confirm button of a registration dialog: it checks the password fields and the
 * privacy flag, then registers either by account and password or by phone number and auth code,
 * depending on whether the configured main login methods contain a given entry. Both routes go
 * through the owner's login service and end with loginSucc, saving the phone field to the account
 * history and removing the dialog. The phone route first sends a verification request, stops if
 * the number already has a uid, then asks the owner for an activation code and sends a second
 * request with it. Every failed check stops before any request, and all but the privacy check show
 * a toast.
 */
package com.valderia.ui.chn;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;
import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;
import java.util.regex.Pattern;

class RegisterConfirmClickListener extends OnThrottleClickListener
{
    /**
     * Read only on the phone route, where it must be non-blank.
     */
    final EditText          codeEdit;
    final EditText          confirmPasswordEdit;
    /**
     * Removed from the owner after a successful registration on either route.
     */
    final View              dialogView;
    /**
     * Recoloured with the theme colour when the privacy popup's click listener runs; nothing else
     * here touches it.
     */
    final ImageView         eyeIcon;
    final EditText          passwordEdit;
    /**
     * Its trimmed text is the account name on the account route and the phone number on the phone
     * route, and it is what gets saved to the account history.
     */
    final EditText          phoneEdit;
    final LoginAccountCenterUIV2    owner;
    
    RegisterConfirmClickListener(final LoginAccountCenterUIV2 viewHolder, 
                                 final EditText codeEdit,
                                 final EditText passwordEdit, 
                                 final EditText confirmPasswordEdit,
                                 final EditText phoneEdit, final ImageView eyeIcon, final View inflate) {
        this.codeEdit = codeEdit;
        this.passwordEdit = passwordEdit;
        this.owner = viewHolder;
        this.confirmPasswordEdit = confirmPasswordEdit;
        this.phoneEdit = phoneEdit;
        this.eyeIcon = eyeIcon;
        this.dialogView = inflate;
    }
    
    @Override
    protected void onThrottleClick(final View view) {
        // All four inputs are trimmed, so surrounding spaces never reach the checks or the
        // requests; the code and phone are read here although only the phone route checks them.
        final String authCode = this.codeEdit.getText().toString().trim();
        final String password = this.passwordEdit.getText().toString().trim();
        final String confirmPassword = this.confirmPasswordEdit.getText().toString().trim();
        final String phone = this.phoneEdit.getText().toString().trim();
        // Checks run in a fixed order and the first failure wins: blank passwords, password rule,
        // mismatch, then the privacy flag; only when all pass does a request start.
        if (StringUtil.isBlank(password) || StringUtil.isBlank(confirmPassword)) {
            this.owner.showToastViewWithView(this.owner.getActivity().getString(R.string.uicore_pwd_isblank));
            return;
        }
        // 6-16 characters, not made only of digits, only lowercase, only uppercase or only symbols
        if (!password.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
            this.owner.showToastViewWithView(this.owner.getActivity().getString(R.string.uicore_reg_pass));
        } else if (!password.equals(confirmPassword)) {
            this.owner.showToastViewWithView(this.owner.getActivity().getString(R.string.uicore_pwd_different));
        } else if (!this.owner.isReadPrivacy) {
            this.owner.showXieYIPopView(new View.OnClickListener() {
                public void onClick(final View view) {
                    ViewUtils.setVectorDrawableLayerColors(RegisterConfirmClickListener.this.eyeIcon, new int[] { R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2 }, CnSDKParam.getInstance().getThemeColor());
                }
            });
        }
        else {
            // The route depends on whether the configured main login methods contain this entry;
            // if they do, registration goes by account and password and the code field is ignored.
            if (CnSDKParam.getInstance().getMainLoginMethods().contains("\u8d26\u53f7\u5bc6\u7801\u767b\u5f55")) {
                // The overlay is added only after every check passes, so the early returns above
                // leave nothing to remove.
                this.owner.addLoadingView(this.owner.getActivity());
                // Both routes log the same event name and are told apart by the "from" value.
                BranelinSDKEventsInternal.logCustomEvent("click_register_confirm", new HashMap() {
                    {
                        this.put("from", "account");
                    }
                });
                // The phone field text serves as the account name here, and no phone format check
                // applies on this route.
                final LoginWithAccountRequest loginWithAccountRequest = new LoginWithAccountRequest(phone, password, true);
                loginWithAccountRequest.setCreateAccount(true);
                if (this.owner.loginProviderService != null) {
                    this.owner.loginProviderService.loginWithAccount(this.owner.getActivity(), loginWithAccountRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void failure(final BranelinSDKError sdkError) {
                            // Failure only removes the overlay and leaves the dialog open.
                            RegisterConfirmClickListener.this.owner.removeLoadingView(RegisterConfirmClickListener.this.owner.getActivity());
                        }

                        @Override
                        public void success(final BranelinSDKLoginResult branelinSDKLoginResult) {
                            RegisterConfirmClickListener.this.owner.removeLoadingView(RegisterConfirmClickListener.this.owner.getActivity());
                            final BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();
                            // New accounts with getShowActiveOK equal to 1 finish only after the
                            // success popup is dismissed; otherwise the same steps run at once.
                            if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
                                new ActiveCodeVerifySuccessPopup(RegisterConfirmClickListener.this.owner.getActivity(), new BasePopup.OnDismissListener() {
                                    public void onDismiss() {
                                        RegisterConfirmClickListener.this.owner.loginSucc();
                                        HistoryAccount.saveAccount(RegisterConfirmClickListener.this.owner.getActivity(), phone, "");
                                        RegisterConfirmClickListener.this.owner.removeView(RegisterConfirmClickListener.this.dialogView);
                                    }
                                }).show();
                                return;
                            }
                            // Order is loginSucc, then saving the phone field with an empty second
                            // value to the account history, then removing the dialog, the same as
                            // in the popup path.
                            RegisterConfirmClickListener.this.owner.loginSucc();
                            HistoryAccount.saveAccount(RegisterConfirmClickListener.this.owner.getActivity(), phone, "");
                            RegisterConfirmClickListener.this.owner.removeView(RegisterConfirmClickListener.this.dialogView);
                        }
                    });
                }
            }
            else {
                // The number must be 11 digits: a 1, a second and third digit from the allowed
                // prefix sets, then eight more digits; e.g. 13812345678 passes through 3[0-9],
                // while 12012345678 fails because no branch starts with 2.
                if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", phone)) {
                    this.owner.showToastViewWithView("请输入正确的手机号");
                    return;
                }
                // The auth code is checked only after the phone number, so a bad number is
                // reported first.
                if (StringUtil.isBlank(authCode)) {
                    this.owner.showToastViewWithView(this.owner.getActivity().getString(R.string.uicore_authcode_isblank));
                    return;
                }
                // As on the account route, the overlay goes up only once the phone and code checks
                // have passed.
                this.owner.addLoadingView(this.owner.getActivity());
                BranelinSDKEventsInternal.logCustomEvent("click_register_confirm", new HashMap() {
                    {
                        this.put("from", "mobile");
                    }
                });
                // The first phone request asks for user verification and, unlike the account
                // route, does not set create-account; its result is used to detect an existing
                // registration and to supply the auth code for the second request.
                final LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(phone, authCode, password, false);
                loginWithMobileRequest.setUserVerify(true);
                if (this.owner.loginProviderService != null) {
                    this.owner.loginProviderService.loginWithMobile(this.owner.getActivity(), loginWithMobileRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void failure(final BranelinSDKError sdkError) {
                            RegisterConfirmClickListener.this.owner.removeLoadingView(RegisterConfirmClickListener.this.owner.getActivity());
                        }

                        @Override
                        public void success(final BranelinSDKLoginResult branelinSDKLoginResult) {
                            RegisterConfirmClickListener.this.owner.removeLoadingView(RegisterConfirmClickListener.this.owner.getActivity());
                            final BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();
                            // A non-blank uid in the verify result stops the flow with a toast, no
                            // second request is sent and the dialog stays open.
                            if (!StringUtil.isBlank(accessToken.getUserVerifyResult().getUid())) {
                                RegisterConfirmClickListener.this.owner.showToastViewWithView("该手机号已经注册过，请登录!");
                                return;
                            }
                            // The owner collects an activation code and passes it to onDismiss,
                            // which starts the second request; the first token stays captured for
                            // its auth code.
                            RegisterConfirmClickListener.this.owner.checkEnterActiveCode(accessToken, new UIDismissListener<String>() {
                                @Override
                                public void onDismiss(final String activeCode) {
                                    RegisterConfirmClickListener.this.owner.addLoadingView(RegisterConfirmClickListener.this.owner.getActivity());
                                    // The second request reuses the trimmed phone and password
                                    // with the fixed code string "1234", taking the auth code from
                                    // the first token and the activation code just entered.
                                    final LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(phone, "1234", password, false);
                                    loginWithMobileRequest.setCreateAccount(true);
                                    loginWithMobileRequest.setAuthCode(accessToken.getUserVerifyResult().getAuthCode());
                                    loginWithMobileRequest.setActiveCode(activeCode);
                                    if (RegisterConfirmClickListener.this.owner.loginProviderService != null) {
                                        RegisterConfirmClickListener.this.owner.loginProviderService.loginWithMobile(RegisterConfirmClickListener.this.owner.getActivity(), loginWithMobileRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                            @Override
                                            public void failure(final BranelinSDKError sdkError) {
                                                // As with the first request, failure only clears the
                                                // overlay.
                                                RegisterConfirmClickListener.this.owner.removeLoadingView(RegisterConfirmClickListener.this.owner.getActivity());
                                            }

                                            @Override
                                            public void success(final BranelinSDKLoginResult branelinSDKLoginResult) {
                                                RegisterConfirmClickListener.this.owner.removeLoadingView(RegisterConfirmClickListener.this.owner.getActivity());
                                                final BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();
                                                // The ending matches the account route: popup first
                                                // for new accounts with getShowActiveOK equal to 1,
                                                // then loginSucc, history save and dialog removal.
                                                if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
                                                    new ActiveCodeVerifySuccessPopup(RegisterConfirmClickListener.this.owner.getActivity(), new BasePopup.OnDismissListener() {
                                                        public void onDismiss() {
                                                            RegisterConfirmClickListener.this.owner.loginSucc();
                                                            HistoryAccount.saveAccount(RegisterConfirmClickListener.this.owner.getActivity(), phone, "");
                                                            RegisterConfirmClickListener.this.owner.removeView(RegisterConfirmClickListener.this.dialogView);
                                                        }
                                                    }).show();
                                                    return;
                                                }
                                                RegisterConfirmClickListener.this.owner.loginSucc();
                                                HistoryAccount.saveAccount(RegisterConfirmClickListener.this.owner.getActivity(), phone, "");
                                                RegisterConfirmClickListener.this.owner.removeView(RegisterConfirmClickListener.this.dialogView);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }
}
