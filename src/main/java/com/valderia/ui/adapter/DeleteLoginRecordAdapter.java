/*
 * Adapter for picking login records to delete. Rows show the same icon and name rules as the login
 * record list, plus a check image whose look follows each record's isSelect flag. A tap on the
 * check image is reported as a row position through OnCheckClickListener. The adapter never
 * changes a record's selection itself, so the caller must update the record and refresh the list.
 */
package com.valderia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;
import com.valderia.ui.info.LoginRecordInfo;

import java.util.List;

/**
 * 删除登录记录的适配器
 * */
public class DeleteLoginRecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<LoginRecordInfo> records;
    private OnCheckClickListener checkClickListener;

    /**
     * 选择框点击的监听器
     * */
    public interface OnCheckClickListener {
        /**
         * Receives the adapter position of the tapped row, which indexes the same list given to
         * the constructor.
         */
        void onCheckClick(int position);
    }

    /**
     * One listener is shared by all rows. It reads the row position from the view tag that getView
     * writes, so it works without a listener per row.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击选择框
            int position = (int) v.getTag(R.id.list_item_position);
            // A tap before setCheckClickListener is called, or after it is cleared with null, is
            // ignored.
            if (checkClickListener != null) {
                checkClickListener.onCheckClick(position);
            }
        }
    };

    public DeleteLoginRecordAdapter(Context context, List<LoginRecordInfo> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ui_core_chn_adapter_delete_login_record, null);
        }
        ImageView imgLogoMethod = convertView.findViewById(R.id.img_logo_method);
        TextView tvNickName = convertView.findViewById(R.id.tv_nick_name);
        ImageView imgCheck = convertView.findViewById(R.id.img_check);

        // 获取记录
        LoginRecordInfo record = records.get(position);
        final String type = record.getType();
        tvNickName.setText(record.getNickname());

        if ("DEVICE".equalsIgnoreCase(type)) {
            // 设备登录，显示为游客
            imgLogoMethod.setImageResource(R.drawable.ui_core_chn_device_login_record);
            tvNickName.setText("游客");
        } else {
            // Types are matched ignoring case, as in the login record list.
            if ("TAP_TAP".equalsIgnoreCase(type)) {
                // taptap登录
                imgLogoMethod.setImageResource(R.drawable.ui_core_chn_taptap_login_record);
            } else if ("WECHAT".equalsIgnoreCase(type)) {
                // 微信登录
                imgLogoMethod.setImageResource(R.drawable.ui_core_chn_wechat_login_record);
            } else if ("MOBILE".equalsIgnoreCase(type)) {
                // 手机号码登录
                imgLogoMethod.setImageResource(R.drawable.ui_core_chn_phone_login_record);
                String nickName = record.getNickname();
                // Names of 11 or more characters keep their first 3 and last 4, so "12345678901"
                // becomes "123****8901". Shorter names stay as set above.
                if (nickName.length() >= 11) {
                    nickName = nickName.substring(0, 3) + "****" +
                            nickName.substring(nickName.length() - 4);
                    tvNickName.setText(nickName);
                }
            }
        }

        // 更换选择框的样式
        if (record.isSelect()) {
            // A selected row passes two layered drawables together with the theme color. An
            // unselected row passes the single unselect drawable. The theme color is read on every
            // bind.
            ViewUtils.setVectorDrawableLayerColors(
                    imgCheck,
                    new int[]{R.drawable.vector_xuanzhong1,
                            R.drawable.vector_xuanzhong2},
                    CnSDKParam.getInstance().getThemeColor()
            );
        } else {
            ViewUtils.setVectorDrawableLayerColors(
                    imgCheck,
                    new int[]{R.drawable.ui_core_chn_login_record_unselect},
                    CnSDKParam.getInstance().getThemeColor()
            );
        }

        // The tag is rewritten on every bind, so a recycled check image reports its current
        // position, not the one it was first bound to.
        imgCheck.setTag(R.id.list_item_position, position);
        imgCheck.setOnClickListener(itemClickListener);
        return convertView;
    }

    /**
     * Passing null stops reporting taps. The listener set last is the one used.
     */
    public void setCheckClickListener(OnCheckClickListener listener) {
        this.checkClickListener = listener;
    }
}
