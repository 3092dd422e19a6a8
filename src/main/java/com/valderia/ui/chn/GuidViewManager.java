/*
 * Shows a one-time consent dialog with clickable user-agreement and privacy-policy links, or
 * reports agreement at once when no dialog is needed. A stored boolean under "already_agree_page"
 * gates it: needsGuidPage reads it, and either agree button sets it. Two layouts are inflated
 * together. Disagreeing in the first dialog dismisses it and opens the confirmation dialog.
 * Agreeing in either dialog stores the flag, logs result "1", fires the GuidAgree UI callback and
 * the optional listener. Disagreeing in the confirmation dialog logs result "0" and force-closes
 * the app without firing either callback.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.listener.UICommonListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.listener.ViewConfigurationChange;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEventsInternal;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GuidViewManager extends BaseViewHolder {
    /**
     * Both dialogs are held only weakly, so every handler checks get() for null before dismissing.
     * confirmDialog stays null until the first dialog's disagree button is pressed.
     */
    private WeakReference<AlertDialog> guidDialog;
    private WeakReference<AlertDialog> confirmDialog;
    public String userAgreement;
    public String privacyPolicy;

    /**
     * Each link address comes from SDK config. A blank or missing config value falls back to a
     * built-in default, so both fields are set after construction.
     */
    public GuidViewManager(BaseView baseView) {
        super(baseView);
        String privacyPolicyUrl = SDKConfigManager.getInstance().getStringConfig("privacy_policy_url", ApplicationContextHolder.get());
        String userAgreementUrl = SDKConfigManager.getInstance().getStringConfig("user_agreement_url", ApplicationContextHolder.get());
        userAgreement = StringUtil.isBlank(userAgreementUrl) ? "https://docs.example/game/userAgreement.html" : userAgreementUrl;
        privacyPolicy = StringUtil.isBlank(privacyPolicyUrl) ? "https://docs.example/game/privacyPolicy.html" : privacyPolicyUrl;
    }

    private String getDistributor(Activity context) {
       return SDKConfigManager.getInstance().getFinalDistributor(context);
    }

    /**
     * Returns true only when the flag is unset, a distributor is present and the game counts as a
     * CN game. A missing distributor returns false without storing anything, so the check repeats
     * on every call. Each call that returns true logs a show event, even if the dialog was already
     * shown before.
     */
    private boolean needsGuidPage(Activity context) {
        boolean done = PreferencesUtil.getBoolean(context, "already_agree_page");
        if (!done) {
            //无渠道信息，则不需要显示引导页
            if (getDistributor(context) == null
            ) {
                return false;
            }
            //非国内游戏则不需要显示引导页，并记为已同意
            if (!AppUtils.isCNGame(context)) {
                // Storing the flag here lets later calls return false straight from the preference
                // read, without checking the distributor or game region again.
                PreferencesUtil.putBoolean(baseView.getActivity(), "already_agree_page", true);
                return false;
            }
            BranelinSDKEventsInternal.logCustomEvent("app_guid_page_show",null);
            return true;
        }
        return false;
    }


    public void showGuidView() {
        showGuidView(null);
    }

    /**
     * The listener may be null. When it is given, its success(null) runs after consent, either
     * right away when no dialog is needed or later from an agree button. It is never called if the
     * user refuses.
     */
    public void showGuidView(UICommonListener uiCommonListener) {
        if (needsGuidPage(baseView.getActivity())) {
            View dialogView = View.inflate(getActivity(), R.layout.uicore_view_userinfo_protect, null);
            // The confirmation view is inflated up front so the disagree handler below can show it
            // without building it again.
            View dialogViewConfirm = View.inflate(getActivity(), R.layout.uicore_view_userinfo_protect_comfirm, null);
            assert dialogView != null;
            assert dialogViewConfirm != null;

            TextView tvTitleLine = dialogView.findViewById(R.id.tv_title);
            TextView tvTitleLineConfirm = dialogViewConfirm.findViewById(R.id.tv_title);

            ViewUtils.setShapeProperties(tvTitleLine, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));
            ViewUtils.setShapeProperties(tvTitleLineConfirm, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));

            LinearLayout llUserinfoProtect = dialogView.findViewById(R.id.ll_userinfo_protect);
            LinearLayout llUserinfoProtectConfirm = dialogViewConfirm.findViewById(R.id.ll_useinfo_protect_confirm);

            TextView agree = dialogView.findViewById(R.id.tv_agree);
            ViewUtils.setShapeProperties(agree, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));
            TextView disagree = dialogView.findViewById(R.id.tv_disagree);
            ViewUtils.setShapeProperties(disagree, new ViewUtils.ShapeStats(0, CnSDKParam.getInstance().getThemeColor(), 1, 0));
            TextView tvGuidPage = dialogView.findViewById(R.id.tv_guid_page);
            assert agree != null;
            assert disagree != null;
            assert tvGuidPage != null;

            // Dismisses the first dialog, then stores the flag before notifying. Any code run by
            // the callbacks therefore already sees consent as recorded.
            agree.setOnClickListener(v -> {
                if (guidDialog != null && guidDialog.get() != null) {
                    guidDialog.get().dismiss();
                }
                PreferencesUtil.putBoolean(baseView.getActivity(), "already_agree_page", true);
                BranelinSDKEventsInternal.logCustomEvent("app_guid_page_select",new HashMap(){{put("result","1");}});
                baseView.notifyUICallback(UIListener.CallBackType.GuidAgree, "");
                if (uiCommonListener != null){
                    uiCommonListener.success(null);
                }
            });

            // Swaps to the confirmation dialog. confirmDialog is assigned here because the
            // confirmation buttons dismiss it through this field.
            disagree.setOnClickListener(v -> {
                //不同意时弹出二次确认框
                if (guidDialog != null && guidDialog.get() != null) {
                    guidDialog.get().dismiss();
                }
                confirmDialog = new WeakReference<>(ViewUtil.addDialog(dialogViewConfirm, baseView.getTopActivity()));
            });

            String text = baseView.getActivity().getString(R.string.uicore_user_infi_protectd);

            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            // The spans use fixed character offsets into the localized string: 58 to 64 opens the
            // user agreement, and 65 to 71 opens the privacy policy. If that string's wording
            // changes, these offsets must change with it. A text shorter than 71 characters makes
            // setSpan throw IndexOutOfBoundsException.
            spannableString.setSpan(new OnClickableSpanClickListener() {
                @Override
                protected void onThrottleClick(View v) {
                    Activity context = baseView.getActivity();
                    MyWebViewActivity.startActivityWithTitle(context, userAgreement, baseView.getActivity().getString(R.string.uicore_user_pro), 0, 0);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(Color.parseColor("#ffff2f2f"));
                    textPaint.setUnderlineText(false);
                }
            }, 58, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new OnClickableSpanClickListener() {
                @Override
                protected void onThrottleClick(View v) {
                    Activity context = baseView.getActivity();
                    MyWebViewActivity.startActivityWithTitle(context, privacyPolicy, baseView.getActivity().getString(R.string.uicore_pri_pro), 0, 0);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(Color.parseColor("#ffff2f2f"));
                    textPaint.setUnderlineText(false);
                }
            }, 65, 71, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ClickableSpan only gets touch events when the TextView uses LinkMovementMethod.
            // Without this line the two links would be shown but could not be clicked.
            tvGuidPage.setMovementMethod(LinkMovementMethod.getInstance());
            tvGuidPage.setText(spannableString);


            TextView agree2 = dialogViewConfirm.findViewById(R.id.tv_agree_two);
            ViewUtils.setShapeProperties(agree2, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));
            TextView disagree2 = dialogViewConfirm.findViewById(R.id.tv_disagree_two);
            ViewUtils.setShapeProperties(disagree2, new ViewUtils.ShapeStats(0, CnSDKParam.getInstance().getThemeColor(), 1, 0));

            assert agree2 != null;
            assert disagree2 != null;

            // Has the same effects as the first agree button. The only difference is that it
            // dismisses the confirmation dialog instead of the first dialog.
            agree2.setOnClickListener(v -> {
                if (confirmDialog != null && confirmDialog.get() != null) {
                    confirmDialog.get().dismiss();
                }

                PreferencesUtil.putBoolean(baseView.getActivity(), "already_agree_page", true);
                BranelinSDKEventsInternal.logCustomEvent("app_guid_page_select",new HashMap(){{put("result","1");}});
                baseView.notifyUICallback(UIListener.CallBackType.GuidAgree, "");
                if (uiCommonListener != null){
                    uiCommonListener.success(null);
                }
            });

            // The refusal event is logged before the app is force-closed. Neither the GuidAgree
            // callback nor the listener runs on this path.
            disagree2.setOnClickListener(v -> {
                BranelinSDKEventsInternal.logCustomEvent("app_guid_page_select",new HashMap(){{put("result","0");}});
                //不同意则强制退出游戏
                if (confirmDialog != null && confirmDialog.get() != null) {
                    confirmDialog.get().dismiss();
                }
                AppUtils.forceCloseApp(baseView.getActivity());
            });

            // The layout params objects are captured once and changed in place by both orientation
            // callbacks. setLayoutParams is then called again so the views re-layout with the new
            // sizes.
            ViewGroup.LayoutParams lpUserinfoProtect = llUserinfoProtect.getLayoutParams();
            ViewGroup.LayoutParams lpUserinfoProtectConfirm = llUserinfoProtectConfirm.getLayoutParams();
            baseView.configurationChange(new ViewConfigurationChange() {
                @Override
                public void landscape() {
                    // In landscape the main panel is 460 by 280 dp and the confirmation panel is
                    // 350 by 230 dp. Both values are converted to pixels for the current activity.
                    lpUserinfoProtect.width = ViewUtils.dip2px(baseView.getActivity(), 460);
                    lpUserinfoProtect.height = ViewUtils.dip2px(baseView.getActivity(), 280);
                    lpUserinfoProtectConfirm.width = ViewUtils.dip2px(baseView.getActivity(), 350);
                    lpUserinfoProtectConfirm.height = ViewUtils.dip2px(baseView.getActivity(), 230);
                    llUserinfoProtect.setLayoutParams(lpUserinfoProtect);
                    llUserinfoProtectConfirm.setLayoutParams(lpUserinfoProtectConfirm);
                }

                @Override
                public void portrait() {
                    // In portrait both panels are 310 dp wide. The main panel is 437 dp tall, and
                    // the confirmation panel keeps the 230 dp height used in landscape.
                    lpUserinfoProtect.width = ViewUtils.dip2px(baseView.getActivity(), 310);
                    lpUserinfoProtect.height = ViewUtils.dip2px(baseView.getActivity(), 437);

                    lpUserinfoProtectConfirm.width = ViewUtils.dip2px(baseView.getActivity(), 310);
                    lpUserinfoProtectConfirm.height = ViewUtils.dip2px(baseView.getActivity(), 230);
                    llUserinfoProtect.setLayoutParams(lpUserinfoProtect);
                    llUserinfoProtectConfirm.setLayoutParams(lpUserinfoProtectConfirm);
                }
            });
            // The dialog is shown only after all listeners, spans and orientation handling are in
            // place. This keeps a fast tap from reaching a half-configured view.
            guidDialog = new WeakReference<>(ViewUtil.addDialog(dialogView, baseView.getTopActivity()));
        } else {
            // When no dialog is needed, the callbacks fire synchronously inside showGuidView.
            baseView.notifyUICallback(UIListener.CallBackType.GuidAgree, "");
            if (uiCommonListener != null){
                uiCommonListener.success(null);
            }
        }
    }

    /**
     * Ignores a span click that comes within 500 ms of the last handled click. lastClickTime
     * starts at 0, so the first click always passes. Only handled clicks reset the timer. For
     * example, clicks at 1000, 1300 and 1600 ms give handled (first), dropped (300 ms after 1000)
     * and handled (600 ms after 1000).
     */
    abstract class OnClickableSpanClickListener extends ClickableSpan {
        private long lastClickTime;

        @Override
        public void onClick(View widget) {
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                onThrottleClick(widget);
                lastClickTime = System.currentTimeMillis();
            } else {
                LogUtil.e("ui", "OnThrottleClickListener: 重复点击");
            }
        }

        protected abstract void onThrottleClick(View view);
    }
}
