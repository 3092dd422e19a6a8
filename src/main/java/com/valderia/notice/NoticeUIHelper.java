/*
 * Shows one NoticeInfo as an overlay built from the login_notice layout and added through the
 * inherited window manager, with a title, an image and a confirm button. showDialog replaces any
 * dialog held in the shared singleInstance, fills the view and adds it. Tapping the image opens
 * the notice's jumpUrl; tapping the button runs the dismiss listener and removes the overlay. The
 * show, image-jump and button steps each log an event through JMData.
 */
package com.valderia.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.announcement.inner.BaseAnnouncementUI;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.view.UrlImageView;

@Deprecated
public class NoticeUIHelper extends BaseAnnouncementUI {


    private NoticeInfo noticeInfo;
    private OnDialogDismissListener dismissListener;


    private final String facebookScheme = "fb://";
    private final String facebookUrl = "https://www.facebook.com/";

    private NoticeUIHelper() {
    }


    private void openJumpUrl(Context context, View view) {

        String jumpUrl = noticeInfo.getLangInfo().getJumpUrl();
        if (StringUtil.isBlank(jumpUrl)) {
            return;
        }

        Uri uri = Uri.parse(jumpUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (jumpUrl.contains(facebookScheme)) {
            // Fall back to the web page when no app handles the fb:// link
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                String[] split = jumpUrl.split("/");
                String last = split[split.length - 1];

                Uri facebookUri = Uri.parse(facebookUrl + last);
                intent = new Intent(Intent.ACTION_VIEW, facebookUri);
                context.startActivity(intent);
            }
        } else {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        JMData.onEvent("click_photo_jump", null);
    }


    /**
     * Removes the previous dialog before this one becomes singleInstance, so only one notice
     * overlay is tracked at a time. noticeInfo and the listener must be set before initBaseView
     * runs, since it returns without adding anything when noticeInfo is null.
     */
    public static NoticeUIHelper showDialog(Context context, NoticeInfo noticeInfo, OnDialogDismissListener dismissListener) {
        NoticeUIHelper noticeDialog = new NoticeUIHelper();
        if (singleInstance != null) {
            singleInstance.remove();
        }
        singleInstance = noticeDialog;
        noticeDialog.noticeInfo = noticeInfo;
        noticeDialog.dismissListener = dismissListener;
        noticeDialog.initDialog(context);
        noticeDialog.initBaseView(context, noticeDialog.mView);
        return noticeDialog;
    }


    @Override
    public View getDialogLayoutId(Context context) {
        return ResourceUtil.getResourceView(context, "login_notice", null);
    }


    @Override
    public void initBaseView(Context context, View view_no) {

        // Without a view or a notice, nothing is added and no show event is logged.
        if (view_no == null || noticeInfo == null) {
            return;
        }
        TextView title = view_no.findViewById(ResourceUtil.getResourceViewID(context, "textView"));
        UrlImageView contentImage = view_no.findViewById(ResourceUtil.getResourceViewID(context, "iv_content"));
        Button btnGotIt = view_no.findViewById(ResourceUtil.getResourceViewID(context, "button"));
        // If langInfo is null, the overlay is still added, but with no text, no image and no click
        // handlers.
        if (noticeInfo.getLangInfo() != null) {
            title.setText(noticeInfo.getLangInfo().getTitle());
            contentImage.setImageURL(noticeInfo.getLangInfo().getImageUrl());
            contentImage.setOnClickListener(view -> {
                openJumpUrl(context, view);
            });

            btnGotIt.setText(noticeInfo.getLangInfo().getButtonTitle());
            btnGotIt.setOnClickListener(v -> {
                onGotItClicked(v);
            });
        }
        wmManager.addView(view_no, wmParams);
        JMData.onEvent("show_announcement", null);
    }


    /**
     * The listener runs before remove(); under NoticeDelegate it already shows the next notice,
     * and that notice's showDialog first removes this one through singleInstance.
     */
    private void onGotItClicked(View view) {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        LogUtil.i("update", "button onclick");
        remove();
        JMData.onEvent("click_Got_it", null);
    }

    @Override
    public void setCancelAble(boolean touchable) {

    }

    @Override
    public void onRemove() {
    }
}
