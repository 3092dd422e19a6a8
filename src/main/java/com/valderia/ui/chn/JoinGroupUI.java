/*
 * Shows a "join group" panel built from the group QR-code JSON that the core SDK supplies, and
 * logs analytics events for show, failure and close. show parses all four required fields before
 * it inflates or attaches anything. A parse error or a missing key therefore adds no view and only
 * logs a failure event. The close icon removes the panel from the BaseView and logs a close event.
 */
package com.valderia.ui.chn;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.branelin.core.BranelinSDKCoreInternal;
import com.branelin.core.BranelinSDKEventsInternal;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupUI {

    private static void closeGroupView(BaseView baseView,View chnJoinGroup,View view){
        baseView.removeView(chnJoinGroup);
        BranelinSDKEventsInternal.logCustomEvent("close_group_qr_code",null);
    }

    public static void show(BaseView baseView) {
        String groupQRCode = BranelinSDKCoreInternal.getInstance().getGroupQRCode();

        // getString throws JSONException when a key is absent. That sends control to the catch, so
        // the panel is never attached with only part of its data.
        try {
            JSONObject jsonObject = new JSONObject(groupQRCode);
            String group_name = jsonObject.getString("group_name");
            String qr_code_link = jsonObject.getString("qr_code_link");
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");

            View chnJoinGroup = View.inflate(baseView.getActivity(), R.layout.chn_join_group,null);

            ImageView chnJoinGroupIvClose = chnJoinGroup.findViewById(R.id.chn_join_group_iv_close);
            TextView chnJoinGroupTvTitle = chnJoinGroup.findViewById(R.id.chn_join_group_tv_title);
            TextView chnJoinGroupTvContent = chnJoinGroup.findViewById(R.id.chn_join_group_tv_content);
            TextView chnJoinGroupTvGroupName = chnJoinGroup.findViewById(R.id.chn_join_group_tv_name);
            RelativeLayout chnJoinGroupRl0 = chnJoinGroup.findViewById(R.id.chn_join_group_rl0);
            UrlImageView chnJoinGroupIv0 = chnJoinGroup.findViewById(R.id.chn_join_group_iv0);

            chnJoinGroupIvClose.setOnClickListener((v)->{
                closeGroupView(baseView,chnJoinGroup,v);
            });

            chnJoinGroupTvTitle.setText(title);
            chnJoinGroupTvContent.setText(content);
            chnJoinGroupTvGroupName.setText("群名："+group_name);
            chnJoinGroupIv0.setImageURL(qr_code_link);
            //取主题色后6位，加上0x52透明度作为背景色
            ViewUtils.setShapeProperties(chnJoinGroupRl0,new ViewUtils.ShapeStats(Color.parseColor("#52"+CnSDKParam.getInstance().getTheme_color().substring(CnSDKParam.getInstance().getTheme_color().length()-6)),0,10,12));
            ViewUtils.setShapeProperties(chnJoinGroupTvGroupName,new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(),0,0,23));
            // The panel is attached before the success event is logged, so that event is only
            // recorded for a panel that was actually added.
            baseView.addView(chnJoinGroup);
            BranelinSDKEventsInternal.logCustomEvent("show_group_qr_code_succ",new HashMap(){{
                put("group_name",group_name);
                put("qr_code_link",qr_code_link);
                put("title",title);
                put("content",content);
            }});
        }catch (JSONException e) {
            // The exception object itself, not its message string, is stored as the errorMsg
            // value.
            BranelinSDKEventsInternal.logCustomEvent("show_group_qr_code_failed",new HashMap(){{put("errorMsg",e);}});
        }
    }
}
