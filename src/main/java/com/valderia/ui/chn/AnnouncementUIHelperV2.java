/*
 * Shows the version-two announcement as a window overlay. showDialog removes whatever instance the
 * inherited singleInstance holds, stores the new one there, then passes the info and listeners to
 * the inherited doShowDialog. initBaseView reads the inherited infoV2 to fill the title and
 * buttons and wire the close and confirm buttons. It then adds the view through the inherited
 * window manager and inflates the content stub. For layouts tagged "woju", inflation waits for a
 * posted pass that scales the content and its margins to the window height. The stub becomes
 * either a WebView page or a text block with highlighted placeholders and an optional image.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valderia.announcement.event_bus.OnAnnouncementUICreateListener;
import com.valderia.announcement.event_bus.OnAnnouncementUIDismissListener;
import com.valderia.announcement.inner.AnnouncementInfoV2;
import com.valderia.announcement.inner.AnnouncementUI;
import com.valderia.announcement.inner.BaseAnnouncementUI;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.R;
import com.valderia.ui.BranelinSDKUIManagerInternal;
import com.branelin.sdk.customer.BranelinSDKCustomerManagerInternal;

import java.util.HashMap;

public class AnnouncementUIHelperV2 extends BaseAnnouncementUI implements AnnouncementUI {
    /**
     * Kept so visibility can change after init; onRemove clears it, so updateCloseButtonVisibility
     * checks for null first.
     */
    private ImageView closeButton;

    /**
     * Seeded from infoV2 in initBaseView and changed later through setCancelAble; it alone decides
     * the close button's visibility.
     */
    private boolean cancelable;

    private void updateCloseButtonVisibility() {
        if (closeButton != null) {
            // INVISIBLE rather than GONE keeps the button's space, so a non-cancelable dialog does
            // not shift the rest of the layout.
            closeButton.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Picks the stub layout from the display method, inflates it, then binds data; it must run
     * once per view, as a ViewStub can be inflated only once.
     */
    private void inflateContentStub(View rootView) {
        ViewStub viewStub = rootView.findViewById(ResourceUtil.getResourceViewID(rootView.getContext(), "stub_container"));
        String displayMethod = infoV2.getDisplayMethod();

        // Any value other than these two leaves the stub's layout as declared in XML, and
        // bindContent then binds nothing.
        if (displayMethod.equals("WEBVIEW")) {
            viewStub.setLayoutResource(R.layout.mobile_apkupdate_dialog_webview_stub);
        } else if (displayMethod.equals("IMGTEXT")) {
            viewStub.setLayoutResource(R.layout.mobile_apkupdate_dialog_image_text_stub);
        }

        // Inflation must come before bindContent, which looks up the content views by id and uses
        // them without null checks.
        viewStub.inflate();
        bindContent(rootView, displayMethod);
    }

    /**
     * WEBVIEW loads the web URL into the inflated WebView; IMGTEXT sets formatted text and shows
     * or hides the image.
     */
    private void bindContent(View rootView, String displayMethod) {
        if (displayMethod.equals("WEBVIEW")) {
            WebView webView = rootView.findViewById(R.id.web_view);
            // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
            // handing it to an external browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(infoV2.getWebUrl());
        } else if (displayMethod.equals("IMGTEXT")) {
            TextView tvContent = rootView.findViewById(R.id.tv_content);
            // Turns literal backslash-n pairs in the content into real line breaks.
            String str = infoV2.getContent().replace("\\n", "\n");

            OnlineParams.Vars vars = OnlineParams.getInstance().getVars();
            // Without online vars the text is shown unstyled, with its placeholders left in place.
            if (vars != null) {
                String uid = vars.getUid();
                String channelId = vars.getChannelId();
                // Placeholders are replaced before the SpannableString is built, so the span
                // offsets below index the final text.
                str = str.replace("{uid}", uid);
                str = str.replace("{channelId}", channelId);

                SpannableString ss = new SpannableString(str);

                // Marks every occurrence of the uid in blue, underlined and tappable. Example:
                // text "ID: 42 / 42" with uid "42" gives spans [4,6) and [9,11); fromIndex then
                // becomes 11 and indexOf returns -1.
                int fromIndex = 0;
                while (true) {
                    final int index = str.indexOf(uid, fromIndex);
                    // The isEmpty test ends the loop for an empty uid, for which indexOf would
                    // keep returning fromIndex and never advance.
                    if (index == -1 || uid.isEmpty()) break;

                    fromIndex = index + uid.length();
                    // 设置前景色
                    ss.setSpan(new ForegroundColorSpan(Color.BLUE), index, fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置下划线
                    ss.setSpan(new UnderlineSpan(), index, fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置点击事件
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // A tap copies the uid as plain text and shows a toast through the
                            // base view of the dialog's context, which must be an Activity for the
                            // cast to hold.
                            ClipboardManager clipboard = (ClipboardManager) AppUtils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("WOJU_UID", uid);
                            clipboard.setPrimaryClip(clip);
                            BranelinSDKUIManagerInternal.getInstance().getBaseView((Activity) getViewContext()).showToastViewWithView("已复制到剪贴板");
                        }
                    }, index, fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Same scan for channelId, styled red and bold with no click handler.
                fromIndex = 0;
                while (true) {
                    final int index = str.indexOf(channelId, fromIndex);
                    if (index == -1 || channelId.isEmpty()) break;

                    fromIndex = index + channelId.length();
                    // 设置前景色
                    ss.setSpan(new ForegroundColorSpan(Color.RED), index, fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置粗体
                    ss.setSpan(new StyleSpan(Typeface.BOLD), index, fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tvContent.setText(ss);
                // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the
                // uid copy never fires.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tvContent.setText(str);
            }

            UrlImageView ivContent = rootView.findViewById(R.id.iv_content);
            // A blank image URL hides the image with GONE so it takes no space.
            if (StringUtil.isBlank(infoV2.getImageUrl())) {
                ivContent.setVisibility(View.GONE);
            } else {
                ivContent.setImageURL(infoV2.getImageUrl());
            }
        }
    }

    /**
     * Instances come only from showDialog, which keeps singleInstance in step.
     */
    private AnnouncementUIHelperV2() {

    }

    /**
     * Removes the previous singleInstance before storing the new one, shows it, and only then lets
     * createListener see it.
     */
    public static AnnouncementUIHelperV2 showDialog(Context context, AnnouncementInfoV2 announcementInfoV2,
                                                                 View.OnClickListener confirmAction,
                                                                 View.OnClickListener cancelAction,
                                                                 OnAnnouncementUICreateListener createListener) {
        AnnouncementUIHelperV2 message = new AnnouncementUIHelperV2();
        if (singleInstance != null) {
            singleInstance.remove();
        }
        singleInstance = message;

        message.doShowDialog(context, announcementInfoV2, confirmAction, cancelAction);

        if (createListener != null) {
            createListener.onCreate(message);
        }
        return message;
    }

    @Override
    public View getDialogLayoutId(Context context) {
        return ResourceUtil.getResourceView(context,
                "chn_update_mobile_apkupdate_dialog_view", null);
    }

    /**
     * True from the end of initBaseView until remove; this is what isShow reports.
     */
    private boolean shown;

    @Override
    public void initBaseView(Context context, View view) {
        LogUtil.d("ApkUpdateUIHelperV2", "initBaseView---thread:" + Thread.currentThread().getName());
        closeButton = view.findViewById(ResourceUtil.getResourceViewID(context, "btn_close"));
        Button confirm = view.findViewById(ResourceUtil.getResourceViewID(context, "btn_update_now"));
        // The confirm button's background takes the SDK theme color.
        ViewUtils.setShapeProperties(confirm, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0.0F));

        // Read before updateCloseButtonVisibility below, which applies it.
        cancelable = infoV2.getCancelable();

        TextView tv_title = view.findViewById(ResourceUtil.getResourceViewID(context, "tv_title"));
        // An empty title keeps the layout's own text.
        if (tv_title != null && !TextUtils.isEmpty(infoV2.getTitle())) {
            tv_title.setText(infoV2.getTitle());
        }

        TextView contactView = view.findViewById(ResourceUtil.getResourceViewID(context, "img_contact_service"));
        // Optional in the layout; it is shown only when the SDK config enables the customer icon,
        // and a tap opens the customer screen.
        if (contactView != null) {
            contactView.setVisibility(CnSDKParam.getInstance().isShowCustomerIcon() ? View.VISIBLE : View.INVISIBLE);
            contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BranelinSDKCustomerManagerInternal.launchCustomer(context);
                }
            });
        }

        String confirmBtnTitle = infoV2.getBtnTitle();
        if (!TextUtils.isEmpty(confirmBtnTitle)) {
            confirm.setText(confirmBtnTitle);
        }

        // For type NORMAL the confirm button works as a dismiss: it runs cancelAction, not
        // confirmAction, then removes the dialog and logs notice_click_confirm. Any other type
        // gives the button confirmAction unchanged, with no removal here.
        confirm.setOnClickListener(infoV2.getType().equals("NORMAL") ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnouncementUIHelperV2.this.cancelAction != null) {
                    AnnouncementUIHelperV2.this.cancelAction.onClick(v);
                }
                AnnouncementUIHelperV2.this.remove();
                JMData.onEvent("notice_click_confirm", null);
            }
        } : confirmAction);

        // With no cancelAction, no listener is set on the close button here.
        if (cancelAction != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnnouncementUIHelperV2.this.cancelAction.onClick(v);
                    AnnouncementUIHelperV2.this.remove();

                    // Logs the close with the announcement type and the update info's method, both
                    // read at click time.
                    JMData.onEvent("notice_click_close", new HashMap<String, String>() {{
                        put("type", infoV2.getType());
                        put("method", infoV2.getUpdateInfo().getMethod());
                    }});
                }
            });
        }

        updateCloseButtonVisibility();

        // The view is added before the post below, so the Runnable runs after a layout pass and
        // reads measured heights.
        wmManager.addView(view, wmParams);
        final ViewGroup contentLayout = view.findViewById(ResourceUtil.getResourceViewID(context, "layout_content"));
        // A missing or untagged content layout inflates the stub right away with its XML margins.
        if (contentLayout == null || !"woju".equals(contentLayout.getTag())) {
            inflateContentStub(view);
        } else {
            // Tagged layouts are fitted to the window height once measured
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    int rootViewHeight = mView.getHeight();
                    int contentHeight = contentLayout.getHeight();
                    // Only content taller than the window is shrunk: its height becomes the window
                    // height and its width follows the ratio. Example: window 1000px, non-CN ratio
                    // 1.88419, width = (int)(1000 / 1.88419) = 530.
                    if (contentHeight > rootViewHeight) {
                        double ratio = AppUtils.isCNGame(AppUtils.getApp()) ? 1.886 : 1.88419;
                        int contentWidth = (int) (rootViewHeight * 1.0 / ratio);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
                        layoutParams.height = rootViewHeight;
                        layoutParams.width = contentWidth;
                        contentLayout.setLayoutParams(layoutParams);
                        contentHeight = rootViewHeight;
                    }
                    // Margins are fractions of the final content height, with a separate set when
                    // isCNGame is false. Example, non-CN, content 1000px: close 161, contact 202,
                    // stub 264.
                    int closeButtonMarginTop = (int) (0.1909 * contentHeight - ViewUtils.dip2px(context, 25));
                    if (!AppUtils.isCNGame(AppUtils.getApp())) {
                        closeButtonMarginTop = (int) (0.1619 * contentHeight);
                    }
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
                    layoutParams.topMargin = closeButtonMarginTop;
                    closeButton.setLayoutParams(layoutParams);

                    if (contactView != null) {
                        layoutParams = (ConstraintLayout.LayoutParams) contactView.getLayoutParams();
                        layoutParams.topMargin = (int) (0.1963 * contentHeight);
                        if (!AppUtils.isCNGame(AppUtils.getApp())) {
                            layoutParams.topMargin = (int) (0.2028 * contentHeight);
                        }
                        contactView.setLayoutParams(layoutParams);
                    }

                    // Margins go on the stub before inflation because a ViewStub hands its layout
                    // params to the view it inflates.
                    ViewStub viewStub = view.findViewById(ResourceUtil.getResourceViewID(context, "stub_container"));
                    if (viewStub != null) {
                        layoutParams = (ConstraintLayout.LayoutParams) viewStub.getLayoutParams();
                        layoutParams.topMargin = (int) (0.2344 * contentHeight + ViewUtils.dip2px(context, 10));
                        if (!AppUtils.isCNGame(AppUtils.getApp())) {
                            layoutParams.topMargin = (int) (0.2645 * contentHeight);
                        }
                        viewStub.setLayoutParams(layoutParams);
                    }

                    // Inflated only here, after sizing, so the content takes the adjusted margins.
                    inflateContentStub(view);
                }
            });
        }

        // Set once the layout work is scheduled, even though the tagged path has not yet inflated
        // its content.
        shown = true;

        // Logs notice_show with the module, type and display method.
        JMData.onEvent("notice_show", new HashMap<String, String>() {{
            put("module", infoV2.getDisplayModule());
            put("type", infoV2.getType());
            put("method", infoV2.getDisplayMethod());
        }});
    }

    @Override
    public boolean isShow() {
        return shown;
    }

    @Override
    public void onRemove() {
        // After this, setCancelAble calls skip the visibility update through the null check.
        closeButton = null;
    }

    @Override
    public void remove() {
        // Base removal runs first, then shown turns false so isShow reports the dialog as gone.
        super.remove();
        shown = false;
    }

    @Override
    public void setCancelAble(boolean cancelable) {
        // Changes the flag and the button together; initV2ProgressView in AnnouncementUIManager
        // uses it to hide the close button while progress shows.
        this.cancelable = cancelable;

        updateCloseButtonVisibility();
    }

    @Override
    public void setUIDismissListener(OnAnnouncementUIDismissListener dismissListener) {
        // Wraps the announcement listener in the base dismiss interface; null clears any earlier
        // listener.
        if (dismissListener != null) {
            setDismissListener(new OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    dismissListener.onDismiss();
                }
            });
        } else {
            setDismissListener(null);
        }
    }
}
