/*
 * Builds and runs the SDK's overseas sign-in screens: Facebook, email or account, and mobile
 * login, plus registration, password recovery, the account center, account linking and password
 * reset. Each screen is inflated from a layout, pushed with addView and popped with removeView,
 * and screens hand off by opening the next one before or after removing themselves. showLoginView
 * is the entry point: it reads the mobile-login switch from the online parameters, then shows a
 * manual login screen or tries a silent device login or session-token check. Every successful
 * login goes through loginSucc, which may show a gray-list countdown, records the login type and
 * reports the token to loginListener and baseView.uiListener. The agreement flag read, the unread
 * flag customerUnread and the "main_login_ui_status" preference are shared across screens;
 * logout-style actions set that preference to true so the next showLoginView goes straight to
 * manual login.
 */
package com.valderia.ui.oversea;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.ItemCityAdapter;
import com.valderia.ui.inner.ItemCityCode;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.UICommonListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.HistoryAccount;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithFacebookRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.gameterm.TermManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state that several screens share: the listeners, the agreement flag and the views the
 * customer-service callback and onDestroyed must reach. Each show method builds a fresh view tree
 * and wires its listeners as closures over local views, so most per-screen state lives in those
 * closures rather than in fields.
 */
public class LoginAccountUI extends BaseViewHolder {

    /**
     * Receives the converted login token from loginSucc. It is assigned only by showLoginView when
     * a non-null listener is passed, so calling showLoginView() with no argument keeps whichever
     * listener was set before.
     */
    public UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> loginListener;
    /**
     * Notified of unread-message changes, account deletion, account switching and successful
     * links. Both setAccountCenterListener and showAccountCenter ignore a null argument, so
     * neither can clear this field; only onDestroyed does.
     */
    public AccentCenterViewListener accentCenterViewListener;
    /**
     * Read only in show_tips_protocol, which updates its image after the user agrees and skips it
     * while it is null.
     */
    public ImageView imageView13;
    /**
     * Agreement checkbox of the most recently built login screen. Each showLoginBottomUI call
     * rebinds it, so show_tips_protocol always updates the checkbox of the latest screen.
     */
    public ImageView imageView13_login_sel;
    /**
     * Unread badge inside the account center. It is assigned in show_account_center, so the
     * callback below checks for null because it can fire before any account center exists.
     */
    public ImageView imageView18;
    /**
     * Root of the account center currently on screen. Deleting the account, switching accounts,
     * the back key and the close icon all remove this view, and the link callbacks test it for
     * null before touching its children.
     */
    public View account_center;
    /**
     * Google link row of the current account center. show_account_center disables it once a Google
     * account is linked, and onDestroyed clears it.
     */
    public ConstraintLayout constraintLayout8;
    /**
     * Switch-account button of the current account center, kept as a field so onDestroyed can
     * release it.
     */
    public Button button3;
    /**
     * Google button and its last-used label from the latest showLoginBottomUI call. The label is
     * made visible when the last_login preference names the Google account type.
     */
    public ImageView olb_iv1;
    public TextView olb_tv1;
    /**
     * Whether the user has accepted the terms. It starts true; tapping the checkbox toggles it,
     * and every third-party, guest, password or mobile login click checks it first and opens the
     * agreement dialog instead of logging in while it is false.
     */
    public boolean read = true;
    /**
     * Last unread state reported by the customer-service callback. show_account_center reads it to
     * set the badge, because the callback may have fired before the badge view was created.
     */
    public boolean customerUnread = false;
    /**
     * Registers the unread-message callback with the customer manager. onDestroyed removes the
     * same instance, so each constructed holder must be paired with one onDestroyed call.
     */
    public LoginAccountUI(BaseView baseView) {
        super(baseView);
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(branelinSDKCustomerUnreadMessageCallback);
    }

    /**
     * Drops the listeners and the account-center view references and unregisters the unread
     * callback, so SDK events arriving later find null fields and skip their view updates.
     */
    public void onDestroyed() {
        loginListener = null;
        accentCenterViewListener = null;
        imageView13 = null;
        imageView13_login_sel = null;
        imageView18 = null;
        account_center = null;
        constraintLayout8 = null;
        button3 = null;
        BranelinSDKCustomerManager.removeCustomerUnreadMessageCallback(branelinSDKCustomerUnreadMessageCallback);
    }

    /**
     * Changing the transformation method resets the cursor, so the selection start is saved first
     * and restored afterwards. The stored position is reused only when it is not negative and not
     * past the end of the text. For example, a cursor at 5 in an 8-character password stays at 5
     * after the visibility toggle, while a start of -1 is left alone.
     */
    public void setCursorPosition(EditText editText, TransformationMethod type) {
        int position = editText.getSelectionStart();
        editText.setTransformationMethod(type);
        if (position >= 0) {
            Editable editable = editText.getText();
            if (editable != null && position <= editable.length()) {
                editText.setSelection(position);
            }
        }
    }

    /**
     * Mobile-login switch read from the online parameters by showLoginView. It stays false unless
     * that JSON path is present and parses, so a mobile priority without the switch falls back to
     * the Facebook screen in loginPopView.
     */
    private boolean showMobile;

    /**
     * Customer-service callback shared by the constructor and onDestroyed. Each method checks the
     * views it touches for null, because the account center may not be on screen when an update
     * arrives.
     */
    private BranelinSDKCustomerUnreadMessageCallback branelinSDKCustomerUnreadMessageCallback = new BranelinSDKCustomerUnreadMessageCallback() {
        // A new unread count shows the badge, remembers the state for the next account center, and
        // forwards the event to the account-center listener if one is set.
        @Override
        public void onUnreadMessageUpdate(Map<String, Integer> unreadMessageTypeCount) {
            if (imageView18 != null) {
                imageView18.setVisibility(View.VISIBLE);
            }
            customerUnread = true;
            if (accentCenterViewListener != null) {
                accentCenterViewListener.onUnreadMessageUpdate();
            }
        }

        // Hides the badge and resets customerUnread, so an account center built later also starts
        // with the badge hidden.
        @Override
        public void onUnreadMessageNull() {
            if (imageView18 != null) {
                imageView18.setVisibility(View.INVISIBLE);
            }
            customerUnread = false;
            if (accentCenterViewListener != null) {
                accentCenterViewListener.onUnreadMessageNull();
            }
        }

        // After account deletion the stored login is cleared and "main_login_ui_status" is set to
        // true, so the next showLoginView opens a manual login screen instead of auto-login. The
        // account center is closed, the listener is told, and the host is sent a Logout callback
        // with an empty payload.
        @Override
        public void deleteAccountSuccess() {
            BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
            PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
            removeView(account_center);
            if (accentCenterViewListener != null) {
                accentCenterViewListener.deleteSuccessful();
            }
            if (baseView.uiListener != null) {
                baseView.uiListener.onCallBack(UIListener.CallBackType.Logout, "");
            }
        }
    };

    /**
     * Clears the stored login, then picks the manual screen from the configured priority login
     * type. Email opens show_login_select. Mobile opens the mobile screen only when showMobile is
     * true. Anything else, including a missing value, opens the Facebook screen. For example,
     * priority Mobile with showMobile false falls through to show_login_fb_ui.
     */
    public void loginPopView() {
        BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
        PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
        // The constant is compared first, so a null priority type matches nothing and ends in the
        // Facebook branch instead of throwing.
        if (BranelinSDKAccountType.Email.getName().equals(OnlineParams.getInstance().getLoginParams().getPriorityLoginType())) {
            show_login_select();
        } else if (BranelinSDKAccountType.Mobile.getName().equals(OnlineParams.getInstance().getLoginParams().getPriorityLoginType()) && showMobile) {
            showLoginMobileUI();
        } else {
            show_login_fb_ui();
        }
    }

    /**
     * Wires the bottom row shared by all three login layouts and the terms checkbox. Slots 0 and 2
     * change meaning with priorityLoginType so the row never repeats the method the screen already
     * offers, while slot 1 is always Google and slot 3 always the device or guest login. The small
     * last-used labels are made visible from the last_login preference.
     */
    public void showLoginBottomUI(View view, String priorityLoginType) {
        ImageView olb_iv0 = view.findViewById(R.id.olb_iv0);
        TextView olb_tv0 = view.findViewById(R.id.olb_tv0);
        olb_iv1 = view.findViewById(R.id.olb_iv1);
        olb_tv1 = view.findViewById(R.id.olb_tv1);
        ImageView olb_iv2 = view.findViewById(R.id.olb_iv2);
        TextView olb_tv2 = view.findViewById(R.id.olb_tv2);
        ImageView olb_iv3 = view.findViewById(R.id.olb_iv3);
        TextView olb_tv3 = view.findViewById(R.id.olb_tv3);

        // The checkbox uses the id imageView13 in each layout, but it is stored in
        // imageView13_login_sel, the field show_tips_protocol updates.
        imageView13_login_sel = view.findViewById(R.id.imageView13);

        // loginSucc writes the account type's name under this key. Every comparison below calls
        // equals on the constant, so a missing value makes no label visible.
        String last_login = PreferencesUtil.getString(getActivity(), "last_login");
        // Callers pass one of the three literals. Any other non-null value matches no case, so
        // slots 0 and 2 keep their layout images and get no listeners.
        switch (priorityLoginType) {
            // On the Facebook screen, slot 0 opens the mobile screen and slot 2 opens the email
            // screen.
            case "facebook": {
                olb_iv0.setImageResource(R.drawable.m_phone);
                olb_iv2.setImageResource(R.drawable.email);
                if (BranelinSDKAccountType.Email.getName().equals(last_login)) {
                    olb_tv2.setVisibility(View.VISIBLE);
                } else if (BranelinSDKAccountType.Mobile.getName().equals(last_login)) {
                    olb_tv0.setVisibility(View.VISIBLE);
                }
                // The next screen is added before this one is removed, so there is never a moment
                // with neither screen on the stack.
                olb_iv0.setOnClickListener(v -> {
                    showLoginMobileUI();
                    removeView(view);
                });
                olb_iv2.setOnClickListener(v -> {
                    show_login_select();
                    removeView(view);
                });
                break;
            }
            // On the email screen, slot 0 starts a Facebook login in place, while slot 2 switches
            // to the mobile screen.
            case "email": {
                olb_iv0.setImageResource(R.drawable.facebook);
                olb_iv2.setImageResource(R.drawable.m_phone);
                if (BranelinSDKAccountType.Mobile.getName().equals(last_login)) {
                    olb_tv2.setVisibility(View.VISIBLE);
                } else if (BranelinSDKAccountType.Facebook.getName().equals(last_login)) {
                    olb_tv0.setVisibility(View.VISIBLE);
                }
                olb_iv0.setOnClickListener(v -> {
                    // Agreement gate: while the terms are unticked, the tap opens the agreement
                    // dialog and no login request is made.
                    if (read == false) {
                        show_tips_protocol("protocol");
                        return;
                    }
                    // The event records which screen the Facebook tap came from. It uses an
                    // anonymous HashMap subclass filled in its initializer block.
                    BranelinSDKEvents.logCustomEvent("click_facebook", new HashMap() {{
                        put("priorityLoginType", priorityLoginType);
                    }});
                    addLoadingView(getActivity());
                    LoginWithFacebookRequest request = new LoginWithFacebookRequest();
                    // Asks the SDK to create an account if the Facebook identity has none, so the
                    // first tap can both register and sign in.
                    request.setCreateAccount(true);
                    BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void success(BranelinSDKLoginResult result) {
                            // The loading view is removed before loginSucc, which may add its own
                            // warning or notice views on top.
                            removeLoadingView(getActivity());
                            loginSucc(result.getAccessToken(), BranelinSDKAccountType.Facebook, getActivity().getString(R.string.uicore_Login_uccess));
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                            // A user-cancelled login returns silently after the loading view is
                            // gone, so backing out of the Facebook sheet shows no error toast.
                            if (error.getClientCode() == BranelinSDKError.ERROR_CODE_USER_CANCELLED) {
                                return;
                            }
                            // Domain code 5202 shows the popup built from the blocked-account
                            // string. Dismissing it calls loginPopView, which clears the stored
                            // login again and rebuilds a manual login screen. Any other error
                            // shows the SDK's client message as a toast.
                            if (5202 == error.getDomainCode()) {
                                showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                    @Override
                                    public void onDismiss(Object responseData) {
                                        loginPopView();
                                    }
                                });
                            } else {
                                showToastViewWithView(error.getClientMessage());
                            }
                        }
                    });
                });
                olb_iv2.setOnClickListener(v -> {
                    showLoginMobileUI();
                    removeView(view);
                });
                break;
            }
            // On the mobile screen, slot 0 starts a Facebook login in place and slot 2 switches to
            // the email screen. The Facebook handling is the same as in the email case.
            case "mobile": {
                olb_iv0.setImageResource(R.drawable.facebook);
                olb_iv2.setImageResource(R.drawable.email);
                if (BranelinSDKAccountType.Email.getName().equals(last_login)) {
                    olb_tv2.setVisibility(View.VISIBLE);
                } else if (BranelinSDKAccountType.Facebook.getName().equals(last_login)) {
                    olb_tv0.setVisibility(View.VISIBLE);
                }
                // The same agreement gate, event, creation flag and error routing as the email
                // case, so a change to Facebook error handling has to be made in each copy,
                // including show_login_fb_ui.
                olb_iv0.setOnClickListener(v -> {
                    if (read == false) {
                        show_tips_protocol("protocol");
                        return;
                    }
                    BranelinSDKEvents.logCustomEvent("click_facebook", new HashMap() {{
                        put("priorityLoginType", priorityLoginType);
                    }});
                    addLoadingView(getActivity());
                    LoginWithFacebookRequest request = new LoginWithFacebookRequest();
                    request.setCreateAccount(true);
                    BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void success(BranelinSDKLoginResult result) {
                            removeLoadingView(getActivity());
                            loginSucc(result.getAccessToken(), BranelinSDKAccountType.Facebook, getActivity().getString(R.string.uicore_Login_uccess));
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                            if (error.getClientCode() == BranelinSDKError.ERROR_CODE_USER_CANCELLED) {
                                return;
                            }
                            if (5202 == error.getDomainCode()) {
                                showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                    @Override
                                    public void onDismiss(Object responseData) {
                                        loginPopView();
                                    }
                                });
                            } else {
                                showToastViewWithView(error.getClientMessage());
                            }
                        }
                    });
                });
                olb_iv2.setOnClickListener(v -> {
                    show_login_select();
                    removeView(view);
                });
                break;
            }
        }
        // Google and device labels sit outside the switch because their slots are fixed. Only one
        // of them can be shown, since last_login holds a single type name.
        if (BranelinSDKAccountType.Google.getName().equals(last_login)) {
            olb_tv1.setVisibility(View.VISIBLE);
        } else if (BranelinSDKAccountType.Device.getName().equals(last_login)) {
            olb_tv3.setVisibility(View.VISIBLE);
        }
        // Google Play Games login, guarded by the agreement flag and handled like the Facebook
        // path: a cancel is silent, domain 5202 shows the blocked popup, and anything else shows a
        // toast.
        olb_iv1.setOnClickListener(v -> {
            if (read == false) {
                show_tips_protocol("protocol");
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_google", new HashMap() {{
                put("priorityLoginType", priorityLoginType);
            }});
            addLoadingView(getActivity());
            // As with Facebook, account creation is requested, so a first Google sign-in makes a
            // new account.
            LoginWithGooglePlayGameRequest request = new LoginWithGooglePlayGameRequest();
            request.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Google, getActivity().getString(R.string.uicore_Login_uccess));
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (error.getClientCode() == BranelinSDKError.ERROR_CODE_USER_CANCELLED) {
                        return;
                    }
                    if (5202 == error.getDomainCode()) {
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                            @Override
                            public void onDismiss(Object responseData) {
                                loginPopView();
                            }
                        });
                    } else {
                        showToastViewWithView(error.getClientMessage());
                    }
                }
            });
        });
        // Guest login through the device identity. The result is reported as the Device account
        // type, which loginSucc then stores as the last login.
        olb_iv3.setOnClickListener(v -> {
            if (read == false) {
                show_tips_protocol("protocol");
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_guest", new HashMap() {{
                put("priorityLoginType", priorityLoginType);
            }});
            addLoadingView(getActivity());
            LoginWithDeviceRequest request = new LoginWithDeviceRequest();
            request.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (error.getClientCode() == BranelinSDKError.ERROR_CODE_USER_CANCELLED) {
                        return;
                    }
                    if (5202 == error.getDomainCode()) {
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                            @Override
                            public void onDismiss(Object responseData) {
                                loginPopView();
                            }
                        });
                    } else {
                        showToastViewWithView(error.getClientMessage());
                    }
                }
            });
        });
        // The terms and privacy links use throttled listeners so a quick double tap does not open
        // two web activities. Each passes the URL from TermManager and a localized title.
        view.findViewById(R.id.textView28).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getUserPolicyURL(), getActivity().getString(R.string.uicore_terms), 0, 0);
            }
        });
        view.findViewById(R.id.textView30).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                PrivacyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getPrivacyPolicyURL(), getActivity().getString(R.string.uicore_privacy), 0, 0);
            }
        });

        // The checkbox image is set from the current read value each time a screen is built, so
        // the choice carries across screens; selected2 is the image used when read is true. The
        // tap swaps the image before flipping the flag: with read true the image becomes selected
        // and read becomes false, and a second tap restores both.
        imageView13_login_sel.setImageResource(read ? R.drawable.selected2 : R.drawable.selected);
        imageView13_login_sel.setOnClickListener(v -> {
            imageView13_login_sel.setImageResource(read ? R.drawable.selected : R.drawable.selected2);
            read = !read;
        });
    }

    /**
     * Sets the logo and binds the customer-service icon that every login layout carries at the
     * top.
     */
    public void showLoginTopUI(View view) {
        ImageView image_icon = view.findViewById(R.id.image_icon);
        ImageView login_index_iv_customer = view.findViewById(R.id.login_index_iv_customer);
        image_icon.setImageResource(R.drawable.logo_branelin);

        login_index_iv_customer.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });
    }

    public void showLoginView() {
        showLoginView(null);
    }

    /**
     * Entry point for the whole login flow. It first refreshes showMobile from
     * sdk_params.switching.mobileLogin[0].show, then shows the loading view and either goes to the
     * manual screens or attempts automatic login. Every branch below removes the loading view
     * before showing its next screen.
     */
    public void showLoginView(UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> listener) {
        JSONObject rootJson = OnlineParams.getInstance().getRootJson();
        // Each level is checked with has before it is read. A missing key leaves showMobile at its
        // previous value, and a wrong type or an empty mobileLogin array throws JSONException,
        // which is caught and only printed.
        if (rootJson != null) {
            if (rootJson.has("sdk_params")) {
                try {
                    JSONObject sdk_params = rootJson.getJSONObject("sdk_params");
                    if (sdk_params.has("switching")) {
                        try {
                            JSONObject switching = sdk_params.getJSONObject("switching");
                            if (switching.has("mobileLogin")) {
                                JSONArray mobileLogin = switching.getJSONArray("mobileLogin");
                                JSONObject jsonObject = mobileLogin.getJSONObject(0);
                                showMobile = jsonObject.getBoolean("show");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null listener keeps the previous loginListener, so the no-argument overload reuses
        // whatever the last caller registered.
        if (listener != null) {
            loginListener = listener;
        }
        // Logged on every call, before the branch is chosen.
        BranelinSDKEvents.logCustomEvent("sdk_login_activate", null);
        addLoadingView(getActivity());
        // "main_login_ui_status" is true after a logout, account switch, deletion, password reset
        // or blocked-account popup, and set back to false by loginSucc. When it is true,
        // auto-login is skipped entirely.
        if (PreferencesUtil.getBoolean(getActivity(), "main_login_ui_status")) {
            removeLoadingView(getActivity());
            loginPopView();
        } else {
            // Without a stored token, a guest login through the device identity is tried with
            // account creation, so a fresh install can log in silently.
            BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
            if (accessToken == null) {
                LoginWithDeviceRequest request = new LoginWithDeviceRequest();
                request.setCreateAccount(true);
                BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        removeLoadingView(getActivity());
                        loginSucc(result.getAccessToken(), BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        // Domain code 5202 shows the blocked-account popup and leads to the manual
                        // screens. Client codes 100009 and 100010 show the poor-network retry
                        // dialog, and any other failure shows the generic login-failed retry
                        // dialog. Both retry dialogs repeat the device login.
                        if (5202 == error.getDomainCode()) {
                            showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                @Override
                                public void onDismiss(Object responseData) {
                                    loginPopView();
                                }
                            });
                        } else if (error.getClientCode() == 100009 || error.getClientCode() == 100010) {
                            show_tips(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "deviceLogin");
                        } else {
                            show_tips(getActivity().getString(R.string.uicore_login_failed_Click_to_retry), "deviceLogin");
                        }
                    }
                });
                // Without this return the code would go on to read the session token of the null
                // accessToken.
                return;
            }
            // With a stored token, the session token is verified with the server. The trailing
            // true is an SDK flag passed through unchanged.
            BranelinSDKLoginManager.getInstance().verifySessionToken(getActivity(), accessToken.getSessionToken(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                @Override
                public void success(BranelinSDKAccessToken result) {
                    removeLoadingView(getActivity());
                    // The account type reported on auto-login comes from the SDK's record of the
                    // last login, not from the last_login preference this class writes.
                    BranelinSDKAccountType lastLoginType = BranelinSDKLoginManager.getInstance().lastLoginType(getActivity());
                    loginSucc(result, lastLoginType, getActivity().getString(R.string.uicore_Automatically_Login));
                }

                @Override
                public void failure(BranelinSDKError error) {
                    // Unlike the device path, the loading view is removed inside each branch,
                    // because one branch keeps it visible while a second request runs. Domain 5202
                    // shows the blocked popup. Client codes 100009 and 100010 show a retry dialog
                    // that verifies the token again. Anything else either falls back to a device
                    // login or opens the manual screens.
                    if (5202 == error.getDomainCode()) {
                        removeLoadingView(getActivity());
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                            @Override
                            public void onDismiss(Object responseData) {
                                loginPopView();
                            }
                        });
                    } else if (error.getClientCode() == 100009 || error.getClientCode() == 100010) {
                        removeLoadingView(getActivity());
                        show_tips(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "verifyToken");
                    } else {
                        // When the game allows only device login, an invalid session is replaced
                        // by a fresh device login with the same error routing as above. Otherwise
                        // the manual login screens are shown.
                        if (BaseView.isOnlyDevice()) {
                            LoginWithDeviceRequest request = new LoginWithDeviceRequest();
                            request.setCreateAccount(true);
                            BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                @Override
                                public void success(BranelinSDKLoginResult result) {
                                    removeLoadingView(getActivity());
                                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));
                                }

                                @Override
                                public void failure(BranelinSDKError error) {
                                    removeLoadingView(getActivity());
                                    if (5202 == error.getDomainCode()) {
                                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                            @Override
                                            public void onDismiss(Object responseData) {
                                                loginPopView();
                                            }
                                        });
                                    } else if (error.getClientCode() == 100009 || error.getClientCode() == 100010) {
                                        show_tips(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "deviceLogin");
                                    } else {
                                        show_tips(getActivity().getString(R.string.uicore_login_failed_Click_to_retry), "deviceLogin");
                                    }
                                }
                            });
                        } else {
                            removeLoadingView(getActivity());
                            loginPopView();
                        }
                    }
                }
            }, true);
        }
    }

    /**
     * Assigns the listener only when it is non-null, so this cannot be used to detach one.
     */
    public void setAccountCenterListener(AccentCenterViewListener accentCenterViewListener) {
        if (accentCenterViewListener != null) {
            this.accentCenterViewListener = accentCenterViewListener;
        }
    }

    public void showAccountCenter() {
        showAccountCenter(null);
    }

    /**
     * Fetches the linked-account list before building the account center, with the loading view
     * shown meanwhile. show_account_center itself reads the linked accounts from the current
     * access token. On failure only the loading view is removed and nothing is shown.
     */
    public void showAccountCenter(AccentCenterViewListener acvl) {
        if (acvl != null) {
            this.accentCenterViewListener = acvl;
        }
        addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().linkAccountInfo(getActivity(), new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void success(List<BranelinSDKThirdPartyAccount> result) {
                // The center is added before the loading view is removed.
                show_account_center();
                removeLoadingView(getActivity());
            }

            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());
            }
        });
    }

    /**
     * Final step of every login path. The gray-list warning is shown first when it applies, and
     * only after it is dismissed is the login type stored, the token converted, a possible gift
     * code placed on the clipboard and the login notice shown. The receivers are notified when
     * that notice is dismissed.
     */
    public void loginSucc(BranelinSDKAccessToken token, BranelinSDKAccountType branelinSDKAccountType, String toastMessage) {
        show_view_common_tip(token, new UIDismissListener() {
            @Override
            public void onDismiss(Object responseData) {
                // Stores the account type name that showLoginBottomUI reads to show the last-used
                // label next to the matching button.
                PreferencesUtil.putString(getActivity(), "last_login", branelinSDKAccountType.getName());
                BranelinSDKUILoginAccessToken loginToken = BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(token, branelinSDKAccountType, getActivity());
                String gift = HMHelper.getInstance().getW2AData();
                boolean first_install_welfare = PreferencesUtil.getBoolean(getActivity(), "first_install_welfare");
                String giftCode = OnlineParams.getInstance().getLoginParams().getPasteboardGiftCode();
                // The gift code goes on the clipboard only when attribution data is present, the
                // configured code is not blank and first_install_welfare has not been set. Setting
                // that flag right after the copy limits it to one copy per stored preferences.
                if (!StringUtil.isBlank(gift) && !first_install_welfare && !StringUtil.isBlank(giftCode)) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("Label", giftCode));
                    PreferencesUtil.putBoolean(getActivity(), "first_install_welfare", true);
                }
                baseView.showLoginNotice(new SDKUIDismissListener() {
                    @Override
                    public void onDismiss(String responseData) {
                        // The two receivers are independent: each one that is non-null shows the
                        // toast and receives the token, the host listener as a JSON string built
                        // by info2Json.
                        if (loginListener != null) {
                            showToastViewWithView(toastMessage);
                            loginListener.success(loginToken);
                        }

                        if (baseView.uiListener != null) {
                            showToastViewWithView(toastMessage);
                            baseView.uiListener.onCallBack(UIListener.CallBackType.LoginSuccess, BranelinSDKUILoginAccessToken.info2Json(loginToken));
                        }
                    }
                });
                // Reset as soon as the notice is requested rather than when it is dismissed, so
                // the next showLoginView attempts automatic login.
                PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", false);
            }
        });
    }

    /**
     * Handler of the gray-list countdown currently on screen. The confirm button clears its queued
     * messages, which is the only thing that stops the once-per-second refresh.
     */
    private Handler mHandler;

    /**
     * Shows the gray-list countdown only when the token's extension marks it gray and its
     * suspended_time, in epoch seconds, is still ahead of the current second. Otherwise the
     * listener is called at once, so callers get exactly one onDismiss in either case.
     */
    void show_view_common_tip(BranelinSDKAccessToken accessToken, UIDismissListener listener) {
        if (accessToken.getExtValue().isIs_gray() && accessToken.getExtValue().getSuspended_time() > System.currentTimeMillis() / 1000) {
            View view = View.inflate(getActivity(), R.layout.uicore_view_common_tip, null);
            final TextView tv_tip_content = view.findViewById(R.id.tv_tip_content);
            final Button btn_confirm = view.findViewById(R.id.btn_confirm);
            final String str1 = getActivity().getString(R.string.uicore_The_system_has_detected_abnormal_activity);
            final String str2 = getActivity().getString(R.string.uicore_And_it_will_be_blocked_after);
            final String str3 = getActivity().getString(R.string.uicore_To_ensure_the_security_of_your_account);
            // Confirming removes the warning, stops the countdown and then continues the login
            // through the listener.
            btn_confirm.setOnClickListener(v -> {
                removeView(view);
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                if (listener != null) {
                    listener.onDismiss(null);
                }
            });
            // Refreshes the remaining time until the block every second
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Seconds left until suspended_time are split into hours, minutes and seconds.
                    // For example, 3725 seconds gives h = 1, leaves 125, then m = 2 and s = 5,
                    // rendered as "1h:2m:5s".
                    int s = (int) (accessToken.getExtValue().getSuspended_time() - System.currentTimeMillis() / 1000);
                    int h = s / 3600;
                    s = s - h * 3600;
                    int m = s / 60;
                    s = s - m * 60;
                    String h2 = h + "h:";
                    String m2 = m + "m:";
                    String s2 = s + "s";
                    // The three localized strings surround the countdown, which is wrapped in HTML
                    // bold and red font tags; Html.fromHtml turns these into styled text for the
                    // TextView.
                    String sText = str1 + str2 + "<b><font color=\"#ff2f2f\">" + h2 + m2 + s2 + "</font></b>" + str3;
                    tv_tip_content.setText(Html.fromHtml(sText));
                    // Each message queues the next one a second later, so the view refreshes every
                    // second until the confirm button clears the queue.
                    sendEmptyMessageDelayed(0, 1000);
                }
            };
            addView(view);
            BranelinSDKEvents.logCustomEvent("show_black_tips", new HashMap() {{
                put("type", "graylist");
            }});
            // The first message is sent with no delay so the countdown text appears as soon as the
            // view is added.
            mHandler.sendEmptyMessage(0);
        } else {
            if (listener != null) {
                listener.onDismiss(null);
            }
        }
    }

    /**
     * Shows a retry dialog with the given text. The type chooses what the retry button does:
     * "deviceLogin" repeats a guest login, "verifyToken" repeats the session check, and any other
     * type only closes the dialog and logs the click.
     */
    public void show_tips(String tips, String type) {
        View view = View.inflate(getActivity(), R.layout.uicore_tips, null);
        TextView textView21 = view.findViewById(R.id.textView21);
        Button tipes_bt_screen_shot = view.findViewById(R.id.tipes_bt_screen_shot);
        textView21.setText(tips);
        tipes_bt_screen_shot.setText(getActivity().getString(R.string.uicore_retry));
        tipes_bt_screen_shot.setOnClickListener(v -> {
            // The dialog is removed before the retry starts, so a second failure can call
            // show_tips again and show a fresh dialog without stacking.
            removeView(view);
            BranelinSDKEvents.logCustomEvent("click_retry", null);
            switch (type) {
                // Same request and error routing as the device login in showLoginView, so repeated
                // network failures keep offering retries.
                case "deviceLogin": {
                    addLoadingView(getActivity());
                    LoginWithDeviceRequest request = new LoginWithDeviceRequest();
                    request.setCreateAccount(true);
                    BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void success(BranelinSDKLoginResult result) {
                            removeLoadingView(getActivity());
                            loginSucc(result.getAccessToken(), BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                            if (5202 == error.getDomainCode()) {
                                showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                    @Override
                                    public void onDismiss(Object responseData) {
                                        loginPopView();
                                    }
                                });
                            } else if (error.getClientCode() == 100009 || error.getClientCode() == 100010) {
                                show_tips(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "deviceLogin");
                            } else {
                                show_tips(getActivity().getString(R.string.uicore_login_failed_Click_to_retry), "deviceLogin");
                            }
                        }
                    });
                    break;
                }
                case "verifyToken": {
                    addLoadingView(getActivity());
                    // The current token is read again at retry time instead of reusing the one
                    // from the first attempt.
                    BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
                    BranelinSDKLoginManager.getInstance().verifySessionToken(getActivity(), accessToken.getSessionToken(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                        @Override
                        public void success(BranelinSDKAccessToken result) {
                            removeLoadingView(getActivity());
                            BranelinSDKAccountType lastLoginType = BranelinSDKLoginManager.getInstance().lastLoginType(getActivity());
                            loginSucc(result, lastLoginType, getActivity().getString(R.string.uicore_Automatically_Login));
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                            // On this retry, any failure other than domain 5202 goes straight to
                            // the manual login screens instead of offering another retry.
                            if (5202 == error.getDomainCode()) {
                                showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                    @Override
                                    public void onDismiss(Object responseData) {
                                        loginPopView();
                                    }
                                });
                            } else {
                                loginPopView();
                            }
                        }
                    }, true);
                    break;
                }
            }
        });
        addView(view);
        // The analytics event is chosen by comparing the shown text with the localized
        // poor-network string, so a caller passing a different text logs the device-login-failed
        // event.
        if (getActivity().getString(R.string.uicore_Poor_network_Click_to_retry).equals(tips)) {
            BranelinSDKEvents.logCustomEvent("show_net_tips", null);
        } else {
            BranelinSDKEvents.logCustomEvent("show_device_login_failed_tips", null);
        }
    }

    /**
     * Builds the Facebook-first login screen: the shared top and bottom rows, a large Facebook
     * button, and a last-used label that is visible only when the last login was Facebook.
     */
    public void show_login_fb_ui() {
        String last_login = PreferencesUtil.getString(getActivity(), "last_login");
        View view = View.inflate(getActivity(), R.layout.uicore_login_fb_ui, null);
        showLoginBottomUI(view, "facebook");
        showLoginTopUI(view);
        TextView textView38 = view.findViewById(R.id.textView38);
        ConstraintLayout constraintLayout2 = view.findViewById(R.id.constraintLayout2);
        // The large Facebook button uses the same agreement gate and error handling as the
        // Facebook slot in showLoginBottomUI.
        constraintLayout2.setOnClickListener(v -> {
            if (read == false) {
                show_tips_protocol("protocol");
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_facebook", new HashMap() {{
                put("priorityLoginType", "facebook");
            }});
            addLoadingView(getActivity());
            LoginWithFacebookRequest request = new LoginWithFacebookRequest();
            request.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Facebook, getActivity().getString(R.string.uicore_Login_uccess));
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (error.getClientCode() == BranelinSDKError.ERROR_CODE_USER_CANCELLED) {
                        return;
                    }
                    if (5202 == error.getDomainCode()) {
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                            @Override
                            public void onDismiss(Object responseData) {
                                loginPopView();
                            }
                        });
                    } else {
                        showToastViewWithView(error.getClientMessage());
                    }
                }
            });
        });
        // The customer icon was already bound by showLoginTopUI. This call replaces that listener
        // with one that does the same thing.
        ImageView login_index_iv_customer = view.findViewById(R.id.login_index_iv_customer);
        login_index_iv_customer.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });
        // The label is hidden first and shown only on a match, so no stale state from the layout
        // can leak through.
        textView38.setVisibility(View.INVISIBLE);
        if (BranelinSDKAccountType.Facebook.getName().equals(last_login)) {
            textView38.setVisibility(View.VISIBLE);
        }
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap() {{
            put("priorityLoginType", "facebook");
        }});
    }


    /**
     * Drives the saved-account dropdown of the email screen. The arrow icon's tag is its state,
     * list items fill both fields, and the first saved entry is filled in at once. The adapter's
     * delete callback rewrites "history_account" from the list passed in, without the deleted
     * name, and removes the key once nothing is left.
     */
    public void add_image_close(EditText tv_email, EditText tv_pwd, ImageView imageView9, ListView listView, List<Item> list) {
        listView.setAdapter(new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, list, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String a) {
                // Deleting the entry currently typed in the account field also clears the password
                // field, so no stale pair is left behind.
                if (a.equals(tv_email.getText().toString().trim())) {
                    tv_email.setText("");
                    tv_pwd.setText("");
                }
                // The stored JSON is rebuilt from the list, skipping every item whose name equals
                // the deleted one. For example, deleting "b" from a, b, c stores a and c.
                JSONArray array = new JSONArray();
                for (Item item : list) {
                    JSONObject object = new JSONObject();
                    if (!item.getAccount_name().equals(a)) {
                        try {
                            object.put("account_name", item.getAccount_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            object.put("account_password", item.getAccount_password());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            array.put(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (array.length() == 0) {
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                } else {
                    PreferencesUtil.putString(getActivity(), "history_account", array.toString());
                }
            }
        }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking an entry fills name and password and collapses the list. The tag is set
                // with the image because the arrow's click handler reads only the tag.
                tv_email.setText(list.get(i).getAccount_name());
                tv_pwd.setText(list.get(i).getAccount_password());
                listView.setVisibility(View.GONE);
                imageView9.setImageResource(R.drawable.input_down);
                imageView9.setTag(R.drawable.input_down);
            }
        });

        // getHistoryAccount returns the newest entry first, so the last saved account is the one
        // filled in.
        if (list.size() > 0) {
            tv_email.setText(list.get(0).getAccount_name());
            tv_pwd.setText(list.get(0).getAccount_password());
        }
        imageView9.setImageResource(R.drawable.input_down);
        imageView9.setTag(R.drawable.input_down);

        // The tag is an Integer drawable id and is unboxed here. input_close clears the account
        // field, input_down opens the list, and input_up closes it. The tag and the image are
        // always set together so this dispatch stays in step with what the user sees.
        imageView9.setOnClickListener(v -> {
            int num = (int) imageView9.getTag();
            if (num == R.drawable.input_close) {
                LogUtil.i("ui", "imageView getTag:input_close");
                tv_email.setText("");
            } else if (num == R.drawable.input_down) {
                LogUtil.i("ui", "imageView getTag:input_down");
                imageView9.setImageResource(R.drawable.input_up);
                imageView9.setTag(R.drawable.input_up);
                listView.setVisibility(View.VISIBLE);
            } else if (num == R.drawable.input_up) {
                LogUtil.i("ui", "imageView getTag:input_up");
                imageView9.setImageResource(R.drawable.input_down);
                imageView9.setTag(R.drawable.input_down);
                listView.setVisibility(View.GONE);
            }
        });
        // While the account field has focus the arrow turns into a clear button and the list is
        // hidden. Losing focus turns it back into a down arrow.
        tv_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    LogUtil.i("ui", "!hasFocus");
                    imageView9.setImageResource(R.drawable.input_down);
                    imageView9.setTag(R.drawable.input_down);
                } else {
                    LogUtil.i("ui", "hasFocus");
                    imageView9.setImageResource(R.drawable.input_close);
                    imageView9.setTag(R.drawable.input_close);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the saved accounts from the "history_account" JSON array in reverse order so the
     * newest appears first; for example, a stored [a, b, c] becomes [c, b, a]. Any parse error
     * ends the loop, and the entries read before it are still returned.
     */
    public List<Item> getHistoryAccount() {
        List<Item> list = new ArrayList<>();
        String account_info = PreferencesUtil.getString(getActivity(), "history_account");
        LogUtil.i("ui", "getHistoryAccount");
        try {
            JSONArray array = new JSONArray(account_info);
            for (int i = array.length(); i >= 1; i--) {
                JSONObject object = array.getJSONObject(i - 1);
                String account_name = object.getString("account_name");
                String account_password = object.getString("account_password");
                list.add(new Item(account_name, account_password));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Does nothing unless both values are non-blank. Otherwise it drops the stored entry with the
     * same name and appends the new pair at the end, making it the newest. For example, a stored
     * [a, b] after saving a becomes [b, a], which getHistoryAccount returns as a, b.
     */
    public void save_history_account(String tv_email1, String tv_pwd1) {

        if (!StringUtil.isBlank(tv_email1) && !StringUtil.isBlank(tv_pwd1)) {
            JSONArray array = new JSONArray();
            String history_account = PreferencesUtil.getString(getActivity(), "history_account");
            LogUtil.i("ui", "save_history_account1");
            // A blank or unparsable stored value leaves the array empty, so the saved history then
            // holds only the new entry.
            if (!StringUtil.isBlank(history_account)) {
                try {
                    array = new JSONArray(history_account);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    if (object.getString("account_name").equals(tv_email1)) {
                        // Removing an entry shifts the following entries down, and the loop still
                        // advances i.
                        array.remove(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONObject object = new JSONObject();
            try {
                object.put("account_name", tv_email1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                object.put("account_password", tv_pwd1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                array.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.i("ui", "save_history_account2");
            // The array always holds at least the appended entry here, so the check passes
            // whenever this point is reached.
            if (array.length() > 0) {
                PreferencesUtil.putString(getActivity(), "history_account", array.toString());
            }
        }
    }

    /**
     * Builds the email or account login screen with saved-account dropdown, forgot-password and
     * register links, a password visibility toggle and the login button. A name without "@" is
     * sent as a plain account login, and anything else must pass the email pattern first.
     */
    public void show_login_select() {
        List<Item> list = getHistoryAccount();
        View view = View.inflate(getActivity(), R.layout.uicore_login_select, null);
        showLoginBottomUI(view, "email");
        showLoginTopUI(view);
        view.findViewById(R.id.root_login_select).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        ImageView login_index_et_account_image = view.findViewById(R.id.imageView9);
        EditText login_index_et_account = view.findViewById(R.id.login_index_et_account);
        EditText login_index_et_pwd = view.findViewById(R.id.login_index_et_pwd);
        ImageView login_index_iv_see = view.findViewById(R.id.login_index_iv_see);
        ListView listview = view.findViewById(R.id.listview);
        add_image_close(login_index_et_account, login_index_et_pwd, login_index_et_account_image, listview, list);
        // The password field starts masked, matching flag[0] = false in the toggle below.
        login_index_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        view.findViewById(R.id.login_index_tv_pwd).setOnClickListener(v -> {
            removeView(view);
            // The recovery screen gets whatever is in the account field, which may be a plain
            // account name; that screen checks the email pattern itself.
            show_forget_password_next(login_index_et_account.getText().toString());
        });
        View login_index_bt_register = view.findViewById(R.id.login_index_bt_register);
        login_index_bt_register.setOnClickListener(v -> {
            BranelinSDKEvents.logCustomEvent("click_register_email", null);
            removeView(view);
            // Opens registration after the login screen has been removed. Its back button rebuilds
            // a fresh login screen.
            show_register();
        });
        View login_index_bt_login = view.findViewById(R.id.login_index_bt_login);
        login_index_bt_login.setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            // The keyboard is hidden first, so it also closes when the click is refused by the
            // agreement gate.
            if (read == false) {
                show_tips_protocol("protocol");
                return;
            }
            String email = login_index_et_account.getText().toString().trim();
            String pwd = login_index_et_pwd.getText().toString().trim();

            if (StringUtil.isBlank(email)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_isblank));
                return;
            }
            // Password rule: 6 to 16 characters of any kind, and not made up only of digits, only
            // of lowercase letters, only of uppercase letters, or only of symbols. For example,
            // "abc123" and "abcDEF" pass, while "123456" and "abcdef" fail. It runs before the "@"
            // check, so account and email logins share it.
            if (!pwd.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }
            // A name without "@" goes to account login without the email pattern. On success the
            // pair is saved to history and reported as the Email account type.
            if (!email.contains("@")) {
                LoginWithAccountRequest request = new LoginWithAccountRequest(email, pwd, true);
                addLoadingView(getActivity());
                BranelinSDKEvents.logCustomEvent("click_account", null);
                BranelinSDKLoginManager.getInstance().loginWithAccount(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        removeLoadingView(getActivity());
                        save_history_account(email, pwd);
                        loginSucc(result.getAccessToken(), BranelinSDKAccountType.Email, getActivity().getString(R.string.uicore_Login_uccess));
                    }

                    @Override
                    public void failure(BranelinSDKError e) {
                        removeLoadingView(getActivity());
                        // On failure focus returns to the account field and the SDK's client
                        // message is shown. The password is kept for another try.
                        login_index_et_account.requestFocus();
                        showToastViewWithView(e.getClientMessage());
                    }
                });
                return;
            }
            if (!email.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_email", new HashMap() {{
                put("priorityLoginType", "email");
            }});

            LoginWithEmailRequest request = new LoginWithEmailRequest(email, pwd);
            BranelinSDKLoginManager.getInstance().loginWithEmail(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    save_history_account(email, pwd);
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Email, getActivity().getString(R.string.uicore_Login_uccess));
                }

                @Override
                public void failure(BranelinSDKError e) {
                    removeLoadingView(getActivity());
                    login_index_et_account.requestFocus();
                    showToastViewWithView(e.getClientMessage());
                }
            });
        });
        // A one-element array lets the click lambda flip the state, since a lambda can only
        // capture effectively final locals. false means masked.
        boolean[] flag = new boolean[1];
        flag[0] = false;
        login_index_iv_see.setOnClickListener(v -> {
            flag[0] = !flag[0];
            if (flag[0]) {
                login_index_iv_see.setImageResource(R.drawable.icon_eye);
                setCursorPosition(login_index_et_pwd, HideReturnsTransformationMethod.getInstance());
            } else {
                login_index_iv_see.setImageResource(R.drawable.v2_icon_close);
                setCursorPosition(login_index_et_pwd, PasswordTransformationMethod.getInstance());
            }
        });
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap() {{
            put("priorityLoginType", "email");
        }});
    }

    /**
     * Mobile counterpart of add_image_close. Selecting a saved number also restores its country
     * flag and code, using the pairs from HistoryAccount.getPhoneCode. The delete callback
     * rebuilds from the full HistoryAccount list, not the filtered list shown here, so entries of
     * other kinds survive a deletion.
     */
    public void showHistoryAccount(EditText tv_email, EditText tv_pwd, ImageView imageView9, ListView listView, List<Item> list, ImageView image_icon_select, TextView city_num_select) {
        List<Item> sList = HistoryAccount.getPhoneCode(getActivity());
        listView.setAdapter(new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, list, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String a) {
                if (a.equals(tv_email.getText().toString().trim())) {
                    tv_email.setText("");
                    tv_pwd.setText("");
                }
                JSONArray array = new JSONArray();
                for (Item item : HistoryAccount.getHistoryAccount(getActivity())) {
                    JSONObject object = new JSONObject();
                    if (!item.getAccount_name().equals(a)) {
                        try {
                            object.put("account_name", item.getAccount_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            object.put("account_password", item.getAccount_password());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            array.put(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (array.length() == 0) {
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                } else {
                    PreferencesUtil.putString(getActivity(), "history_account", array.toString());
                }
            }
        }));
        AdapterView.OnItemClickListener onItemClickListener;
        listView.setOnItemClickListener(onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tv_email.setText(list.get(i).getAccount_name());
                tv_pwd.setText(list.get(i).getAccount_password());
                listView.setVisibility(View.GONE);
                imageView9.setImageResource(R.drawable.input_down);
                imageView9.setTag(R.drawable.input_down);

                // Each pair whose name equals the chosen number sets the flag and code text. Only
                // the eight listed codes change the display; any other code leaves the current
                // selection as it was.
                for (Item item : sList) {
                    if (item.getAccount_name().equals(list.get(i).getAccount_name())) {
                        switch (item.getAccount_password()) {
                            case "+852":
                                image_icon_select.setImageResource(R.drawable.flag_hk);
                                city_num_select.setText("+852");
                                break;
                            case "+886":
                                image_icon_select.setImageResource(R.drawable.flag_tw);
                                city_num_select.setText("+886");
                                break;
                            case "+853":
                                image_icon_select.setImageResource(R.drawable.flag_mc);
                                city_num_select.setText("+853");
                                break;
                            case "+65":
                                image_icon_select.setImageResource(R.drawable.flag_sg);
                                city_num_select.setText("+65");
                                break;
                            case "+60":
                                image_icon_select.setImageResource(R.drawable.flag_ms);
                                city_num_select.setText("+60");
                                break;
                            case "+84":
                                image_icon_select.setImageResource(R.drawable.flag_vn);
                                city_num_select.setText("+84");
                                break;
                            case "+66":
                                image_icon_select.setImageResource(R.drawable.flag_tl);
                                city_num_select.setText("+66");
                                break;
                            case "+82":
                                image_icon_select.setImageResource(R.drawable.flag_kr);
                                city_num_select.setText("+82");
                                break;
                        }
                    }
                }
            }
        });

        // The first entry of the list is filled in at once, together with its country code when a
        // pair matches.
        if (list.size() > 0) {
            tv_email.setText(list.get(0).getAccount_name());
            tv_pwd.setText(list.get(0).getAccount_password());
            for (Item item : sList) {
                if (item.getAccount_name().equals(list.get(0).getAccount_name())) {
                    switch (item.getAccount_password()) {
                        case "+852":
                            image_icon_select.setImageResource(R.drawable.flag_hk);
                            city_num_select.setText("+852");
                            break;
                        case "+886":
                            image_icon_select.setImageResource(R.drawable.flag_tw);
                            city_num_select.setText("+886");
                            break;
                        case "+853":
                            image_icon_select.setImageResource(R.drawable.flag_mc);
                            city_num_select.setText("+853");
                            break;
                        case "+65":
                            image_icon_select.setImageResource(R.drawable.flag_sg);
                            city_num_select.setText("+65");
                            break;
                        case "+60":
                            image_icon_select.setImageResource(R.drawable.flag_ms);
                            city_num_select.setText("+60");
                            break;
                        case "+84":
                            image_icon_select.setImageResource(R.drawable.flag_vn);
                            city_num_select.setText("+84");
                            break;
                        case "+66":
                            image_icon_select.setImageResource(R.drawable.flag_tl);
                            city_num_select.setText("+66");
                            break;
                        case "+82":
                            image_icon_select.setImageResource(R.drawable.flag_kr);
                            city_num_select.setText("+82");
                            break;
                    }
                }
            }
        }
        imageView9.setImageResource(R.drawable.input_down);
        imageView9.setTag(R.drawable.input_down);

        // This dropdown has no clear state and no focus listener, so its tag only alternates
        // between the down and up arrows.
        imageView9.setOnClickListener(v -> {
            int num = (int) imageView9.getTag();
            if (num == R.drawable.input_down) {
                LogUtil.i("ui", "imageView getTag:input_down");
                imageView9.setImageResource(R.drawable.input_up);
                imageView9.setTag(R.drawable.input_up);
                listView.setVisibility(View.VISIBLE);
            } else if (num == R.drawable.input_up) {
                LogUtil.i("ui", "imageView getTag:input_up");
                imageView9.setImageResource(R.drawable.input_down);
                imageView9.setTag(R.drawable.input_down);
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the mobile login screen: country code picker, phone and code fields, a send-code
     * button with a 60-second countdown, and a login button. Saved numbers fill the dropdown, and
     * a successful login stores the full number.
     */
    public void showLoginMobileUI() {
        View view = View.inflate(getActivity(), R.layout.oversea_login_mobile, null);
        RelativeLayout olm_rl1 = view.findViewById(R.id.olm_rl1);
        ImageView obm_iv1 = view.findViewById(R.id.obm_iv1);
        ImageView olm_iv0 = view.findViewById(R.id.olm_iv0);
        ImageView image_icon_select = view.findViewById(R.id.ada_listview_itme_iv0);
        TextView city_num_select = view.findViewById(R.id.ada_listview_itme_tv0);
        ListView lv_citycode = view.findViewById(R.id.lv_citycode);
        ListView lv_phone = view.findViewById(R.id.lv_phone);
        EditText obm_et0 = view.findViewById(R.id.obm_et0);
        EditText obm_et1 = view.findViewById(R.id.obm_et1);
        TextView obm_btn0 = view.findViewById(R.id.obm_btn0);
        TextView login_index_bt_login = view.findViewById(R.id.login_index_bt_login);
        showLoginBottomUI(view, "mobile");
        showLoginTopUI(view);
        // The picker is wired first, then the default country is applied, so the shown flag and
        // code start at the default rather than at the layout's placeholder.
        showCityCode(olm_rl1, obm_iv1, image_icon_select, city_num_select, lv_citycode, ItemCityCode.itemCityCodeList);
        ItemCityCode.defaultCityIconTxt(image_icon_select, city_num_select);
        view.findViewById(R.id.root_login_select).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        obm_btn0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                String mobile = obm_et0.getText().toString().trim();
                if (StringUtil.isBlank(mobile)) {
                    showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                    return;
                }
                addLoadingView(getActivity());
                // The full number is the prefix derived from the selected code text, via
                // relaPhoneBefore, followed by the typed digits. The same composition is used for
                // login and for the history entry, so they match.
                BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), ItemCityCode.relaPhoneBefore(city_num_select) + mobile, new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String result) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                        // The countdown starts only after the code was sent. A failure leaves the
                        // button usable at once.
                        ViewUtil.countTimer(getActivity(), obm_btn0, getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
                    }

                    @Override
                    public void failure(BranelinSDKError e) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(e.getClientMessage());
                    }
                });
                // The event is logged as soon as the request is issued, whatever its outcome.
                BranelinSDKEvents.logCustomEvent("click_phone_code", null);
            }
        });

        login_index_bt_login.setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            if (read == false) {
                show_tips_protocol("protocol");
                return;
            }
            String mobile = obm_et0.getText().toString().trim();
            String code = obm_et1.getText().toString().trim();
            // The number is checked before the code, so a screen with both empty reports the
            // missing number.
            if (StringUtil.isBlank(mobile)) {
                showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                return;
            }
            if (StringUtil.isBlank(code)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_phone", new HashMap() {{
                put("priorityLoginType", "mobile");
            }});

            // The constructor's two boolean arguments are SDK options passed as given, and account
            // creation is also set explicitly.
            LoginWithMobileRequest request = new LoginWithMobileRequest(ItemCityCode.relaPhoneBefore(city_num_select) + mobile, code, true, false);
            request.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    // The history entry stores the full number as the name and the shown country
                    // code as the password, which is how showHistoryAccount restores the flag
                    // later.
                    save_history_account(ItemCityCode.relaPhoneBefore(city_num_select) + mobile, city_num_select.getText().toString().trim());
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Mobile, getActivity().getString(R.string.uicore_Login_uccess));
                }

                @Override
                public void failure(BranelinSDKError e) {
                    removeLoadingView(getActivity());
                    obm_et0.requestFocus();
                    showToastViewWithView(e.getClientMessage());
                }
            });
        });

        // Only saved entries with a blank password are offered in the phone dropdown.
        List<Item> sList = HistoryAccount.getHistoryAccount(getActivity());
        List<Item> sList2 = new ArrayList<>();
        for (Item item : sList) {
            if (StringUtil.isBlank(item.getAccount_password())) {
                sList2.add(item);
            }
        }
        showHistoryAccount(obm_et0, obm_et1, olm_iv0, lv_phone, sList2, image_icon_select, city_num_select);
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap() {{
            put("priorityLoginType", "mobile");
        }});
    }

    /**
     * Two-button dialog used for the terms agreement and for account switching. Each recognized
     * type sets its own texts, button actions and analytics events before the view is added.
     */
    public void show_tips_protocol(String type) {
        View view = View.inflate(getActivity(), R.layout.uicore_tips_switch, null);
        TextView textView6 = view.findViewById(R.id.textView6);
        TextView textView17 = view.findViewById(R.id.textView17);
        Button button = view.findViewById(R.id.button);
        Button button2 = view.findViewById(R.id.button2);
        if ("protocol".equals(type)) {
            // For the agreement prompt the title view is hidden and the buttons are relabelled as
            // disagree and agree. Disagreeing only closes the dialog, so read stays false.
            textView6.setVisibility(View.GONE);
            textView17.setText(getActivity().getString(R.string.uicore_According_to_the_relevant_agreement_of_the_platform));
            button.setText(getActivity().getString(R.string.uicore_dis_agree));
            button2.setText(getActivity().getString(R.string.uicore_agree));
            button.setOnClickListener(v -> {
                removeView(view);
                BranelinSDKEvents.logCustomEvent("click_gx_refuse", null);
            });
            button2.setOnClickListener(v -> {
                removeView(view);
                BranelinSDKEvents.logCustomEvent("click_gx_confirm", null);
                // Agreeing sets read and updates whichever checkbox views exist, so the current
                // login screen reflects the new state without being rebuilt.
                read = true;
                if (imageView13 != null) {
                    imageView13.setImageResource(R.drawable.selected2);
                }
                if (imageView13_login_sel != null) {
                    imageView13_login_sel.setImageResource(R.drawable.selected2);
                }
            });
            BranelinSDKEvents.logCustomEvent("show_gx_tips", null);
        } else if ("switch_not_guest".equals(type)) {
            // Switching from an account with a non-guest link asks for confirmation. Cancelling
            // only closes the dialog.
            textView17.setText(getActivity().getString(R.string.uicore_Do_you_want_to_switch_account));
            button.setOnClickListener(v -> {
                removeView(view);
                BranelinSDKEvents.logCustomEvent("close_qiehuan_tips", new HashMap() {{
                    put("type", "normal");
                }});
            });

            button2.setOnClickListener(v -> {
                // Confirming clears the stored login and sets the manual-login flag before the
                // views close. The account-center listener and the host's Logout callback then
                // learn about the switch.
                BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
                PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
                BranelinSDKEvents.logCustomEvent("click_confirm", new HashMap() {{
                    put("type", "normal");
                }});
                removeView(view);
                removeView(account_center);
                if (accentCenterViewListener != null) {
                    accentCenterViewListener.switchSuccessful();
                }
                if (baseView.uiListener != null) {
                    baseView.uiListener.onCallBack(UIListener.CallBackType.Logout, "");
                }
            });
            BranelinSDKEvents.logCustomEvent("show_qiehuan_tips", new HashMap() {{
                put("type", "normal");
            }});
        } else if ("switch_guest".equals(type)) {
            // Switching from a guest-only account asks the user to bind first. Confirming does the
            // same logout as the non-guest case, but only after the delay below.
            textView17.setText(getActivity().getString(R.string.uicore_Please_bind_the_account_first));
            button.setOnClickListener(v -> {
                removeView(view);
                BranelinSDKEvents.logCustomEvent("close_qiehuan_tips", new HashMap() {{
                    put("type", "guest");
                }});
            });

            button2.setOnClickListener(v -> {
                BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
                PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
                BranelinSDKEvents.logCustomEvent("click_confirm", new HashMap() {{
                    put("type", "guest");
                }});
                removeView(view);
                removeView(account_center);
                if (accentCenterViewListener != null) {
                    accentCenterViewListener.switchSuccessful();
                }
                if (baseView.uiListener != null) {
                    baseView.uiListener.onCallBack(UIListener.CallBackType.Logout, "");
                }
            });

            // The confirm button stays disabled for ten seconds
            new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 9500 ms left shows "9s ". While ticking the
                    // button is made unclickable with the gray background, and onFinish restores
                    // the confirm text, clickability and the green background.
                    button2.setText(String.format("%ds ", millisUntilFinished / 1000));
                    button2.setClickable(false);
                    button2.setBackground(getActivity().getDrawable(R.drawable.btn_tap_bind_gray_bg));
                }

                @Override
                public void onFinish() {
                    button2.setText(getActivity().getString(R.string.uicore_confirm));
                    button2.setClickable(true);
                    button2.setBackground(getActivity().getDrawable(R.drawable.rectangle_green));
                }
            }.start();

            BranelinSDKEvents.logCustomEvent("show_qiehuan_tips", new HashMap() {{
                put("type", "guest");
            }});
        }
        addView(view);
    }

    /**
     * Password recovery by email. The email field is prefilled with the given text, a code is
     * requested separately, and a successful reset returns to the email login screen. The back
     * button rebuilds the email login screen as well.
     */
    public void show_forget_password_next(String e) {
        View view = View.inflate(getActivity(), R.layout.uicore_forget_password_next, null);
        view.findViewById(R.id.root_forget_password_next).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        EditText forget_password_next_tv_email = view.findViewById(R.id.forget_password_next_tv_email);
        EditText forget_password_next_et_code = view.findViewById(R.id.forget_password_next_et_code);
        Button forget_password_next_send = view.findViewById(R.id.forget_password_next_send);
        EditText forget_password_next_et0 = view.findViewById(R.id.forget_password_next_et0);
        EditText forget_password_next_et1 = view.findViewById(R.id.forget_password_next_et1);
        ImageView forget_password_next_see0 = view.findViewById(R.id.forget_password_next_see0);
        ImageView forget_password_next_see1 = view.findViewById(R.id.forget_password_next_see1);
        // Both new-password fields start masked, matching their toggle flags.
        forget_password_next_et0.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forget_password_next_et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        view.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(view);
            show_login_select();
        });
        forget_password_next_tv_email.setText(e);
        forget_password_next_send.setOnClickListener(v -> {
            String email = forget_password_next_tv_email.getText().toString().trim();
            // The send button checks the email pattern itself because the prefilled text may be a
            // plain account name.
            if (!email.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {{
                put("type", "forget_password");
            }});
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), email, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(), forget_password_next_send, getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    // Client code 100008 focuses the email field and shows the bind-email-first
                    // message. Other errors show the SDK's message.
                    if (error.getClientCode() == 100008) {
                        forget_password_next_tv_email.requestFocus();
                        showToastViewWithView(getActivity().getString(R.string.uicore_please_bind_email_first));
                    } else {
                        showToastViewWithView(error.getClientMessage());
                    }
                }
            });
        });

        // Each password field has its own flag array so the two visibility toggles work
        // independently.
        boolean[] flag = new boolean[1];
        flag[0] = false;
        forget_password_next_see0.setOnClickListener(v -> {
            flag[0] = !flag[0];
            if (flag[0]) {
                forget_password_next_see0.setImageResource(R.drawable.icon_eye);
                setCursorPosition(forget_password_next_et0, HideReturnsTransformationMethod.getInstance());
            } else {
                forget_password_next_see0.setImageResource(R.drawable.v2_icon_close);
                setCursorPosition(forget_password_next_et0, PasswordTransformationMethod.getInstance());
            }
        });

        boolean[] flag2 = new boolean[1];
        flag2[0] = false;
        forget_password_next_see1.setOnClickListener(v -> {
            flag2[0] = !flag2[0];
            if (flag2[0]) {
                forget_password_next_see1.setImageResource(R.drawable.icon_eye);
                setCursorPosition(forget_password_next_et1, HideReturnsTransformationMethod.getInstance());
            } else {
                forget_password_next_see1.setImageResource(R.drawable.v2_icon_close);
                setCursorPosition(forget_password_next_et1, PasswordTransformationMethod.getInstance());
            }
        });

        // Checks run in a fixed order: email pattern, code present, password present, password
        // rule, then the two entries matching. For example, a valid email and code with "abc123"
        // and "abc124" fails only at the last step.
        view.findViewById(R.id.forget_password_next_bt_recover).setOnClickListener(v -> {
            String pwd1 = forget_password_next_et0.getText().toString().trim();
            String pwd2 = forget_password_next_et1.getText().toString().trim();
            String code = forget_password_next_et_code.getText().toString().trim();
            String email = forget_password_next_tv_email.getText().toString().trim();
            if (!email.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            if (StringUtil.isBlank(code)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            if (StringUtil.isBlank(pwd1)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                return;
            }
            if (!pwd1.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }
            if (!pwd1.equals(pwd2)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                return;
            }
            addLoadingView(getActivity());
            // On success the recovery screen is replaced by a fresh email login screen, so the
            // user signs in with the new password.
            BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(getActivity(), email, pwd1, code, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_password_succ));
                    removeView(view);
                    show_login_select();
                    BranelinSDKEvents.logCustomEvent("complete_create_password", null);
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    // Client code 100003 shows a popup with no dismiss listener, so closing it
                    // leaves the recovery screen in place. Other errors show a toast.
                    if (error.getClientCode() == 100003) {
                        showPopView(getActivity().getString(R.string.uicore_password_retrieval_is_not_allowed), getActivity().getString(R.string.appupdate_tv_update), null);
                    } else {
                        showToastViewWithView(error.getClientMessage());
                    }
                }
            });
        });
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_forgot_password", null);
    }

    //邮箱注册界面
    public void show_register() {
        // Email registration: request a code for the address, then submit email, code and
        // password. The submit goes through loginWithEmail, so a successful registration also logs
        // the user in.
        View view = View.inflate(getActivity(), R.layout.uicore_register, null);
        view.findViewById(R.id.root_register).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        view.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(view);
            show_login_select();
        });
        EditText login_index_et_account = view.findViewById(R.id.login_index_et_account);
        EditText editTextNumber = view.findViewById(R.id.editTextNumber);
        EditText login_index_et_pwd = view.findViewById(R.id.login_index_et_pwd);
        Button forget_password_next_send = view.findViewById(R.id.forget_password_next_send);
        Button tipes_bt_screen_shot = view.findViewById(R.id.tipes_bt_screen_shot);
        ImageView login_index_iv_see = view.findViewById(R.id.login_index_iv_see);

        forget_password_next_send.setOnClickListener(v -> {
            String email = login_index_et_account.getText().toString().trim();
            if (!email.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {{
                put("type", "register");
            }});
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), email, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    // Here the 60-second resend countdown starts before the loading view is
                    // removed. The effect is the same as in the other screens.
                    ViewUtil.countTimer(getActivity(), forget_password_next_send, getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    // Client codes 167009 and 100008 keep the user on the form with focus on the
                    // email field. Any other failure closes registration and shows the message in
                    // a popup.
                    if (error.getClientCode() == 167009) {
                        login_index_et_account.requestFocus();
                        showToastViewWithView(error.getClientMessage());
                    } else if (error.getClientCode() == 100008) {
                        login_index_et_account.requestFocus();
                        showToastViewWithView(getActivity().getString(R.string.uicore_please_bind_email_first));
                    } else {
                        removeView(view);
                        showPopView(error.getClientMessage(), getActivity().getString(R.string.uicore_confirm), null);
                    }
                }
            });
        });

        boolean[] flag = new boolean[1];
        flag[0] = false;
        login_index_iv_see.setOnClickListener(v -> {
            flag[0] = !flag[0];
            if (flag[0]) {
                login_index_iv_see.setImageResource(R.drawable.icon_eye);
                setCursorPosition(login_index_et_pwd, HideReturnsTransformationMethod.getInstance());
            } else {
                login_index_iv_see.setImageResource(R.drawable.v2_icon_close);
                setCursorPosition(login_index_et_pwd, PasswordTransformationMethod.getInstance());
            }
        });
        // The password starts masked, matching flag[0] = false above.
        login_index_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        tipes_bt_screen_shot.setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            String email = login_index_et_account.getText().toString().trim();
            String code = editTextNumber.getText().toString().trim();
            String pwd1 = login_index_et_pwd.getText().toString().trim();
            // Validation order is email pattern, code present, password present, then the password
            // rule shared with login.
            if (!email.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            if (StringUtil.isBlank(code)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            if (StringUtil.isBlank(pwd1)) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                return;
            }
            if (!pwd1.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }

            addLoadingView(getActivity());
            // Registration is an email login carrying the code with user verification enabled.
            // Success saves the pair to history and continues through loginSucc as an Email login.
            LoginWithEmailRequest request = new LoginWithEmailRequest(email, pwd1);
            request.setCode(code);
            request.setUserVerify(true);
            BranelinSDKLoginManager.getInstance().loginWithEmail(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    login_index_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    save_history_account(email, pwd1);
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Email, getActivity().getString(R.string.uicore_Login_uccess));
                }

                @Override
                public void failure(BranelinSDKError e) {
                    removeLoadingView(getActivity());
                    // Client code 100006 closes the form and shows the message in a popup. Other
                    // errors keep the form and show a toast.
                    if (e.getClientCode() == 100006) {
                        removeView(view);
                        showPopView(e.getClientMessage(), getActivity().getString(R.string.uicore_ok), null);
                    } else {
                        showToastViewWithView(e.getClientMessage());
                    }
                }
            });
        });
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_register", new HashMap() {{
            put("type", "email");
        }});
    }

    //账号中心
    public void show_account_center() {
        // Without a current token nothing is built. Callers that removed their own screen first
        // then end with no account center on screen.
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        if (accessToken == null) {
            return;
        }
        account_center = View.inflate(getActivity(), R.layout.uicore_account_center, null);
        // The root view must be focusable in touch mode and hold focus, or the key listener never
        // receives the back key.
        account_center.setFocusableInTouchMode(true);
        account_center.requestFocus();
        account_center.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of BACK is consumed to close the center. Other keys return
                // false and pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    removeView(account_center);
                    return true;
                }
                return false;
            }
        });

        account_center.findViewById(R.id.imageView6).setOnClickListener(v -> {
            removeView(account_center);
        });
        TextView textView23 = account_center.findViewById(R.id.textView23);
        ImageView imageView10 = account_center.findViewById(R.id.imageView10);
        TextView textView25 = account_center.findViewById(R.id.textView25);
        TextView textView27 = account_center.findViewById(R.id.textView27);
        TextView textView35 = account_center.findViewById(R.id.textView35);
        TextView textView31 = account_center.findViewById(R.id.textView31);
        TextView textView28 = account_center.findViewById(R.id.textView28);
        TextView textView29 = account_center.findViewById(R.id.textView29);
        TextView textView35_phone = account_center.findViewById(R.id.textView35_phone);
        button3 = (Button) account_center.findViewById(R.id.button3);
        ConstraintLayout constraintLayout10 = account_center.findViewById(R.id.constraintLayout10);
        ConstraintLayout constraintLayout7 = account_center.findViewById(R.id.constraintLayout7);
        constraintLayout8 = account_center.findViewById(R.id.constraintLayout8);
        ConstraintLayout constraintLayout9 = account_center.findViewById(R.id.constraintLayout9);
        ConstraintLayout constraintLayout14 = account_center.findViewById(R.id.constraintLayout_phone);
        ImageView imageView19 = account_center.findViewById(R.id.imageView19);
        imageView18 = account_center.findViewById(R.id.imageView18);

        // The badge starts from the remembered unread state, and the callback keeps it current
        // while the center is open.
        imageView18.setVisibility(customerUnread == true ? View.VISIBLE : View.INVISIBLE);

        imageView19.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the account uid to the clipboard and confirms with a toast.
                cm.setPrimaryClip(ClipData.newPlainText("Label", accessToken.getUid()));
                showToastViewWithView(getActivity().getString(R.string.uicore_copy_successful));
            }
        });

        String sText = getActivity().getString(R.string.uicore_terms_of_service);
        SpannableString sp = new SpannableString(sText);
        // The whole link text is underlined and colored gray with spans covering the full string
        // length.
        sp.setSpan(new UnderlineSpan(), 0, sText.length(), 0);
        sp.setSpan(new ForegroundColorSpan(0xffb0b0b0), 0, sText.length(), 0);
        textView28.setText(sp);

        String sText2 = getActivity().getString(R.string.uicore_privacy_policy);
        SpannableString sp2 = new SpannableString(sText2);
        sp2.setSpan(new UnderlineSpan(), 0, sText2.length(), 0);
        sp2.setSpan(new ForegroundColorSpan(0xffb0b0b0), 0, sText2.length(), 0);
        textView29.setText(sp2);

        // The rewarded image follows the isShowRewarded flag from the online login parameters.
        if (OnlineParams.getInstance().getLoginParams().isShowRewarded()) {
            imageView10.setVisibility(View.VISIBLE);
        } else {
            imageView10.setVisibility(View.GONE);
        }
        textView23.setText(getActivity().getString(R.string.uicore_Account_ID) + ":  " + accessToken.getUid());
        // Every row starts as an enabled bind action, then the loop below marks each linked type
        // as bound, grays its text and disables its row. The email row also reveals the
        // reset-password link.
        final String facebook_log = getActivity().getString(R.string.uicore_bind);
        final String google_log = getActivity().getString(R.string.uicore_bind);
        final String email_log = getActivity().getString(R.string.uicore_bind);
        final String mobile_log = getActivity().getString(R.string.uicore_bind);
        textView25.setText(facebook_log);
        textView25.setTextColor(0xff43c9c9);
        constraintLayout7.setEnabled(true);
        textView27.setText(google_log);
        textView27.setTextColor(0xff43c9c9);
        constraintLayout8.setEnabled(true);
        textView35.setText(email_log);
        textView35.setTextColor(0xff43c9c9);
        textView31.setVisibility(View.INVISIBLE);
        constraintLayout9.setEnabled(true);
        textView35_phone.setText(mobile_log);
        textView35_phone.setTextColor(0xff43c9c9);
        constraintLayout14.setEnabled(true);
        // Types are compared by name. Accounts with a null type are skipped, and linked types
        // other than the four shown change nothing.
        if (accessToken.getLinkedAccount() != null) {
            for (BranelinSDKThirdPartyAccount thirdPartyAccount : accessToken.getLinkedAccount().getAccounts()) {
                if (thirdPartyAccount.getType() != null) {
                    if (thirdPartyAccount.getType().getName().equals(BranelinSDKAccountType.Facebook.getName())) {
                        textView25.setText(getActivity().getString(R.string.uicore_Bound));
                        textView25.setTextColor(0xffb0b0b0);
                        constraintLayout7.setEnabled(false);
                    }
                    if (thirdPartyAccount.getType().getName().equals(BranelinSDKAccountType.Google.getName())) {
                        textView27.setText(getActivity().getString(R.string.uicore_Bound));
                        textView27.setTextColor(0xffb0b0b0);
                        constraintLayout8.setEnabled(false);
                    }
                    if (thirdPartyAccount.getType().getName().equals(BranelinSDKAccountType.Email.getName())) {
                        textView35.setText(getActivity().getString(R.string.uicore_Bound));
                        textView35.setTextColor(0xffb0b0b0);
                        textView31.setVisibility(View.VISIBLE);
                        constraintLayout9.setEnabled(false);
                    }
                    if (thirdPartyAccount.getType().getName().equals(BranelinSDKAccountType.Mobile.getName())) {
                        textView35_phone.setText(getActivity().getString(R.string.uicore_Bound));
                        textView35_phone.setTextColor(0xffb0b0b0);
                        constraintLayout14.setEnabled(false);
                    }
                }
            }
        }

        // Links Facebook to the current account. The activity is captured once so the same
        // instance is used for adding and removing the loading view.
        constraintLayout7.setOnClickListener(v -> {
            Activity ac = getActivity();
            addLoadingView(ac);
            BranelinSDKEvents.logCustomEvent("click_bind_fb", null);
            BranelinSDKLoginManager.getInstance().linkFacebook(getActivity(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                @Override
                public void success(BranelinSDKAccessToken result) {
                    // The row is updated and the listener told only while account_center is
                    // non-null; onDestroyed sets it to null.
                    if (account_center != null) {
                        removeLoadingView(ac);
                        textView25.setText(getActivity().getString(R.string.uicore_Bound));
                        textView25.setTextColor(0xffb0b0b0);
                        constraintLayout7.setEnabled(false);
                        showToastViewWithView(getActivity().getString(R.string.uicore_Bound_successfully));
                        if (accentCenterViewListener != null) {
                            accentCenterViewListener.linkSccessful(BranelinSDKAccountType.Facebook, result);
                        }
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(ac);
                    // Client codes 167001 and 100008 show a popup offering to switch to that
                    // platform's login instead of linking, clearing the cache first. Other errors
                    // show a toast.
                    if (error.getClientCode() == 167001) {
                        linkPopView(getActivity().getString(R.string.uicore_bind_this_account_switch_account), () -> {
                            clearCache();
                            BranelinSDKLoginManager.getInstance().switchPlatformLogin(getActivity(), BranelinSDKAccountType.Facebook);
                        });
                    } else if (error.getClientCode() == 100008) {
                        linkPopView(getActivity().getString(R.string.uicore_the_install_was_bound_by_another_account_switch_account), () -> {
                            clearCache();
                            BranelinSDKLoginManager.getInstance().switchPlatformLogin(getActivity(), BranelinSDKAccountType.Facebook);
                        });
                    } else {
                        showToastViewWithView(error.getClientMessage());
                    }
                }
            });
        });
        // Google link, with the same success and error handling as the Facebook row.
        constraintLayout8.setOnClickListener(v -> {
            Activity ac = getActivity();
            addLoadingView(ac);
            BranelinSDKEvents.logCustomEvent("click_bind_gg", null);
            BranelinSDKLoginManager.getInstance().linkGooglePlayGame(getActivity(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                @Override
                public void success(BranelinSDKAccessToken result) {
                    if (account_center != null) {
                        removeLoadingView(ac);
                        textView27.setText(getActivity().getString(R.string.uicore_Bound));
                        textView27.setTextColor(0xffb0b0b0);
                        constraintLayout8.setEnabled(false);
                        showToastViewWithView(getActivity().getString(R.string.uicore_Bound_successfully));
                        if (accentCenterViewListener != null) {
                            accentCenterViewListener.linkSccessful(BranelinSDKAccountType.Google, result);
                        }
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(ac);
                    if (error.getClientCode() == 167001) {
                        linkPopView(getActivity().getString(R.string.uicore_bind_this_account_switch_account), () -> {
                            clearCache();
                            BranelinSDKLoginManager.getInstance().switchPlatformLogin(getActivity(), BranelinSDKAccountType.Google);
                        });
                    } else if (error.getClientCode() == 100008) {
                        linkPopView(getActivity().getString(R.string.uicore_the_install_was_bound_by_another_account_switch_account), () -> {
                            clearCache();
                            BranelinSDKLoginManager.getInstance().switchPlatformLogin(getActivity(), BranelinSDKAccountType.Google);
                        });
                    } else {
                        showToastViewWithView(error.getClientMessage());
                    }
                }
            });
        });
        // Email and phone binding close the center and open their own screens, which rebuild the
        // center after a successful link.
        constraintLayout9.setOnClickListener(v -> {
            removeView(account_center);
            show_link_email();
            BranelinSDKEvents.logCustomEvent("click_bind_email", null);
        });
        constraintLayout14.setOnClickListener(v -> {
            removeView(account_center);
            BranelinSDKEvents.logCustomEvent("click_bind_phone", null);
            showBindMobileUI();
        });

        // Shown only when an email is linked. The reset screen reopens the center if no linked
        // email is found.
        textView31.setOnClickListener(v -> {
            BranelinSDKEvents.logCustomEvent("click_reset_password", null);
            removeView(account_center);
            show_reset_password();
        });
        button3.setOnClickListener(v -> {
            BranelinSDKEvents.logCustomEvent("click_switch_account", null);
            // The account counts as a guest unless some linked account has a type other than
            // Device. For example, links to Device and Google give a non-guest switch prompt,
            // while no links or only Device give the guest prompt with the ten-second delay.
            boolean is_guest = true;
            BranelinSDKLinkedAccount linkedAccount = accessToken.getLinkedAccount();
            if (linkedAccount != null) {
                for (BranelinSDKThirdPartyAccount thirdPartyAccount : accessToken.getLinkedAccount().getAccounts()) {
                    if (thirdPartyAccount.getType() != null) {
                        if (!thirdPartyAccount.getType().getName().equals(BranelinSDKAccountType.Device.getName())) {
                            is_guest = false;
                        }
                    }
                }
            }
            show_tips_protocol(is_guest == true ? "switch_guest" : "switch_not_guest");
        });

        constraintLayout10.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });

        textView28.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getUserPolicyURL(), getActivity().getString(R.string.uicore_terms), 0, 0);
            }
        });

        textView29.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                PrivacyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getPrivacyPolicyURL(), getActivity().getString(R.string.uicore_privacy), 0, 0);
            }
        });
        // The open event is logged after the center has been added.
        addView(account_center);
        BranelinSDKEvents.logCustomEvent("open_account_center", null);
    }

    //重置密码
    public void show_reset_password() {
        // Takes the id of a linked Email account as the address; if several exist, the last one in
        // the list wins. Without one it shows the bind-email message and reopens the account
        // center, which the caller removed.
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        String email = "";
        if (accessToken != null && accessToken.getLinkedAccount() != null) {
            for (BranelinSDKThirdPartyAccount thirdPartyAccount : accessToken.getLinkedAccount().getAccounts()) {
                if (thirdPartyAccount.getType() != null) {
                    if (BranelinSDKAccountType.Email.getName().equals(thirdPartyAccount.getType().getName())) {
                        email = thirdPartyAccount.getId();
                        LogUtil.i("ui", "email:" + thirdPartyAccount.toString());
                    }
                }
            }
        }
        if (StringUtil.isBlank(email)) {
            showToastViewWithView(getActivity().getString(R.string.uicore_please_bind_email_first));
            show_account_center();
            return;
        }
        View view = View.inflate(getActivity(), R.layout.uicore_reset_password, null);
        view.findViewById(R.id.root_reset_password).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        TextView textView37 = view.findViewById(R.id.textView37);
        Button forget_password_next_send = view.findViewById(R.id.forget_password_next_send);
        EditText editTextNumber2 = view.findViewById(R.id.editTextNumber2);
        EditText forget_password_next_et0 = view.findViewById(R.id.forget_password_next_et0);
        ImageView forget_password_next_see0 = view.findViewById(R.id.forget_password_next_see0);
        String final_email = email;
        // The address is fixed from the linked account, so only the code and the new password are
        // checked, with the same password rule as login.
        view.findViewById(R.id.tipes_bt_screen_shot).setOnClickListener(v -> {
            String code = editTextNumber2.getText().toString().trim();
            String password = forget_password_next_et0.getText().toString().trim();

            if (StringUtil.isBlank(code)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            if (StringUtil.isBlank(password)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                return;
            }
            if (!password.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(getActivity(), final_email, password, code, new BranelinSDKCallback<String>() {
                @Override
                public void success(String s) {
                    removeLoadingView(getActivity());
                    removeView(view);
                    BranelinSDKEvents.logCustomEvent("reset_password_succ", null);
                    // After a successful reset, a dialog asks the user to log in again. Its OK
                    // button clears the stored login, sets the manual-login flag and sends the
                    // host a Logout callback.
                    CustomDialog customDialog = CustomDialog.getInstance(getActivity());
                    customDialog.setTitle(getActivity().getString(R.string.uicore_please_relogin_confirm_password));
                    customDialog.setButton1Text(getActivity().getString(R.string.uicore_ok));
                    customDialog.setOnButton1ClickListener(new UIDismissListener() {
                        @Override
                        public void onDismiss(Object responseData) {
                            removeView(customDialog.getView());
                            BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
                            PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
                            if (baseView.uiListener != null) {
                                baseView.uiListener.onCallBack(UIListener.CallBackType.Logout, "");
                            }
                            BranelinSDKEvents.logCustomEvent("reset_password_succ_switch", null);
                        }
                    });
                    addView(customDialog.getView());
                }

                @Override
                public void failure(BranelinSDKError e) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(e.getClientMessage());
                }
            });
        });
        forget_password_next_et0.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Masks the last two characters of the local part of the address
        String bf = email.substring(0, email.indexOf("@"));
        String af = email.substring(email.indexOf("@"));
        String bf2 = email.substring(0, Math.max(0, bf.length() - 2));
        String masked_email = bf2 + "**" + af;
        textView37.setText(String.format(getActivity().getString(R.string.uicore_The_code_has_been_sent_to) + " %s", masked_email));

        // Going back closes the reset screen and rebuilds the account center.
        view.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(view);
            show_account_center();
        });
        boolean[] flag = new boolean[1];
        flag[0] = false;
        forget_password_next_see0.setOnClickListener(v -> {
            flag[0] = !flag[0];
            if (flag[0]) {
                forget_password_next_see0.setImageResource(R.drawable.icon_eye);
                setCursorPosition(forget_password_next_et0, HideReturnsTransformationMethod.getInstance());
            } else {
                forget_password_next_see0.setImageResource(R.drawable.v2_icon_close);
                setCursorPosition(forget_password_next_et0, PasswordTransformationMethod.getInstance());
            }
        });
        // Resend button for the code, always sent to the linked address, with a 60-second
        // countdown after success.
        forget_password_next_send.setOnClickListener(v -> {
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {{
                put("type", "reset_password");
            }});
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), final_email, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(), forget_password_next_send, getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (error.getClientCode() == 100008) {
                        showToastViewWithView(getActivity().getString(R.string.uicore_please_bind_email_first));
                    } else {
                        showToastViewWithView(error.getClientMessage());
                    }
                }
            });

        });
        // A code is requested as soon as the screen opens, so the user does not need to tap send
        // first. On failure only the loading view is removed.
        addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), final_email, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                ViewUtil.countTimer(getActivity(), forget_password_next_send, getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
            }

            @Override
            public void failure(BranelinSDKError e) {
                removeLoadingView(getActivity());
            }
        });
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_reset_password", null);
    }


    /**
     * Binds a country-code picker. The arrow icon's tag holds the open or closed state, tapping
     * the row toggles the list, and choosing an item sets the flag and code text and closes the
     * list.
     */
    public void showCityCode(RelativeLayout olm_rl1, ImageView obm_iv1, ImageView image_icon_select, TextView city_num_select, ListView listView1, List<ItemCityCode> list) {
        listView1.setAdapter(new ItemCityAdapter(getActivity(), R.layout.oversea_listview_item, list));
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listView1.setVisibility(View.GONE);
                obm_iv1.setImageResource(R.drawable.input_down);
                obm_iv1.setTag(R.drawable.input_down);
                image_icon_select.setImageResource(list.get(i).getResId());
                city_num_select.setText(list.get(i).getNum());
            }
        });
        obm_iv1.setImageResource(R.drawable.input_down);
        obm_iv1.setTag(R.drawable.input_down);
        // The whole row toggles the list, not just the arrow. The tag is set together with the
        // image so this check stays in step with it.
        olm_rl1.setOnClickListener(v -> {
            int num = (int) obm_iv1.getTag();
            if (num == R.drawable.input_down) {
                LogUtil.i("ui", "imageView getTag:input_down");
                obm_iv1.setImageResource(R.drawable.input_up);
                obm_iv1.setTag(R.drawable.input_up);
                listView1.setVisibility(View.VISIBLE);
            } else if (num == R.drawable.input_up) {
                LogUtil.i("ui", "imageView getTag:input_up");
                obm_iv1.setImageResource(R.drawable.input_down);
                obm_iv1.setTag(R.drawable.input_down);
                listView1.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Phone-binding screen opened from the account center. The close icon removes only this view
     * without reopening the center, while a successful bind rebuilds it.
     */
    public void showBindMobileUI() {
        View view = View.inflate(getActivity(), R.layout.oversea_bind_mobile, null);
        RelativeLayout obm_rl0 = view.findViewById(R.id.obm_rl0);
        ListView obm_lv0 = view.findViewById(R.id.obm_lv0);
        ImageView image_icon_select = view.findViewById(R.id.ada_listview_itme_iv0);
        ImageView obm_iv1 = view.findViewById(R.id.obm_iv1);
        TextView city_num_select = view.findViewById(R.id.ada_listview_itme_tv0);
        showCityCode(obm_rl0, obm_iv1, image_icon_select, city_num_select, obm_lv0, ItemCityCode.itemCityCodeList);
        ItemCityCode.defaultCityIconTxt(image_icon_select, city_num_select);
        view.findViewById(R.id.obm_iv0).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(view);
        });
        view.findViewById(R.id.obm_rl1).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        EditText obm_et0 = view.findViewById(R.id.obm_et0);
        EditText obm_et1 = view.findViewById(R.id.obm_et1);
        TextView obm_btn0 = view.findViewById(R.id.obm_btn0);
        TextView obm_btn1 = view.findViewById(R.id.obm_btn1);
        // The code request uses the same prefix-plus-digits composition as the link request below,
        // so both go to the same full number.
        obm_btn0.setOnClickListener(v -> {
            String mobile = obm_et0.getText().toString().trim();
            if (StringUtil.isBlank(mobile)) {
                showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), ItemCityCode.relaPhoneBefore(city_num_select) + mobile, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(), obm_btn0, getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
                }

                @Override
                public void failure(BranelinSDKError e) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(e.getClientMessage());
                }
            });
        });

        obm_btn1.setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            String mobile = obm_et0.getText().toString().trim();
            String code = obm_et1.getText().toString().trim();
            if (StringUtil.isBlank(mobile)) {
                showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                return;
            }
            if (StringUtil.isBlank(code)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            addLoadingView(getActivity());

            // The link request carries the full number and the code. The listener is told before
            // the screen closes and the center reopens with the new state.
            LinkWithMobileRequest request = new LinkWithMobileRequest(ItemCityCode.relaPhoneBefore(city_num_select) + mobile, code);
            BranelinSDKLoginManager.getInstance().linkMobile(getActivity(), request, new BranelinSDKCallback<BranelinSDKAccessToken>() {
                @Override
                public void success(BranelinSDKAccessToken result) {
                    removeLoadingView(getActivity());
                    if (accentCenterViewListener != null) {
                        accentCenterViewListener.linkSccessful(BranelinSDKAccountType.Mobile, result);
                    }
                    removeView(view);
                    showToastViewWithView(getActivity().getString(R.string.uicore_Bound_successfully));
                    show_account_center();
                }

                @Override
                public void failure(BranelinSDKError e) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(e.getClientMessage());
                }
            });
        });
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_bind_phone", null);
    }

    //邮箱绑定
    public void show_link_email() {
        // Email-binding screen: request a code for the typed address, then link it with that code.
        // Both back and success rebuild the account center.
        View view = View.inflate(getActivity(), R.layout.uicore_link_email, null);
        view.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(view);
            show_account_center();
        });
        view.findViewById(R.id.root_link_email).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        EditText login_index_et_account = view.findViewById(R.id.login_index_et_account);
        EditText editTextNumber = view.findViewById(R.id.editTextNumber);
        Button forget_password_next_send = view.findViewById(R.id.forget_password_next_send);
        Button tipes_bt_screen_shot = view.findViewById(R.id.tipes_bt_screen_shot);
        forget_password_next_send.setOnClickListener(v -> {
            String email = login_index_et_account.getText().toString().trim();
            if (!email.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {{
                put("type", "link_email");
            }});
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), email, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(), forget_password_next_send, getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    // Client code 100008 shows the bind-email-first message. Other errors show the
                    // SDK's message.
                    if (error.getClientCode() == 100008) {
                        showToastViewWithView(getActivity().getString(R.string.uicore_please_bind_email_first));
                    } else {
                        showToastViewWithView(error.getClientMessage());
                    }
                }
            });
        });

        tipes_bt_screen_shot.setOnClickListener(v -> {
            String email = login_index_et_account.getText().toString().trim();
            String code = editTextNumber.getText().toString().trim();
            if (!email.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            if (StringUtil.isBlank(code)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            addLoadingView(getActivity());
            // The link is made with the email and code only; the two nulls leave the request's
            // other values unset.
            LinkWithEmailRequest request = new LinkWithEmailRequest(email, null, code, null);
            BranelinSDKLoginManager.getInstance().linkEmail(getActivity(), request, new BranelinSDKCallback<BranelinSDKAccessToken>() {
                @Override
                public void success(BranelinSDKAccessToken result) {
                    removeLoadingView(getActivity());
                    removeView(view);
                    if (accentCenterViewListener != null) {
                        accentCenterViewListener.linkSccessful(BranelinSDKAccountType.Email, result);
                    }
                    // The center is rebuilt after the link, so its rows reflect the newly bound
                    // email and the reset-password link appears.
                    showToastViewWithView(getActivity().getString(R.string.uicore_Bound_successfully));
                    show_account_center();
                }

                @Override
                public void failure(BranelinSDKError e) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(e.getClientMessage());
                }
            });
        });

        addView(view);
        BranelinSDKEvents.logCustomEvent("show_bind_email", null);
    }


}
