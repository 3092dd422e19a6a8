/*
 * List adapter with one row per announcement, filling only the title from each AnnouncementInfo
 * and reusing recycled rows through convertView. The list is stored by reference, not copied, so
 * changes to it show only after notifyDataSetChanged.
 */
package com.valderia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.ui.R;

import java.util.List;

/**
 * The announcement titles of the buoy's notice panel; BuoyUI opens the one tapped.
 */
public class BuoyNoticeAdapter extends BaseAdapter {

    private final Context context;
    private final List<CnSDKParam.AnnouncementInfo> announcements;

    public BuoyNoticeAdapter(Context context, List<CnSDKParam.AnnouncementInfo> announcements) {
        this.context = context;
        this.announcements = announcements;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; the list view asks getItem and getView only for positions
        // below this count.
        return announcements == null ? 0 : announcements.size();
    }

    @Override
    public Object getItem(int position) {
        return announcements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; attachToRoot is false because the list view
        // adds the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ui_core_chn_adapter_buoy_notice, parent, false);
        TextView title = view.findViewById(R.id.tv_notice_item_title);
        title.setText(announcements.get(position).getTitle());
        return view;
    }
}
