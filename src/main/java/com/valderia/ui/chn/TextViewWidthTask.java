/*
 * Sizes a TextView to its text: it measures the string with the view's paint, adds 20dp on each
 * side and keeps at least 134dp. Both fields must be set before run.
 */
package com.valderia.ui.chn;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valderia.announcement.inner.AnnouncementInfoV2;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ViewUtils;

class TextViewWidthTask implements Runnable {
    Context context;
    TextView textView;

    @Override
    public void run() {
        String text = textView.getText().toString();
        Rect bounds = new Rect();
        // Bounds are the raw width of the whole string on one line, ignoring the view's padding
        // and wrapping.
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        int normalBtnWidth = ViewUtils.dip2px(context, 134);
        int paddedWidth = ViewUtils.dip2px(context, 20) * 2 + width;
        // Example: if dip2px gives 40 for 20dp and 268 for 134dp, a 150px text needs 230, below
        // 268, so the width is 268; a 300px text gets 380.
        layoutParams.width = paddedWidth >= normalBtnWidth ? paddedWidth : normalBtnWidth;
        textView.setLayoutParams(layoutParams);
        LogUtil.d("ApkUpdateUIHelperV2", AnnouncementInfoV2.class.getName() + "---getTextViewWidthByText:" + width);
    }
}
