package com.valderia.ui.oversea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.ui.R;

import java.util.List;

/**
 * Rows of the account history dropdown: the account name and a delete icon. Deleting takes the
 * row out of the list and tells the listener which account went, so it can rewrite what is stored.
 */
public class ItemAdapter extends ArrayAdapter<Item> {

    private final int resource;
    private final List<Item> items;
    private final ImageOnclickListener listener;

    public ItemAdapter(Context context, int resource, List<Item> items, ImageOnclickListener listener) {
        super(context, resource, items);
        this.resource = resource;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        final Item item = items.get(position);
        TextView name = view.findViewById(R.id.adapter_listview_tv0);
        ImageView delete = view.findViewById(R.id.adapter_listview_iv0);
        name.setText(item.getAccount_name());
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.remove(item);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.clickNotify(item.getAccount_name());
                }
            }
        });
        return view;
    }

    public interface ImageOnclickListener {
        void clickNotify(String accountName);
    }
}
