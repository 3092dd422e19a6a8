/*
 * Shows the current user's uid as a small text tag over the Activity's content frame, driven by
 * the uid_tag array in online params. showUidTagView picks the first entry flagged is_open, copies
 * it into a UidTagInfo, removes any earlier tag, then calls addUidTagView. addUidTagView encodes
 * the uid, styles a TextView, measures it, and turns margins and pivots into left and top pixel
 * margins through parseOffsetPx. Show and remove both find the tag by the view id R.id.uid_tag, so
 * repeated shows replace the tag instead of stacking it.
 */
package com.valderia.ui.uid_tag;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.BinaryUtils;
import com.valderia.ui.R;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;

import org.json.JSONArray;
import org.json.JSONObject;

public class UidTagService {

    /**
     * direction: 1 左, 2 上, 3 右, 4 下
     */
    private int parseOffsetPx(Activity activity, String value, int direction) {

        // Percentages use the frame's current size. Before the frame is laid out, getWidth and
        // getHeight return 0, so a percentage then gives 0.
        FrameLayout activityFrame = activity.findViewById(android.R.id.content);

        // -1 marks an unset side. Callers treat any negative result as unset, so a negative value
        // such as -5 also counts as unset.
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        // Percent form: "25%" for direction 1 on a 1080 px wide frame gives 0.25 × 1080 = 270 px.
        // An unparsable number gives 0.
        if (value.endsWith("%")) {
            String propertyStr = value.substring(0, value.length() - 1);
            float property;
            try {
                property = Float.parseFloat(propertyStr);
            } catch (Exception e) {
                property = 0;
            }
            property = property / 100;

            float screenSize;
            switch (direction) {
                case 1:
                case 3:
                    screenSize = activityFrame.getWidth();
                    break;
                default:
                    screenSize = activityFrame.getHeight();
                    break;
            }
            return (int) (screenSize * property);
        } else {
            // The plain number form is dp, converted to px for the Activity's density and
            // truncated to int. An unparsable value gives 0.
            float px;
            try {
                float dp = Float.parseFloat(value);
                px = ViewUtil.dp2px(activity, dp);
            } catch (Exception e) {
                px = 0;
            }
            return (int) px;
        }

    }

    private void addUidTagView(Activity activity, UidTagInfo info) {

        FrameLayout activityFrame = activity.findViewById(android.R.id.content);

        TextView textView = new TextView(activity);

        // The current access token's uid must be a decimal long. A non-numeric uid makes
        // Long.parseLong throw NumberFormatException, which this class does not catch, and no view
        // is added.
        long uidLong = Long.parseLong(BranelinSDKAccessToken.currentAccessToken().getUid());
        byte[] byteUid = new byte[8];
        BinaryUtils.longToByteArray(uidLong, byteUid);
        // The 8 bytes encode, without padding or line breaks, to 11 Base64 characters, shown after
        // the prefix uid:.
        String base64Uid = Base64.encodeToString(byteUid, Base64.NO_PADDING | Base64.NO_WRAP);
        textView.setText("uid:" + base64Uid);

        {
            // Round-trips the shown string back to a long and logs it, pairing each tag with its
            // numeric uid; the displayed text is unaffected.
            byte[] byteUid2 = Base64.decode(base64Uid, Base64.NO_PADDING | Base64.NO_WRAP);
            long longUid2 = BinaryUtils.byteArrayToLong(byteUid2);
            LogUtil.d("UidTagService", "原始uid为:" + longUid2);
        }

        // optInt gives 0 for a missing text_size, so missing and non-positive sizes both fall back
        // to 12 dip.
        int textSize = 12;
        if (info.getTextSize() > 0) textSize = info.getTextSize();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        int textColor = Color.WHITE;
        // Color.parseColor throws on unknown strings; the exception is swallowed and white is
        // kept.
        if (!TextUtils.isEmpty(info.getColor())) {
            try {
                textColor = Color.parseColor(info.getColor());
            } catch (Exception ignored) {
            }
        }
        textView.setTextColor(textColor);

        FrameLayout.LayoutParams textViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Added before the margins are worked out; the layout params built above are applied only
        // at the end.
        activityFrame.addView(textView);

        String marginLeft = info.getMarginLeft();
        String marginRight = info.getMarginRight();
        String marginTop = info.getMarginTop();
        String marginBottom = info.getMarginBottom();

        String pivotX = info.getPivotX();
        String pivotY = info.getPivotY();

        // widthPx and heightPx hold the left and top offsets, not sizes.
        int widthPx = parseOffsetPx(activity, marginLeft, 1);
        int rightPx = parseOffsetPx(activity, marginRight, 3);
        int heightPx = parseOffsetPx(activity, marginTop, 2);
        int bottomPx = parseOffsetPx(activity, marginBottom, 4);

        // Measured by hand, with the frame size as the upper bound, so the text's size is known
        // before layout for right and bottom anchoring and for the pivots.
        textView.measure(View.MeasureSpec.makeMeasureSpec(activityFrame.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(activityFrame.getHeight(), View.MeasureSpec.AT_MOST));
        int theViewWidth = textView.getMeasuredWidth();
        int theViewHeight = textView.getMeasuredHeight();

        // Left wins over right. Example: with left unset, right 40 px, a frame 1080 wide and text
        // 200 wide, the left offset is 1080 − 200 − 40 = 840; with neither set it is 0. The result
        // is then clamped between 0 and frame width minus text width. The vertical block below
        // follows the same rule with top, bottom and height.
        if (widthPx < 0) {
            if (rightPx >= 0) {
                widthPx = activityFrame.getWidth() - theViewWidth - rightPx;
            } else {
                widthPx = 0;
            }
        }
        if (widthPx < 0) widthPx = 0;
        if (widthPx > activityFrame.getWidth() - theViewWidth) widthPx = activityFrame.getWidth() - theViewWidth;

        if (heightPx < 0) {
            if (bottomPx >= 0) {
                heightPx = activityFrame.getHeight() - theViewHeight - bottomPx;
            } else {
                heightPx = 0;
            }
        }
        if (heightPx < 0) heightPx = 0;
        if (heightPx > activityFrame.getHeight() - theViewHeight) heightPx = activityFrame.getHeight() - theViewHeight;

        // The pivot moves the tag left by a fraction of its width: "50%" or 0.5 on text 200 px
        // wide subtracts 100 px, and an unparsable pivot subtracts nothing. Only the lower bound 0
        // is applied again afterwards.
        if (!TextUtils.isEmpty(pivotX)) {
            float pivotXResult;
            try {
                if (pivotX.endsWith("%")) {
                    String pivotXStr = pivotX.substring(0, pivotX.length() - 1);
                    float propertyXPercent = Float.parseFloat(pivotXStr);
                    pivotXResult = propertyXPercent / 100;
                } else {
                    pivotXResult = Float.parseFloat(pivotX);
                }
            } catch (Exception e) {
                pivotXResult = 0;
            }
            widthPx -= pivotXResult * theViewWidth;
            if (widthPx < 0) widthPx = 0;
        }

        if (!TextUtils.isEmpty(pivotY)) {
            float pivotYResult;
            try {
                if (pivotY.endsWith("%")) {
                    String pivotYStr = pivotY.substring(0, pivotY.length() - 1);
                    float propertyYPercent = Float.parseFloat(pivotYStr);
                    pivotYResult = propertyYPercent / 100;
                } else {
                    pivotYResult = Float.parseFloat(pivotY);
                }
            } catch (Exception e) {
                pivotYResult = 0;
            }
            heightPx -= pivotYResult * theViewHeight;
            if (heightPx < 0) heightPx = 0;
        }

        // Only left and top margins are set, so the tag is placed from the frame's top-left
        // corner.
        textViewParam.leftMargin = widthPx;
        textViewParam.topMargin = heightPx;

        textView.setId(R.id.uid_tag);
        textView.setLayoutParams(textViewParam);
    }

    public void removeUidTagView(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        FrameLayout activityFrame = activity.findViewById(android.R.id.content);
        if (activityFrame == null) {
            return;
        }

        View view = activityFrame.findViewById(R.id.uid_tag);
        if (view != null) {
            activityFrame.removeView(view);
        }
    }

    public void showUidTagView(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        JSONObject rootJson = OnlineParams.getInstance().getRootJson();
        UidTagInfo info;
        try {
            // A null root, or a missing sdk_params or uid_tag, throws and is caught below, so
            // nothing is shown. Missing style keys read as empty strings or 0, which means unset.
            JSONArray uidTagArr = rootJson.getJSONObject("sdk_params").getJSONArray("uid_tag");
            JSONObject uidTagJson = null;
            // The first entry with is_open true wins and later entries are ignored; if none is
            // open, nothing is shown.
            for (int index = 0; index < uidTagArr.length(); index++) {
                JSONObject itemJson = uidTagArr.getJSONObject(index);
                if (itemJson.optBoolean("is_open")) {
                    uidTagJson = itemJson;
                    break;
                }
            }
            if (uidTagJson == null) {
                return;
            }

            info = new UidTagInfo();

            info.setColor(uidTagJson.optString("color"));
            info.setTextSize(uidTagJson.optInt("text_size"));
            info.setMarginLeft(uidTagJson.optString("margin_left"));
            info.setMarginRight(uidTagJson.optString("margin_right"));
            info.setMarginTop(uidTagJson.optString("margin_top"));
            info.setMarginBottom(uidTagJson.optString("margin_bottom"));
            info.setPivotX(uidTagJson.optString("pivot_x"));
            info.setPivotY(uidTagJson.optString("pivot_y"));

        } catch (Exception e) {
            return;
        }

        FrameLayout activityFrame = activity.findViewById(android.R.id.content);
        if (activityFrame == null) {
            return;
        }

        View oldView = activityFrame.findViewById(R.id.uid_tag);
        if (oldView != null) {
            activityFrame.removeView(oldView);
        }

        addUidTagView(activity, info);
    }

}
