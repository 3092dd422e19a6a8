package com.valderia.ui.chn;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.service.ISDKLoginProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.valderia.ui.active_code.TestNoticePopup;
import com.valderia.ui.adapter.AccountRecordAdapter;
import com.valderia.ui.adapter.DeleteLoginRecordAdapter;
import com.valderia.ui.data.UICoreGlobalData;
import com.valderia.ui.info.LoginRecordInfo;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.oversea.Item;
import com.valderia.ui.oversea.ItemAdapter;
import com.valderia.ui.utils.HistoryAccount;
import com.valderia.ui.utils.LoginRecordUtils;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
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
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.login.mobile.MobileUIConfig;
import com.branelin.sdk.service.InitConfigManager;
import com.branelin.sdk.special_popup.BasePopup;
import com.branelin.sdk.utils.SDKCommonUtils;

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
 * 国内渠道的登录与账号中心UI
 */
public class LoginAccountCenterUIV2 extends BaseViewHolder {
    /**
     * Whether the user has accepted the agreement on the screen now in use. showXieYiView resets
     * it to false whenever a screen with the checkbox is built, togglePrivacyCheck flips it, and
     * confirming the agreement popup sets it to true. Every login button reads it before sending a
     * request, and when it is false the button opens the popup instead of logging in.
     */
    public boolean isReadPrivacy = false;

    /**
     * Held so that showDeleteLoginRecordView can remove the previous instance before inflating a
     * new one. Because that method rebuilds itself after each deletion, only one delete screen is
     * attached at a time.
     */
    private View deleteLoginRecordView;
    /**
     * Current login-history screen. showLoginRecordOrDefault removes the old instance before
     * replacing it, the history row handlers remove it after a successful login, and
     * removeMLoginRecordView lets outside code take it down.
     */
    private View lastLoginRecordView;

    /**
     * Set to the customer-service label of the latest SMS login screen each time
     * showLoginPhoneAuthUI builds one; it points at that screen's view, not at an earlier one.
     */
    public TextView chn_login_phone_authcode_tv_kefu;
    /**
     * Login button of the latest SMS screen. It is reassigned on every showLoginPhoneAuthUI call
     * and cleared in onDestroyed.
     */
    public Button loginPhoneAuthUI_button0;
    /**
     * Shared by the SMS screen and the account-password screen: whichever of them was built last
     * owns this reference and loginPhoneAuthUI_include0, and onDestroyed nulls both.
     */
    public LinearLayout loginPhoneAuthUI_linear0;
    public View loginPhoneAuthUI_include0;
    /**
     * Account-center root view, replaced on every showAccountCenterUI call. deleteAccountSuccess,
     * notifyDeleteAccountSuccess, the close button and switch-account all remove it through this
     * reference, so it must point at the instance that is attached.
     */
    public View chn_account_center;

    /**
     * Registers the unread-message callback with the customer manager. Java runs field
     * initializers after super() and before the rest of this body, so customerUnreadCallback and
     * loginProviderService are already built when this line runs; onDestroyed later removes the
     * same callback instance.
     */
    public LoginAccountCenterUIV2(BaseView baseView) {
        super(baseView);
        BranelinSDKCustomerManagerInternal.setCustomerUnreadMessageCallback(customerUnreadCallback);
    }
    /**
     * Mirrors the last unread report from the customer manager: true after any update, false after
     * onUnreadMessageNull.
     */
    public boolean customerUnread = false;
    /**
     * Looked up once when the object is built. It can be null, so every login, link, code and
     * logout call site below checks it first and does nothing when it is missing.
     */
    ISDKLoginProviderService loginProviderService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);


    /**
     * Runs when the popup's confirm button is pressed. It marks the agreement accepted, lets the
     * caller repaint its checkbox through the callback (invoked with a null view), then removes
     * the popup. The login that opened the popup is not retried here; the user taps the login
     * button again, and this time it passes the isReadPrivacy check.
     */
    private void confirmPrivacyAgreement(View.OnClickListener callback, View loginLayout, View view) {
        isReadPrivacy = true;
        if (callback != null) {
            callback.onClick(null);
        }
        removeView(loginLayout);

        // Log event for confirming privacy agreement
        HashMap<String, String> loginData = new HashMap<>();
        loginData.put("type", "login");
        BranelinSDKEventsInternal.logCustomEvent("click_gx_confirm", loginData);
    }


    /**
     * Customer-service label on the account-password screen's banner; the opened page is logged
     * with the source account so the event can be told apart from other entry points.
     */
    private void openCustomerService(View view) {
        BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());

        // Log event for opening customer service
        HashMap<String, String> why = new HashMap<>();
        why.put("from", "account");
        BranelinSDKEventsInternal.logCustomEvent("click_custom", why);
    }


    /**
     * Close handler for the login-method and binding list. The screen is removed first, then the
     * exit listener runs with a null view; callers pass listeners that rebuild the screen the user
     * came from, such as the SMS screen or the account center.
     */
    private void dismissAndRun(View loginLayout, View.OnClickListener callback, View clickedView) {
        removeView(loginLayout);
        if (callback != null) {
            callback.onClick(null);
        }
    }

    /**
     * Back button of the account center. It removes the center and logs close_center, and opens no
     * other screen.
     */
    private void closeCenter(View loginView, View view) {
        removeView(loginView);

        // Log event for closing the login center
        BranelinSDKEventsInternal.logCustomEvent("close_center", null);
    }


    /**
     * Flips the checkbox image and the flag together. The image is picked from the old value: true
     * means it was checked, so the unchecked drawable is shown; false paints the two-layer checked
     * drawable in the theme colour. E.g. with isReadPrivacy false the layered check appears and
     * the flag then becomes true.
     */
    private void togglePrivacyCheck(ImageView checkBox, View ignoredView) {
        if (isReadPrivacy) {
            checkBox.setImageResource(R.drawable.chn_weixuanzhong);
        } else {
            ViewUtils.setVectorDrawableLayerColors(
                    checkBox,
                    new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2},
                    CnSDKParam.getInstance().getThemeColor() // Theme color
            );
        }
        isReadPrivacy = !isReadPrivacy;
    }


    /**
     * WeChat row on the login-method screen. Without agreement it only opens the popup, whose
     * confirm paints this screen's checkbox; with agreement it starts loginWithWeChat and removes
     * this screen on success, leaving it in place when the login fails.
     */
    private void onWeChatLoginClick(ImageView checkView, View loginOtherView, View clickedView) {
        // Log the click event for WeChat login
        BranelinSDKEventsInternal.logCustomEvent("click_wechat", null);

        // If privacy is not accepted, show the privacy view
        if (!isReadPrivacy) {
            showXieYIPopView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.setVectorDrawableLayerColors(
                            checkView,
                            new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2},
                            CnSDKParam.getInstance().getThemeColor()
                    );
                }
            });
        } else {
            // Attempt to log in with WeChat
            loginWithWeChat(new OnCommonListener() {
                @Override
                public void onSuccess(String successMessage) {
                    removeView(loginOtherView);
                }

                @Override
                public void onFailed(BranelinCoreError error) {
                }
            });
        }
    }

    // 展开或收起历史账号列表，箭头的tag记录当前状态
    private static void toggleHistoryList(ImageView arrowImage, List<Item> accountList, ListView historyAccountListView, View clickedView) {
        // Retrieve the current state from the tag
        int currentState = (int) arrowImage.getTag();

        // The tag holds the drawable id last shown. A down arrow opens the list only when there is
        // at least one account; an up arrow closes it whatever the list holds. With an empty list
        // a tap on the down arrow changes nothing, so the list is never opened empty.
        if (currentState == R.drawable.input_down && !accountList.isEmpty()) {
            // Change to "input_up" state and show the history list
            LogUtil.i("ui", "imageView getTag:input_down");
            arrowImage.setImageResource(R.drawable.input_up);  // Set the image to "input_up"
            arrowImage.setTag(R.drawable.input_up);  // Update the tag
            historyAccountListView.setVisibility(View.VISIBLE);  // Show the history list
        } else if (currentState == R.drawable.input_up) {
            // Change to "input_down" state and hide the history list
            LogUtil.i("ui", "imageView getTag:input_up");
            arrowImage.setImageResource(R.drawable.input_down);  // Set the image to "input_down"
            arrowImage.setTag(R.drawable.input_down);  // Update the tag
            historyAccountListView.setVisibility(View.GONE);  // Hide the history list
        }
    }


    /**
     * Guest login in two rounds. The first request asks for verification when ActiveCodeManager
     * says it is needed. Without verification, success finishes at once with the callback and
     * loginSucc. Otherwise the auth code from the first reply and an activation code from
     * checkEnterActiveCode go into a second request, and only its success ends the login. Failure
     * in either round passes the mapped core error to the callback's onFailed.
     */
    private void loginWithDevice(final OnCommonListener callback) {
        addLoadingView(getActivity());

        LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
        loginWithDeviceRequest.setCreateAccount(true);
        loginWithDeviceRequest.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());

        if (loginProviderService != null) {
            loginProviderService.loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    if (callback != null) {
                        callback.onFailed(SDKCommonUtils.getCoreErrorFromSDKError(branelinSDKError));
                    }
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(BranelinSDKLoginResult loginResult) {
                    removeLoadingView(getActivity());
                    BranelinSDKAccessToken currentAccessToken = loginResult.getAccessToken();

                    // isNeedUserVerify is read from the manager again when the reply arrives, and
                    // that decides whether one round is enough or the activation-code round
                    // follows.
                    if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                        loginSucc();
                    } else {
                        // The auth code from the first reply goes into the second request together
                        // with the activation code, which ties the two rounds together.
                        String authCode = currentAccessToken.getUserVerifyResult().getAuthCode();
                        checkEnterActiveCode(currentAccessToken, new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(String activeCode) {
                                // A fresh loading view covers the second round, because the one
                                // from the first round was removed when its reply arrived.
                                addLoadingView(getActivity());

                                // The second request sets no user-verify flag; it carries the
                                // activation code and the auth code instead, and still allows
                                // account creation.
                                LoginWithDeviceRequest request = new LoginWithDeviceRequest();
                                request.setCreateAccount(true);
                                request.setActiveCode(activeCode);
                                request.setAuthCode(authCode);

                                if (loginProviderService != null) {
                                    loginProviderService.loginWithDevice(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                        @Override
                                        public void failure(BranelinSDKError error) {
                                            if (callback != null) {
                                                callback.onFailed(SDKCommonUtils.getCoreErrorFromSDKError(error));
                                            }
                                            removeLoadingView(getActivity());
                                        }

                                        @Override
                                        public void success(BranelinSDKLoginResult result) {
                                            removeLoadingView(getActivity());
                                            BranelinSDKAccessToken accessToken = result.getAccessToken();

                                            // A newly created account whose getShowActiveOK is 1
                                            // first sees the activation-success popup, and the
                                            // caller's onSuccess and loginSucc run only once that
                                            // popup is dismissed. Any other combination, such as
                                            // an existing account or a value of 0, finishes
                                            // straight away.
                                            if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
                                                ActiveCodeVerifySuccessPopup popup = new ActiveCodeVerifySuccessPopup(getActivity(), new BasePopup.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss() {
                                                        if (callback != null) {
                                                            callback.onSuccess("");
                                                        }
                                                        loginSucc();
                                                    }
                                                });
                                                popup.show();
                                            } else {
                                                if (callback != null) {
                                                    callback.onSuccess("");
                                                }
                                                loginSucc();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * The state lives in a one-element array so the lambda that calls this keeps it between taps.
     * Each call flips it and picks the icon and transformation from the new value, e.g. false to
     * true shows icon_eye and plain text; ViewUtil.setCursorPosition applies the transformation to
     * the field.
     */
    private static void togglePasswordVisibility(final boolean[] isPasswordVisible, ImageView eyeIcon, final EditText passwordField, View clickedView) {
        // Toggle the password visibility
        isPasswordVisible[0] = !isPasswordVisible[0];

        // Update the eye icon and transformation method based on visibility
        TransformationMethod transformationMethod;
        if (isPasswordVisible[0]) {
            eyeIcon.setImageResource(R.drawable.icon_eye);  // Open eye icon for visible password
            transformationMethod = HideReturnsTransformationMethod.getInstance();  // Show password
        } else {
            eyeIcon.setImageResource(R.drawable.v2_icon_close);  // Close eye icon for hidden password
            transformationMethod = PasswordTransformationMethod.getInstance();  // Hide password
        }

        // Preserve the cursor position while changing the transformation method
        ViewUtil.setCursorPosition(passwordField, transformationMethod);
    }

    /**
     * TapTap counts as configured only when both the client ID and the client token are non-blank;
     * if either is missing or blank, every TapTap option that calls this stays hidden or is
     * skipped.
     */
    private boolean isTapTapConfigured() {
        String clientID = CnSDKParam.getInstance().getTaptap_clientID();
        String clientToken = CnSDKParam.getInstance().getTaptap_clientToken();

        // Return true if both clientID and clientToken are not blank
        return !StringUtil.isBlank(clientID) && !StringUtil.isBlank(clientToken);
    }


    /**
     * Picks the first screen when no history is shown. Priority is TapTap (listed as a main
     * method, configured and running in the TapTap channel), then one-key login, then SMS code
     * login with an empty number. E.g. methods listing both TapTap and one-key outside the TapTap
     * channel fall through to one-key; a list with neither ends on the SMS screen.
     */
    private void showDefaultLoginUI() {
        if (CnSDKParam.getInstance().getMainLoginMethods().contains("Taptap登录")
                && isTapTapConfigured()
                && AppUtils.isTapTapChannel(getActivity())) {
            // If Taptap login is configured and available, show Taptap login UI
            showTapTapLoginUI();
        } else if (CnSDKParam.getInstance().getMainLoginMethods().contains("一键登录")) {
            // If one-key login is available, show one-key login UI
            showOneKeyLogin(null);
        } else {
            // Otherwise, show the phone authentication login UI
            showLoginPhoneAuthUI("");
        }
    }


    /**
     * Back target of the registration form: its title bar removes the form first, and this then
     * reopens account-password login.
     */
    private void onZhangMiBackClick(View clickedView) {
        showLoginZhangMiUI();
    }

    /**
     * Title-bar back handler: removes the screen, then runs the listener if one was given.
     * showBindMobileUI passes null, so back there only removes the form.
     */
    private void dismissAndRunListener(View loginLayout, View.OnClickListener callback, View clickedView) {
        removeView(loginLayout);
        if (callback != null) {
            callback.onClick(null);
        }
    }


    /**
     * Back arrow on the SMS screen. With one-key login listed it opens that screen, passing
     * "taptap" when TapTap is also usable and null otherwise; without one-key it opens TapTap only
     * when usable. When neither applies the screen is removed and nothing replaces it, which
     * matches showBannerView hiding this arrow in exactly that case.
     */
    private void onFallbackLoginClick(View loginView, View backView) {
        // Remove the current login view
        removeView(loginView);

        if (CnSDKParam.getInstance().getMainLoginMethods().contains("一键登录")) {
            // If "One-Key Login" is available
            boolean isTapTapAvailable = CnSDKParam.getInstance().getMainLoginMethods().contains("Taptap登录")
                    && isTapTapConfigured()
                    && AppUtils.isTapTapChannel(getActivity());

            // If TapTap is available and configured, pass "taptap", otherwise null
            showOneKeyLogin(isTapTapAvailable ? "taptap" : null);
        } else {
            // If "One-Key Login" is not available, check if TapTap is available
            if (CnSDKParam.getInstance().getMainLoginMethods().contains("Taptap登录")
                    && isTapTapConfigured()
                    && AppUtils.isTapTapChannel(getActivity())) {
                showTapTapLoginUI();
            }
        }
    }

    /**
     * Guest row on the login-method screen, gated by the agreement like the other rows. On success
     * loginWithDevice finishes the login and this screen is removed; on failure it stays so the
     * user can try another method.
     */
    private void onGuestLoginClick(ImageView checkView, View loginOtherView, View clickedView) {
        // Log the click event for guest login
        BranelinSDKEventsInternal.logCustomEvent("click_guest", null);

        // If privacy is not accepted, show the privacy view
        if (!isReadPrivacy) {
            showXieYIPopView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.setVectorDrawableLayerColors(
                            checkView,
                            new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2},
                            CnSDKParam.getInstance().getThemeColor()
                    );
                }
            });
        } else {
            // Attempt to log in as a guest
            loginWithDevice(new OnCommonListener() {
                @Override
                public void onSuccess(String successMessage) {
                    removeView(loginOtherView);
                }

                @Override
                public void onFailed(BranelinCoreError error) {
                }
            });
        }
    }

    /**
     * Same two-round flow as loginWithDevice, sent to the TapTap provider. Failures here only
     * remove the loading view; the callback's onFailed is not called in either round, so the
     * calling screen simply stays.
     */
    private void loginWithTapTap(final OnCommonListener callback) {
        addLoadingView(getActivity());

        LoginWithTapTapRequest loginWithTapTapRequest = new LoginWithTapTapRequest();
        loginWithTapTapRequest.setCreateAccount(true);
        loginWithTapTapRequest.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());

        if (loginProviderService != null) {
            loginProviderService.loginWithTaptap(getActivity(), loginWithTapTapRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(BranelinSDKLoginResult loginResult) {
                    removeLoadingView(getActivity());
                    BranelinSDKAccessToken currentAccessToken = loginResult.getAccessToken();

                    if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                        loginSucc();
                    } else {
                        String authCode = currentAccessToken.getUserVerifyResult().getAuthCode();
                        checkEnterActiveCode(currentAccessToken, new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(String activeCode) {
                                addLoadingView(getActivity());

                                LoginWithTapTapRequest request = new LoginWithTapTapRequest();
                                request.setCreateAccount(true);
                                request.setActiveCode(activeCode);
                                request.setAuthCode(authCode);

                                if (loginProviderService != null) {
                                    loginProviderService.loginWithTaptap(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                        @Override
                                        public void failure(BranelinSDKError error) {
                                            removeLoadingView(getActivity());
                                        }

                                        @Override
                                        public void success(BranelinSDKLoginResult result) {
                                            removeLoadingView(getActivity());
                                            BranelinSDKAccessToken accessToken = result.getAccessToken();

                                            if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
                                                ActiveCodeVerifySuccessPopup popup = new ActiveCodeVerifySuccessPopup(getActivity(), new BasePopup.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss() {
                                                        if (callback != null) {
                                                            callback.onSuccess("");
                                                        }
                                                        loginSucc();
                                                    }
                                                });
                                                popup.show();
                                            } else {
                                                if (callback != null) {
                                                    callback.onSuccess("");
                                                }
                                                loginSucc();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Same toggle as togglePasswordVisibility with its own state array, so the repeat field can be
     * shown or hidden independently of the first password field.
     */
    private static void toggleConfirmPasswordVisibility(final boolean[] isPasswordVisible, ImageView eyeIcon, final EditText confirmPasswordField, View clickedView) {
        // Toggle the password visibility
        isPasswordVisible[0] = !isPasswordVisible[0];

        // Update the eye icon and transformation method based on visibility
        TransformationMethod transformationMethod;
        if (isPasswordVisible[0]) {
            eyeIcon.setImageResource(R.drawable.icon_eye);  // Open eye icon for visible password
            transformationMethod = HideReturnsTransformationMethod.getInstance();  // Show password
        } else {
            eyeIcon.setImageResource(R.drawable.v2_icon_close);  // Close eye icon for hidden password
            transformationMethod = PasswordTransformationMethod.getInstance();  // Hide password
        }

        // Preserve the cursor position while changing the transformation method
        ViewUtil.setCursorPosition(confirmPasswordField, transformationMethod);
    }


    /**
     * Builds the screen for removing saved login records. Selection lives in each record's select
     * flag and is toggled through the adapter; confirm marks the selected records deleted, reads
     * the list again, and either rebuilds this screen with what remains or falls back to the
     * default login screen when none are left. With no records it returns before building
     * anything.
     */
    private void showDeleteLoginRecordView() {
        List<LoginRecordInfo> loginRecordList = LoginRecordUtils.getLoginRecordInfoList();
        if (loginRecordList == null || loginRecordList.size() == 0) {
            return; // No records to show
        }

        // Remove the existing view if it's visible
        removeView(deleteLoginRecordView);

        // Inflate the layout for the delete login record view
        deleteLoginRecordView = View.inflate(getActivity(), R.layout.ui_core_chn_delete_login_record_view, null);
        deleteLoginRecordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // Prevent touch events from passing through
            }
        });

        // Set up UI components
        UrlImageView logoImageView = deleteLoginRecordView.findViewById(R.id.url_img_logo);
        Button cancelButton = deleteLoginRecordView.findViewById(R.id.btn_cancel);
        Button confirmDeleteButton = deleteLoginRecordView.findViewById(R.id.btn_confirm_delete);

        // Set logo image visibility and URL
        if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
            // INVISIBLE rather than GONE keeps the logo's space, so the rest of the layout does
            // not shift when no logo URL is configured.
            logoImageView.setVisibility(View.INVISIBLE);
        } else {
            logoImageView.setVisibility(View.VISIBLE);
            logoImageView.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl());
        }

        // Set cancel button style
        ViewUtils.setShapeProperties(cancelButton, new ViewUtils.ShapeStats(
                CnSDKParam.getInstance().getThemeColor(),
                0, 0,
                ViewUtil.dp2px(AppUtils.getApp(), 10))
        );

        // Listener for cancel button click
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel rebuilds the history screen instead of only closing, so the user lands
                // back on the list they came from.
                removeView(deleteLoginRecordView);
                showLoginRecordOrDefault(); // Show the default login record view
            }
        });

        // Listener for confirm delete button click
        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected records are collected from the list captured when this screen was
                // built; the adapter's check handler toggles those same objects, so their flags
                // reflect every tap.
                List<LoginRecordInfo> selectedRecords = new ArrayList<>();
                for (LoginRecordInfo loginRecordInfo : loginRecordList) {
                    if (loginRecordInfo.isSelect()) {
                        selectedRecords.add(loginRecordInfo);
                    }
                }

                if (selectedRecords.size() == 0) {
                    return; // No records selected for deletion
                }

                // Selected records go to markLoginRecordListDelete, and the list is then read
                // again from LoginRecordUtils so the next screen reflects what is left after the
                // deletion.
                LoginRecordUtils.markLoginRecordListDelete(selectedRecords);
                removeView(deleteLoginRecordView);

                List<LoginRecordInfo> updatedRecordList = LoginRecordUtils.getLoginRecordInfoList();
                if (updatedRecordList == null || updatedRecordList.size() == 0) {
                    showDefaultLoginUI(); // Show default UI if no records are left
                } else {
                    // Rebuilding this screen from the fresh list shows the remaining records with
                    // their flags as stored; the old view was already removed just above.
                    showDeleteLoginRecordView(); // Show the updated login record list
                }
            }
        });

        // Adapter setup for the ListView
        ListView listView = deleteLoginRecordView.findViewById(R.id.list_account_record);
        DeleteLoginRecordAdapter adapter = new DeleteLoginRecordAdapter(getActivity(), loginRecordList);
        listView.setAdapter(adapter);

        // Listener for item check click
        adapter.setCheckClickListener(new DeleteLoginRecordAdapter.OnCheckClickListener() {
            @Override
            public void onCheckClick(int position) {
                // position indexes the same list that was handed to the adapter, so the record
                // toggled is the one drawn in the tapped row.
                LoginRecordInfo record = loginRecordList.get(position);
                record.setSelect(!record.isSelect()); // Toggle selection state
                adapter.notifyDataSetChanged(); // Refresh the list
            }
        });

        // Add the view to the UI
        addView(deleteLoginRecordView);

        // Adjust the height of the ListView if it exceeds the allowable height
        listView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("登录历史列表高度:" + listView.getHeight());
                int listViewHeight = listView.getHeight();
                // Posted so it runs after layout, when real heights are known. Worked example:
                // container 1000px tall, 150dp at density 2 is 300px, so the cap is 700px; a 760px
                // list is cut to 700px and scrolls inside it, while a 600px list is left alone.
                int maxHeight = deleteLoginRecordView.getHeight() - ViewUtil.dp2px(AppUtils.getApp(), 150);

                if (listViewHeight > maxHeight) {
                    // Adjust the height if the ListView exceeds the allowable height
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
                    params.height = maxHeight;
                    listView.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Back target of the forgot-password form; the title bar removes the form and this reopens
     * account-password login.
     */
    private void onZhangMiLinkClick(View clickedView) {
        showLoginZhangMiUI();
    }


    /**
     * Back from account-password login: removes it and opens a fresh SMS screen with no number
     * filled in.
     */
    private void backToPhoneAuth(View loginView, View backView) {
        // Remove the current login view
        removeView(loginView);

        // Show the phone authentication login UI with an empty code
        showLoginPhoneAuthUI("");
    }


    /**
     * TapTap row on the login-method screen. Unlike the other rows, the popup's confirm sets the
     * fixed chn_xuanzhong image on the checkbox instead of painting the layered drawable in the
     * theme colour; on success the login-method screen is removed.
     */
    private void onTapTapLoginClick(ImageView checkView, View loginTapTapView, View tapTapIcon) {
        // Log the event for Taptap login
        BranelinSDKEventsInternal.logCustomEvent("click_taptap", null);

        // If privacy is not accepted, show the privacy view
        if (!isReadPrivacy) {
            showXieYIPopView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkView.setImageResource(R.drawable.chn_xuanzhong);
                }
            });
        } else {
            // Attempt to log in with Taptap
            loginWithTapTap(new OnCommonListener() {
                @Override
                public void onSuccess(String successMessage) {
                    removeView(loginTapTapView);
                }

                @Override
                public void onFailed(BranelinCoreError error) {
                }
            });
        }
    }


    /**
     * Same two-round flow as loginWithDevice, sent to the WeChat provider. As with TapTap,
     * failures only remove the loading view and do not reach the callback's onFailed.
     */
    private void loginWithWeChat(final OnCommonListener callback) {
        addLoadingView(getActivity());

        LoginWithWeChatRequest loginWithWeChatRequest = new LoginWithWeChatRequest();
        loginWithWeChatRequest.setCreateAccount(true);
        loginWithWeChatRequest.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());

        if (loginProviderService != null) {
            loginProviderService.loginWithWeChat(getActivity(), loginWithWeChatRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(BranelinSDKLoginResult loginResult) {
                    removeLoadingView(getActivity());
                    BranelinSDKAccessToken currentAccessToken = loginResult.getAccessToken();

                    if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                        loginSucc();
                    } else {
                        String authCode = currentAccessToken.getUserVerifyResult().getAuthCode();

                        checkEnterActiveCode(currentAccessToken, new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(String activeCode) {
                                addLoadingView(getActivity());

                                LoginWithWeChatRequest request = new LoginWithWeChatRequest();
                                request.setCreateAccount(true);
                                request.setActiveCode(activeCode);
                                request.setAuthCode(authCode);

                                if (loginProviderService != null) {
                                    loginProviderService.loginWithWeChat(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                        @Override
                                        public void failure(BranelinSDKError error) {
                                            removeLoadingView(getActivity());
                                        }

                                        @Override
                                        public void success(BranelinSDKLoginResult result) {
                                            removeLoadingView(getActivity());
                                            BranelinSDKAccessToken accessToken = result.getAccessToken();

                                            if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
                                                ActiveCodeVerifySuccessPopup popup = new ActiveCodeVerifySuccessPopup(getActivity(), new BasePopup.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss() {
                                                        if (callback != null) {
                                                            callback.onSuccess("");
                                                        }
                                                        loginSucc();
                                                    }
                                                });
                                                popup.show();
                                            } else {
                                                if (callback != null) {
                                                    callback.onSuccess("");
                                                }
                                                loginSucc();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Same toggle as togglePasswordVisibility, used by the account-password login screen for its
     * single password field.
     */
    private static void togglePasswordVisibilityForLogin(final boolean[] isPasswordVisible, ImageView eyeIcon, final EditText passwordField, View clickedView) {
        // Toggle the password visibility
        isPasswordVisible[0] = !isPasswordVisible[0];

        // Update the eye icon and transformation method based on visibility
        TransformationMethod transformationMethod;
        if (isPasswordVisible[0]) {
            eyeIcon.setImageResource(R.drawable.icon_eye);  // Open eye icon for visible password
            transformationMethod = HideReturnsTransformationMethod.getInstance();  // Show password
        } else {
            eyeIcon.setImageResource(R.drawable.v2_icon_close);  // Close eye icon for hidden password
            transformationMethod = PasswordTransformationMethod.getInstance();  // Hide password
        }

        // Preserve the cursor position while changing the transformation method
        ViewUtil.setCursorPosition(passwordField, transformationMethod);
    }


    /**
     * Shows the history list or the default screen. When the force flag is set it first fetches
     * the online config and re-enters afterwards. With no saved records it shows the default login
     * screen; otherwise it builds the history list, whose rows log in again by record type, with
     * links to other login methods and to record deletion.
     */
    private void showLoginRecordOrDefault() {
        // Handle forced retrieval of login record
        if (UICoreGlobalData.isForceGetLoginRecord) {
            // Cleared before the request so the re-entry from either callback skips this branch
            // and does not fetch again; without this the method would fetch without end.
            UICoreGlobalData.isForceGetLoginRecord = false;
            addLoadingView(getActivity());

            // Whether the fetch succeeds or fails, the method re-enters once; the config string
            // itself is not read here.
            InitConfigManager.getInstance().getOnlineConfig(AppUtils.getApp(), new InitConfigManager.OnGetOnlineConfigListener() {
                @Override
                public void onGetConfigFailed(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    showLoginRecordOrDefault(); // Retry after the config fetch fails
                }

                @Override
                public void onGetConfigSuccess(String config) {
                    removeLoadingView(getActivity());
                    showLoginRecordOrDefault(); // Retry after successful config retrieval
                }
            });
            return;
        }

        List<LoginRecordInfo> loginRecordList = LoginRecordUtils.getLoginRecordInfoList();

        // If there are no records, show the default login UI
        if (loginRecordList == null || loginRecordList.isEmpty()) {
            showDefaultLoginUI();
            return;
        }

        // Remove the existing last login record view
        removeView(lastLoginRecordView);

        // Inflate the layout for the last login record view
        lastLoginRecordView = View.inflate(getActivity(), R.layout.ui_core_chn_last_login_record_view, null);

        // Set up the click listeners for the last login record
        ImageView otherLoginIcon = lastLoginRecordView.findViewById(R.id.img_other_login);
        TextView otherLoginTextView = lastLoginRecordView.findViewById(R.id.tv_other_login);
        // The other-login label and icon both take the theme colour so they match the rest of the
        // login UI.
        otherLoginTextView.setTextColor(CnSDKParam.getInstance().getThemeColor());

        ViewUtils.setVectorDrawableLayerColors(otherLoginIcon,
                new int[]{R.drawable.ui_core_chn_other_login},
                CnSDKParam.getInstance().getThemeColor()
        );

        // Prevent touch events on the view
        lastLoginRecordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so taps on empty parts of this overlay
                // never reach the screens underneath it.
                return true;
            }
        });

        // Setup UI components for the login record
        UrlImageView logoImageView = lastLoginRecordView.findViewById(R.id.url_img_logo);
        View otherLoginLayout = lastLoginRecordView.findViewById(R.id.layout_other_account_login);
        View deleteAccountLayout = lastLoginRecordView.findViewById(R.id.layout_delete_account);

        // Set the logo image based on the configuration
        if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
            logoImageView.setVisibility(View.INVISIBLE);
        } else {
            logoImageView.setVisibility(View.VISIBLE);
            logoImageView.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl(), 0, false);
        }

        // Set click listener for "Other Login" button
        otherLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other-login hides the history list and shows the same default screen used when
                // there is no history at all.
                removeView(lastLoginRecordView);
                showDefaultLoginUI();
            }
        });

        // Set click listener for "Delete Account" button
        deleteAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete-account removes the history list and opens the deletion screen, whose
                // cancel rebuilds this list.
                removeView(lastLoginRecordView);
                showDeleteLoginRecordView();
            }
        });

        // Set up the account record list view
        ListView recordListView = lastLoginRecordView.findViewById(R.id.list_account_record);
        AccountRecordAdapter accountRecordAdapter = new AccountRecordAdapter(getActivity(), loginRecordList);
        recordListView.setAdapter(accountRecordAdapter);

        // Listener for list item click to handle login with various types (DEVICE, TAP_TAP, WECHAT, MOBILE)
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on the record's type, ignoring case. DEVICE, TAP_TAP and WECHAT log
                // in again at once and remove this screen only on success; MOBILE removes it and
                // opens the SMS screen pre-filled with the record's nickname; any other type does
                // nothing.
                LoginRecordInfo loginRecordInfo = loginRecordList.get(position);

                if ("DEVICE".equalsIgnoreCase(loginRecordInfo.getType())) {
                    BranelinSDKEventsInternal.logCustomEvent("click_history_guest", null);
                    loginWithDevice(new OnCommonListener() {
                        @Override
                        public void onSuccess(String successMessage) {
                            removeView(lastLoginRecordView);
                        }

                        @Override
                        public void onFailed(BranelinCoreError error) {
                        }
                    });
                } else if ("TAP_TAP".equalsIgnoreCase(loginRecordInfo.getType())) {
                    BranelinSDKEventsInternal.logCustomEvent("click_history_taptap", null);
                    loginWithTapTap(new OnCommonListener() {
                        @Override
                        public void onSuccess(String successMessage) {
                            removeView(lastLoginRecordView);
                        }

                        @Override
                        public void onFailed(BranelinCoreError error) {
                        }
                    });
                } else if ("WECHAT".equalsIgnoreCase(loginRecordInfo.getType())) {
                    BranelinSDKEventsInternal.logCustomEvent("click_history_wechat", null);
                    loginWithWeChat(new OnCommonListener() {
                        @Override
                        public void onSuccess(String successMessage) {
                            removeView(lastLoginRecordView);
                        }

                        @Override
                        public void onFailed(BranelinCoreError error) {
                        }
                    });
                } else if ("MOBILE".equalsIgnoreCase(loginRecordInfo.getType())) {
                    removeView(lastLoginRecordView);
                    BranelinSDKEventsInternal.logCustomEvent("click_history_mobile", null);
                    // The nickname is passed as the number to pre-fill; the SMS screen still
                    // checks it against the phone rule before any code is sent.
                    showLoginPhoneAuthUI(loginRecordInfo.getNickname());
                }
            }
        });

        // Add the login record view to the UI
        addView(lastLoginRecordView);

        // Adjust the ListView height if needed
        recordListView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("登录历史列表高度:" + recordListView.getHeight());
                int recordListHeight = recordListView.getHeight();
                // Same post-layout cap as the delete screen but with 135dp reserved. E.g.
                // container 900px at density 3: 135dp is 405px, so the cap is 495px and a taller
                // list is cut to that height.
                int maxHeight = lastLoginRecordView.getHeight() - ViewUtil.dp2px(AppUtils.getApp(), 135);

                // Limit the height of the ListView
                if (recordListHeight > maxHeight) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recordListView.getLayoutParams();
                    layoutParams.height = maxHeight;
                    recordListView.setLayoutParams(layoutParams);
                }
            }
        });
    }


    /**
     * Back target of the set/change password form; it rebuilds the account center directly,
     * without fetching linked accounts again.
     */
    private void onAccountCenterClick(View clickedView) {
        showAccountCenterUI();
    }


    /**
     * Dismiss for the archive notice: removes it and opens nothing else.
     */
    private void dismissView(View loginView, View backImageView) {
        removeView(loginView);
    }


    /**
     * TapTap button on the dedicated TapTap screen. It uses the same agreement gate as the other
     * login buttons, and on success it removes the TapTap screen.
     */
    private void onTapTapRecordClick(ImageView checkView, View loginTapTapView, View taptapIcon) {
        // Log the event for TapTap login
        BranelinSDKEventsInternal.logCustomEvent("click_taptap", null);

        // If privacy is not accepted, show the privacy view
        if (!isReadPrivacy) {
            showXieYIPopView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.setVectorDrawableLayerColors(
                            checkView,
                            new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2},
                            CnSDKParam.getInstance().getThemeColor()
                    );
                }
            });
        } else {
            // Attempt to log in with TapTap
            loginWithTapTap(new OnCommonListener() {
                @Override
                public void onSuccess(String successMessage) {
                    removeView(loginTapTapView);
                }

                @Override
                public void onFailed(BranelinCoreError error) {
                }
            });
        }
    }


    /**
     * Same toggle as togglePasswordVisibility, bound to et2 of the reset-password form.
     */
    private static void toggleOldPasswordVisibility(final boolean[] isPasswordVisible, ImageView eyeIcon, final EditText oldPasswordField, View clickedView) {
        // Toggle the password visibility
        isPasswordVisible[0] = !isPasswordVisible[0];

        // Update the eye icon and transformation method based on visibility
        TransformationMethod transformationMethod;
        if (isPasswordVisible[0]) {
            eyeIcon.setImageResource(R.drawable.icon_eye);  // Open eye icon for visible password
            transformationMethod = HideReturnsTransformationMethod.getInstance();  // Show password
        } else {
            eyeIcon.setImageResource(R.drawable.v2_icon_close);  // Close eye icon for hidden password
            transformationMethod = PasswordTransformationMethod.getInstance();  // Hide password
        }

        // Preserve the cursor position while changing the transformation method
        ViewUtil.setCursorPosition(oldPasswordField, transformationMethod);
    }


    /**
     * Back from the phone-binding form opens the binding list; closing that list in turn rebuilds
     * the account center.
     */
    private void onOtherLoginClick(View clickedView) {
        showLoginOtherUI(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountCenterUI();
            }
        }, true);
    }


    /**
     * Bind-phone row in binding mode. The list is replaced by the reset-password form in its
     * phone-binding mode, with no known number, so the user types the number.
     */
    private void onBindPhoneClick(View loginOtherView, View bindPhoneView) {
        // Log the event for binding phone
        BranelinSDKEventsInternal.logCustomEvent("click_bind_phone", null);

        // Remove the current login view and show the reset password UI for phone number binding
        removeView(loginOtherView);
        showResetPasswordUI("手机号绑定", "");
    }


    /**
     * Same toggle as togglePasswordVisibility, bound to et3 of the reset-password form.
     */
    private static void toggleNewPasswordVisibility(final boolean[] isPasswordVisible, ImageView eyeIcon, final EditText newPasswordField, View clickedView) {
        // Toggle the password visibility
        isPasswordVisible[0] = !isPasswordVisible[0];

        // Update the eye icon and transformation method based on visibility
        TransformationMethod transformationMethod;
        if (isPasswordVisible[0]) {
            eyeIcon.setImageResource(R.drawable.icon_eye);  // Open eye icon for visible password
            transformationMethod = HideReturnsTransformationMethod.getInstance();  // Show password
        } else {
            eyeIcon.setImageResource(R.drawable.v2_icon_close);  // Close eye icon for hidden password
            transformationMethod = PasswordTransformationMethod.getInstance();  // Hide password
        }

        // Preserve the cursor position while changing the transformation method
        ViewUtil.setCursorPosition(newPasswordField, transformationMethod);
    }


    /**
     * Customer-service label on the TapTap screen; the event records the source taptap.
     */
    private void openTapTapCustomerService(View view) {
        // Launch the customer service
        BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());

        // Log the event for customer service click (from TapTap)
        HashMap<String, String> logData = new HashMap<>();
        logData.put("from", "taptap");
        BranelinSDKEventsInternal.logCustomEvent("click_custom", logData);
    }

    /**
     * Account-login link on the SMS screen. The account screen is added before the SMS screen is
     * removed, then the click is logged.
     */
    private void onAccountLoginClick(View view, View clickedView) {
        showLoginZhangMiUI();

        removeView(view);
        BranelinSDKEventsInternal.logCustomEvent("click_account", null);
    }


    /**
     * Other-login from the SMS screen: opens the login-method list in login mode. Because this
     * screen is removed, closing that list rebuilds a blank SMS screen.
     */
    private void onMobileOtherLoginClick(View phoneAuthUIView, View clickedView) {
        // Remove the phone authentication UI
        removeView(phoneAuthUIView);

        // Log the event for clicking on another login option
        HashMap<String, String> logData = new HashMap<>();
        logData.put("type", "MOBILE");
        BranelinSDKEventsInternal.logCustomEvent("click_other_login", logData);

        // Show the "Other Login" UI with a listener for further actions
        showLoginOtherUI(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginPhoneAuthUI("");
            }
        }, false);
    }


    /**
     * Register link: opens the form in registration mode, and its back button returns to
     * account-password login through onZhangMiBackClick.
     */
    private void onRegisterClick(View loginZhangMiView, View clickedView) {
        // Show the reset password UI (for new account registration)
        showResetPasswordUI("账号注册", "");

        // Remove the current view (Zhang Mi login view)
        removeView(loginZhangMiView);

        // Log the event for the registration click
        BranelinSDKEventsInternal.logCustomEvent("click_register", null);
    }


    /**
     * Forgot-password link: opens the form in that mode, and its back button returns to
     * account-password login through onZhangMiLinkClick.
     */
    private void onForgetPasswordClick(View loginZhangMiView, View clickedView) {
        // Show the reset password UI (for forgotten password)
        showResetPasswordUI("忘记密码", "");

        // Remove the current view (Zhang Mi login view)
        removeView(loginZhangMiView);

        // Log the event for the "Forget Password" click
        BranelinSDKEventsInternal.logCustomEvent("click_forget_password", null);
    }


    /**
     * Leaves the TapTap screen for one-key login when it is listed, else for SMS login, then
     * removes the TapTap screen and logs the switch with type TAP_TAP.
     */
    private void onTapTapOtherLoginClick(View tapTapLoginView, View clickedView) {
        // Determine which login UI to show based on available login methods
        if (CnSDKParam.getInstance().getMainLoginMethods().contains("一键登录")) {
            // Show one-click login if available
            showOneKeyLogin(null);
        } else {
            // Otherwise, show phone authentication login
            showLoginPhoneAuthUI("");
        }

        // Remove the current TapTap login view
        removeView(tapTapLoginView);

        // Log the event for clicking on another login option
        HashMap<String, String> logData = new HashMap<>();
        logData.put("type", "TAP_TAP");
        BranelinSDKEventsInternal.logCustomEvent("click_other_login", logData);
    }

    /**
     * Refuse closes only the popup. isReadPrivacy stays false, so the next login tap opens the
     * popup again.
     */
    private void refusePrivacy(View loginLayout, View clickedView) {
        // Remove the login layout from the UI
        removeView(loginLayout);

        // Log the event for refusing to accept the privacy agreement
        HashMap<String, String> logData = new HashMap<>();
        logData.put("type", "login");
        BranelinSDKEventsInternal.logCustomEvent("click_gx_refuse", logData);
    }


    @Deprecated
    public void sdk_login_activate() {

    }


    /**
     * Entry point: logs the activation event, then runs the session check that decides between
     * login screens and an immediate success.
     */
    @Override
    public void showLoginView() {
        BranelinSDKEventsInternal.logCustomEvent("sdk_login_activate", null);
        showRelaLoginView();
    }
    /**
     * Starts the login flow. ActiveCodeManager is initialised first because the login requests
     * read it. With no saved token it shows the login screens; with one it verifies the session
     * token and, depending on the reply, either reports success or clears the login and shows the
     * login screens.
     */
    public void showRelaLoginView() {
        ActiveCodeManager.getInstance().init(getActivity());

        BranelinSDKAccessToken currentToken = BranelinSDKAccessToken.currentAccessToken();
        if (currentToken == null) {
            loginPopView();
        } else {
            addLoadingView(getActivity());
            if (loginProviderService != null) {
                loginProviderService.verifySessionToken(getActivity(), currentToken.getSessionToken(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                        // Domain code 5006 is the only failure that sends the user to the login
                        // screens; every other failure keeps the saved session and ends in
                        // loginSucc.
                        if (branelinSDKError.getDomainCode() == 5006) {
                            loginPopView();
                        } else {
                            loginSucc();
                        }
                    }

                    @Override
                    public void success(BranelinSDKAccessToken sdkAccessToken) {
                        removeLoadingView(getActivity());
                        // lastLoginType is called before loginSucc; its result is not used here.
                        loginProviderService.lastLoginType(getActivity());
                        loginSucc();
                    }
                }, true);
            }
        }
    }
    /**
     * Final step of every login path in this class: a toast, then the UID tag, then the real-name
     * step on baseView, in that order.
     */
    public void loginSucc() {
        LogUtil.d("LoginUI", "登录成功");
        showToastViewWithView("登录成功");

        // 显示UID
        baseView.showUidTagView();

        // 实名认证
        baseView.showRealNameView();
    }
    /**
     * Clears any stored login before showing the history or default screen, so a rejected or
     * absent session is not reused by the next login.
     */
    public void loginPopView() {
        if (loginProviderService != null) {
            loginProviderService.clearLoginInfo(getActivity());
        }
        showLoginRecordOrDefault();
    }

    /**
     * One layout, two modes. Login mode shows the agreement row and the WeChat, guest and TapTap
     * rows listed in the third-party login methods, each gated by isReadPrivacy. Binding mode
     * hides in0, shows the rows listed in the bind methods and labels each by whether that account
     * type is already linked. In both modes the close icon removes the screen and runs
     * exitListener.
     */
    public void showLoginOtherUI(final View.OnClickListener exitListener, boolean isBindMode) {
        View view = View.inflate(getActivity(), R.layout.chn_login_other, null);

        ImageView closeView = view.findViewById(R.id.iv0);

        UrlImageView chn_login_other_logo = view.findViewById(R.id.chn_login_other_logo);
        if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
            chn_login_other_logo.setVisibility(View.INVISIBLE);
        } else {
            chn_login_other_logo.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl());
            chn_login_other_logo.setVisibility(View.VISIBLE);
        }

        View in0 = view.findViewById(R.id.in0);
        ImageView imageView = view.findViewById(R.id.xieyi_imageview1);

        // 微信，游客/手机，Taptap 登录或绑定方式
        LinearLayout linearLayout0 = view.findViewById(R.id.linear0);
        LinearLayout linearLayout1 = view.findViewById(R.id.linear1);
        LinearLayout linearLayout3 = view.findViewById(R.id.linear3);
        // The TapTap row is drawn in a fixed colour, not the theme colour, in both modes.
        ViewUtils.setShapeProperties(linearLayout3,
                new ViewUtils.ShapeStats(0xFF61D4C2, 0, 0, ViewUtils.dip2px(getActivity(), 10f)));

        ImageView clo_iv1 = view.findViewById(R.id.clo_iv1);

        TextView clo_tv0 = view.findViewById(R.id.clo_tv0);
        TextView clo_tv1 = view.findViewById(R.id.clo_tv1);
        TextView clo_tv2 = view.findViewById(R.id.clo_tv2);

        LinearLayout layoutChangeBind = view.findViewById(R.id.layout_change_bind_phone);
        ImageView imgChangeBindPhone = view.findViewById(R.id.img_change_bind_phone);
        TextView tvChangeBindPhone = view.findViewById(R.id.tv_change_bind_phone);

        if (!isBindMode) {
            // 登录
            BranelinSDKEventsInternal.logCustomEvent("show_other_login", null);
            // Resets isReadPrivacy, so agreement accepted on an earlier screen must be given again
            // on this one before a login row works.
            showXieYiView(view);

            // Rows are only ever made visible here, never hidden, so a row keeps the layout's
            // visibility unless its method is listed.
            for (String thirdLoginMethod : CnSDKParam.getInstance().getThirdLoginMethods()) {
                if ("微信登录".equalsIgnoreCase(thirdLoginMethod)) {
                    linearLayout0.setVisibility(View.VISIBLE);
                }

                if ("游客登录".equalsIgnoreCase(thirdLoginMethod)) {
                    linearLayout1.setVisibility(View.VISIBLE);
                }

                // Taptap 方式登录
                if (CnSDKParam.getInstance().getThirdLoginMethods().contains("Taptap登录") && isTapTapConfigured()) {
                    // The TapTap test reads the whole method list on each pass, so its row depends
                    // only on whether "Taptap登录" is listed anywhere and configured, not on the
                    // current entry; with an empty list the loop body never runs and no row is
                    // made visible.
                    linearLayout3.setVisibility(View.VISIBLE);
                }
            }

            // Listeners are attached to all three rows; only the visible ones can actually be
            // tapped.
            linearLayout0.setOnClickListener(clicked -> onWeChatLoginClick(imageView, view, clicked));

            linearLayout1.setOnClickListener(clicked -> onGuestLoginClick(imageView, view, clicked));

            linearLayout3.setOnClickListener(clicked -> onTapTapLoginClick(imageView, view, clicked));
        } else {

            BranelinSDKEventsInternal.logCustomEvent("show_bind_account", null);
            // 绑定
            in0.setVisibility(View.GONE);

            for (String thirdBindMethod : CnSDKParam.getInstance().getThirdBindMethods()) {
                if ("微信绑定".equalsIgnoreCase(thirdBindMethod)) {
                    linearLayout0.setVisibility(View.VISIBLE);
                }

                if ("手机绑定".equalsIgnoreCase(thirdBindMethod)) {
                    linearLayout1.setVisibility(View.VISIBLE);
                }

                if ("Taptap绑定".equalsIgnoreCase(thirdBindMethod) && isTapTapConfigured()) {
                    linearLayout3.setVisibility(View.VISIBLE);
                }
            }

            // In binding mode the middle row is phone binding, so its icon is switched to the
            // phone drawable.
            clo_iv1.setImageResource(R.drawable.login_shouji);

            // The WeChat row is clickable only when no WeChat account is linked. After a
            // successful link the label changes and the row is disabled, so the same screen cannot
            // start a second link.
            if (BaseView.getLinkAccount(BranelinSDKAccountType.WeChat) == null) {
                clo_tv0.setText("绑定微信");
                linearLayout0.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View view) {
                        BranelinSDKEventsInternal.logCustomEvent("click_bind_wx", null);
                        addLoadingView(getActivity());
                        if (loginProviderService != null) {
                            loginProviderService.linkWeChat(getActivity(), new BranelinSDKCallback<LinkResult>() {
                                @Override
                                public void failure(BranelinSDKError branelinSDKError) {
                                    removeLoadingView(getActivity());
                                }

                                @Override
                                public void success(LinkResult linkResult) {
                                    baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "WECHAT");
                                    showToastViewWithView("绑定成功");
                                    clo_tv0.setText("已绑定微信");
                                    linearLayout0.setEnabled(false);
                                    removeLoadingView(getActivity());
                                }
                            });
                        }
                    }
                });
            } else {
                clo_tv0.setText("已绑定微信");
            }

            // 绑定手机号
            if (BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) == null) {
                clo_tv1.setText("绑定手机号");
                linearLayout1.setOnClickListener(clicked -> onBindPhoneClick(view, clicked));
            } else {
                // 已经绑定手机号时，按配置显示换绑手机
                String mobile = Objects.requireNonNull(BaseView.getLinkAccount(BranelinSDKAccountType.Mobile)).getId();
                // Masked as the first three and last four digits, e.g. 13812345678 becomes
                // 138****5678. The change-bind option appears only when config enables it, with
                // icon and text in the theme colour.
                clo_tv1.setText("已绑定手机号码" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
                if (CnSDKParam.getInstance().isEnable_change_bind_mobile()) {
                    layoutChangeBind.setVisibility(View.VISIBLE);
                    ViewUtils.setVectorDrawableLayerColors(imgChangeBindPhone, new int[]{R.drawable.chn_change_bind_phone}, CnSDKParam.getInstance().getThemeColor());
                    tvChangeBindPhone.setTextColor(CnSDKParam.getInstance().getThemeColor());
                }

                layoutChangeBind.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        // Removes the binding list first; the change-bind screen's back button
                        // rebuilds it.
                        removeView(view);
                        showChangeBindPhoneUI();
                    }
                });
            }

            // 绑定TapTap
            if (BaseView.getLinkAccount(BranelinSDKAccountType.TapTap) != null) {
                clo_tv2.setText("已绑定TapTap");
            } else {
                clo_tv2.setText("绑定TapTap");
                // The TapTap row links through linkTapTap; success reports LinkSuccessful with
                // TAPTAP, updates the label and disables the row, just as the WeChat row does.
                linearLayout3.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View view) {
                        BranelinSDKEventsInternal.logCustomEvent("click_bind_taptap", null);
                        addLoadingView(getActivity());
                        if (loginProviderService != null) {
                            loginProviderService.linkTapTap(getActivity(), new BranelinSDKCallback<LinkResult>() {
                                @Override
                                public void failure(BranelinSDKError branelinSDKError) {
                                    removeLoadingView(getActivity());
                                }

                                @Override
                                public void success(LinkResult linkResult) {
                                    baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "TAPTAP");
                                    showToastViewWithView("绑定成功");
                                    clo_tv2.setText("已绑定TapTap");
                                    linearLayout3.setEnabled(false);
                                    removeLoadingView(getActivity());
                                }
                            });
                        }
                    }
                });
            }

        }

        closeView.setOnClickListener(clicked -> dismissAndRun(view, exitListener, clicked));
        addView(view);

    }

    /**
     * Moves the linked phone to a new number. Two codes are needed, one sent to the bound number
     * and one to the new number, and each send button starts its own 60-second countdown. Confirm
     * checks the new number and both codes, then calls changeBindPhone; success clears stored
     * login info and reports Logout, so the player has to log in again. The bound number comes
     * from the current token, or "" with no mobile link.
     */
    public void showChangeBindPhoneUI() {
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        BranelinSDKThirdPartyAccount branelinSDKThirdPartyAccount = accessToken.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile);
        String bindedMobile = branelinSDKThirdPartyAccount != null ? branelinSDKThirdPartyAccount.getId() : "";


        View view = View.inflate(getActivity(), R.layout.chn_change_bind_phone, null);
        EditText editBindedPhone = view.findViewById(R.id.edit_old_phone);
        EditText editAuthCodeOld = view.findViewById(R.id.edit_old_verify_code);
        EditText editPhoneNew = view.findViewById(R.id.edit_new_phone);
        EditText editAuthCodeNew = view.findViewById(R.id.edit_new_verify_code);
        Button btnSendAuthCodeOld = view.findViewById(R.id.btn_send_old_code);
        Button btnSendAuthCodeNew = view.findViewById(R.id.btn_send_new_code);
        Button btnConfirmChangeBind = view.findViewById(R.id.btn_change_bind_now);

        editBindedPhone.setEnabled(false);
        // Masks the bound number by keeping its first three characters and everything from index
        // 7. For an 11-digit number, 13812345678 becomes 138****5678.
        editBindedPhone.setText(bindedMobile.substring(0, 3) + "****" + bindedMobile.substring(7));

        btnSendAuthCodeOld.setTextColor(CnSDKParam.getInstance().getThemeColor());
        btnSendAuthCodeNew.setTextColor(CnSDKParam.getInstance().getThemeColor());
        ViewUtils.setShapeProperties(btnConfirmChangeBind, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, ViewUtils.dip2px(getActivity(), 10f)));

        // Back reopens the binding list, whose own close leads on to the account center.
        showTitleView(view, "手机换绑", new View.OnClickListener() {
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

        btnSendAuthCodeOld.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                if (loginProviderService != null) {
                    // The first code goes to the bound number, which cannot be edited on this
                    // screen.
                    loginProviderService.fetchMobileAuthCode(getActivity(), bindedMobile, new BranelinSDKCallback<String>() {
                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void success(String s) {
                            removeLoadingView(getActivity());
                            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                            // After a send, the button counts down for 60 seconds; a
                            // half-transparent theme colour and the full theme colour are handed
                            // to ViewUtil.countTimer along with the resend label.
                            ViewUtil.countTimer(getActivity(), btnSendAuthCodeOld, "重新发送", ViewUtils.getAlphaColor(CnSDKParam.getInstance().getThemeColor(), 0.5f), CnSDKParam.getInstance().getThemeColor(), 60).start();
                        }
                    });
                }
            }
        });

        btnSendAuthCodeNew.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                String newPhone = editPhoneNew.getText().toString().trim();
                if (TextUtils.isEmpty(newPhone)) {
                    showToastViewWithView("请输入新手机号");
                    return;
                }

                // Eleven digits: a leading 1, a second digit with a third digit from the listed
                // ranges, then eight more digits. E.g. 13812345678 passes (38 falls in 3[0-9]),
                // while 12012345678 fails because no group starts with 2.
                String regex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                if (!Pattern.matches(regex, newPhone)) {
                    showToastViewWithView("请输入正确的手机号");
                    return;
                }

                // Compared against the full bound number, not the masked text, so entering the
                // same number is refused before any code is sent to it.
                if (bindedMobile.equals(newPhone)) {
                    showToastViewWithView("新旧手机号不能相同");
                    return;
                }

                if (loginProviderService != null) {
                    loginProviderService.fetchMobileAuthCode(getActivity(), newPhone, new BranelinSDKCallback<String>() {
                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void success(String s) {
                            removeLoadingView(getActivity());
                            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                            ViewUtil.countTimer(getActivity(), btnSendAuthCodeNew, "重新发送", ViewUtils.getAlphaColor(CnSDKParam.getInstance().getThemeColor(), 0.5f), CnSDKParam.getInstance().getThemeColor(), 60).start();
                        }
                    });
                }
            }
        });

        btnConfirmChangeBind.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                String oldCode = editAuthCodeOld.getText().toString().trim();
                String newPhone = editPhoneNew.getText().toString().trim();
                String newCode = editAuthCodeNew.getText().toString().trim();

                // The checks run again here because the new number may have been edited after its
                // code was requested.
                if (TextUtils.isEmpty(newPhone)) {
                    showToastViewWithView("请输入新手机号");
                    return;
                }

                String regex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                if (!Pattern.matches(regex, newPhone)) {
                    showToastViewWithView("请输入正确的手机号");
                    return;
                }

                if (bindedMobile.equals(newPhone)) {
                    showToastViewWithView("新旧手机号不能相同");
                    return;
                }

                // Both codes are required; a blank one stops the request before the loading view
                // appears.
                if (TextUtils.isEmpty(oldCode) || TextUtils.isEmpty(newCode)) {
                    showToastViewWithView("请输入验证码");
                    return;
                }

                addLoadingView(getActivity());
                if (loginProviderService != null) {
                    ChangeBindPhoneInfo changeBindPhoneInfo = new ChangeBindPhoneInfo(getActivity(), oldCode, newCode, bindedMobile, newPhone);
                    loginProviderService.changeBindPhone(changeBindPhoneInfo, new BranelinCoreCallback<String>() {
                        @Override
                        public void failure(BranelinCoreError branelinCoreError) {
                            removeLoadingView(getActivity());
                            if (branelinCoreError != null) {
                                // The failure event carries the account type and the domain code
                                // and message. Only errors from the server domain show their
                                // message to the user; other domains show nothing, and a null
                                // error shows the generic network message.
                                Map logData = new HashMap();
                                logData.put("account_type", "MOBILE");
                                logData.put("errorCode", branelinCoreError.getDomainCode());
                                logData.put("errorMsg", branelinCoreError.getDomainMessage());
                                BranelinSDKEventsInternal.logCustomEvent("sdk_change_link_failed", logData);
                                if (branelinCoreError.getErrorDomain().equals("BranelinErrorDomainServer")) {
                                    showToastViewWithView(branelinCoreError.getDomainMessage());
                                }
                            } else {
                                showToastViewWithView("换绑失败，请检查网络");
                            }
                        }

                        @Override
                        public void success(String s) {
                            Map logData = new HashMap();
                            logData.put("account_type", "MOBILE");
                            BranelinSDKEventsInternal.logCustomEvent("sdk_change_link_succ", logData);
                            removeLoadingView(getActivity());
                            removeView(view);
                            showToastViewWithView("换绑成功");
                            // The binding changed, so stored login info is cleared and Logout is
                            // reported to the game through baseView.
                            if (loginProviderService != null) {
                                loginProviderService.clearLoginInfo(getActivity());
                            }
                            baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
                        }
                    });
                }
            }
        });

        addView(view);
    }

    /**
     * Reuses the agreement popup layout as a one-button notice: the refuse button is hidden and
     * the confirm button only removes the popup.
     */
    public void showHasLinkUI() {
        View view = View.inflate(getActivity(), R.layout.chn_xieyi_popview, null);
        TextView tv0 = view.findViewById(R.id.tv0);
        Button btn0 = view.findViewById(R.id.btn0);
        Button btn1 = view.findViewById(R.id.btn1);

        tv0.setText("该账号已有游戏存档，暂不支持绑定，请重新选择");
        btn0.setVisibility(View.GONE);
        btn1.setText("确认");
        btn1.setOnClickListener(clicked -> dismissView(view, clicked));
        addView(view);

        BranelinSDKEventsInternal.logCustomEvent("show_archive_tip", null);
    }

    /**
     * Agreement popup shown when a login is attempted before the agreement is accepted. Its text
     * carries two tappable spans that open the user and privacy policy pages; refuse removes the
     * popup, and confirm sets isReadPrivacy and runs the listener.
     */
    public void showXieYIPopView(View.OnClickListener listener) {
        View view = View.inflate(getActivity(), R.layout.chn_xieyi_popview, null);
        TextView tv0 = view.findViewById(R.id.tv0);
        Button btn0 = view.findViewById(R.id.btn0);
        Button btn1 = view.findViewById(R.id.btn1);

        ViewUtils.setShapeProperties(btn1, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));


        SpannableString sp = new SpannableString("根据平台相关协议规定，需同意《用户协议》以及《隐私政策》");
        ClickableSpan userPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is turned off; the link colour comes from the separate
                // ForegroundColorSpan set below.
                ds.setUnderlineText(false);
            }
        };
        // Character offsets into the prompt: 14 to 20 covers 《用户协议》 (six characters including the
        // brackets) and 22 to 28 covers 《隐私政策》. Each Chinese character here is one UTF-16 unit, so
        // editing the text means counting again.
        sp.setSpan(userPolicySpan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        sp.setSpan(privacyPolicySpan, 22, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(
                (new ForegroundColorSpan(CnSDKParam.getInstance().getThemeColor())), 14, 20,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(
                (new ForegroundColorSpan(CnSDKParam.getInstance().getThemeColor())), 22, 28,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text is
        // drawn but the links do nothing.
        tv0.setMovementMethod(LinkMovementMethod.getInstance());
        tv0.setText(sp);

        btn0.setOnClickListener(clicked -> refusePrivacy(view, clicked));

        btn1.setOnClickListener(clicked -> confirmPrivacyAgreement(listener, view, clicked));
        addView(view);

        // Log the event for the privacy agreement tips being shown
        HashMap<String, String> logData = new HashMap<>();
        logData.put("type", "login");
        BranelinSDKEventsInternal.logCustomEvent("show_gx_tips", logData);
    }


    /**
     * Wires the inline agreement row inside the given screen: resets isReadPrivacy to false,
     * colours both link texts, makes the checkbox toggle the flag and each text open its policy
     * page. The screen must contain the xieyi ids, since findViewById results are used without
     * null checks.
     */
    public void showXieYiView(final View view) {
        isReadPrivacy = false;
        ImageView xieyi_imageview1 = view.findViewById(R.id.xieyi_imageview1);
        TextView xieyi_textview1 = view.findViewById(R.id.xieyi_textView1);
        xieyi_textview1.setTextColor(CnSDKParam.getInstance().getThemeColor());
        TextView xieyi_textview2 = view.findViewById(R.id.xieyi_textView2);
        xieyi_textview2.setTextColor(CnSDKParam.getInstance().getThemeColor());

        xieyi_imageview1.setOnClickListener(clickedView -> togglePrivacyCheck(xieyi_imageview1, clickedView));

        xieyi_textview1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }
        });

        xieyi_textview2.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }
        });
    }

    /**
     * Removes the current history screen from outside, for example once a login has finished
     * elsewhere.
     */
    public void removeMLoginRecordView() {
        removeView(lastLoginRecordView);
    }

    /**
     * Same teardown as the callback's deleteAccountSuccess: remove the account center, clear
     * stored login, report Logout, in that order.
     */
    public void notifyDeleteAccountSuccess() {
        removeView(chn_account_center);
        if (loginProviderService != null) {
            loginProviderService.clearLoginInfo(getActivity());
        }
        baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
    }
    /**
     * Kept as a field so the same instance can be removed in onDestroyed. Its deleteAccountSuccess
     * removes the account center and clears stored login info before reporting Logout.
     */
    private BranelinSDKCustomerUnreadMessageCallback customerUnreadCallback = new BranelinSDKCustomerUnreadMessageCallback() {
        @Override
        public void deleteAccountSuccess() {
            removeView(chn_account_center);
            if (loginProviderService != null) {
                loginProviderService.clearLoginInfo(getActivity());
            }
            baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
        }

        @Override
        public void onUnreadMessageNull() {
            customerUnread = false;
            notifyCustomerUnReadStateChange(false);
        }

        // Any update marks messages unread, whatever the map holds; even an empty map sets true.
        @Override
        public void onUnreadMessageUpdate(Map<String, Integer> unreadMessageMap) {
            customerUnread = true;
            notifyCustomerUnReadStateChange(true);
        }
    };

    public void notifyCustomerUnReadStateChange(boolean unRead) {


    }

    /**
     * Unregisters the same callback instance the constructor registered and drops the view
     * references so they are not held after the screens are gone.
     */
    @Override
    public void onDestroyed() {
        BranelinSDKCustomerManagerInternal.removeCustomerUnreadMessageCallback(customerUnreadCallback);
        chn_account_center = null;
        loginPhoneAuthUI_linear0 = null;
        loginPhoneAuthUI_include0 = null;
        loginPhoneAuthUI_button0 = null;
    }

    /**
     * Fetches linked accounts before drawing the center. The list passed to success is not read
     * here; the screen reads links through BaseView.getLinkAccount. On failure only the loading
     * view is removed.
     */
    @Override
    public void showAccountCenter() {
        addLoadingView(getActivity());
        if (loginProviderService != null) {
            loginProviderService.linkAccountInfo(getActivity(), new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(List<BranelinSDKThirdPartyAccount> accountList) {
                    showAccountCenterUI();
                    removeLoadingView(getActivity());
                }
            });
        }

    }

    /**
     * Builds the account center: account label, bind row, password row, switch-account row,
     * delete-account link and policy links. Rows depend on config and on linked accounts; each row
     * removes the center before opening the next screen, and the password row's mode comes from
     * the current phone.
     */
    public void showAccountCenterUI() {
        chn_account_center = View.inflate(getActivity(), R.layout.chn_account_center, null);
        showBannerView(chn_account_center, "chn_account_center");
        TextView textView1 = chn_account_center.findViewById(R.id.textView1);
        RelativeLayout rl0 = chn_account_center.findViewById(R.id.rl0);
        RelativeLayout rl1 = chn_account_center.findViewById(R.id.rl1);
        RelativeLayout rl2 = chn_account_center.findViewById(R.id.rl2);//切换账号
        // The switch-account row is visible only when config enables account switching.
        rl2.setVisibility(CnSDKParam.getInstance().isEnable_switch_account() ? View.VISIBLE : View.GONE);
        TextView tv0 = chn_account_center.findViewById(R.id.tv0);
        TextView tv1 = chn_account_center.findViewById(R.id.tv1);
        TextView tv_delete_account = chn_account_center.findViewById(R.id.tv_delete_account);
        // The delete-account text only ever becomes visible here. It opens the customer-service
        // delete page, whose success comes back through deleteAccountSuccess.
        if (CnSDKParam.getInstance().isEnable_delete_account()) {
            tv_delete_account.setVisibility(View.VISIBLE);
        }
        tv_delete_account.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                BranelinSDKCustomerManagerInternal.openDeleteAccountPage(getActivity());
            }
        });

        // The bind row appears when at least one bind method is listed, TapTap counting only when
        // it is configured.
        boolean ifbind = false;
        for (String thirdBindMethod : CnSDKParam.getInstance().getThirdBindMethods()) {
            if ("微信绑定".equalsIgnoreCase(thirdBindMethod)
                    || "手机绑定".equalsIgnoreCase(thirdBindMethod)
                    || ("Taptap绑定".equalsIgnoreCase(thirdBindMethod) && isTapTapConfigured())) {
                ifbind = true;
            }
        }
        rl0.setVisibility(ifbind ? View.VISIBLE : View.GONE);

        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        assert accessToken != null;

        String currentMobile;
        // The phone shown prefers a Mobile link, then a MobileOneKey link, masked to the first
        // three and last four digits. Without a phone the UID is shown and currentMobile is empty,
        // which later selects the password form's mode.
        if (BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) != null || BaseView.getLinkAccount(BranelinSDKAccountType.MobileOneKey) != null) {
            currentMobile = Objects.requireNonNull(BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) != null
                    ? BaseView.getLinkAccount(BranelinSDKAccountType.Mobile)
                    : BaseView.getLinkAccount(BranelinSDKAccountType.MobileOneKey)).getId();
            textView1.setText("账号：" + currentMobile.substring(0, 3) + "****" + currentMobile.substring(currentMobile.length() - 4));
        } else {
            textView1.setText("账号：" + accessToken.getUid());
            currentMobile = "";
        }

        rl0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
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

        List<String> mainLoginMethods = CnSDKParam.getInstance().getMainLoginMethods();
        // The password row shows when a password login method is listed and there is something to
        // attach a password to: a phone number or an Account link. E.g. "手机密码登录" listed with only
        // a MobileOneKey link gives a visible row.
        boolean showChangePassword = (mainLoginMethods.contains("手机密码登录") || mainLoginMethods.contains("账号密码登录"))
                && (!StringUtil.isBlank(currentMobile) || BaseView.getLinkAccount(BranelinSDKAccountType.Account) != null);
        rl1.setVisibility(showChangePassword ? View.VISIBLE : View.GONE);
        rl1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                removeView(chn_account_center);
                // has_password picks the title, and the phone (or the empty string) decides
                // whether the form uses an SMS code or the old password.
                showResetPasswordUI(accessToken.isHas_password() ? "修改密码" : "设置密码", currentMobile);
                BranelinSDKEventsInternal.logCustomEvent("click_reset_password", null);
            }
        });
        rl2.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                BranelinSDKEventsInternal.logCustomEvent("click_switch_account", null);

                // Switching account removes the center, clears stored login and reports Logout; no
                // login screen is opened here.
                removeView(chn_account_center);

                if (loginProviderService != null) {
                    loginProviderService.clearLoginInfo(getActivity());
                }

                baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
            }
        });

        SpannableString sp = new SpannableString("用户协议与隐私政策");
        ClickableSpan userPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Offsets into 用户协议与隐私政策: 0 to 4 is 用户协议 and 5 to 9 is 隐私政策, skipping 与 at index 4.
        sp.setSpan(userPolicySpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        sp.setSpan(privacyPolicySpan, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(
                (new ForegroundColorSpan(CnSDKParam.getInstance().getThemeColor())), 0, 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(
                (new ForegroundColorSpan(CnSDKParam.getInstance().getThemeColor())), 5, 9,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv0.setMovementMethod(LinkMovementMethod.getInstance());
        tv0.setText(sp);

        // The row label uses the same has_password test as the password form's title.
        tv1.setText(accessToken.isHas_password() ? "修改密码" : "设置密码");

        addView(chn_account_center);

        BranelinSDKEventsInternal.logCustomEvent("show_center", null);
    }

    /**
     * Fills the shared banner: customer label visibility, logo, and a background chosen by
     * orientation (the horizontal URL in landscape, the vertical one otherwise). The name picks
     * the back-button and customer-service actions; an unknown name returns before any customer
     * listener is set.
     */
    public void showBannerView(View view, String name) {
        TextView customerTextView = view.findViewById(R.id.chn_banner_textView0);
        customerTextView.setVisibility(CnSDKParam.getInstance().isShowCustomerIcon() ? View.VISIBLE : View.INVISIBLE);
        ImageView backImageView = view.findViewById(R.id.chn_banner_imageView0);
        UrlImageView logoImageView = view.findViewById(R.id.chn_banner_imageView1);
        if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
            logoImageView.setVisibility(View.INVISIBLE);
        } else {
            logoImageView.setVisibility(View.VISIBLE);
            logoImageView.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl());
        }

        UrlImageView bannerImageView = view.findViewById(R.id.chn_banner_urlImageView);
        String login_bg_url;
        if (baseView.isLandScape) {
            login_bg_url = CnSDKParam.getInstance().getLogin_bg_url_H();
        } else {
            login_bg_url = CnSDKParam.getInstance().getLogin_bg_url_V();
        }
        if (TextUtils.isEmpty(login_bg_url)) {
            bannerImageView.setVisibility(View.INVISIBLE);
        } else {
            bannerImageView.setVisibility(View.VISIBLE);
            bannerImageView.setImageURL(login_bg_url);
        }

        // setFlags replaces the paint's flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        customerTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        customerTextView.getPaint().setAntiAlias(true);

        View.OnClickListener customerListener;
        switch (name) {
            case "chn_login_zhangmi":
                backImageView.setImageResource(R.drawable.chn_back);
                backImageView.setOnClickListener(v -> backToPhoneAuth(view, v));
                customerListener = v -> openCustomerService(v);
                break;
            case "chn_account_center":
                backImageView.setOnClickListener(v -> closeCenter(view, v));
                customerListener = new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());
                        HashMap<String, String> why = new HashMap<>();
                        why.put("from", "center");
                        BranelinSDKEventsInternal.logCustomEvent("click_custom", why);
                    }
                };
                break;
            case "chn_login_phone_authcode":
                // 只有能回退到一键登录或TapTap登录时才显示返回键
                if (!CnSDKParam.getInstance().getMainLoginMethods().contains("一键登录")
                        && (!CnSDKParam.getInstance().getMainLoginMethods().contains("Taptap登录")
                        || !isTapTapConfigured()
                        || !AppUtils.isTapTapChannel(getActivity()))) {
                    backImageView.setVisibility(View.INVISIBLE);
                } else {
                    backImageView.setVisibility(View.VISIBLE);
                }
                backImageView.setImageResource(R.drawable.chn_back);
                backImageView.setOnClickListener(v -> onFallbackLoginClick(view, v));
                customerListener = new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());
                        HashMap<String, String> why = new HashMap<>();
                        why.put("from", "mobile");
                        BranelinSDKEventsInternal.logCustomEvent("click_custom", why);
                    }
                };
                break;
            default:
                // Unknown names skip the listener assignment, so only visibility, logo and
                // background are set for them.
                return;
        }
        customerTextView.setOnClickListener(customerListener);
    }


    /**
     * Standalone phone-binding form built from the reset-password layout, with password rows and
     * the agreement hidden. Confirm checks number and code, links the phone, reports
     * LinkSuccessful with MOBILE, informs the listener and closes; failure passes the mapped error
     * to the listener. The title bar gets a null back listener, so back only closes.
     */
    @Override
    public void showBindMobileUI(final OnCommonListener listener) {
        final View bindMobileView = View.inflate(getActivity(), R.layout.chn_resetpassword, null);
        final EditText et0 = bindMobileView.findViewById(R.id.et0);
        final EditText et1 = bindMobileView.findViewById(R.id.et1);
        final EditText et2 = bindMobileView.findViewById(R.id.et2);
        final EditText et3 = bindMobileView.findViewById(R.id.et3);
        final Button btn1 = bindMobileView.findViewById(R.id.btn1);
        btn1.setTextColor(CnSDKParam.getInstance().getThemeColor());
        final Button btn0 = bindMobileView.findViewById(R.id.btn0);
        ViewUtils.setShapeProperties(btn0, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));

        final ImageView iv4 = bindMobileView.findViewById(R.id.iv4);
        final ImageView iv5 = bindMobileView.findViewById(R.id.iv5);
        View in1 = bindMobileView.findViewById(R.id.in1);
        RelativeLayout rl1 = bindMobileView.findViewById(R.id.rl1);
        RelativeLayout rl2 = bindMobileView.findViewById(R.id.rl2);
        RelativeLayout rl3 = bindMobileView.findViewById(R.id.rl3);
        TextView textView16 = bindMobileView.findViewById(R.id.textView16);

        // The password fields start masked, though both of their rows are hidden in this mode.
        et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et3.setTransformationMethod(PasswordTransformationMethod.getInstance());

        final boolean[] isPasswordVisible = new boolean[1];
        iv4.setOnClickListener(v -> togglePasswordVisibility(isPasswordVisible, iv4, et2, v));

        final boolean[] isConfirmPasswordVisible = new boolean[1];
        iv5.setOnClickListener(v -> toggleConfirmPasswordVisibility(isConfirmPasswordVisible, iv5, et3, v));

        // 顶部的标题栏
        showTitleView(bindMobileView, "手机号绑定", null);

        BranelinSDKEventsInternal.logCustomEvent("show_bind_phone", null);
        btn0.setText("绑定");
        in1.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl3.setVisibility(View.GONE);
        rl1.setVisibility(View.VISIBLE);
        textView16.setVisibility(View.GONE);

        btn0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_bind_phone_confirm", null);
                String phone = "";
                if (StringUtil.isBlank(phone)) {
                    phone = et0.getText().toString().trim();
                }

                // Same 11-digit rule as the other phone checks; an invalid number stops before any
                // request.
                String regex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                if (!Pattern.matches(regex, phone)) {
                    showToastViewWithView("请输入正确的手机号");
                    return;
                }

                String authCode = et1.getText().toString().trim();

                if (StringUtil.isBlank(authCode)) {
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                    return;
                }

                addLoadingView(getActivity());
                LinkWithMobileRequest linkWithMobileRequest = new LinkWithMobileRequest(phone, authCode);
                if (loginProviderService != null) {
                    loginProviderService.linkMobile(getActivity(), linkWithMobileRequest, new BranelinSDKCallback<LinkResult>() {
                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            if (listener != null) {
                                listener.onFailed(SDKCommonUtils.getCoreErrorFromSDKError(branelinSDKError));
                            }
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void success(LinkResult linkResult) {
                            baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "MOBILE");
                            if (listener != null) {
                                listener.onSuccess("");
                            }
                            showToastViewWithView("绑定成功");
                            removeLoadingView(getActivity());
                            removeView(bindMobileView);
                        }
                    });
                }
            }
        });
        btn1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap<String, String>() {
                    {
                        put("type", "phone");
                        put("from", "bind_phone");
                    }
                });

                String phone = "";
                if (StringUtil.isBlank(phone)) {
                    phone = et0.getText().toString().trim();
                }

                String regex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                if (!Pattern.matches(regex, phone)) {
                    showToastViewWithView("请输入正确的手机号");
                    return;
                }

                addLoadingView(getActivity());

                if (loginProviderService != null) {
                    loginProviderService.fetchMobileAuthCode(getActivity(), phone, new BranelinSDKCallback<String>() {
                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void success(String s) {
                            removeLoadingView(getActivity());
                            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                            // Grey 0xFFD9D9D9 and the theme colour are handed to countTimer for
                            // the 60-second resend countdown.
                            ViewUtil.countTimer(getActivity(), btn1, "重新发送", 0xFFD9D9D9, CnSDKParam.getInstance().getThemeColor(), 60).start();
                        }
                    });
                }
            }
        });

        addView(bindMobileView);

    }

    /**
     * One form for four modes chosen by the title string: 账号注册 (register), 忘记密码 (forgot password),
     * 设置密码 or 修改密码 (set or change), and 手机号绑定 (bind phone). Each mode sets the back target, button
     * text and row visibility, and installs its own confirm handler; the shared get-code button
     * logs a mode-specific source. A non-empty phone is used instead of the field. An unlisted
     * name gets no confirm handler.
     */
    public void showResetPasswordUI(final String name, final String phone) {

        final View resetPasswordUI = View.inflate(getActivity(), R.layout.chn_resetpassword, null);

        final EditText et0 = resetPasswordUI.findViewById(R.id.et0);
        final EditText et1 = resetPasswordUI.findViewById(R.id.et1);
        final EditText et2 = resetPasswordUI.findViewById(R.id.et2);
        final EditText et3 = resetPasswordUI.findViewById(R.id.et3);
        final Button btn1 = resetPasswordUI.findViewById(R.id.btn1);
        btn1.setTextColor(CnSDKParam.getInstance().getThemeColor());
        final Button btn0 = resetPasswordUI.findViewById(R.id.btn0);
        ViewUtils.setShapeProperties(btn0, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));

        final ImageView iv4 = resetPasswordUI.findViewById(R.id.iv4);
        final ImageView iv5 = resetPasswordUI.findViewById(R.id.iv5);
        View in1 = resetPasswordUI.findViewById(R.id.in1);
        RelativeLayout rl0 = resetPasswordUI.findViewById(R.id.rl0);//手机号
        RelativeLayout rl1 = resetPasswordUI.findViewById(R.id.rl1);
        RelativeLayout rl2 = resetPasswordUI.findViewById(R.id.rl2);
        RelativeLayout rl3 = resetPasswordUI.findViewById(R.id.rl3);
        TextView textView16 = resetPasswordUI.findViewById(R.id.textView16);
        ImageView xieyi_imageview1 = resetPasswordUI.findViewById(R.id.xieyi_imageview1);
        et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et3.setTransformationMethod(PasswordTransformationMethod.getInstance());

        final boolean[] isPasswordVisible = new boolean[1];
        iv4.setOnClickListener(v -> toggleOldPasswordVisibility(isPasswordVisible, iv4, et2, v));

        final boolean[] isConfirmPasswordVisible = new boolean[1];
        iv5.setOnClickListener(v -> toggleNewPasswordVisibility(isConfirmPasswordVisible, iv5, et3, v));


        switch (name) {
            case "账号注册":
                // With account-password login listed, registration takes an account name, so the
                // first field is re-hinted and rl1 hidden; the same lines run again after
                // showXieYiView below.
                if (CnSDKParam.getInstance().getMainLoginMethods().contains("账号密码登录")) {
                    et0.setHint("请输入账号");
                    rl1.setVisibility(View.GONE);
                }
                showTitleView(resetPasswordUI, name, v -> onZhangMiBackClick(v));

                BranelinSDKEventsInternal.logCustomEvent("show_register", null);

                btn0.setText("注册");
                in1.setVisibility(View.VISIBLE);
                showXieYiView(resetPasswordUI);
                if (CnSDKParam.getInstance().getMainLoginMethods().contains("账号密码登录")) {
                    et0.setHint("请输入账号");
                    rl1.setVisibility(View.GONE);
                }
                // Registration is handled by RegisterConfirmClickListener, which receives this
                // object, the fields and the agreement checkbox.
                btn0.setOnClickListener(new RegisterConfirmClickListener(this, et1, et2, et3, et0, xieyi_imageview1, resetPasswordUI));

                break;
            case "忘记密码":
                showTitleView(resetPasswordUI, name, v -> onZhangMiLinkClick(v));

                BranelinSDKEventsInternal.logCustomEvent("show_forget_password", null);

                btn0.setText("确认");
                in1.setVisibility(View.GONE);
                btn0.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKEventsInternal.logCustomEvent("click_password_confirm", null);

                        // A preset phone wins over the field; otherwise the typed number is
                        // checked against the phone rule.
                        String phone1 = StringUtil.isBlank(phone) ? et0.getText().toString().trim() : phone;

                        String regex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                        if (!Pattern.matches(regex, phone1)) {
                            showToastViewWithView("请输入正确的手机号");
                            return;
                        }

                        String authCode = et1.getText().toString().trim();
                        // distance holds the new password and pwdAgain its repeat; code, blanks,
                        // the password rule and the match are checked in that order before the
                        // request.
                        String distance = et2.getText().toString().trim();
                        String pwdAgain = et3.getText().toString().trim();

                        if (StringUtil.isBlank(authCode)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                            return;
                        }
                        if (StringUtil.isBlank(distance) || StringUtil.isBlank(pwdAgain)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                            return;
                        }
                        // 6 to 16 characters, not made only of digits, only lowercase letters,
                        // only uppercase letters or only symbols. E.g. abc123 passes, 123456
                        // fails, abcdef fails, Abcdef passes because it mixes cases.
                        String checkPwd = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
                        if (!distance.matches(checkPwd)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                            return;
                        }

                        if (!distance.equals(pwdAgain)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                            return;
                        }
                        addLoadingView(getActivity());
                        if (loginProviderService != null) {
                            loginProviderService.resetPasswordWithMobile(getActivity(),
                                    phone1, authCode, distance, new BranelinSDKCallback<String>() {
                                        @Override
                                        public void failure(BranelinSDKError branelinSDKError) {
                                            removeLoadingView(getActivity());
                                        }

                                        @Override
                                        public void success(String s) {
                                            removeLoadingView(getActivity());
                                            showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                                            removeView(resetPasswordUI);
                                            // After a reset the user is sent to account-password
                                            // login to sign in with the new password.
                                            showLoginZhangMiUI();
                                        }
                                    });
                        }

                    }
                });

                break;

            case "设置密码":
            case "修改密码":

                showTitleView(resetPasswordUI, name, v -> onAccountCenterClick(v));

                // With a known phone, et0 shows it masked and requests use the phone argument.
                // Without one, the phone and code rows are hidden and et2 becomes the old
                // password, so et2 and et3 mean old and new.
                if (!StringUtil.isBlank(phone)) {
                    et0.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
                } else {
                    rl0.setVisibility(View.GONE);
                    rl1.setVisibility(View.GONE);
                    et2.setHint("请输入旧密码");
                }

                et0.setFocusable(false);//设置输入框不可聚焦，即失去焦点和不可输入
                et0.setFocusableInTouchMode(false);//设置输入框不可聚焦，即失去焦点和不可输入

                BranelinSDKEventsInternal.logCustomEvent("show_reset_password", null);

                btn0.setText("确认");
                in1.setVisibility(View.GONE);
                btn0.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKEventsInternal.logCustomEvent("click_reset_confirm", null);

                        // With a phone, et1 is the SMS code (hence the code-blank message below),
                        // et2 the new password and et3 its repeat.
                        String oldPwd = et1.getText().toString().trim();
                        String pwd = et2.getText().toString().trim();
                        String pwdAgain = et3.getText().toString().trim();

                        if (StringUtil.isBlank(pwd) || StringUtil.isBlank(pwdAgain)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                            return;
                        }
                        String checkPwd = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
                        // The rule applies to the new password: et3 without a phone (et2 is the
                        // old one), et2 with a phone.
                        if (!(StringUtil.isBlank(phone) ? pwdAgain : pwd).matches(checkPwd)) {
                            // Only the new password is held to the rule; the old one is sent as
                            // typed.
                            showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                            return;
                        }

                        if (StringUtil.isBlank(phone)) {
                            addLoadingView(getActivity());
                            if (loginProviderService != null) {
                                // ChangePasswordRequest gets (et2, et3), the old and then the new
                                // password in this mode, so no repeat check applies.
                                loginProviderService.changePassword(getActivity(), new ChangePasswordRequest(pwd, pwdAgain), new BranelinSDKCallback<String>() {
                                    @Override
                                    public void failure(BranelinSDKError branelinSDKError) {
                                        removeLoadingView(getActivity());
                                    }

                                    @Override
                                    public void success(String s) {
                                        removeLoadingView(getActivity());
                                        showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                                        removeView(resetPasswordUI);

                                        // showAccountCenter fetches linked accounts again before
                                        // redrawing the center.
                                        showAccountCenter();
                                    }
                                });
                            }
                        } else {
                            // The code is required only in the phone branch, and its blank message
                            // is the auth-code one.
                            if (StringUtil.isBlank(oldPwd)) {
                                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                                return;
                            }
                            if (!pwd.equals(pwdAgain)) {
                                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                                return;
                            }

                            addLoadingView(getActivity());
                            if (loginProviderService != null) {
                                loginProviderService.resetPasswordWithMobile(getActivity(),
                                        phone, oldPwd, pwd, new BranelinSDKCallback<String>() {
                                            @Override
                                            public void failure(BranelinSDKError branelinSDKError) {
                                                removeLoadingView(getActivity());
                                            }

                                            @Override
                                            public void success(String s) {
                                                removeLoadingView(getActivity());
                                                showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                                                removeView(resetPasswordUI);

                                                showAccountCenter();
                                            }
                                        });
                            }
                        }
                    }


                });
                break;
            case "手机号绑定":

                // Back returns to the binding list through onOtherLoginClick.
                showTitleView(resetPasswordUI, name, v -> onOtherLoginClick(v));

                BranelinSDKEventsInternal.logCustomEvent("show_bind_phone", null);

                btn0.setText("绑定");
                in1.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
                rl3.setVisibility(View.GONE);
                // Only the phone and code rows remain; the password rows and agreement are hidden.
                rl1.setVisibility(View.VISIBLE);
                textView16.setVisibility(View.GONE);
                btn0.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKEventsInternal.logCustomEvent("click_bind_phone_confirm", null);

                        String phone1 = StringUtil.isBlank(phone) ? et0.getText().toString().trim() : phone;

                        String regex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                        if (!Pattern.matches(regex, phone1)) {
                            showToastViewWithView("请输入正确的手机号");
                            return;
                        }

                        String authCode = et1.getText().toString().trim();

                        if (StringUtil.isBlank(authCode)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                            return;
                        }

                        addLoadingView(getActivity());
                        LinkWithMobileRequest linkWithMobileRequest = new LinkWithMobileRequest(phone1, authCode);
                        if (loginProviderService != null) {
                            loginProviderService.linkMobile(getActivity(), linkWithMobileRequest, new BranelinSDKCallback<LinkResult>() {
                                @Override
                                public void failure(BranelinSDKError branelinSDKError) {
                                    removeLoadingView(getActivity());
                                }

                                @Override
                                public void success(LinkResult linkResult) {
                                    baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "MOBILE");
                                    showToastViewWithView("绑定成功");
                                    removeLoadingView(getActivity());
                                    removeView(resetPasswordUI);

                                    // After linking, the binding list is rebuilt so the phone row
                                    // shows as linked.
                                    showLoginOtherUI(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showAccountCenterUI();
                                        }
                                    }, true);
                                }
                            });
                        }
                    }
                });

                break;
        }

        btn1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // Logs the get-code source for each mode; any other name logs nothing but the code
                // is still sent.
                switch (name) {
                    case "修改密码":
                    case "设置密码":

                        BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap<String, String>() {
                            {
                                put("type", "phone");
                                put("from", "resetpassword");
                            }
                        });

                        break;
                    case "账号注册":
                        BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap<String, String>() {
                            {
                                put("type", "phone");
                                put("from", "register");
                            }
                        });

                        break;
                    case "忘记密码":
                        BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap<String, String>() {
                            {
                                put("type", "phone");
                                put("from", "forgetpassword");
                            }
                        });

                        break;
                    case "手机号绑定":
                        BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap<String, String>() {
                            {
                                put("type", "phone");
                                put("from", "bind_phone");
                            }
                        });

                        break;
                }

                // When a phone was passed, et0 holds only a masked form such as 138****5678, which
                // would fail the regex, so the real number comes from the argument.
                String phone1 = StringUtil.isBlank(phone) ? et0.getText().toString().trim() : phone;

                String regex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                if (!Pattern.matches(regex, phone1)) {
                    showToastViewWithView("请输入正确的手机号");
                    return;
                }
                addLoadingView(getActivity());
                if (loginProviderService != null) {
                    loginProviderService.fetchMobileAuthCode(getActivity(), phone1, new BranelinSDKCallback<String>() {
                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void success(String s) {
                            removeLoadingView(getActivity());
                            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                            // The countdown runs for 60 seconds on the get-code button after a
                            // code is sent.
                            ViewUtil.countTimer(getActivity(), btn1, "重新发送", 0xFFD9D9D9, CnSDKParam.getInstance().getThemeColor(), 60).start();
                        }
                    });
                }
            }
        });

        addView(resetPasswordUI);

    }

    /**
     * Fills a screen's title bar: sets the title, underlines and shows the customer-service label
     * per config, and sets back to remove the screen and then run the listener. Customer-service
     * taps log a source only for the titles handled in the switch; other titles open customer
     * service with no event.
     */
    public void showTitleView(View view, final String name, final View.OnClickListener listener) {
        TextView customer = view.findViewById(R.id.chn_title_tv1);
        TextView tv_title_name = view.findViewById(R.id.chn_title_tv0);
        ImageView back = view.findViewById(R.id.chn_title_iv0);
        tv_title_name.setText(name);

        customer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        customer.getPaint().setAntiAlias(true);
        customer.setVisibility(CnSDKParam.getInstance().isShowCustomerIcon() ? View.VISIBLE : View.INVISIBLE);
        customer.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());

                HashMap<String, String> why = new HashMap<>();
                switch (name) {
                    case "账号注册":
                        why.put("from", "register");
                        BranelinSDKEventsInternal.logCustomEvent("click_custom", why);
                        break;
                    case "忘记密码":
                        why.put("from", "forget");
                        BranelinSDKEventsInternal.logCustomEvent("click_custom", why);
                        break;
                    case "设置密码":
                        why.put("from", "reset");
                        BranelinSDKEventsInternal.logCustomEvent("click_custom", why);
                        break;
                    case "请输入短信验证码":
                        why.put("from", "code");
                        BranelinSDKEventsInternal.logCustomEvent("click_custom", why);
                        break;
                }
            }
        });

        back.setOnClickListener(clicked -> dismissAndRunListener(view, listener, clicked));
    }

    /**
     * Account or mobile-password login. The button checks the password rule, then the agreement;
     * with "手机密码登录" listed it checks the field as a phone and logs in by mobile and password,
     * otherwise it sends the field as an account name. Success removes the screen, runs loginSucc
     * and saves the entry to the history shown in the drop-down.
     */
    public void showLoginZhangMiUI() {
        View view = View.inflate(getActivity(), R.layout.chn_login_zhangmi, null);
        final EditText edittext0 = view.findViewById(R.id.edittext0);
        final EditText edittext1 = view.findViewById(R.id.edittext1);
        TextView button0 = view.findViewById(R.id.button0);
        ViewUtils.setShapeProperties(button0, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));

        TextView textView3 = view.findViewById(R.id.textView3);
        TextView textView4 = view.findViewById(R.id.textView4);

        // These shared fields now point at this screen's children, replacing any set by the SMS
        // screen.
        loginPhoneAuthUI_linear0 = view.findViewById(R.id.linear0);
        loginPhoneAuthUI_include0 = view.findViewById(R.id.include0);
        showBannerView(view, "chn_login_zhangmi");
        showXieYiView(view);

        ImageView xieyi_imageview1 = view.findViewById(R.id.xieyi_imageview1);
        final ImageView iv0 = view.findViewById(R.id.iv0);
        final ImageView iv4 = view.findViewById(R.id.iv4);
        ListView listView0 = view.findViewById(R.id.listview0);

        edittext1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edittext1.setTransformationMethod(PasswordTransformationMethod.getInstance());

        final boolean[] isPasswordVisible = new boolean[1];
        iv4.setOnClickListener(v -> togglePasswordVisibilityForLogin(isPasswordVisible, iv4, edittext1, v));

        textView3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView3.getPaint().setAntiAlias(true);
        textView3.setOnClickListener(clickedView -> onRegisterClick(view, clickedView));


        textView4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView4.getPaint().setAntiAlias(true);
        textView4.setOnClickListener(clickedView -> onForgetPasswordClick(view, clickedView));


        button0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                String phone = edittext0.getText().toString().trim();
                String password = edittext1.getText().toString().trim();
                // The password is checked before the agreement, so a bad password gets its own
                // message even while the agreement is unaccepted.
                if (StringUtil.isBlank(password)) {
                    showToastViewWithView("密码不能为空");
                    return;
                }

                String checkPwd = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
                if (!password.matches(checkPwd)) {
                    showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                    return;
                }
                //判断隐私协议有没有勾选
                if (!isReadPrivacy) {
                    showXieYIPopView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtils.setVectorDrawableLayerColors(xieyi_imageview1, new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}, CnSDKParam.getInstance().getThemeColor());
                        }
                    });
                } else {

                    String phoneNumberRegex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";

                    if (CnSDKParam.getInstance().getMainLoginMethods().contains("手机密码登录")) {
                        BranelinSDKEventsInternal.logCustomEvent("click_account_login", new HashMap<String, String>() {
                            {
                                put("from", "mobile");
                            }
                        });
                        if (!Pattern.matches(phoneNumberRegex, phone)) {
                            showToastViewWithView("请输入正确的手机号");
                            return;
                        }

                        addLoadingView(getActivity());
                        LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(phone, "", password, false);
                        if (loginProviderService != null) {
                            loginProviderService.loginWithMobile(getActivity(), loginWithMobileRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                @Override
                                public void failure(BranelinSDKError e) {
                                    removeLoadingView(getActivity());
                                }

                                @Override
                                public void success(BranelinSDKLoginResult loginResult) {
                                    loginResult.getAccessToken();
                                    removeLoadingView(getActivity());
                                    removeView(view);
                                    loginSucc();
                                    // 历史登录手机框记录保存
                                    HistoryAccount.saveAccount(getActivity(), phone, "");

                                }
                            });
                        }
                    } else {
                        BranelinSDKEventsInternal.logCustomEvent("click_account_login", new HashMap<String, String>() {
                            {
                                put("from", "account");
                            }
                        });
                        addLoadingView(getActivity());
                        LoginWithAccountRequest loginWithAccountRequest = new LoginWithAccountRequest(phone, password, true);
                        if (loginProviderService != null) {
                            loginProviderService.loginWithAccount(getActivity(), loginWithAccountRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                @Override
                                public void failure(BranelinSDKError e) {
                                    removeLoadingView(getActivity());
                                }

                                @Override
                                public void success(BranelinSDKLoginResult loginResult) {
                                    loginResult.getAccessToken();
                                    removeLoadingView(getActivity());
                                    removeView(view);
                                    loginSucc();
                                    // 历史登录账号记录保存
                                    HistoryAccount.saveAccount(getActivity(), phone, "");

                                }
                            });
                        }
                    }
                }
            }
        });

        // The history drop-down is wired only when saved accounts exist; otherwise the arrow and
        // list keep their layout defaults.
        List<Item> accountList = HistoryAccount.getHistoryAccount(getActivity());
        if (accountList != null && !accountList.isEmpty()) {
            showHistoryAccount(edittext0, iv0, listView0, accountList);
        }

        addView(view);

        BranelinSDKEventsInternal.logCustomEvent("show_account_login", null);
    }

    /**
     * Binds saved accounts to the drop-down: fills the field with the first account, sets the
     * arrow to closed, and lets toggleHistoryList open and close the list. Picking a row fills the
     * field and closes the list; the adapter's delete action rewrites the stored history.
     */
    public void showHistoryAccount(EditText edittext0, ImageView imageView, ListView listView, final List<Item> accountList) {
        ItemAdapter itemAdapter = new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, accountList, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String phone) {
                // If the deleted account is the one typed in the field, the field is cleared as
                // well.
                if (phone.equals(edittext0.getText().toString().trim())) {
                    edittext0.setText("");
                }
                // Rebuilds the stored history as a JSON array of account_name objects for every
                // entry except the deleted name. E.g. [a, b, c] minus b stores
                // [{"account_name":"a"},{"account_name":"c"}]; every entry matching the deleted
                // name is dropped.
                JSONArray jsonArray = new JSONArray();
                for (Item items : accountList) {
                    JSONObject jsonObject = new JSONObject();

                    if (!items.getAccount_name().equals(phone)) {
                        try {
                            jsonObject.put("account_name", items.getAccount_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jsonArray.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // With nothing left, the arrow resets, the list hides and the preference key is
                // removed instead of storing an empty array.
                if (jsonArray.length() == 0) {
                    imageView.setImageResource(R.drawable.input_down);
                    imageView.setTag(R.drawable.input_down);
                    listView.setVisibility(View.GONE);
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                } else {
                    PreferencesUtil.putString(getActivity(), "history_account", jsonArray.toString());
                }


            }
        });

        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edittext0.setText(accountList.get(position).getAccount_name());
                listView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.input_down);
                imageView.setTag(R.drawable.input_down);
            }
        });
        //默认填充第一个帐号
        if (accountList.size() > 0) {
            edittext0.setText(accountList.get(0).getAccount_name());
        }

        // The tag is set together with the image because toggleHistoryList reads it as an int;
        // starting closed means the first tap opens the list.
        imageView.setImageResource(R.drawable.input_down); //箭头没有展开
        imageView.setTag(R.drawable.input_down);
        imageView.setOnClickListener(clickedView -> toggleHistoryList(imageView, accountList, listView, clickedView));
    }

    /**
     * Sets up the one-key login page through static MobileUIConfig fields, then starts
     * loginWithMobile with a NextPageLoginCallback that receives type. As the fields are static,
     * each call overwrites the previous setup. The custom layout's views are registered in
     * AuthRegisterXmlConfigMap by id; each listener sets its view up when given a view and acts as
     * a tap when given null.
     */
    public void showOneKeyLogin(String type) {
        MobileUIConfig.customUI = true;
        MobileUIConfig.NavReturnHidden = true; // 隐藏页面返回键
        MobileUIConfig.SloganTextColor = 0xFFB0B0B0;
        MobileUIConfig.NumberSizeDp = 24;
        MobileUIConfig.LogBtnTextSizeDp = 15;
        MobileUIConfig.LogBtnHeight = 45;
        MobileUIConfig.LogBtnWidth = 285;

        MobileUIConfig.setCheckBoxWidth = 13;
        MobileUIConfig.setCheckBoxHeight = 13;

        // The checked and unchecked images match the in-app agreement checkbox, so both agreement
        // controls look the same.
        MobileUIConfig.checkedImageDrawable = ViewUtils.setVectorDrawableLayerColors(null, new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}, CnSDKParam.getInstance().getThemeColor());
        MobileUIConfig.unCheckedImageDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.chn_weixuanzhong);

        MobileUIConfig.AppPrivacyColorFir = 0xFFB0B0B0;
        MobileUIConfig.PrivacyBefore = "我已详细阅读并同意";
        MobileUIConfig.PrivacyTextSize = 12;
        MobileUIConfig.AppPrivacyOneFir = "《用户协议》";
        MobileUIConfig.AppPrivacyOneSec = TermManager.getInstance().getUserPolicyURL();
        MobileUIConfig.AppPrivacyTwoFir = "《隐私政策》";
        MobileUIConfig.AppPrivacyTwoSec = TermManager.getInstance().getPrivacyPolicyURL();

        MobileUIConfig.setPrivacyState = false;
        MobileUIConfig.PrivacyMargin = 10;
        //导航和状态栏
        MobileUIConfig.NavTextColor = CnSDKParam.getInstance().getThemeColor(); // 顶部文字颜色
        MobileUIConfig.setWebNavColor = Color.BLACK;
        MobileUIConfig.setWebNavTextColor = Color.WHITE;
        //手机号
        MobileUIConfig.NumberColor = 0xFF242424; // 手机号颜色
        //一键登录按钮
        MobileUIConfig.LogBtnTextColor = Color.WHITE;// 一键登录字体颜色
        MobileUIConfig.LogBtnBackgroundDraw = ViewUtils.setVectorDrawableLayerColors(null, new int[]{R.drawable.vector_w285_h45}, CnSDKParam.getInstance().getThemeColor());

        //协议
        MobileUIConfig.AppPrivacyColorSec = CnSDKParam.getInstance().getThemeColor();
        //一键按钮文字
        MobileUIConfig.LogBtnText = "本机号码一键登录";
        MobileUIConfig.isHiddenNav = true;
        MobileUIConfig.dialogBgPath = "uicore_popup_bg_shape_white_10";
        MobileUIConfig.DialogWidth = 300;
        // Portrait values sit 100 above landscape: dialog 360 vs 260, slogan 140 vs 40, number 110
        // vs 10, button 170 vs 70, privacy 230 vs 130.
        MobileUIConfig.DialogHeight = baseView.isLandScape ? 260 : 360;

        MobileUIConfig.SloganOffsetY = baseView.isLandScape ? 40 : 140;
        MobileUIConfig.NumFieldOffsetY = baseView.isLandScape ? 10 : 110;
        MobileUIConfig.LogBtnOffsetY = baseView.isLandScape ? 70 : 170;
        MobileUIConfig.PrivacyOffsetY = baseView.isLandScape ? 130 : 230;

        //自定义布局中的控件
        MobileUIConfig.AuthRegisterXmlConfig = R.layout.chn_onekey_view;
        // Cleared first so entries from an earlier call do not linger in the static map.
        MobileUIConfig.AuthRegisterXmlConfigMap.clear();
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.tv0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                // For tv0 only the tap matters: it logs the switch away from one-key and opens the
                // SMS screen.
                put("close", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View v) {
                        if (v == null) {
                            BranelinSDKEventsInternal.logCustomEvent("click_other_login", new HashMap<String, String>() {
                                {
                                    put("type", "MOBILE_ONE_KEY");
                                }
                            });
                            showLoginPhoneAuthUI("");
                        }
                    }
                });
            }
        });
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_imageView0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("close", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View v) {
                        if (v == null) {
                            // Tapped, it opens TapTap login; given the view, it shows only when
                            // TapTap is listed, configured and running in the TapTap channel.
                            showTapTapLoginUI();
                        } else {
                            ((ImageView) v).setVisibility(CnSDKParam.getInstance().getMainLoginMethods().contains("Taptap登录") && isTapTapConfigured() && AppUtils.isTapTapChannel(getActivity()) ? View.VISIBLE : View.GONE);
                        }
                    }
                });

            }
        });

        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_textView0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View v) {

                        if (v == null) {
                            BranelinSDKCustomerManagerInternal.launchCustomer(getActivity());

                            BranelinSDKEventsInternal.logCustomEvent("click_custom", new HashMap<String, String>() {
                                {
                                    put("from", "mobileatauth");
                                }
                            });

                        } else {
                            // Given the view, the customer label follows isShowCustomerIcon;
                            // tapped, it opens customer service and logs the source mobileatauth.
                            v.setVisibility(CnSDKParam.getInstance().isShowCustomerIcon() ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                });

            }
        });

        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_urlImageView, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View v) {

                        if (v != null) {
                            UrlImageView urlImageView = (UrlImageView) v;

                            // Only portrait sets the background here; in landscape the view is
                            // left as the layout has it.
                            if (!baseView.isLandScape) {
                                if (TextUtils.isEmpty(CnSDKParam.getInstance().getLogin_bg_url_V())) {
                                    urlImageView.setVisibility(View.INVISIBLE);
                                } else {
                                    urlImageView.setVisibility(View.VISIBLE);
                                    urlImageView.setImageURL(CnSDKParam.getInstance().getLogin_bg_url_V());
                                }
                            }
                        }
                    }
                });

            }
        });

        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_imageView1, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View v) {
                        if (v != null) {
                            // Same logo rule as the other screens: hidden when no logo URL is set,
                            // otherwise shown and loaded.
                            UrlImageView urlImageView = (UrlImageView) v;

                            if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
                                urlImageView.setVisibility(View.INVISIBLE);
                            } else {
                                urlImageView.setVisibility(View.VISIBLE);
                                urlImageView.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl());
                            }
                        }
                    }
                });

            }
        });
        addLoadingView(getActivity());
        // Starts the one-key mobile request; the account-creation and verify flags match those of
        // the other login requests.
        LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(null, null, false, true);
        loginWithMobileRequest.setCreateAccount(true);
        loginWithMobileRequest.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());
        if (loginProviderService != null) {
            // type ("taptap" or null from onFallbackLoginClick, null from every other caller) is
            // handed on to the callback.
            loginProviderService.loginWithMobile(getActivity(), loginWithMobileRequest, new NextPageLoginCallback(this, type));
        }
        BranelinSDKEventsInternal.logCustomEvent("show_mobileOneKey_login", null);
    }

    /**
     * Two-screen SMS login. The first screen takes the number (pre-filled from phone) and sends a
     * code; on success it is swapped for the code screen, whose four boxes are driven by
     * PhoneCodeWatcher. Both screens share the number and countdown through one-element arrays, so
     * moving back and forward keeps the same timer. The code screen's back re-adds the first
     * screen with a refreshed banner.
     */
    public void showLoginPhoneAuthUI(String phone) {
        // phoneNumberString keeps the number the last code was sent to, starting as "".
        // timer keeps the running countdown so it can be cancelled.
        final String[] phoneNumberString = {""};
        final CountDownTimer[] timer = new CountDownTimer[1];

        final View view = View.inflate(getActivity(), R.layout.chn_login_phone_authcode, null);
        final UrlImageView chn_banner_urlImageView = view.findViewById(R.id.chn_banner_urlImageView);
        showBannerView(view, "chn_login_phone_authcode");
        showXieYiView(view);
        ImageView xieyi_imageview1 = view.findViewById(R.id.xieyi_imageview1);
        UrlImageView mini_logo = view.findViewById(R.id.mini_logo);
        String mini_logo_str = CnSDKParam.getInstance().getLogin_mini_logo();
        if (TextUtils.isEmpty(mini_logo_str)) {
            mini_logo.setVisibility(View.GONE);
        } else {
            mini_logo.setVisibility(View.VISIBLE);
            mini_logo.setImageURL(mini_logo_str);
        }

        final EditText edittext0 = view.findViewById(R.id.edittext0);
        edittext0.setText(phone);
        loginPhoneAuthUI_button0 = view.findViewById(R.id.button0);
        ViewUtils.setShapeProperties(loginPhoneAuthUI_button0, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));

        TextView btn_account_login = view.findViewById(R.id.textView3); //账号登陆
        TextView btn_chn_login_other = view.findViewById(R.id.textView4); //其他方式登陆
        TextView btn_bottom_text = view.findViewById(R.id.textView5);

        // The account-login link and its separator show only when a password login method is
        // listed.
        if (!CnSDKParam.getInstance().getMainLoginMethods().contains("账号密码登录") && !CnSDKParam.getInstance().getMainLoginMethods().contains("手机密码登录")) {
            btn_account_login.setVisibility(View.GONE);
            btn_bottom_text.setVisibility(View.GONE);
        }

        chn_login_phone_authcode_tv_kefu = view.findViewById(R.id.chn_login_phone_authcode_tv_kefu); // 客服
        loginPhoneAuthUI_linear0 = view.findViewById(R.id.linear0);
        loginPhoneAuthUI_include0 = view.findViewById(R.id.include0);
        // 短信验证码界面
        final View authcodeUI = View.inflate(getActivity(), R.layout.chn_authcode, null);
        final TextView authcodeUI_tv0 = authcodeUI.findViewById(R.id.tv0);
        TextView authcodeUI_tv1 = authcodeUI.findViewById(R.id.tv1);
        ViewUtils.setShapeProperties(authcodeUI_tv1, new ViewUtils.ShapeStats(0, CnSDKParam.getInstance().getThemeColor(), 1, 0));

        TextView authcodeUI_tv2 = authcodeUI.findViewById(R.id.tv2);
        TextView authcodeUI_tv3 = authcodeUI.findViewById(R.id.tv3);
        TextView authcodeUI_tv4 = authcodeUI.findViewById(R.id.tv4);
        authcodeUI_tv1.setTextColor(CnSDKParam.getInstance().getThemeColor());
        authcodeUI_tv2.setTextColor(CnSDKParam.getInstance().getThemeColor());
        authcodeUI_tv3.setTextColor(CnSDKParam.getInstance().getThemeColor());
        authcodeUI_tv4.setTextColor(CnSDKParam.getInstance().getThemeColor());

        final EditText authcodeUI_et0 = authcodeUI.findViewById(R.id.et0);
        final Button authcodeUI_btn0 = authcodeUI.findViewById(R.id.btn0);

        // The other-login link shows if WeChat or guest is listed, or if TapTap is listed and
        // configured.
        boolean isShowtextView = false;
        for (String thirdLoginMethod : CnSDKParam.getInstance().getThirdLoginMethods()) {
            if ("微信登录".equalsIgnoreCase(thirdLoginMethod)
                    || "游客登录".equalsIgnoreCase(thirdLoginMethod)
                    || (CnSDKParam.getInstance().getThirdLoginMethods().contains("Taptap登录") && isTapTapConfigured())) {
                isShowtextView = true;
            }
        }
        if (!isShowtextView) {
            btn_chn_login_other.setVisibility(View.GONE);
            btn_bottom_text.setVisibility(View.GONE);
        }

        btn_account_login.setOnClickListener(new View.OnClickListener() { //账号登陆
            @Override
            public void onClick(View v) {
                onAccountLoginClick(view, v);
            }
        });

        btn_chn_login_other.setOnClickListener(new View.OnClickListener() { //其他方式登陆
            @Override
            public void onClick(View v) {
                onMobileOtherLoginClick(view, v);
            }
        });

        loginPhoneAuthUI_button0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKEventsInternal.logCustomEvent("click_mobile_login", null);
                // 倒计时未结束且号码未变时，直接回到验证码界面
                if (!"重新发送".equals(authcodeUI_btn0.getText().toString()) && phoneNumberString[0].equals(edittext0.getText().toString().trim())) {
                    removeView(view);
                    addView(authcodeUI);
                    BranelinSDKEventsInternal.logCustomEvent("show_code", null);
                    return;
                }

                // Remembered only once a code has been sent, so it always holds the number the
                // last code went to.
                String phoneNumber = edittext0.getText().toString().trim();
                // Same 11-digit rule as the other screens, checked before the agreement so a bad
                // number is reported first.
                String phoneNumberRegex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                if (!Pattern.matches(phoneNumberRegex, phoneNumber)) {
                    showToastViewWithView("请输入正确的手机号");
                    return;
                }

                if (!isReadPrivacy) {
                    showXieYIPopView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtils.setVectorDrawableLayerColors(xieyi_imageview1, new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}, CnSDKParam.getInstance().getThemeColor());

                        }
                    });

                } else {
                    addLoadingView(getActivity());

                    BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap<String, String>() {
                        {
                            put("type", "phone");
                            put("from", "code");
                        }
                    });
                    if (loginProviderService != null) {
                        loginProviderService.fetchMobileAuthCode(getActivity(), phoneNumber, new BranelinSDKCallback<String>() {
                            @Override
                            public void failure(BranelinSDKError e) {
                                removeLoadingView(getActivity());
                            }

                            @Override
                            public void success(String result) {
                                // The number is stored only on success, so a failed send leaves
                                // the earlier number for the resend button.
                                phoneNumberString[0] = phoneNumber;
                                // Any earlier countdown is cancelled before the new one starts, so
                                // two timers never drive the same button.
                                if (timer[0] != null) {
                                    timer[0].cancel();
                                }
                                showToastViewWithView("发送验证码成功");

                                ViewUtil.hideKeyboard(getActivity());

                                authcodeUI_btn0.setText("重新发送");
                                timer[0] = ViewUtil.countTimer(getActivity(), authcodeUI_btn0, "重新发送", 0xFFD9D9D9, 0xFF404040, 60);
                                timer[0].start();

                                removeLoadingView(getActivity());

                                removeView(view);
                                addView(authcodeUI);
                                BranelinSDKEventsInternal.logCustomEvent("show_code", null);
                                // Masked with the first three and last four digits, e.g.
                                // 13812345678 gives 已发送至 138****5678.
                                authcodeUI_tv0.setText("已发送至 " + phoneNumberString[0].substring(0, 3) + "****" + phoneNumberString[0].substring(phoneNumberString[0].length() - 4));
                            }
                        });
                    }
                }
            }
        });

        authcodeUI_btn0.setOnClickListener(new OnThrottleClickListener() { //禁止重复点击
            @Override
            protected void onThrottleClick(View v) {
                addLoadingView(getActivity());
                BranelinSDKEventsInternal.logCustomEvent("click_got_code", new HashMap<String, String>() {
                    {
                        put("type", "phone");
                        put("from", "code");
                    }
                });
                if (loginProviderService != null) {
                    // Resend always targets the stored number, not whatever the first screen's
                    // field holds now.
                    loginProviderService.fetchMobileAuthCode(getActivity(), phoneNumberString[0], new BranelinSDKCallback<String>() {
                        @Override
                        public void failure(BranelinSDKError e) {
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void success(String result) {
                            removeLoadingView(getActivity());
                            if (timer[0] != null) {
                                timer[0].cancel();
                            }
                            showToastViewWithView("发送验证码成功");

                            timer[0] = ViewUtil.countTimer(getActivity(), authcodeUI_btn0, "重新发送", 0xFFD9D9D9, 0xFF404040, 60);
                            timer[0].start();
                        }
                    });
                }
            }

        });


        // 设置标题栏
        showTitleView(authcodeUI, "请输入短信验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back removes the code screen and re-adds the number screen with its background
                // picked again for the current orientation.
                removeView(authcodeUI);

                String login_bg_url;
                if (baseView.isLandScape) {
                    login_bg_url = CnSDKParam.getInstance().getLogin_bg_url_H();
                } else {
                    login_bg_url = CnSDKParam.getInstance().getLogin_bg_url_V();
                }

                if (TextUtils.isEmpty(login_bg_url)) {
                    chn_banner_urlImageView.setVisibility(View.INVISIBLE);
                } else {
                    chn_banner_urlImageView.setVisibility(View.VISIBLE);
                    chn_banner_urlImageView.setImageURL(login_bg_url);
                }

                addView(view);
            }
        });


        // The watcher gets the four digit boxes, the last box, the shared number holder and the
        // code screen.
        final TextView[] AuthCodeTextViews = new TextView[]{authcodeUI_tv1, authcodeUI_tv2, authcodeUI_tv3, authcodeUI_tv4};
        // 为authcodeUI_et0设置文本改变监听器
        authcodeUI_et0.addTextChangedListener(new PhoneCodeWatcher(this, AuthCodeTextViews, authcodeUI_tv4, phoneNumberString, authcodeUI));

        // Only the number screen is added now; the code screen is added after a send succeeds or
        // through the unchanged-number shortcut.
        addView(view);
    }

    /**
     * Dedicated TapTap screen: the TapTap button logs in through the agreement gate, the phone
     * icon switches to one-key or SMS login, and the customer label opens customer service with
     * source taptap.
     */
    public void showTapTapLoginUI() {
        // Inflate the layout for the TapTap login UI
        View view = View.inflate(getActivity(), R.layout.chn_login_taptap, null);
        UrlImageView urlImageView = view.findViewById(R.id.chn_login_taptap_urlImage);

        // Set logo image visibility and URL
        if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
            urlImageView.setVisibility(View.INVISIBLE);
        } else {
            urlImageView.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl());
        }

        // Set up the TapTap button and its click listener
        LinearLayout linearLayout0 = view.findViewById(R.id.linear3);
        ViewUtils.setShapeProperties(linearLayout0, new ViewUtils.ShapeStats(0xFF61D4C2, 0, 0, 0));  // TapTap button styling

        // Set up the TapTap icon and other views
        ImageView imageView0 = view.findViewById(R.id.chn_login_taptap_iv0);
        // The phone icon is painted in the theme colour, while the TapTap button above keeps its
        // fixed colour.
        ViewUtils.setVectorDrawableLayerColors(imageView0, new int[]{R.drawable.vector_tapphone}, CnSDKParam.getInstance().getThemeColor());

        TextView textView1 = view.findViewById(R.id.chn_login_taptap_tv1);

        // Show the privacy agreement view
        showXieYiView(view);

        // Set customer icon visibility and underlined text
        textView1.setVisibility(CnSDKParam.getInstance().isShowCustomerIcon() ? View.VISIBLE : View.INVISIBLE);
        textView1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  // Underline text
        textView1.getPaint().setAntiAlias(true);  // Anti-aliasing for text

        // Set the click listener for the customer service TextView
        textView1.setOnClickListener(clicked -> openTapTapCustomerService(clicked));

        // Set up the check icon and privacy agreement actions
        ImageView imageView = view.findViewById(R.id.xieyi_imageview1);
        linearLayout0.setOnClickListener(clicked -> onTapTapRecordClick(imageView, view, clicked));

        // Set other login click listener
        imageView0.setOnClickListener(clicked -> onTapTapOtherLoginClick(view, clicked));

        // Add the view to the UI
        addView(view);

        // Log the event for showing TapTap login
        BranelinSDKEventsInternal.logCustomEvent("show_taptap_login", null);
    }

    /**
     * Supplies the activation code for the second login round. A non-empty uid in the verify
     * result means none is needed and "" is passed on. Otherwise the code comes from a
     * TestNoticePopup when ActiveCodeManager asks for one, or from the manager's stored code; the
     * popup path calls the listener only when the user confirms.
     */
    public void checkEnterActiveCode(BranelinSDKAccessToken accessToken, final UIDismissListener<String> uiDismissListener) {
        String uid = accessToken.getUserVerifyResult().getUid();
        if (!TextUtils.isEmpty(uid)) {
            if (uiDismissListener != null) {
                uiDismissListener.onDismiss("");
            }
        } else {
            if (ActiveCodeManager.getInstance().isNeedPopup()) {
                TestNoticePopup popup = new TestNoticePopup(getActivity(), new TestNoticePopup.OnConfirmListener() {
                    @Override
                    public void onConfirm(String activeCode) {
                        if (uiDismissListener != null) {
                            uiDismissListener.onDismiss(activeCode);
                        }
                    }
                });
                popup.show();
            } else {
                if (uiDismissListener != null) {
                    String activeCode = ActiveCodeManager.getInstance().getActiveCode();
                    uiDismissListener.onDismiss(activeCode);
                }
            }
        }
    }
}
