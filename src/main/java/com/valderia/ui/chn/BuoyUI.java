/*
 * Shows a floating button over the current activity's content frame and a set of panels it opens.
 * Tapping the button opens a main panel. From there the user can open an announcement list, where
 * each entry opens a web page; a contact panel with a copyable number and a QR code; account
 * switching; and two policy pages. Every panel is rebuilt each time it opens: the previous
 * instance held in its field is removed, and a fresh one is inflated and added through the holder.
 * The red-dot hint compares the announcement JSON saved under "buoy_notice_list" with the JSON of
 * the currently shown announcements. `buoyView`, `animatorSet` and `autoHideHandler` are shared by
 * the show, click, auto-hide and remove paths.
 */
package com.valderia.ui.chn;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.service.ISDKLoginProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.adapter.BuoyNoticeAdapter;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.gameterm.TermManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BuoyUI extends BaseViewHolder {
    /**
     * 浮标界面
     */
    private RelativeLayout buoyView;
    /**
     * 主面板界面
     */
    private View mainView;
    /**
     * 联系客服界面
     */
    private View contactCustomerView;
    /**
     * 公告界面
     */
    private View noticeView;
    /**
     * 公告内容
     */
    private View noticeContentView;
    /**
     * 大二维码界面
     */
    private View bigQrCodeView;

    private float lastX = -1;
    private float lastY = -1;

    private int pressedX = -1;
    private int pressedY = -1;

    public BuoyUI(BaseView baseView) {
        super(baseView);
    }

    /**
     * 获取最新公告的json
     */
    private String getAnnouncementJson() {
        JSONArray array = new JSONArray();
        List<CnSDKParam.AnnouncementInfo> showAnnouncements = getShowAnnouncements();
        // An empty list yields an empty string rather than "[]", so it equals the preference
        // default "" and no red dot appears when nothing is shown.
        if (showAnnouncements.size() == 0) {
            return "";
        }
        for (CnSDKParam.AnnouncementInfo announcementInfo : showAnnouncements) {
            // Each shown announcement is serialized in list order, so any change to the shown set,
            // its order or its serialized fields produces a different string and re-arms the red
            // dot.
            array.put(announcementInfo.toJson());
        }
        return array.toString();
    }

    /**
     * 显示公告内容面板
     */
    private void showNoticeContentView(CnSDKParam.AnnouncementInfo announcementInfo) {
        LogUtil.d("BuoyUI", "showNoticeContentView");

        if (getActivity() == null) {
            return;
        }

        // The field still references any previous content panel, so that panel is detached before
        // a new one replaces it; at most one content panel stays attached.
        removeView(noticeContentView);
        noticeContentView = View.inflate(getActivity(), R.layout.ui_core_chn_buoy_notice_web_view, null);
        addView(noticeContentView);

        ImageView imageView = noticeContentView.findViewById(R.id.img_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(noticeContentView);
            }
        });
        // Returning true consumes every touch that reaches the panel, so taps do not fall through
        // to the views beneath this overlay.
        noticeContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TextView tvNoticeTitle = noticeContentView.findViewById(R.id.tv_notice_title);
        tvNoticeTitle.setText(announcementInfo.getTitle());

        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }
        WebView wvNoticeContent = noticeContentView.findViewById(R.id.wv_notice_content);
        wvNoticeContent.setPadding(0, 0, 0, 0);

        wvNoticeContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("BuoyUI", "onPageFinished->url:" + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("BuoyUI", "onPageStart->url:" + url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors cancel the load instead of proceeding, so a page with an
                // invalid certificate stays blank.
                if (null != handler) {
                    handler.cancel();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default implementation of this overload forwards the request's URL to the
                // String overload below, so both paths end in the same scheme check.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                // Links whose scheme starts with "http" are loaded in this same WebView and
                // reported as handled by returning true; any other scheme falls back to the
                // default handling.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return true;
            }
        });
        wvNoticeContent.setWebChromeClient(new WebChromeClient());
        WebSettings settings = wvNoticeContent.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        settings.setBuiltInZoomControls(false);

        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportMultipleWindows(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The link is loaded only after the client and settings above are installed, so the first
        // page load already uses them.
        wvNoticeContent.loadUrl(announcementInfo.getLink());
    }

    /**
     * Keeps only entries whose isShow() is true, and a null source list gives an empty result. For
     * example, [A shown, B hidden, C shown] becomes [A, C]. A new list is built on each call.
     */
    private List<CnSDKParam.AnnouncementInfo> getShowAnnouncements() {
        List<CnSDKParam.AnnouncementInfo> announcementInfos = CnSDKParam.getInstance().getAnnouncementInfos();
        List<CnSDKParam.AnnouncementInfo> showAnnouncements = new ArrayList<>();
        if (announcementInfos != null) {
            for (CnSDKParam.AnnouncementInfo announcementInfo : announcementInfos) {
                if (announcementInfo.isShow()) {
                    showAnnouncements.add(announcementInfo);
                }
            }
        }
        return showAnnouncements;
    }

    private void showBigQRCodeView() {
        LogUtil.d("BuoyUI", "showBigQRCodeView");

        if (getActivity() == null) {
            return;
        }

        // The enlarged QR overlay is rebuilt from the configured QR link each time it opens;
        // tapping outside the image removes it.
        removeView(bigQrCodeView);
        bigQrCodeView = View.inflate(getActivity(), R.layout.ui_core_chn_buoy_big_qrcode_view, null);
        addView(bigQrCodeView);
        UrlImageView qrCodeImageView = bigQrCodeView.findViewById(R.id.url_img_qr_code);
        qrCodeImageView.setImageURL(CnSDKParam.getInstance().getBuoyQRCodeLink(), 0, false);

        bigQrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(bigQrCodeView);
            }
        });
        // 拦截点击，避免点击二维码时关闭界面
        qrCodeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 显示客服界面
     */
    private void showContactCustomerView() {
        LogUtil.d("BuoyUI", "showContactCustomerUI");

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Same replace-then-add pattern as the other panels, so repeated opens never stack
        // duplicates of this panel.
        removeView(contactCustomerView);
        contactCustomerView = View.inflate(getActivity(), R.layout.ui_core_chn_buoy_contact_customer, null);
        addView(contactCustomerView);

        contactCustomerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TextView tvQQNumber = contactCustomerView.findViewById(R.id.tv_qq_number);
        View imgCopyQQNumber = contactCustomerView.findViewById(R.id.img_copy_qq_number);
        UrlImageView urlImgQrCode = contactCustomerView.findViewById(R.id.url_img_qr_code);
        View imgBack = contactCustomerView.findViewById(R.id.img_back);

        tvQQNumber.setText(CnSDKParam.getInstance().getBuoyQQNumber());

        imgCopyQQNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from CnSDKParam again at click time rather than from the
                // TextView, so the clipboard gets the current configured value.
                ClipboardManager mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("qq_number", CnSDKParam.getInstance().getBuoyQQNumber());
                mClipboardManager.setPrimaryClip(mClipData);

                baseView.showToastViewWithView("已复制到剪贴板");
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(contactCustomerView);
            }
        });

        // The small QR image uses the same link as the enlarged overlay, and tapping it opens that
        // overlay.
        urlImgQrCode.setImageURL(CnSDKParam.getInstance().getBuoyQRCodeLink(), 0, false);
        urlImgQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigQRCodeView();
            }
        });

        ViewGroup contentView = contactCustomerView.findViewById(R.id.layout_content);
        // The cast requires the `layout_content` view in the inflated layout to sit inside a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // In landscape the panel is offset by a fixed 305dp left margin; in portrait it is
        // centered horizontally instead.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.leftMargin = ViewUtil.dp2px(AppUtils.getApp(), 305);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        contentView.setLayoutParams(params);
    }

    /**
     * 显示浮标主view
     */
    private void showMainView() {
        LogUtil.d("BuoyUI", "showMainView");

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        removeView(mainView);
        mainView = View.inflate(getActivity(), R.layout.ui_core_buoy_main_view, null);
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        View close = mainView.findViewById(R.id.img_close);
        View postMessage = mainView.findViewById(R.id.layout_post_message);
        View contactCustomer = mainView.findViewById(R.id.layout_contact_customer);
        View switchAccount = mainView.findViewById(R.id.layout_switch_account);
        TextView tvPrivacyPolicy = mainView.findViewById(R.id.tv_privacy_policy);
        TextView tvUserAgreement = mainView.findViewById(R.id.tv_user_agreement);
        ImageView imgNoticeTip = mainView.findViewById(R.id.img_notice_tip);

        // The dot shows whenever the saved and current strings differ. For example, saved "" with
        // current "[...]" makes it VISIBLE, while both "" (nothing to show) makes it GONE.
        String localData = PreferencesUtil.getString(AppUtils.getApp(), "buoy_notice_list", "");
        String currentData = getAnnouncementJson();
        imgNoticeTip.setVisibility(localData.equals(currentData) ? View.GONE : View.VISIBLE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(mainView);
            }
        });
        postMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoticeView();
                // Saves the string captured when this panel was built, not a fresh one, so
                // announcements that change while the panel is open still count as unread. Then it
                // hides the panel's dot and the button's dot; the button uses INVISIBLE, which
                // keeps the dot's layout space.
                PreferencesUtil.putString(AppUtils.getApp(), "buoy_notice_list", currentData);
                imgNoticeTip.setVisibility(View.GONE);
                if (buoyView != null) {
                    View redDot = buoyView.findViewById(R.id.ui_core_chn_buoy_red_dot);
                    if (redDot != null) {
                        redDot.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        contactCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactCustomerView();
            }
        });
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the event, closes the panel and clears stored login data if a login
                // provider service is registered, then reports Logout with an empty payload. The
                // floating button itself stays on screen.
                BranelinSDKEventsInternal.logCustomEvent("click_switch_account", null);
                removeView(mainView);
                ISDKLoginProviderService loginProviderService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);
                if (loginProviderService != null) {
                    loginProviderService.clearLoginInfo(getActivity());
                }
                baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
            }
        });

        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }
        });
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }
        });

        // Unlike the other panels, this one is added only after all listeners are wired.
        addView(mainView);

        ViewGroup contentView = mainView.findViewById(R.id.layout_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // Same orientation rule as the other panels, but with a 76dp left margin in landscape.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.leftMargin = ViewUtil.dp2px(AppUtils.getApp(), 76);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        contentView.setLayoutParams(params);
    }

    /**
     * 显示公告view
     */
    private void showNoticeView() {
        LogUtil.d("BuoyUI", "showNoticeView");

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        removeView(noticeView);
        noticeView = View.inflate(getActivity(), R.layout.ui_core_chn_buoy_notice_view, null);
        addView(noticeView);

        noticeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        View imgBack = noticeView.findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(noticeView);
            }
        });
        ListView listView = noticeView.findViewById(R.id.list_view_notice);
        // The list is captured once and shared by the adapter and the click listener, so a click
        // position always indexes the same list the rows were built from.
        final List<CnSDKParam.AnnouncementInfo> showAnnouncements = getShowAnnouncements();
        listView.setAdapter(new BuoyNoticeAdapter(getActivity(), showAnnouncements));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showNoticeContentView(showAnnouncements.get(position));
            }
        });

        ViewGroup contentView = noticeView.findViewById(R.id.layout_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.leftMargin = ViewUtil.dp2px(AppUtils.getApp(), 305);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        contentView.setLayoutParams(params);
    }


    /**
     * Goes through the overridden removeView, so the pending auto-hide and any running animation
     * are cancelled along with the removal.
     */
    public void removeBuoyView() {
        removeView(buoyView);
    }

    /**
     * Shared by the auto-hide handler and the button's click listener, so whichever path runs next
     * can cancel the animation already in progress.
     */
    private AnimatorSet animatorSet;

    /**
     * Runs on the main looper because it animates views. Message code 1 means auto-hide, and it is
     * ignored if the button is gone or no longer attached to a window.
     */
    private Handler autoHideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && buoyView != null && buoyView.isAttachedToWindow()) {
                float x = buoyView.getX();
                // Shifts the button left by half its width plus 10dp. For example, a 56dp button
                // at density 2 is 112px, so autoX = -56 - 20 = -76px. Combined with the 20px left
                // margin, the left half ends up off-screen.
                float autoX = -buoyView.getWidth() * 1.0f / 2 - ViewUtil.dp2px(AppUtils.getApp(), 10);
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
                animatorSet = new AnimatorSet();
                // Fades to half opacity and slides left together over 200 ms, always starting from
                // alpha 1 and translation 0.
                ObjectAnimator alpha = ObjectAnimator.ofFloat(buoyView, "alpha", 1, 0.5f).setDuration(200);
                ObjectAnimator translationX = ObjectAnimator.ofFloat(buoyView, "translationX", 0, autoX).setDuration(200);
                animatorSet.playTogether(alpha, translationX);
                animatorSet.start();
            }
        }
    };

    @Override
    public void removeView(View view) {
        // When the button is the view being removed, the pending hide and the animation are
        // stopped and the field is nulled first. A late message, or the posted attach runnable
        // that compares against the field, then leaves the detached view alone.
        if (buoyView != null && view == buoyView) {
            if (autoHideHandler != null) {
                autoHideHandler.removeMessages(1);
            }
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            buoyView = null;
        }
        super.removeView(view);
    }

    /**
     * 展示浮标view
     */
    public void showBuoyView() {
        // Nothing is shown unless CnSDKParam enables the button. In that case any existing button
        // is left in place.
        if (!CnSDKParam.getInstance().isShowBuoy()) {
            LogUtil.d("BuoyUI", "不用展示浮标");
            return;
        }

        // Repeated calls replace the old button, so only one floating button exists at a time.
        removeView(buoyView);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        buoyView = new RelativeLayout(activity);
        ImageView imageView = new ImageView(activity);
        // The button image is looked up by name at runtime in the app's package rather than
        // through a generated resource id.
        imageView.setImageResource(activity.getResources().getIdentifier("ui_core_chn_buoy", "drawable", AppUtils.getApp().getPackageName()));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buoyView.addView(imageView, params);

        ImageView imgTip = new ImageView(activity);
        imgTip.setId(R.id.ui_core_chn_buoy_red_dot);
        imgTip.setImageResource(R.drawable.ui_core_chn_buoy_notice_tip);
        imgTip.setScaleType(ImageView.ScaleType.FIT_XY);
        // The red dot is a 10dp square, vertically centered on the button's end edge, and is later
        // found again by its id.
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(ViewUtil.dp2px(activity, 10), ViewUtil.dp2px(activity, 10));
        tipParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tipParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        buoyView.addView(imgTip, tipParams);

        String localData = PreferencesUtil.getString(AppUtils.getApp(), "buoy_notice_list", "");
        String currentData = getAnnouncementJson();

        imgTip.setVisibility(localData.equals(currentData) ? View.INVISIBLE : View.VISIBLE);

        // The button is added straight into the activity's content FrameLayout rather than through
        // the holder's addView. That is why its position is set with FrameLayout margins.
        FrameLayout contentFrame = activity.findViewById(android.R.id.content);
        final RelativeLayout newBuoy = buoyView;
        // The add is posted so the content frame has been measured and getHeight() is meaningful.
        // If the button was replaced or removed before the runnable runs, the stale one is never
        // attached.
        contentFrame.post(new Runnable() {
            @Override
            public void run() {
                if (buoyView != newBuoy) {
                    return;
                }
                int buoyWidth = ViewUtil.dp2px(AppUtils.getApp(), 56);
                int buoyHeight = ViewUtil.dp2px(AppUtils.getApp(), 55);
                FrameLayout.LayoutParams buoyParams = new FrameLayout.LayoutParams(buoyWidth, buoyHeight);
                // Places the button about three quarters of the way down: the frame height times
                // 3/4, minus 27dp (about half the 55dp height). For example, a 1000px frame at
                // density 2 gives 750 - 54 = 696px.
                buoyParams.topMargin = contentFrame.getHeight() * 3 / 4 - ViewUtil.dp2px(AppUtils.getApp(), 27);
                buoyParams.leftMargin = ViewUtil.dp2px(AppUtils.getApp(), 10);
                contentFrame.addView(buoyView, buoyParams);

                if (autoHideHandler != null) {
                    autoHideHandler.removeMessages(1);
                    // Any earlier pending hide is dropped, so the button auto-hides 5 seconds
                    // after it is attached.
                    autoHideHandler.sendEmptyMessageDelayed(1, 5000);
                }
            }
        });
        buoyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap first restores full opacity and zero translation and stops any hide in
                // progress, so the button is fully visible while the panel is open.
                if (autoHideHandler != null) {
                    autoHideHandler.removeMessages(1);
                }
                buoyView.setAlpha(1);
                buoyView.setTranslationX(0);
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
                ViewParent parent = v.getParent();
                View parentView = parent instanceof View ? (View) parent : null;
                // If the button is no longer attached to a parent, the tap ends here without
                // opening the panel.
                if (parentView == null) {
                    return;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                int buoyLeft = ViewUtil.dp2px(AppUtils.getApp(), 10);
                // Resets the left margin to 10dp before opening the main panel.
                layoutParams.leftMargin = buoyLeft;

                v.setLayoutParams(layoutParams);
                showMainView();

                if (autoHideHandler != null) {
                    autoHideHandler.removeMessages(1);
                    // The auto-hide timer restarts, so the button slides away again 5 seconds
                    // after each tap.
                    autoHideHandler.sendEmptyMessageDelayed(1, 5000);
                }
            }
        });
    }
}
