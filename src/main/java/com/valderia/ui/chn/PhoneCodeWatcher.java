/*
 * Spreads the text of a code input across four display boxes, recolours their borders, and uses
 * the joined box text to log in with a phone number through the owner's login service. Each text
 * change runs afterTextChanged, which sends a mobile login request whenever the input is not
 * blank. On success it either finishes straight away or, when user verification is needed, asks
 * the owner for an activation code and sends a second request carrying it. The owner supplies the
 * loading overlay, the login service and the final loginSucc and removeView steps, and each
 * failure callback only removes the loading overlay.
 */
package com.valderia.ui.chn;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PhoneCodeWatcher implements TextWatcher
{
    /**
     * Display boxes for the code; afterTextChanged reads indices 0 to 3, so the array needs at
     * least four entries, and each box's background must be a GradientDrawable for the stroke cast
     * to succeed.
     */
    final TextView[]                codeViews;
    /**
     * Removed from the owner once a login run completes successfully.
     */
    final View                      dialogView;
    /**
     * Its text, not the box contents, decides whether a login request is sent at all.
     */
    final TextView                  inputView;
    /**
     * Only the first element is read, as the phone number for the first login request.
     */
    final String[]                  phones;
    final LoginAccountCenterUIV2    owner;
    
    PhoneCodeWatcher(final LoginAccountCenterUIV2 viewHolder, final TextView[] authCodeViews,
                     final TextView authCodeEt,
                     final String[] phones, final View dialogView) {
        this.owner = viewHolder;
        this.codeViews = authCodeViews;
        this.inputView = authCodeEt;
        this.phones = phones;
        this.dialogView = dialogView;
    }
    
    public void afterTextChanged(final Editable editable) {
        String code = "";
        // pad so that each of the four code boxes gets a character
        final String padded = editable + "     ";
        // Splitting on the empty pattern gives one element per character, e.g. "12" padded gives
        // "1", "2" and then five single spaces; the list is copied into an ArrayList because the
        // list from Arrays.asList is fixed-size and cannot take remove.
        final List<String> charList = Arrays.asList((padded.split("")));
        final List<String> chars = new ArrayList<String>(charList);
        // A blank first element, such as an empty string from the split or a leading typed space,
        // is removed so box 0 takes the element after it.
        if (StringUtil.isBlank(chars.get(0))) {
            chars.remove(0);
        }
        // Each box gets one element and a 1-pixel stroke in a fixed colour, and code collects the
        // box texts; with "12" typed, code is "12" followed by two spaces, and with "12345" only
        // the first four characters reach the boxes and code.
        for (int index = 0; index < 4; ++index) {
            this.codeViews[index].setText((CharSequence)chars.get(index));
            ((GradientDrawable)this.codeViews[index].getBackground()).setStroke(1, -5197648);
            code = code + this.codeViews[index].getText().toString();
        }
        // Box 0 always gets the theme-coloured stroke, and each of the first three boxes holding a
        // non-blank character themes itself and the box after it; with "12" typed, boxes 0, 1 and
        // 2 are themed while box 3 keeps the fixed stroke set above.
        for (int k = 0; k < 3; ++k) {
            ViewUtils.setShapeProperties(this.codeViews[0], new ViewUtils.ShapeStats(0, CnSDKParam.getInstance().getThemeColor(), 1, 0.0f));
            if (!StringUtil.isBlank(this.codeViews[k].getText().toString())) {
                ViewUtils.setShapeProperties(this.codeViews[k], new ViewUtils.ShapeStats(0, CnSDKParam.getInstance().getThemeColor(), 1, 0.0f));
                ViewUtils.setShapeProperties(this.codeViews[k + 1], new ViewUtils.ShapeStats(0, CnSDKParam.getInstance().getThemeColor(), 1, 0.0f));
            }
        }
        // A request goes out on every change that leaves the input non-blank, not only once four
        // characters are present; the loading overlay is added first and removed in both
        // callbacks.
        if (!StringUtil.isBlank(this.inputView.getText().toString())) {
            this.owner.addLoadingView(this.owner.getActivity());
            // The first request sends phones[0] and the joined box text, and asks for user
            // verification only when ActiveCodeManager reports it is needed.
            final LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(this.phones[0], code, true, false);
            loginWithMobileRequest.setCreateAccount(true);
            loginWithMobileRequest.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());
            if (this.owner.loginProviderService != null) {
                this.owner.loginProviderService.loginWithMobile(this.owner.getActivity(), loginWithMobileRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void failure(final BranelinSDKError sdkError) {
                        // Failure only clears the overlay, leaving the dialog in place.
                        PhoneCodeWatcher.this.owner.removeLoadingView(PhoneCodeWatcher.this.owner.getActivity());
                    }
                    
                    @Override
                    public void success(final BranelinSDKLoginResult branelinSDKLoginResult) {
                        final BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();
                        // Keyboard and overlay are cleared before branching, so both outcomes
                        // below start from the same state.
                        ViewUtil.hideKeyboard(PhoneCodeWatcher.this.owner.getActivity());
                        PhoneCodeWatcher.this.owner.removeLoadingView(PhoneCodeWatcher.this.owner.getActivity());
                        // Without user verification the first result is final: the owner finishes
                        // the login and then the dialog is removed.
                        if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
                            PhoneCodeWatcher.this.owner.loginSucc();
                            PhoneCodeWatcher.this.owner.removeView(PhoneCodeWatcher.this.dialogView);
                            return;
                        }
                        // With verification, the auth code and phone number are taken from the
                        // first result's verify data and reused by the second request, so that
                        // request does not read phones[0].
                        final String authCode = accessToken.getUserVerifyResult().getAuthCode();
                        final String phoneNum = accessToken.getUserVerifyResult().getPhoneNum();
                        PhoneCodeWatcher.this.owner.checkEnterActiveCode(accessToken, new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(final String activeCode) {
                                PhoneCodeWatcher.this.owner.addLoadingView(PhoneCodeWatcher.this.owner.getActivity());
                                // The second request carries the fixed code string "1234", while
                                // the auth code and the activation code the owner collected are
                                // set separately.
                                final LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(phoneNum, "1234", true, false);
                                loginWithMobileRequest.setAuthCode(authCode);
                                loginWithMobileRequest.setActiveCode(activeCode);
                                loginWithMobileRequest.setCreateAccount(true);
                                if (PhoneCodeWatcher.this.owner.loginProviderService != null) {
                                    PhoneCodeWatcher.this.owner.loginProviderService.loginWithMobile(PhoneCodeWatcher.this.owner.getActivity(), loginWithMobileRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                        @Override
                                        public void failure(final BranelinSDKError sdkError) {
                                            PhoneCodeWatcher.this.owner.removeLoadingView(PhoneCodeWatcher.this.owner.getActivity());
                                        }
                                        
                                        @Override
                                        public void success(final BranelinSDKLoginResult branelinSDKLoginResult) {
                                            PhoneCodeWatcher.this.owner.removeLoadingView(PhoneCodeWatcher.this.owner.getActivity());
                                            final BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();
                                            // A new account whose token has getShowActiveOK equal
                                            // to 1 sees the success popup first, and loginSucc and
                                            // removeView run only when that popup is dismissed;
                                            // any other result finishes at once.
                                            if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
                                                new ActiveCodeVerifySuccessPopup(PhoneCodeWatcher.this.owner.getActivity(), new BasePopup.OnDismissListener() {
                                                    public void onDismiss() {
                                                        PhoneCodeWatcher.this.owner.loginSucc();
                                                        PhoneCodeWatcher.this.owner.removeView(PhoneCodeWatcher.this.dialogView);
                                                    }
                                                }).show();
                                                return;
                                            }
                                            PhoneCodeWatcher.this.owner.loginSucc();
                                            PhoneCodeWatcher.this.owner.removeView(PhoneCodeWatcher.this.dialogView);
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
    
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }
    
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
    }
}
