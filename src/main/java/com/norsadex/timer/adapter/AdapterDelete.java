/*
 * Lists alarms for deletion, one row per ItemDelete, with a check icon, the alarm's time and its
 * name. Rows reuse their views through a tagged ViewHolder. The icon is chosen only from isChoose,
 * so changing the selection means changing the item and refreshing the adapter.
 */
package com.norsadex.timer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsadex.timer.R;
import com.norsadex.timer.item.ItemDelete;
import com.norsadex.timer.until.OtherUntil;

import java.util.List;

public class AdapterDelete extends ArrayAdapter<ItemDelete> {

    public AdapterDelete(Context context, int resource, List<ItemDelete> objects) {
        super(context, resource, objects);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated and their views cached in the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_delete, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.im = convertView.findViewById(R.id.im_check_delete);
            viewHolder.tvName = convertView.findViewById(R.id.tv_item_name);
            viewHolder.tvTime = convertView.findViewById(R.id.tv_item_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemDelete itemDelete = getItem(position);
        if (itemDelete != null) {
            // Both branches set the icon, so a recycled row never shows the previous item's state.
            if (itemDelete.isChoose())
                viewHolder.im.setImageResource(R.drawable.ic_checked);
            else viewHolder.im.setImageResource(R.drawable.ic_check);
            // Hour and minute come from the wrapped ItemClock, each formatted by OtherUntil.number
            // and joined with a colon.
            viewHolder.tvTime.setText(OtherUntil.number(itemDelete.getItemClock().getHour()) + ":"
                    + OtherUntil.number(itemDelete.getItemClock().getMinute()));
            viewHolder.tvName.setText(itemDelete.getItemClock().getName());
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView im;
        TextView tvTime, tvName;
    }
}
