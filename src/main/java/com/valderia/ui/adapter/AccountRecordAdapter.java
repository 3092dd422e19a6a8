/*
 * Adapter for a list of login records: each row shows an icon for the record's sign-in type, a
 * display name and a time label. The list is kept by reference, so getCount and getView always
 * read its current contents.
 */
package com.valderia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.core.utils.LogUtil;
import com.valderia.ui.R;
import com.valderia.ui.info.LoginRecordInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 登录记录列表的适配器
 * */
public class AccountRecordAdapter extends BaseAdapter {
    private List<LoginRecordInfo> records;
    private Context context;

    public AccountRecordAdapter(Context context, List<LoginRecordInfo> records) {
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
        // A recycled row is rebound in full below. Only the view lookups and inflation are
        // skipped.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ui_core_chn_adapter_login_record, null);
        }
        ImageView imgLogoMethod = convertView.findViewById(R.id.img_logo_method);
        TextView tvNickName = convertView.findViewById(R.id.tv_nick_name);
        TextView tvLastLoginTime = convertView.findViewById(R.id.tv_last_login_time);

        // 获取记录
        LoginRecordInfo record = records.get(position);
        final String type = record.getType();
        LogUtil.d("AccountRecordAdapter", "登录方法为:" + type);
        tvNickName.setText(record.getNickname());
        // A type that matches none of the branches sets no icon, so the image view keeps whatever
        // it already showed.
        if ("DEVICE".equalsIgnoreCase(type)) {
            // 设备登录，显示为游客
            imgLogoMethod.setImageResource(R.drawable.ui_core_chn_device_login_record);
            tvNickName.setText("游客");
        } else {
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
        // 第一条显示"上次登录"，其余显示登录日期
        String time = position == 0 ?
                "上次登录" :
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        .format(record.getSecond() * 1000L);
        // Other rows format the record's seconds as milliseconds in the default time zone. For
        // example, 86400 gives 1970-01-02 in a UTC zone.
        tvLastLoginTime.setText(time);
        return convertView;
    }
}
