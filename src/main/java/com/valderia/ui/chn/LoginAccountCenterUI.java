/*
 * Drives a mobile-game login and account-management UI on Android by inflating layouts, wiring
 * listeners and swapping screens through the inherited addView and removeView. A login attempt
 * starts in showRelaLoginView. It either uses the market-group platform login or verifies a stored
 * session; failing that, loginPopView picks the TapTap screen or the one-key phone login, which
 * fall back to SMS-code, password, WeChat, TapTap or device login. Every successful login ends in
 * loginSucc, which reports to baseView. The account center, password forms and phone-rebinding
 * screens share the same holder. They also share mutable state: otherLogin and backgroundImage,
 * refreshed by getOnlineParams, and the consent flag isReadPrivacy, reset by showXieYiView and set
 * by the consent popup.
 */
package com.valderia.ui.chn;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.service.ISDKLoginProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.valderia.ui.info.SDKServeErrorCode;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.oversea.Item;
import com.valderia.ui.oversea.ItemAdapter;
import com.valderia.ui.utils.HistoryAccount;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithTapTapRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ChangeBindPhoneInfo;
import com.branelin.sdk.customer.BranelinSDKCustomerManagerInternal;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.login.mobile.MobileUIConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen holder whose lifetime is bracketed by the constructor, which registers
 * customerUnreadCallback, and onDestroyed, which removes it and drops the retained views. Every
 * screen method assumes getActivity() and baseView are usable, and that getOnlineParams has filled
 * otherLogin before any screen that reads it is built.
 */
@Deprecated
public class LoginAccountCenterUI extends BaseViewHolder {

    /**
     * Consent flag for the agreement checkbox. showXieYiView resets it to false whenever a screen
     * with the agreement block is built, and tapping the checkbox flips it. Confirming the consent
     * popup sets it to true. Every login, register, guest, WeChat and TapTap action checks it
     * first and shows the consent popup instead of proceeding while it is false.
     */
    public boolean isReadPrivacy = false;
    /**
     * Set to true by onUnreadMessageUpdate and to false by onUnreadMessageNull, in each case
     * before notifyCustomerUnReadStateChange is called.
     */
    public boolean customerUnread = false;
    /**
     * Banner image URL read from loginui_config. It keeps its previous value when that config is
     * absent, and optString yields an empty string when the key is missing. A blank value makes
     * every banner fall back to the built-in default image URL.
     */
    public String backgroundImage;
    /**
     * Last account-center view built by showAccountCenterUI. It is kept so that the delete-account
     * callbacks can remove it later, and it is nulled in onDestroyed.
     */
    public View chn_account_center;
    /**
     * The views referenced by this field and the next three are reassigned each time
     * showLoginZhangMiUI or showLoginPhoneAuthUI builds its screen, so they point at the most
     * recently built one.
     */
    public LinearLayout loginPhoneAuthUI_linear0;
    public View loginPhoneAuthUI_include0;
    public Button loginPhoneAuthUI_button0;
    public TextView chn_login_phone_authcode_tv_kefu;
    /**
     * Login methods enabled by online config, in config order. getOnlineParams replaces it with a
     * fresh list on every call, and the list is empty when loginui_config or its otherLogin array
     * is missing. It is null until the first call, so showAccountCenterUI, showLoginOtherUI and
     * taptapEnable depend on getOnlineParams having run.
     */
    public List<String> otherLogin;
    /**
     * Looked up once from ServiceManager when the holder is built and shared by every flow. It can
     * be null, which is why most flows test it before calling.
     */
    ISDKLoginProviderService loginService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);


    /**
     * customerUnreadCallback is a field initializer, so it has already been assigned when this
     * constructor body registers it. Field initializers run right after super(baseView) returns.
     */
    public LoginAccountCenterUI(BaseView baseView) {
        super(baseView);
        BranelinSDKCustomerManagerInternal.setCustomerUnreadMessageCallback(customerUnreadCallback);
    }

    /**
     * Rebuilds otherLogin and backgroundImage from the SDK params JSON. For a config of
     * loginui_config {"backgroundImage":"u","otherLogin":[{"method":"a"},{"method":"b"}]},
     * backgroundImage becomes "u" and otherLogin becomes [a, b]. If an entry lacks "method",
     * getString throws, and the loop stops with only the earlier entries added.
     */
    public void getOnlineParams() {
        JSONObject ext = OnlineParams.getInstance().getSdkParamsJson();
        otherLogin = new ArrayList<>();
            if (ext != null && ext.has("loginui_config")) {
                try {
                    JSONObject loginUiConfig = ext.getJSONObject("loginui_config");
                    backgroundImage = loginUiConfig.optString("backgroundImage");

                    JSONArray otherLoginArray = loginUiConfig.optJSONArray("otherLogin");
                    if (otherLoginArray != null) {
                        for (int i1 = 0; i1 < otherLoginArray.length(); i1++) {
                            JSONObject otherLoginObject = otherLoginArray.getJSONObject(i1);
                            String method = otherLoginObject.getString("method");
                            otherLogin.add(method);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        // Runs on every call whether or not config was found. ActiveCodeManager's isNeedUserVerify
        // is read later by the SMS-code and one-key logins.
        ActiveCodeManager.getInstance().init(getActivity());
    }

    @Override
    public void showLoginView() {
        // Logs the activation event before any login path is chosen, so the event is recorded even
        // when a stored session later logs in silently.
        BranelinSDKEventsInternal.logCustomEvent("sdk_login_activate", null);
        showRelaLoginView();
    }

    /**
     * Chooses the login path. Market-group channels go straight to the platform login. Otherwise a
     * stored access token is verified with the server, and a missing or rejected token leads to
     * loginPopView. getOnlineParams runs first, because loginPopView's taptapEnable reads
     * otherLogin.
     */
    public void showRelaLoginView() {
        getOnlineParams();
        if (AppUtils.isMarketGroupChannel()) {
            addLoadingView(getActivity());
            if (loginService != null) {
                loginService.loginWithMarketGroupPlatform(getActivity(), null, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        removeLoadingView(getActivity());
                        // On a market-group success, only the HUAWEI_CN distributor is logged in
                        // through loginSucc. For any other distributor the loading view is removed
                        // and nothing else happens.
                        if ("HUAWEI_CN".equals(SDKConfigManager.getInstance().getFinalDistributor(getActivity()))) {
                            loginSucc(result.getAccessToken(), BranelinSDKAccountType.HUAWEI);
                        }
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                    }
                });
            }
        } else {
            // A null current token means no stored session, so no server round trip is made and a
            // login screen is shown directly.
            BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
            if (token == null) {
                loginPopView();
            } else {
                addLoadingView(getActivity());
                if (loginService != null) {
                    loginService.verifySessionToken(getActivity(), token.getSessionToken(),
                            new BranelinSDKCallback<BranelinSDKAccessToken>() {
                                @Override
                                public void success(BranelinSDKAccessToken result) {
                                    removeLoadingView(getActivity());
                                    // The verified token does not carry the account type, so the
                                    // type last used for login on this device is paired with it
                                    // for loginSucc.
                                    BranelinSDKAccountType accountType = loginService.lastLoginType(getActivity());
                                    loginSucc(result, accountType);
                                }

                                @Override
                                public void failure(BranelinSDKError error) {
                                    removeLoadingView(getActivity());
                                    // Client code 100010 shows a retry popup. Dismissing it
                                    // re-runs this whole method, including getOnlineParams and a
                                    // fresh token check.
                                    if (error.getClientCode() == 100010) {
                                        showPopView("网络不佳，请重试", "重试", new UIDismissListener<String>() {
                                            @Override
                                            public void onDismiss(String extraData) {
                                                showRelaLoginView();
                                            }
                                        });
                                    } else if (error.getDomainCode() == SDKServeErrorCode.BLACK_ACCOUNT_LOGIN || error.getDomainCode() == SDKServeErrorCode.BLACK_ACCOUNT) {
                                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked)
                                                , getActivity().getString(R.string.uicore_confirm), new UIDismissListener<String>() {
                                                    @Override
                                                    public void onDismiss(String extraData) {
                                                        loginPopView();
                                                    }
                                                });
                                    } else {
                                        // Any other verification failure silently falls back to
                                        // choosing a login screen.
                                        loginPopView();
                                    }
                                }
                            }, true);
                }
            }
        }
    }

    /**
     * Ignores the token and only calls dismissListener with an empty string when it is non-null,
     * so callers continue immediately.
     */
    public void checkEnterActiveCode(BranelinSDKAccessToken token, final UIDismissListener<String> dismissListener) {
        if (dismissListener != null) {
            dismissListener.onDismiss("");
        }
    }

    /**
     * Shows the TapTap login screen when taptapEnable passes all its checks, and otherwise starts
     * the one-key phone login.
     */
    public void loginPopView() {
        if (taptapEnable()) {
            showTapTapLoginUI();
        } else showOneKeyLogin("");
    }

    @Deprecated
    public void sdk_login_activate() {
    }

    /**
     * Final step of every login path. It converts the SDK token and account type into the UI
     * token, shows a toast, passes the token JSON to baseView as LoginSuccess and shows the uid
     * tag. Callers remove their own screen before calling it.
     */
    public void loginSucc(BranelinSDKAccessToken accessToken, BranelinSDKAccountType type) {
        BranelinSDKUILoginAccessToken info = BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(accessToken, type, getActivity());
        showToastViewWithView("登录成功");
        baseView.notifyUICallback(UIListener.CallBackType.LoginSuccess, BranelinSDKUILoginAccessToken.info2Json(info));
        baseView.showUidTagView();
    }

    @Override
    public void showAccountCenter() {
        getOnlineParams();
        addLoadingView(getActivity());
        if (loginService != null) {
            loginService.linkAccountInfo(getActivity(), new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
                @Override
                public void success(List<BranelinSDKThirdPartyAccount> accounts) {
                    showAccountCenterUI();
                    removeLoadingView(getActivity());
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        }
    }

    /**
     * Builds a fresh account-center view every time it is called and stores it in
     * chn_account_center. Each row removes this view before opening its next screen, so only one
     * center is on screen at a time.
     */
    public void showAccountCenterUI() {
        chn_account_center = View.inflate(getActivity(), R.layout.chn_account_center, null);
        showBannerView(chn_account_center, "chn_account_center");
        TextView accountName = chn_account_center.findViewById(R.id.textView1);
        RelativeLayout rlBindAccount = chn_account_center.findViewById(R.id.rl0);
        RelativeLayout rlResetPassword = chn_account_center.findViewById(R.id.rl1);
        RelativeLayout rlSwitchAccount = chn_account_center.findViewById(R.id.rl2);
        TextView accountText = chn_account_center.findViewById(R.id.tv0);
        TextView resetPasswordText = chn_account_center.findViewById(R.id.tv1);
        TextView tvDeleteAccount = chn_account_center.findViewById(R.id.tv_delete_account);
        // Binding is hidden on market-group channels. The check on otherLogin below can hide it
        // afterwards even when this branch made it visible.
        if (AppUtils.isMarketGroupChannel()) {
            rlBindAccount.setVisibility(View.GONE);
        } else {
            rlBindAccount.setVisibility(View.VISIBLE);
        }
        // The delete link is only made visible here when the online switch is on. Its click
        // listener is attached either way.
        if (isDeleteAccountEnabled()) {
            tvDeleteAccount.setVisibility(View.VISIBLE);
        }
        tvDeleteAccount.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManagerInternal.openDeleteAccountPage(getActivity());
            }
        });
        tvDeleteAccount.getPaint().setAntiAlias(true);
        tvDeleteAccount.getPaint().setUnderlineText(true);
        // With no configured login methods there is nothing to bind, so the bind row is removed
        // regardless of channel.
        if(otherLogin.size()==0){
            rlBindAccount.setVisibility(View.GONE);
        }
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        assert token != null;
        String accountNumber = "";
        String linkPhone = "";
        // Shows a masked phone number when a mobile account is linked, and the uid otherwise. For
        // example, a linked 13812345678 is shown as 账号：138****5678, keeping the first three and
        // last four digits.
        if (BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) != null) {
            linkPhone = Objects.requireNonNull(BaseView.getLinkAccount(BranelinSDKAccountType.Mobile)).getId();
            accountNumber = "账号：" + linkPhone.substring(0, 3) + "****" + linkPhone.substring(linkPhone.length() - 4);
            accountName.setText(accountNumber);
        } else {
            accountNumber = "账号：" + token.getUid();
            accountName.setText(accountNumber);
        }

        // Opens the bind-account screen in add-account mode. Its cancel listener rebuilds this
        // center, which was removed first.
        rlBindAccount.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                removeView(chn_account_center);
                BranelinSDKEventsInternal.logCustomEvent("click_bind_account", null);
                showLoginOtherUI(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAccountCenterUI();
                    }
                }, true);
            }
        });

        // The password row only appears with a linked phone, because the reset form sends its code
        // to that number. finalLinkPhone exists because the anonymous listener can only capture an
        // effectively final copy.
        rlResetPassword.setVisibility(StringUtil.isBlank(linkPhone) ? View.GONE : View.VISIBLE);
        final String finalLinkPhone = linkPhone;
        rlResetPassword.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                removeView(chn_account_center);
                // Whether the token reports an existing password picks the form title. That title
                // string then selects the form's mode in showResetPasswordUI and its helpers.
                showResetPasswordUI(token.isHas_password() ? "修改密码"
                        : "设置密码", finalLinkPhone);
                BranelinSDKEventsInternal.logCustomEvent("click_reset_password", null);
            }
        });

        rlSwitchAccount.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_switch_account", null);
                // Switching account clears the stored login before telling baseView Logout, so a
                // following showRelaLoginView finds no token.
                removeView(chn_account_center);
                if (loginService != null) {
                    loginService.clearLoginInfo(getActivity());
                }
                baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
            }
        });

        // Two clickable ranges split the nine-character text. Indices 0 to 4 cover 用户协议 and open
        // the user-policy URL; indices 5 to 9 cover 隐私政策 and open the privacy-policy URL. Index 4
        // is the joining character and stays plain.
        SpannableString ss = new SpannableString("用户协议与隐私政策");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colors the same two ranges as the clickable spans. Their updateDrawState turns off
        // underlining, so color is the only visual cue.
        ss.setSpan(new ForegroundColorSpan(0xff43c9c9), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xff43c9c9), 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        accountText.setMovementMethod(LinkMovementMethod.getInstance());
        accountText.setText(ss);
        resetPasswordText.setText(token.isHas_password() ? "修改密码" : "设置密码");
        addView(chn_account_center);
        BranelinSDKEventsInternal.logCustomEvent("show_center", null);
    }

    /**
     * Links a WeChat account to the logged-in user. On success it reports LinkSuccessful with
     * "WECHAT", relabels the row and disables the row so it cannot be linked twice. On failure
     * only the loading view is removed.
     */
    private View.OnClickListener weixinBtnListener(final LinearLayout temp_btn, final TextView textView) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_bind_wx", null);
                addLoadingView(getActivity());
                if (loginService != null) {
                    loginService.linkWeChat(getActivity(), new BranelinSDKCallback<LinkResult>() {
                        @Override
                        public void success(LinkResult result) {
                            baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "WECHAT");
                            showToastViewWithView("绑定成功");
                            textView.setText("已绑定微信");
                            temp_btn.setEnabled(false);
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                        }
                    });
                }
            }

        };
    }

    /**
     * Links a TapTap account, logging click_bind_taptap and reporting LinkSuccessful with
     * "TAPTAP". showLoginOtherUI attaches it to the TapTap row in add-account mode. Success
     * relabels and disables that row.
     */
    private View.OnClickListener wechatListener(final LinearLayout temp_btn, final TextView textView) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_bind_taptap", null);
                addLoadingView(getActivity());
                if (loginService != null) {
                    loginService.linkTapTap(getActivity(), new BranelinSDKCallback<LinkResult>() {
                        @Override
                        public void success(LinkResult result) {
                            baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "TAPTAP");
                            showToastViewWithView("绑定成功");
                            textView.setText("已绑定TapTap");
                            temp_btn.setEnabled(false);
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                        }
                    });
                }
            }
        };
    }


    /**
     * Builds the phone-rebinding form from the current token's linked mobile account, using an
     * empty string when none is linked. The old-number field is display-only. Codes for the old
     * number are always sent to the stored number held in phone, never to the field's masked text.
     */
    public void showChangeBindPhoneUI() {
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        BranelinSDKThirdPartyAccount linkAccount = token.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile);
        String oldPhoneNumber = "";
        if (linkAccount!=null){
            oldPhoneNumber=linkAccount.getId();
        }
        final String phone=oldPhoneNumber;
        View contentView = View.inflate(getActivity(), R.layout.chn_change_bind_phone, null);
        EditText etOldPhone = contentView.findViewById(R.id.edit_old_phone);
        EditText etOldCode = contentView.findViewById(R.id.edit_old_verify_code);
        EditText etNewPhone = contentView.findViewById(R.id.edit_new_phone);
        EditText etNewCode = contentView.findViewById(R.id.edit_new_verify_code);
        Button btnSendOldCode = contentView.findViewById(R.id.btn_send_old_code);
        Button btnSendNewCode = contentView.findViewById(R.id.btn_send_new_code);
        Button btnChangeNow = contentView.findViewById(R.id.btn_change_bind_now);
        etOldPhone.setEnabled(false);

        // Masks an 11-digit number as its first three digits, four asterisks and the digits from
        // index 7 on. For example, 13812345678 becomes 138****5678.
        etOldPhone.setText(oldPhoneNumber.substring(0, 3) + "****" + oldPhoneNumber.substring(7));

        // The close icon goes through closeWithCallback, which removes this form and then reopens
        // the bind-account screen in add-account mode.
        showTitleView(contentView, "手机换绑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginOtherUI(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAccountCenterUI();
                    }
                }, true);
            }
        });

        // Requests a code for the stored old number and starts a 60-second countdown on this
        // button after the send succeeds.
        btnSendOldCode.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                if (loginService != null) {
                    loginService.fetchMobileAuthCode(getActivity(), phone, new BranelinSDKCallback<String>() {
                        @Override
                        public void success(String s) {
                            removeLoadingView(getActivity());
                            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                            ViewUtil.countTimer(getActivity(), btnSendOldCode, "重新发送", 0x7fbc8967, 0xffbc8967, 60).start();
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                        }
                    });
                }
            }
        });

        // Validates the new number before sending a code to it: not empty, matching the mobile
        // pattern, and different from the old number. The first failing check shows its toast and
        // sends nothing.
        btnSendNewCode.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                String newPhone = etNewPhone.getText().toString().trim();
                if (TextUtils.isEmpty(newPhone)) {
                    showToastViewWithView("请输入新手机号");
                } else if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", newPhone)) {
                    showToastViewWithView("请输入正确的手机号");
                } else if (phone.equals(newPhone)) {
                    showToastViewWithView("新旧手机号不能相同");
                } else {
                    if (loginService != null) {
                        loginService.fetchMobileAuthCode(getActivity(), newPhone, new BranelinSDKCallback<String>() {
                            @Override
                            public void success(String s) {
                                removeLoadingView(getActivity());
                                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                                ViewUtil.countTimer(getActivity(), btnSendNewCode, "重新发送", 0x7fbc8967, 0xffbc8967, 60).start();
                            }

                            @Override
                            public void failure(BranelinSDKError error) {
                                removeLoadingView(getActivity());
                            }
                        });
                    }
                }
            }
        });
        // Runs the same new-number checks as the send button, then requires both codes. Only then
        // does it submit old code, new code, old number and new number in one request.
        btnChangeNow.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                String oldCode = etOldCode.getText().toString().trim();
                String newPhone = etNewPhone.getText().toString().trim();
                String newCode = etNewCode.getText().toString().trim();
                if (TextUtils.isEmpty(newPhone)) {
                    showToastViewWithView("请输入新手机号");
                } else if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", newPhone)) {
                    showToastViewWithView("请输入正确的手机号");
                } else if (phone.equals(newPhone)) {
                    showToastViewWithView("新旧手机号不能相同");
                } else if (TextUtils.isEmpty(oldCode) || TextUtils.isEmpty(newCode)) {
                    showToastViewWithView("请输入验证码");
                } else {
                    addLoadingView(getActivity());
                    if (loginService != null) {
                        ChangeBindPhoneInfo info = new ChangeBindPhoneInfo(getActivity(), oldCode, newCode, phone, newPhone);
                        loginService.changeBindPhone(info, new BranelinCoreCallback<String>() {
                            @Override
                            public void success(String s) {
                                // After a successful rebind the stored login is cleared and Logout
                                // reported, so the user has to log in again with the new number.
                                Map<String,Object> data = new HashMap<>();
                                data.put("account_type", "MOBILE");
                                BranelinSDKEventsInternal.logCustomEvent("sdk_change_link_succ", data);
                                removeLoadingView(getActivity());
                                removeView(contentView);
                                showToastViewWithView("换绑成功");
                                if (loginService != null) {
                                    loginService.clearLoginInfo(getActivity());
                                }
                                baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
                            }

                            @Override
                            public void failure(BranelinCoreError error) {
                                removeLoadingView(getActivity());
                                // A non-null error is logged with its domain code and message. The
                                // message is shown as a toast only when the domain is
                                // BranelinErrorDomainServer, and a null error gets the
                                // network-failure toast instead.
                                if (error != null) {
                                    Map<String,Object> data = new HashMap<>();
                                    data.put("account_type", "MOBILE");
                                    data.put("errorCode", error.getDomainCode());
                                    data.put("errorMsg", error.getDomainMessage());
                                    BranelinSDKEventsInternal.logCustomEvent("sdk_change_link_failed", data);
                                    if (error.getErrorDomain().equals("BranelinErrorDomainServer")) {
                                        showToastViewWithView(error.getDomainMessage());
                                    }
                                } else {
                                    showToastViewWithView("换绑失败，请检查网络");
                                }
                            }
                        });
                    }
                }
            }
        });
        addView(contentView);
    }

    /**
     * Reuses the consent popup layout as a one-button notice. The second button is hidden, and the
     * remaining button only closes it.
     */
    public void showHasLinkUI() {
        final View view = View.inflate(getActivity(), R.layout.chn_xieyi_popview, null);
        TextView tv0 = view.findViewById(R.id.tv0);
        Button btn0 = view.findViewById(R.id.btn0);
        Button btn1 = view.findViewById(R.id.btn1);
        tv0.setText("该账号已有游戏存档，暂不支持绑定，请重新选择");
        btn0.setVisibility(View.GONE);
        btn1.setText("确认");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(view);
            }
        });
        addView(view);
        BranelinSDKEventsInternal.logCustomEvent("show_archive_tip", null);
    }

    /**
     * One form serves four modes chosen by the title string: 修改密码 or 设置密码 (changing or setting a
     * password), 账号注册 (registration), 忘记密码 (forgotten password) and 手机号绑定 (binding a phone). The
     * same literals are matched in dispatchLoginAction, requestAuthCode, submitResetForm and
     * showTitleView, so a title changed in one place would stop matching the others.
     */
    public void showResetPasswordUI(final String title, final String phoneNumber) {
        View contentView = View.inflate(getActivity(), R.layout.chn_resetpassword, null);
        final EditText etPhone = contentView.findViewById(R.id.et0);
        final EditText edAuthCode = contentView.findViewById(R.id.et1);
        final EditText edPassWord = contentView.findViewById(R.id.et2);
        final EditText edPassword_repeat = contentView.findViewById(R.id.et3);
        Button btnAuthCode = contentView.findViewById(R.id.btn1);
        Button btnSubmit = contentView.findViewById(R.id.btn0);
        ImageView btnClear = contentView.findViewById(R.id.iv4);
        ImageView btnClear_two = contentView.findViewById(R.id.iv5);
        View privacy = contentView.findViewById(R.id.in1);
        RelativeLayout rl2 = contentView.findViewById(R.id.rl2);
        RelativeLayout rl3 = contentView.findViewById(R.id.rl3);
        TextView textView16 = contentView.findViewById(R.id.textView16);

        final ImageView iv = contentView.findViewById(R.id.xieyi_imageview1);

        showTitleView(contentView, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchLoginAction(title, v);
            }
        });

        edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edPassword_repeat.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Each password field gets its own one-element flag array, because the anonymous toggle
        // listener needs mutable state that it can capture. Both fields start masked, matching the
        // false initial value.
        final boolean[] isFirstVisible = {false};
        btnClear.setOnClickListener(passwordToggle(isFirstVisible, btnClear, edPassWord));


        final boolean[] isSecondVisible = {false};
        btnClear_two.setOnClickListener(passwordToggle(isSecondVisible, btnClear_two, edPassword_repeat));


        btnAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-blank phoneNumber takes precedence over the typed number when requesting a
                // code.
                requestAuthCode(title, phoneNumber, etPhone, btnAuthCode, v);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResetForm(title, phoneNumber, etPhone, edAuthCode, edPassWord, edPassword_repeat, contentView, iv, v);
            }
        });

        // Configures the form for its mode. Changing or setting a password shows the masked,
        // non-focusable known number. Registration shows the agreement block and resets consent
        // through showXieYiView. Binding a phone hides the two password rows and textView16, since
        // only a phone and code are submitted.
        if ("设置密码".equals(title) || "修改密码".equals(title)) {
            BranelinSDKEventsInternal.logCustomEvent("show_reset_password", null);
            btnSubmit.setText("确认");
            privacy.setVisibility(View.GONE);
            // Shows the known number with its middle four digits hidden, for example 138****5678.
            // The unmasked value still comes from phoneNumber when the form is submitted.
            etPhone.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4));
            etPhone.setFocusable(false);
            etPhone.setFocusableInTouchMode(false);
        } else if ("账号注册".equals(title)) {
            BranelinSDKEventsInternal.logCustomEvent("show_register", null);
            btnSubmit.setText("注册");
            privacy.setVisibility(View.VISIBLE);
            showXieYiView(contentView);
        } else if ("忘记密码".equals(title)) {
            BranelinSDKEventsInternal.logCustomEvent("show_forget_password", null);
            btnSubmit.setText("确认");
            privacy.setVisibility(View.GONE);
        } else if ("手机号绑定".equals(title)) {
            BranelinSDKEventsInternal.logCustomEvent("show_bind_phone", null);
            btnSubmit.setText("绑定");
            privacy.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            rl3.setVisibility(View.GONE);
            textView16.setVisibility(View.GONE);
        }

        addView(contentView);
    }

    // Toggles the password field between plain and masked text.
    private static View.OnClickListener passwordToggle(final boolean[] visible, final ImageView eye, final EditText input) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // XOR with true flips the flag. A visible field gets the open-eye icon and
                // HideReturnsTransformationMethod, and a masked field gets the closed icon and
                // PasswordTransformationMethod. The chosen method is handed to
                // ViewUtil.setCursorPosition, which is the only place it is passed on.
                visible[0] ^= true;
                TransformationMethod method;
                if (visible[0]) {
                    eye.setImageResource(R.drawable.icon_eye);
                    method = HideReturnsTransformationMethod.getInstance();
                } else {
                    eye.setImageResource(R.drawable.v2_icon_close);
                    method = PasswordTransformationMethod.getInstance();
                }
                ViewUtil.setCursorPosition(input, method);
            }
        };
    }

    /**
     * Sets the banner image, underlines the banner text and wires the close icon and
     * customer-service link according to tag. An unknown tag returns before any listener is set,
     * leaving only the image and underline applied.
     */
    public void showBannerView(final View view, final String tag) {
        TextView account_banner = view.findViewById(R.id.chn_banner_textView0);
        ImageView account_close = view.findViewById(R.id.chn_banner_imageView0);
        UrlImageView banner = view.findViewById(R.id.chn_banner_urlImageView);
        banner.setImageURL(StringUtil.isBlank(backgroundImage) ? "https://assets.example/image/chn_banner.webp" : backgroundImage);
        account_banner.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        account_banner.getPaint().setAntiAlias(true);

        View.OnClickListener custom = null;
        switch (tag) {
            // On the SMS-login screen the icon becomes a back arrow to the one-key login started
            // with "taptap". On the password screen it goes back to the SMS login. On the account
            // center it simply closes the view.
            case "chn_login_phone_authcode":
                account_close.setImageResource(R.drawable.chn_back);
                account_close.setOnClickListener(switchToTapTapLogin(view, tag));
                custom = onMobileCustomerClick(tag);
                break;
            case "chn_login_zhangmi":
                account_close.setImageResource(R.drawable.chn_back);
                account_close.setOnClickListener(switchToPhoneAuth(view, tag));
                custom = onAccountCustomerClick(tag);
                break;
            case "chn_account_center":
                account_close.setOnClickListener(closeCenter(view, tag));
                custom = onCustomerClick(tag);
                break;
            default:
                return;
        }
        account_banner.setOnClickListener(custom);
    }

    /**
     * Back-navigation target for the shared form. Changing or setting a password returns to the
     * account center, binding a phone returns to the bind-account screen, and registration,
     * forgotten password and any other title return to password login.
     */
    private void dispatchLoginAction(String title, View view) {
        if ("修改密码".equals(title) || "设置密码".equals(title))
            showAccountCenterUI();
        else if ("手机号绑定".equals(title))
            showLoginOtherUI(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountCenterUI();
                }
            }, true);
        else
            showLoginZhangMiUI();
    }

    /**
     * Logs click_got_code with a from value that depends on the title, then validates the target
     * number and requests a code. An unrecognised title sends no event but still requests the
     * code.
     */
    void requestAuthCode(String title, String phoneNumber, EditText etPhone, Button btnAuthCode, View v) {
        if ("修改密码".equals(title) || "设置密码".equals(title)) {
            BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap() {{
                put("type", "phone");
                put("from", "resetpassword");
            }});
        } else if ("账号注册".equals(title)) {
            BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap() {{
                put("type", "phone");
                put("from", "register");
            }});
        } else if ("忘记密码".equals(title)) {
            BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap() {{
                put("type", "phone");
                put("from", "forgetpassword");
            }});
        } else if ("手机号绑定".equals(title)) {
            BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap() {{
                put("type", "phone");
                put("from", "bind_phone");
            }});
        }
        // When the form was opened with a known number, such as the linked phone, that number is
        // used. Only a blank phoneNumber makes the typed text count.
        String phone = StringUtil.isBlank(phoneNumber) ? etPhone.getText().toString().trim() : phoneNumber;
        if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", phone)) {
            showToastViewWithView("请输入正确的手机号");
            return;
        }
        addLoadingView(getActivity());
        // If the service is missing, the loading view added just before is removed at once, so the
        // form stays usable.
        if (loginService != null)
            loginService.fetchMobileAuthCode(getActivity(), phone, new BranelinSDKCallback<String>() {//接口
                @Override
                public void success(String s) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    // A 60-second countdown on the code button starts only after the server
                    // accepted the send.
                    ViewUtil.countTimer(getActivity(), btnAuthCode, "重新发送", 0xffd9d9d9, 0xff43c9c9, 60).start();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        else
            removeLoadingView(getActivity());
    }

    /**
     * Logs a confirm event per mode, then validates in a fixed order: phone pattern, code present,
     * and, except when binding, both passwords present, password strength and the two entries
     * matching. The first failing check shows its toast and returns without a request.
     */
    private void submitResetForm(String title, String defaultPhone, EditText etPhone, EditText edAuthCode, EditText edPassWord, EditText edPassword_repeat, View contentView, ImageView iv, View v) {
        if ("修改密码".equals(title) || "设置密码".equals(title)
        ) BranelinSDKEventsInternal.logCustomEvent("click_reset_confirm", null);
        else if ("账号注册".equals(title))
            BranelinSDKEventsInternal.logCustomEvent("click_register_confirm", null);
        else if ("忘记密码".equals(title))
            BranelinSDKEventsInternal.logCustomEvent("click_password_confirm", null);
        else if ("手机号绑定".equals(title))
            BranelinSDKEventsInternal.logCustomEvent("click_bind_phone_confirm", null);
        // Resolves the phone exactly as requestAuthCode does, so the code and the submission
        // always refer to the same number.
        String phone = StringUtil.isBlank(defaultPhone) ? etPhone.getText().toString().trim() : defaultPhone;
        if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", phone)) {
            showToastViewWithView("请输入正确的手机号");
            return;
        }
        String authCode = edAuthCode.getText().toString().trim();
        String newPassword = edPassWord.getText().toString().trim();
        String newPasswordAgain = edPassword_repeat.getText().toString().trim();
        if (StringUtil.isBlank(authCode)) {
            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
            return;
        }
        if (!"手机号绑定".equals(title)) {
            if (StringUtil.isBlank(newPassword) || StringUtil.isBlank(newPasswordAgain)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                return;
            }
            // Requires 6 to 16 characters that are not all digits, not all lowercase, not all
            // uppercase, and not made only of characters outside letters, digits and parentheses.
            // For example, abc123 passes, while 123456 and abcdef fail.
            if (!newPassword.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }
            if (!newPassword.equals(newPasswordAgain)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                return;
            }
        }
        // Binding links the number with its code to the logged-in account. Success reports
        // LinkSuccessful with "MOBILE" and reopens the bind-account screen, whose cancel leads
        // back to the account center.
        if ("手机号绑定".equals(title)) {
            addLoadingView(getActivity());
            LinkWithMobileRequest requestId = new LinkWithMobileRequest(phone, authCode);
            if (loginService != null) {
                loginService.linkMobile(getActivity(), requestId, new BranelinSDKCallback<LinkResult>() {
                    @Override
                    public void success(LinkResult result) {
                        baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "MOBILE");
                        showToastViewWithView("绑定成功");
                        removeLoadingView(getActivity());
                        removeView(contentView);
                        showLoginOtherUI(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showAccountCenterUI();
                            }
                        }, true);
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                    }
                });
            } else {
                removeLoadingView(getActivity());
            }
        } else if ("账号注册".equals(title)) {
            // Registration needs consent. Without it the consent popup is shown, and confirming it
            // only ticks the checkbox image, so the user must tap submit again.
            if (!isReadPrivacy) {
                showXieYIPopView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv.setImageResource(R.drawable.chn_xuanzhong);
                    }
                });
                return;
            }
            addLoadingView(getActivity());
            // Registers through the mobile login call with code and password, with user
            // verification on, and logs the user in as a Mobile account on success.
            LoginWithMobileRequest request = new LoginWithMobileRequest(phone, authCode, newPassword, false);
            request.setUserVerify(true);
            if (loginService != null) {
                loginService.loginWithMobile(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {//注册

                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        removeLoadingView(getActivity());
                        removeView(contentView);
                        loginSucc(result.getAccessToken(), BranelinSDKAccountType.Mobile);
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                    }
                });
            }
        } else {
            // The remaining modes reset the password. Success after a forgotten password leads to
            // password login; success after changing or setting a password re-runs
            // showAccountCenter, which refetches linked accounts.
            addLoadingView(getActivity());
            if (loginService != null) {
                loginService.resetPasswordWithMobile(getActivity(), phone, authCode, newPassword, new BranelinSDKCallback<String>() {//接口
                    @Override
                    public void success(String str) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                        removeView(contentView);
                        if ("忘记密码".equals(title)) {
                            showLoginZhangMiUI();
                        } else showAccountCenter();
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                    }
                });
            }
        }
    }

    /**
     * Password-login screen, with the phone number as account name. showXieYiView resets consent
     * each time it is built. The history list pre-fills the first saved account. The register and
     * forgotten-password links open the shared form in their modes and remove this view.
     */
    public void showLoginZhangMiUI() {
        final View contentView = View.inflate(getActivity(), R.layout.chn_login_zhangmi, null);
        final EditText et0 = contentView.findViewById(R.id.edittext0);
        final EditText edit1 = contentView.findViewById(R.id.edittext1);
        TextView button0 = contentView.findViewById(R.id.button0);
        TextView textView3 = contentView.findViewById(R.id.textView3);
        TextView textView4 = contentView.findViewById(R.id.textView4);
        loginPhoneAuthUI_linear0 = contentView.findViewById(R.id.linear0);
        loginPhoneAuthUI_include0 = contentView.findViewById(R.id.include0);

        showBannerView(contentView, "chn_login_zhangmi");
        showXieYiView(contentView);
        final ImageView iv = contentView.findViewById(R.id.xieyi_imageview1);

        final ImageView iv0 = contentView.findViewById(R.id.iv0);
        final ImageView iv4 = contentView.findViewById(R.id.iv4);

        final ListView listView = contentView.findViewById(R.id.listview0);

        edit1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edit1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        final boolean[] isVisible = {false};
        iv4.setOnClickListener(passwordToggle(isVisible, iv4, edit1));

        textView3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView3.getPaint().setAntiAlias(true);
        textView3.setOnClickListener(showRegister(contentView, "账号注册"));

        textView4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView4.getPaint().setAntiAlias(true);
        textView4.setOnClickListener(showForgetPassword(contentView, "忘记密码"));

        button0.setOnClickListener(submitLogin(contentView, et0, edit1, iv));

        // Saved accounts come from HistoryAccount. submitLogin adds the number after each
        // successful password login.
        List<Item> listViewData = HistoryAccount.getHistoryAccount(getActivity());
        showHistoryAccount(et0, iv0, listView, listViewData);
        addView(contentView);
        BranelinSDKEventsInternal.logCustomEvent("show_account_login", null);
    }

    /**
     * Opens the forgotten-password form with an empty number, so the user types it. This screen is
     * removed after the form is added.
     */
    private View.OnClickListener showForgetPassword(final View view, final String title) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPasswordUI(title, "");
                removeView(view);
                BranelinSDKEventsInternal.logCustomEvent("click_forget_password", null);
            }
        };
    }

    /**
     * Binds the saved-account dropdown to et0 and the arrow icon. The adapter's delete callback
     * rewrites the stored history_account preference from listViewData without the deleted name.
     * For example, deleting a from [a, b] stores [{"account_name":"b"}]. When nothing remains, the
     * key is removed.
     */
    public void showHistoryAccount(final EditText et0,
                                   final ImageView iv0,
                                   final ListView listView,
                                   final List<Item> listViewData) {
        listView.setAdapter(new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, listViewData, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String account_name) {
                // If the deleted account is the one currently typed, the input is cleared as well.
                if (account_name.equals(et0.getText().toString().trim()))
                    et0.setText("");
                JSONArray array = new JSONArray();
                for (Item item : listViewData) {
                    JSONObject jo = new JSONObject();
                    if (!item.getAccount_name().equals(account_name)) {
                        try {
                            jo.put("account_name", item.getAccount_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            array.put(jo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (array.length() == 0)
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                else
                    PreferencesUtil.putString(getActivity(), "history_account", array.toString());
            }
        }));
        // Picking an entry fills the account field and collapses the list, resetting the arrow
        // image and its tag to the collapsed state.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                et0.setText(listViewData.get(i).getAccount_name());
                listView.setVisibility(View.GONE);
                iv0.setImageResource(R.drawable.input_down);
                iv0.setTag(R.drawable.input_down);
            }
        });
        // With at least one saved account, the first in the list pre-fills the field. An empty
        // history leaves it blank.
        if (listViewData.size() > 0)
            et0.setText(listViewData.get(0).getAccount_name());
        // The tag mirrors the drawable id and is what the click handler reads. It is set here
        // before any click, because casting a missing tag to int would fail.
        iv0.setImageResource(R.drawable.input_down);
        iv0.setTag(R.drawable.input_down);
        iv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = (int) iv0.getTag();
                if (id == R.drawable.input_down) {
                    LogUtil.i("ui", "imageView getTag:input_down");
                    iv0.setImageResource(R.drawable.input_up);
                    iv0.setTag(R.drawable.input_up);
                    listView.setVisibility(View.VISIBLE);
                } else if (id == R.drawable.input_up) {
                    LogUtil.i("ui", "imageView getTag:input_up");
                    iv0.setImageResource(R.drawable.input_down);
                    iv0.setTag(R.drawable.input_down);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Password login. Checks the phone pattern, then a non-blank password, then password strength,
     * then consent, with the first failure showing a toast or the consent popup. Only then does it
     * send a mobile login with an empty code, and the number is saved to history after loginSucc.
     */
    private View.OnClickListener submitLogin(
            final View view,
            final EditText et0,
            final EditText edit1,
            final ImageView iv) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_account_login", null);
                String phone = et0.getText().toString().trim();
                String password = edit1.getText().toString().trim();
                if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", phone)) {
                    showToastViewWithView("请输入正确的手机号");
                } else {
                    if (StringUtil.isBlank(password)) {
                        showToastViewWithView("密码不能为空");
                    } else if (!password.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
                        showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                    } else if (!isReadPrivacy) {
                        showXieYIPopView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                iv.setImageResource(R.drawable.chn_xuanzhong);
                            }
                        });
                    } else {
                        addLoadingView(getActivity());
                        LoginWithMobileRequest request = new LoginWithMobileRequest(phone, "", password, false);
                        if (loginService != null) {
                            loginService.loginWithMobile(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                @Override
                                public void success(BranelinSDKLoginResult result) {
                                    BranelinSDKAccessToken accessToken = result.getAccessToken();
                                    removeLoadingView(getActivity());
                                    removeView(view);
                                    loginSucc(accessToken, BranelinSDKAccountType.Mobile);
                                    HistoryAccount.saveAccount(getActivity(), phone, "");//历史account
                                }

                                @Override
                                public void failure(BranelinSDKError error) {
                                    removeLoadingView(getActivity());
                                }
                            });
                        }
                    }
                }
            }
        };
    }

    /**
     * Back from password login: removes that screen and builds a new SMS-code login screen.
     */
    private View.OnClickListener switchToPhoneAuth(final View view, final String tag) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(view);
                showLoginPhoneAuthUI();
            }
        };
    }

    /**
     * Back from the SMS-code screen: removes it and restarts the one-key login with "taptap" as
     * its argument.
     */
    private View.OnClickListener switchToTapTapLogin(final View viewResource, final String titleResource) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(viewResource);
                showOneKeyLogin("taptap");
            }
        };
    }

    /**
     * Closes the account center without notifying baseView and logs close_center.
     */
    private View.OnClickListener closeCenter(final View view, final String tag) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(view);
                BranelinSDKEventsInternal.logCustomEvent("close_center", null);
            }
        };
    }

    /**
     * Consent popup, added on top of the current screen. The text is 28 characters long. Indices
     * 14 to 20 cover 《用户协议》 and open the user policy; indices 22 to 28 cover 《隐私政策》 and open the
     * privacy policy. Refusing only closes it. Confirming sets isReadPrivacy and runs listener,
     * but does not retry the blocked action.
     */
    public void showXieYIPopView(final View.OnClickListener listener) {
        final View view = View.inflate(getActivity(), R.layout.chn_xieyi_popview, null);
        final TextView tv0 = view.findViewById(R.id.tv0);
        Button btn0 = view.findViewById(R.id.btn0);
        Button btn1 = view.findViewById(R.id.btn1);

        SpannableString ss = new SpannableString("根据平台相关协议规定，需同意《用户协议》以及《隐私政策》");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xff43c9c9), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xff43c9c9), 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv0.setMovementMethod(LinkMovementMethod.getInstance());
        tv0.setText(ss);

        btn0.setOnClickListener(refusePrivacy(view));

        btn1.setOnClickListener(confirmPrivacy(listener, view));

        addView(view);
        BranelinSDKEventsInternal.logCustomEvent("show_gx_tips", new HashMap() {{
            put("type", "login");
        }});
    }

    /**
     * Sets consent before running the callback, so a callback that checks isReadPrivacy already
     * sees true. The listener receives a null view, so listeners passed here must not rely on
     * their argument.
     */
    private View.OnClickListener confirmPrivacy(final View.OnClickListener listener, final View view) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReadPrivacy = true;
                if (listener != null) listener.onClick(null);
                removeView(view);
                BranelinSDKEventsInternal.logCustomEvent("click_gx_confirm", new HashMap() {{
                    put("type", "login");
                }});
            }
        };
    }

    private View.OnClickListener refusePrivacy(final View view) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(view);
                BranelinSDKEventsInternal.logCustomEvent("click_gx_refuse", new HashMap() {{
                    put("type", "login");
                }});
            }
        };
    }

    /**
     * Opens the shared form in registration mode with an empty number, then removes the password
     * screen.
     */
    private View.OnClickListener showRegister(final View view, final String title) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPasswordUI(title, "");
                removeView(view);
                BranelinSDKEventsInternal.logCustomEvent("click_register", null);
            }
        };
    }

    /**
     * Bind-or-login chooser. With isAddAccount false, it offers extra login methods behind the
     * agreement block. With it true, it offers linking for the current account, with each row
     * labelled and wired by whether that account type is already linked. Only rows matching
     * otherLogin entries are made visible here. Cancel removes the screen and runs listener.
     */
    public void showLoginOtherUI(final View.OnClickListener listener, boolean isAddAccount) {
        final View contentView = View.inflate(getActivity(), R.layout.chn_login_other, null);//一级弹窗
        ImageView cancel = contentView.findViewById(R.id.iv0);
        View codeInstruction = contentView.findViewById(R.id.in0);
        ImageView codePrivacy = contentView.findViewById(R.id.xieyi_imageview1);

        LinearLayout weixinBtn = contentView.findViewById(R.id.linear0);
        LinearLayout mobileLogin = contentView.findViewById(R.id.linear1);
        LinearLayout taptapBtn = contentView.findViewById(R.id.linear3);

        ImageView mobileBtn = contentView.findViewById(R.id.clo_iv1);
        TextView weixinText = contentView.findViewById(R.id.clo_tv0);
        TextView mobileTv = contentView.findViewById(R.id.clo_tv1);
        TextView textView8 = contentView.findViewById(R.id.clo_tv2);
        LinearLayout change_bind_phone_linearLayout = contentView.findViewById(R.id.layout_change_bind_phone);

        if (!isAddAccount) {
            BranelinSDKEventsInternal.logCustomEvent("show_other_login", null);
            showXieYiView(contentView);
            // Config entries are compared case-insensitively with each account type's name. In
            // login mode the Device entry shows the mobileLogin row, which starts a guest login.
            for (String otherLoginStr : otherLogin) {
                if (BranelinSDKAccountType.WeChat.getName().equalsIgnoreCase(otherLoginStr))
                    weixinBtn.setVisibility(View.VISIBLE);
                if (BranelinSDKAccountType.Device.getName().equalsIgnoreCase(otherLoginStr))
                    mobileLogin.setVisibility(View.VISIBLE);
                ISDKLoginProviderService loginService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);
                // initTapTapSDK is the last operand, so it is only called for a TapTap entry, and
                // the row stays hidden when that initialisation reports false.
                if (loginService != null&&BranelinSDKAccountType.TapTap.getName().equalsIgnoreCase(otherLoginStr)&&loginService.initTapTapSDK(getActivity())) {
                    taptapBtn.setVisibility(View.VISIBLE);
                }
            }
            weixinBtn.setOnClickListener(onWXLoginClick(contentView, codePrivacy));
            mobileLogin.setOnClickListener(onMobileClick(contentView, codePrivacy));
            taptapBtn.setOnClickListener(onTapTapLoginClick(contentView, codePrivacy));
        } else {
            BranelinSDKEventsInternal.logCustomEvent("show_bind_account", null);
            codeInstruction.setVisibility(View.GONE);

            // In add-account mode the Mobile entry, not Device, shows the mobileLogin row, and the
            // agreement instructions are hidden.
            for (String otherLoginStr : otherLogin) {
                if (BranelinSDKAccountType.WeChat.getName().equalsIgnoreCase(otherLoginStr))
                    weixinBtn.setVisibility(View.VISIBLE);
                if (BranelinSDKAccountType.Mobile.getName().equalsIgnoreCase(otherLoginStr))
                    mobileLogin.setVisibility(View.VISIBLE);
                ISDKLoginProviderService loginService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);
                if (loginService != null&&BranelinSDKAccountType.TapTap.getName().equalsIgnoreCase(otherLoginStr)&&loginService.initTapTapSDK(getActivity())) {
                    taptapBtn.setVisibility(View.VISIBLE);
                }
            }
            mobileBtn.setImageResource(R.drawable.login_shouji);
            // Already-linked rows only get their linked label and no click listener, so tapping
            // them does nothing.
            if (BaseView.getLinkAccount(BranelinSDKAccountType.WeChat) == null) {
                weixinText.setText("绑定微信");
                weixinBtn.setOnClickListener(weixinBtnListener(weixinBtn, weixinText));
            } else {
                weixinText.setText("已绑定微信");
            }
            if (BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) == null) {
                mobileTv.setText("绑定手机号");
                mobileLogin.setOnClickListener(bindPhoneClick(contentView));
            } else {
                // A linked phone is shown masked, for example 138****5678. The rebind row appears
                // only when the online switch allows it, though its listener is attached either
                // way.
                String phone = Objects.requireNonNull(BaseView.getLinkAccount(BranelinSDKAccountType.Mobile)).getId();
                mobileTv.setText("已绑定手机号码" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
                if (isChangeBindMobileEnabled()) {
                    change_bind_phone_linearLayout.setVisibility(View.VISIBLE);
                }
                change_bind_phone_linearLayout.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        removeView(contentView);
                        showChangeBindPhoneUI();
                    }
                });
            }
            // The TapTap row is labelled by link state. Only an unlinked account gets the TapTap
            // linking listener, which on success disables the row.
            if (BaseView.getLinkAccount(BranelinSDKAccountType.TapTap) != null) {
                textView8.setText("已绑定TapTap");
            } else {
                textView8.setText("绑定TapTap");
                taptapBtn.setOnClickListener(wechatListener(taptapBtn, textView8));
            }
        }

        // The cancel listener passed in decides where the user lands. For example, from the
        // account center it rebuilds the center, and from the SMS screen it reopens the SMS login.
        cancel.setOnClickListener(closeWithCallback(contentView, listener, ""));//一级取消
        addView(contentView);
    }

    /**
     * Leaves the chooser for the shared form in phone-binding mode with an empty number, so the
     * user types the number to link.
     */
    private View.OnClickListener bindPhoneClick(final View contentView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_bind_phone", null);
                removeView(contentView);
                showResetPasswordUI("手机号绑定", "");
            }
        };
    }

    /**
     * Guest login on the mobileLogin row in login mode. It requires consent, then requests a
     * device login allowed to create an account, and reports the result as a Device login.
     */
    private View.OnClickListener onMobileClick(final View contentView, final ImageView codePrivacy) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_guest", null);
                if (!isReadPrivacy) {
                    showXieYIPopView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            codePrivacy.setImageResource(R.drawable.chn_xuanzhong);
                        }
                    });
                } else {
                    addLoadingView(getActivity());
                    LoginWithDeviceRequest request = new LoginWithDeviceRequest();
                    request.setCreateAccount(true);
                    if (loginService != null) {
                        loginService.loginWithDevice(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                            @Override
                            public void success(BranelinSDKLoginResult result) {
                                removeLoadingView(getActivity());
                                removeView(contentView);
                                loginSucc(result.getAccessToken(), BranelinSDKAccountType.Device);
                            }

                            @Override
                            public void failure(BranelinSDKError error) {
                                removeLoadingView(getActivity());
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * WeChat login from the chooser. It requires consent, then requests a WeChat login allowed to
     * create an account. Success removes the chooser before loginSucc.
     */
    private View.OnClickListener onWXLoginClick(final View contentView, final ImageView codePrivacy) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_wechat", null);
                if (!isReadPrivacy) {
                    showXieYIPopView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            codePrivacy.setImageResource(R.drawable.chn_xuanzhong);
                        }
                    });
                } else {
                    addLoadingView(getActivity());
                    LoginWithWeChatRequest request = new LoginWithWeChatRequest();
                    request.setCreateAccount(true);
                    if (loginService != null)
                        loginService.loginWithWeChat(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                            @Override
                            public void success(BranelinSDKLoginResult result) {
                                removeLoadingView(getActivity());
                                removeView(contentView);
                                loginSucc(result.getAccessToken(), BranelinSDKAccountType.WeChat);

                            }

                            @Override
                            public void failure(BranelinSDKError error) {
                                removeLoadingView(getActivity());
                            }
                        });
                }
            }
        };
    }

    /**
     * TapTap login from the chooser, following the same consent-then-login order, with account
     * creation allowed.
     */
    private View.OnClickListener onTapTapLoginClick(final View contentView, final ImageView codePrivacy) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_taptap", null);
                if (!isReadPrivacy) {
                    showXieYIPopView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            codePrivacy.setImageResource(R.drawable.chn_xuanzhong);
                        }
                    });
                } else {
                    addLoadingView(getActivity());
                    LoginWithTapTapRequest request = new LoginWithTapTapRequest();
                    request.setCreateAccount(true);
                    if (loginService != null)
                        loginService.loginWithTaptap(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                            @Override
                            public void success(BranelinSDKLoginResult result) {
                                removeLoadingView(getActivity());
                                removeView(contentView);
                                loginSucc(result.getAccessToken(), BranelinSDKAccountType.TapTap);
                            }

                            @Override
                            public void failure(BranelinSDKError error) {
                                removeLoadingView(getActivity());
                            }
                        });
                }
            }
        };
    }

    /**
     * Dedicated TapTap login screen. showXieYiView resets consent, the header link opens customer
     * service, the login row runs the TapTap login, and the switch icon moves to the one-key
     * login.
     */
    public void showTapTapLoginUI() {
        final View contentView = View.inflate(getActivity(), R.layout.chn_login_taptap, null);
        LinearLayout tapTapLoginBtn = contentView.findViewById(R.id.linear3);
        ImageView switchLoginBtn = contentView.findViewById(R.id.chn_login_taptap_iv0);
        TextView headerBtn = contentView.findViewById(R.id.chn_login_taptap_tv1);

        showXieYiView(contentView);

        headerBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        headerBtn.getPaint().setAntiAlias(true);
        headerBtn.setOnClickListener(onTapTapCustomerClick(""));

        ImageView codePrivacy = contentView.findViewById(R.id.xieyi_imageview1);
        tapTapLoginBtn.setOnClickListener(onTapTapLoginFromView(contentView, codePrivacy));

        switchLoginBtn.setOnClickListener(switchToOneKeyLogin(contentView));

        addView(contentView);
        BranelinSDKEventsInternal.logCustomEvent("show_taptap_login", null);

    }

    /**
     * Starts the one-key login before removing this screen, then logs the switch with type
     * TAP_TAP.
     */
    private View.OnClickListener switchToOneKeyLogin(final View contentView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOneKeyLogin("");
                removeView(contentView);
                BranelinSDKEventsInternal.logCustomEvent("click_other_login", new HashMap() {{
                    put("type", "TAP_TAP");
                }});
            }
        };
    }

    /**
     * Behaves like onTapTapLoginClick but removes the dedicated TapTap screen on success.
     */
    private View.OnClickListener onTapTapLoginFromView(final View contentView, final ImageView codePrivacy) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_taptap", null);
                if (!isReadPrivacy) {
                    showXieYIPopView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            codePrivacy.setImageResource(R.drawable.chn_xuanzhong);
                        }
                    });
                } else {
                    addLoadingView(getActivity());
                    LoginWithTapTapRequest request = new LoginWithTapTapRequest();
                    request.setCreateAccount(true);
                    if (loginService != null)
                        loginService.loginWithTaptap(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                            @Override
                            public void success(BranelinSDKLoginResult result) {
                                removeLoadingView(getActivity());
                                removeView(contentView);
                                loginSucc(result.getAccessToken(), BranelinSDKAccountType.TapTap);
                            }

                            @Override
                            public void failure(BranelinSDKError error) {
                                removeLoadingView(getActivity());
                            }
                        });
                }
            }
        };
    }

    /**
     * This handler and the three that follow all launch customer service and log click_custom.
     * They differ only in the from value: taptap here, then center, account and mobile. Their tag
     * argument is not read.
     */
    private View.OnClickListener onTapTapCustomerClick(final String tag) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());
                BranelinSDKEventsInternal.logCustomEvent("click_custom", new HashMap<String, String>() {{
                    put("from", "taptap");
                }});
            }
        };
    }

    private View.OnClickListener onCustomerClick(final String tag) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());
                BranelinSDKEventsInternal.logCustomEvent("click_custom", new HashMap<String, String>() {{
                    put("from", "center");
                }});
            }
        };
    }

    private View.OnClickListener onAccountCustomerClick(final String tag) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());
                BranelinSDKEventsInternal.logCustomEvent("click_custom", new HashMap<String, String>() {{
                    put("from", "account");
                }});
            }
        };
    }

    private View.OnClickListener onMobileCustomerClick(final String tag) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());
                BranelinSDKEventsInternal.logCustomEvent("click_custom", new HashMap<String, String>() {{
                    put("from", "mobile");
                }});
            }
        };
    }

    /**
     * From the SMS login, opens the chooser in login mode. Cancelling it reopens a new SMS-login
     * screen.
     */
    private View.OnClickListener showOtherLoginMobile(final View contentView, final String tag) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(contentView);
                BranelinSDKEventsInternal.logCustomEvent("click_other_login", new HashMap() {{
                    put("type", "MOBILE");
                }});
                showLoginOtherUI(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoginPhoneAuthUI();
                    }
                }, false);
            }
        };
    }

    /**
     * Builds the password-login screen before removing the SMS screen, then logs click_account.
     */
    private View.OnClickListener switchToAccountLogin(final View contentView, final String tag) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginZhangMiUI();
                removeView(contentView);
                BranelinSDKEventsInternal.logCustomEvent("click_account", null);
            }
        };
    }

    /**
     * SMS-code login across two views: the phone-entry screen and a separate code screen that is
     * only added after a code is sent. phoneStr holds the number the last code went to, and
     * countTime holds the running countdown. Both are one-element arrays shared by
     * submitPhoneLogin, resendAuthCode and the code watcher.
     */
    public void showLoginPhoneAuthUI() {
        final String phoneStr[] = {""};
        final CountDownTimer[] countTime = new CountDownTimer[1];

        final View contentView = View.inflate(getActivity(), R.layout.chn_login_phone_authcode, null);
        final UrlImageView msuu = contentView.findViewById(R.id.chn_banner_urlImageView);
        showBannerView(contentView, "chn_login_phone_authcode");

        showXieYiView(contentView);
        ImageView privacy = contentView.findViewById(R.id.xieyi_imageview1);

        final EditText et0 = contentView.findViewById(R.id.edittext0);
        loginPhoneAuthUI_button0 = contentView.findViewById(R.id.button0);
        TextView textView3 = contentView.findViewById(R.id.textView3);
        TextView textView4 = contentView.findViewById(R.id.textView4);
        TextView textView5 = contentView.findViewById(R.id.textView5);
        chn_login_phone_authcode_tv_kefu = contentView.findViewById(R.id.chn_login_phone_authcode_tv_kefu);
        loginPhoneAuthUI_linear0 = contentView.findViewById(R.id.linear0);
        loginPhoneAuthUI_include0 = contentView.findViewById(R.id.include0);

        final View authcodeView = View.inflate(getActivity(), R.layout.chn_authcode, null);

        TextView tv0 = authcodeView.findViewById(R.id.tv0);
        TextView tv1 = authcodeView.findViewById(R.id.tv1);
        TextView tv2 = authcodeView.findViewById(R.id.tv2);
        TextView tv3 = authcodeView.findViewById(R.id.tv3);
        final TextView tv4 = authcodeView.findViewById(R.id.tv4);
        EditText authCode = authcodeView.findViewById(R.id.et0);
        Button btn0 = authcodeView.findViewById(R.id.btn0);

        // Links to other login methods are offered only when config lists at least one, and are
        // hidden when otherLogin is null or empty.
        if (otherLogin != null && otherLogin.size() > 0) {
            textView4.setVisibility(View.VISIBLE);
            textView5.setVisibility(View.VISIBLE);
        } else {
            textView4.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
        }

        textView3.setOnClickListener(switchToAccountLogin(contentView, ""));

        textView4.setOnClickListener(showOtherLoginMobile(contentView, ""));

        loginPhoneAuthUI_button0.setOnClickListener(submitPhoneLogin(contentView, et0, authcodeView, privacy, phoneStr, btn0, countTime, tv0));

        btn0.setOnClickListener(resendAuthCode(contentView, phoneStr, btn0, countTime));//重新发送
        // Back on the code screen removes it, reapplies the banner image and re-adds the
        // phone-entry screen, keeping the typed number and the running countdown.
        showTitleView(authcodeView, "请输入短信验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(authcodeView);
                msuu.setImageURL(StringUtil.isBlank(backgroundImage) ? "https://assets.example/image/chn_banner.webp" : backgroundImage);
                addView(contentView);
            }
        });

        // These four views are cleared when a code login fails. tv4 is also reused to show the
        // error message.
        TextView[] textViews = {tv1, tv2, tv3, tv4};
        authCode.addTextChangedListener(showMobile(textViews, tv4, authcodeView, phoneStr));

        addView(contentView);
    }

    /**
     * Resends to phoneStr[0], the number of the last successful send. The previous countdown is
     * cancelled before a new 60-second one replaces it, so only one timer drives the button.
     */
    private View.OnClickListener resendAuthCode(final View view, final String[] phoneStr, final Button btn0, final CountDownTimer[] countTime) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLoadingView(getActivity());
                BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap() {{
                    put("type", "phone");
                    put("from", "code");
                }});
                if (loginService != null)
                    loginService.fetchMobileAuthCode(getActivity(), phoneStr[0], new BranelinSDKCallback<String>() {
                        @Override
                        public void success(String s) {
                            removeLoadingView(getActivity());
                            if (countTime[0] != null) countTime[0].cancel();
                            showToastViewWithView("发送验证码成功");
                            countTime[0] = ViewUtil.countTimer(getActivity(), btn0, "重新发送", 0xffd9d9d9, 0xff404040, 60);
                            countTime[0].start();
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                        }
                    });
            }
        };
    }

    /**
     * Logs in as soon as the code reaches exactly six characters, with no submit button. For
     * example, typing the sixth digit hides the keyboard and sends the code together with
     * phoneStr[0], allowing account creation.
     */
    private TextWatcher showMobile(final TextView[] textViews, final TextView tv4, final View contentView, final String[] phoneStr) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    ViewUtil.hideKeyboard(getActivity());

                    addLoadingView(getActivity());
                    BranelinSDKEventsInternal.logCustomEvent("click_account_login", null);
                    final String authCode = s.toString().trim();
                    LoginWithMobileRequest request = new LoginWithMobileRequest(phoneStr[0], authCode, "", false);
                    request.setCreateAccount(true);
                    request.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify()); //是否校验用户
                    if (loginService != null) {
                        loginService.loginWithMobile(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                            @Override
                            public void success(final BranelinSDKLoginResult result) {
                                removeLoadingView(getActivity());
                                removeView(contentView);
                                loginSucc(result.getAccessToken(), BranelinSDKAccountType.Mobile);
                            }

                            @Override
                            public void failure(BranelinSDKError error) {
                                removeLoadingView(getActivity());
                                // On failure the code views are blanked and the server's domain
                                // message is shown in tv4, so the user can type the code again.
                                for (TextView textView : textViews) {
                                    textView.setText("");
                                }
                                tv4.setVisibility(View.VISIBLE);
                                tv4.setText(error.getDomainMessage());
                            }
                        });
                    }
                }
            }
        };
    }

    View.OnClickListener submitPhoneLogin(final View view, final EditText et0, final View authcodeView, final ImageView privacy, final String[] sentPhone, final Button btn0, final CountDownTimer[] countTime, final TextView tv0) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_mobile_login", null);
                // A new code is requested when the typed number differs from the one last sent to
                // (sentPhone[0]) or when btn0 shows the resend label. Otherwise the code screen is shown
                // again without sending another SMS. sentPhone[0] starts as "", so any non-empty number
                // takes the first branch on the first tap.
                if ("重新发送".equals(btn0.getText().toString()) || !sentPhone[0].equals(et0.getText().toString().trim())) {
                    // sentPhone[0] is updated only after a code has been sent, so it always holds the
                    // number the last code went to.
                    String phone = et0.getText().toString().trim();
                    // A new send validates the number, then consent. A declined consent only shows
                    // the popup, and nothing is sent.
                    if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", phone)) {
                        showToastViewWithView("请输入正确的手机号");
                    } else if (!isReadPrivacy) {
                        showXieYIPopView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                privacy.setImageResource(R.drawable.chn_xuanzhong);
                            }
                        });
                    } else {
                        addLoadingView(getActivity());
                        BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap() {{
                            put("type", "phone");
                            put("from", "code");
                        }});

                        if (loginService != null)
                            loginService.fetchMobileAuthCode(getActivity(), phone, new BranelinSDKCallback<String>() {//接口
                                @Override
                                public void success(String s) {
                                    // Recording the number only after a successful send keeps
                                    // phoneStr[0] pointing at a number that really received a
                                    // code. Any earlier countdown is cancelled before the new one
                                    // starts.
                                    sentPhone[0] = phone;
                                    if (countTime[0] != null) countTime[0].cancel();
                                    showToastViewWithView("发送验证码成功");
                                    ViewUtil.hideKeyboard(getActivity());
                                    btn0.setText("重新发送");
                                    countTime[0] = ViewUtil.countTimer(getActivity(), btn0, "重新发送", 0xffd9d9d9, 0xff404040, 60);
                                    countTime[0].start();
                                    removeLoadingView(getActivity());
                                    removeView(view);
                                    addView(authcodeView);
                                    BranelinSDKEventsInternal.logCustomEvent("show_code", null);
                                    // Confirms the destination in masked form, for example 已发送至
                                    // 138****5678.
                                    tv0.setText("已发送至 " + sentPhone[0].substring(0, 3) + "****" + sentPhone[0].substring(sentPhone[0].length() - 4));
                                }

                                @Override
                                public void failure(BranelinSDKError error) {
                                    removeLoadingView(getActivity());
                                }
                            });
                    }
                } else {
                    // Same number and no resend label: the code screen is shown again without a
                    // new SMS, and the countdown keeps running.
                    removeView(view);
                    addView(authcodeView);
                    BranelinSDKEventsInternal.logCustomEvent("show_code", null);
                }
            }
        };
    }


    /**
     * One-key phone login. It writes its look into MobileUIConfig's static fields, which stay set
     * for any later one-key screen, then registers per-view listeners and starts a mobile login
     * with account creation allowed. Any failure falls back to the SMS-code login screen.
     */
    public void showOneKeyLogin(String str) {
        MobileUIConfig.customUI = true;
        MobileUIConfig.NavReturnHidden = true;
        MobileUIConfig.SloganTextColor = 0xffb0b0b0;
        MobileUIConfig.SloganOffsetY = 140;
        MobileUIConfig.NumberSizeDp = 24;
        MobileUIConfig.NumFieldOffsetY = 110;
        MobileUIConfig.LogBtnTextSizeDp = 15;
        MobileUIConfig.LogBtnHeight = 45;
        MobileUIConfig.LogBtnWidth = 285;
        MobileUIConfig.LogBtnOffsetY = 170;
        MobileUIConfig.PrivacyOffsetY = 230;
        MobileUIConfig.UncheckedImgPath = "chn_weixuanzhong";
        MobileUIConfig.CheckedImgPath = "chn_xuanzhong";
        MobileUIConfig.AppPrivacyColorFir = 0xffb0b0b0;
        MobileUIConfig.PrivacyBefore = "我已详细阅读并同意";
        MobileUIConfig.PrivacyTextSize = 12;
        MobileUIConfig.AppPrivacyOneFir = "《用户协议》";
        MobileUIConfig.AppPrivacyOneSec = TermManager.getInstance().getUserPolicyURL();
        MobileUIConfig.AppPrivacyTwoFir = "《隐私政策》";
        MobileUIConfig.AppPrivacyTwoSec = TermManager.getInstance().getPrivacyPolicyURL();
        MobileUIConfig.setPrivacyState = false;
        MobileUIConfig.PrivacyMargin = 10;
        MobileUIConfig.DialogWidth = 300;
        MobileUIConfig.DialogHeight = 366;
        MobileUIConfig.NavTextColor = 0xff43c9c9;
        MobileUIConfig.setWebNavColor = 0xff000000;
        MobileUIConfig.setWebNavTextColor = 0xffffffff;
        MobileUIConfig.NumberColor = 0xff242424;
        MobileUIConfig.LogBtnTextColor = 0xffffffff;
        MobileUIConfig.LogBtnBackgroundPath = "chn_blue";
        MobileUIConfig.AppPrivacyColorSec = 0xff43c9c9;
        MobileUIConfig.LogBtnText = "本机号码一键登录";
        MobileUIConfig.isHiddenNav = true;
        MobileUIConfig.dialogBgPath = "uicore_popup_bg_shape_white_10";
        MobileUIConfig.AuthRegisterXmlConfig = R.layout.chn_onekey_view;


        // The listener map is static, so it is cleared before registering. Otherwise listeners
        // from an earlier call, bound to an earlier holder, would remain.
        MobileUIConfig.AuthRegisterXmlConfigMap.clear();
        // Keys are view ids in chn_onekey_view, then an event name. In these listeners a null view
        // triggers the action and a non-null view is configured. For example, here a null view
        // switches to the SMS-code login.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.tv0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("close", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View view) {
                        if (view == null) {
                            BranelinSDKEventsInternal.logCustomEvent("click_other_login", new HashMap() {{
                                put("type", "MOBILE_ONE_KEY");
                            }});
                            showLoginPhoneAuthUI();
                        }
                    }
                });
            }
        });

        // The banner icon is shown only when taptapEnable passes. Triggering it opens the TapTap
        // login screen.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_imageView0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("close", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View view) {
                        if (view == null) {
                            showTapTapLoginUI();
                        } else {
                             ((ImageView) view).setVisibility(taptapEnable() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        });

        // The banner text opens customer service and logs click_custom from mobileatauth.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_textView0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View view) {
                        if (view == null) {
                            BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());
                            BranelinSDKEventsInternal.logCustomEvent("click_custom", new HashMap<String, String>() {{
                                put("from", "mobileatauth");
                            }});
                        }
                    }
                });
            }
        });
        // The banner image gets the configured backgroundImage, or the default image URL when it
        // is blank.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_urlImageView, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View view) {
                        if (view != null) {
                            ((UrlImageView) view).setImageURL(StringUtil.isBlank(backgroundImage) ? "https://assets.example/image/chn_banner.webp" : backgroundImage);
                        }
                    }
                });
            }
        });

        addLoadingView(getActivity());
        LoginWithMobileRequest request = new LoginWithMobileRequest(null, null, false, true);

        request.setCreateAccount(true);
        request.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());
        if (loginService != null)
            loginService.loginWithMobile(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Mobile);
                }

                @Override
                public void failure(BranelinSDKError error) {
                    // Whatever the failure reason, the flow falls back to code-based phone login.
                    removeLoadingView(getActivity());
                    showLoginPhoneAuthUI();
                }
            });
        BranelinSDKEventsInternal.logCustomEvent("show_mobileOneKey_login", null);
    }

    /**
     * Wires the agreement block of contentView and resets consent to false, so consent never
     * carries over from an earlier screen. The checkbox picks its image from the state before
     * flipping, showing the ticked image when consent goes from false to true.
     */
    public void showXieYiView(View contentView) {
        isReadPrivacy = false;
        final ImageView imageView = contentView.findViewById(R.id.xieyi_imageview1);
        TextView textView14 = contentView.findViewById(R.id.xieyi_textView1);
        TextView textView15 = contentView.findViewById(R.id.xieyi_textView2);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView.setImageResource(isReadPrivacy ? R.drawable.chn_weixuanzhong : R.drawable.chn_xuanzhong);
                isReadPrivacy = !isReadPrivacy;
            }
        });

        textView14.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }
        });

        textView15.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }
        });
    }

    /**
     * Removes the view first and then runs listener with a null view, so the listener's new screen
     * is added after the old one is gone.
     */
    private View.OnClickListener closeWithCallback(final View view, final View.OnClickListener listener, final String tag) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(view);
                if (listener != null) listener.onClick(null);
            }
        };
    }

    /**
     * Sets the title text and wires the underlined customer-service link and the close icon. The
     * link logs click_custom only for the four titles listed in the switch; other titles, such as
     * 修改密码, 手机号绑定 and 手机换绑, open customer service without logging.
     */
    public void showTitleView(final View contentView, String str, final View.OnClickListener listener) {
        TextView textView2 = contentView.findViewById(R.id.chn_title_tv1);
        TextView textView1 = contentView.findViewById(R.id.chn_title_tv0);
        ImageView iv0 = contentView.findViewById(R.id.chn_title_iv0);

        textView1.setText(str);
        textView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView2.getPaint().setAntiAlias(true);
        textView2.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());

                // Reads the title text at click time rather than using the str parameter, so the
                // logged source always matches what the screen shows.
                String str = textView1.getText().toString();
                Map<String, String> data;
                switch (str) {
                    case "忘记密码":
                        data = new HashMap<String, String>() {{
                            put("from", "forget");
                        }};
                        break;
                    case "设置密码":
                        data = new HashMap<String, String>() {{
                            put("from", "reset");
                        }};
                        break;
                    case "账号注册":
                        data = new HashMap<String, String>() {{
                            put("from", "register");
                        }};
                        break;
                    case "请输入短信验证码":
                        data = new HashMap<String, String>() {{
                            put("from", "code");
                        }};
                        break;
                    default:
                        return;
                }
                BranelinSDKEventsInternal.logCustomEvent("click_custom", data);
            }
        });

        // Closing removes contentView and then runs listener. Callers pass where the user should
        // go next.
        iv0.setOnClickListener(closeWithCallback(contentView, listener, ""));
    }

    @Override
    public void onDestroyed() {
        // Unregisters the same callback instance the constructor registered, then drops the
        // retained views.
        BranelinSDKCustomerManagerInternal.removeCustomerUnreadMessageCallback(customerUnreadCallback);
        chn_account_center = null;
        loginPhoneAuthUI_linear0 = null;
        loginPhoneAuthUI_include0 = null;
        loginPhoneAuthUI_button0 = null;
    }

    /**
     * Empty here; the unread callbacks call it after updating customerUnread.
     */
    public void notifyCustomerUnReadStateChange(boolean b) {

    }

    /**
     * Same sequence as the callback's deleteAccountSuccess: remove the center, clear the stored
     * login, then report Logout.
     */
    public void notifyDeleteAccountSuccess() {
        removeView(chn_account_center);
        loginService.clearLoginInfo(getActivity());
        baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
    }

    /**
     * Online switch for phone rebinding. Only an integer value of exactly 1 enables it; a missing
     * key defaults to 0 and a missing config object yields false. For example,
     * {"enable_change_bind_mobile":1} turns it on.
     */
    private boolean isChangeBindMobileEnabled() {
        JSONObject switchConfig = OnlineParams.getInstance().getCnSDKParamObject();
        if (switchConfig == null) return false;
        return switchConfig.optInt("enable_change_bind_mobile", 0) == 1;
    }

    /**
     * Same rule as isChangeBindMobileEnabled, applied to enable_delete_account.
     */
    private boolean isDeleteAccountEnabled() {
        JSONObject switchConfig = OnlineParams.getInstance().getCnSDKParamObject();
        if (switchConfig == null) return false;
        return switchConfig.optInt("enable_delete_account", 0) == 1;
    }

    /**
     * All four conditions must hold: the service exists, the TapTap SDK initialises, otherLogin
     * contains the TapTap name and the channel is a TapTap channel. Unlike showLoginOtherUI, the
     * name match here is case-sensitive. otherLogin must already be filled by getOnlineParams.
     */
    public boolean taptapEnable() {
        ISDKLoginProviderService loginService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);
        return loginService!=null&&loginService.initTapTapSDK(getActivity())&&otherLogin.contains(BranelinSDKAccountType.TapTap.getName())&&AppUtils.isTapTapChannel(getActivity());
    }

    /**
     * Shared by the constructor's registration and onDestroyed's removal, so it has to stay the
     * same instance for the holder's lifetime.
     */
    private BranelinSDKCustomerUnreadMessageCallback customerUnreadCallback = new BranelinSDKCustomerUnreadMessageCallback() {
        @Override
        public void onUnreadMessageNull() {
            customerUnread = false;
            notifyCustomerUnReadStateChange(false);
        }

        @Override
        public void onUnreadMessageUpdate(Map<String, Integer> unreadInfo) {
            customerUnread = true;
            notifyCustomerUnReadStateChange(true);
        }

        @Override
        public void deleteAccountSuccess() {
            // Like notifyDeleteAccountSuccess, this path clears the stored login before reporting
            // Logout.
            removeView(chn_account_center);
            // The service is checked for null here before clearing, and Logout is reported whether
            // or not clearing ran.
            if (loginService != null) {
                loginService.clearLoginInfo(getActivity());
            }
            baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
        }
    };




}
