/*
 * List adapter that shows each ItemCityCode as a row holding its flag image and dialing code text.
 */
package com.valderia.ui.inner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.ui.R;

import java.util.List;

public class ItemCityAdapter extends ArrayAdapter<ItemCityCode> {
    List<ItemCityCode> items;

    public ItemCityAdapter(Context context, int resource, List<ItemCityCode> itemCityCodeList) {
        super(context, resource, itemCityCodeList);
        items = itemCityCodeList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCityCode itemCityCode = getItem(position);
        View convertView2 = LayoutInflater.from(getContext()).inflate(R.layout.oversea_listview_item,
                parent, false);
        ((ImageView) convertView2.findViewById(R.id.ada_listview_itme_iv0)).setImageResource(itemCityCode.getResId());
        ((TextView) convertView2.findViewById(R.id.ada_listview_itme_tv0)).setText(itemCityCode.getNum());
        return convertView2;
    }
}
