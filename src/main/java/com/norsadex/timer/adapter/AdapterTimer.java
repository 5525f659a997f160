/*
 * Binds lap entries to list rows: each ItemTimer shows its lap number, its start time and its lap
 * time. Views are cached in a tagged ViewHolder so that recycled rows skip the view lookups.
 */
package com.norsadex.timer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norsadex.timer.R;
import com.norsadex.timer.item.ItemTimer;
import com.norsadex.timer.until.OtherUntil;

import java.util.List;

public class AdapterTimer extends ArrayAdapter<ItemTimer> {

    public AdapterTimer(Context context, int resource, List<ItemTimer> objects) {
        super(context, resource, objects);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is inflated and its three text views are cached in the tag.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_timer, parent, false);
            viewHolder.tvLap = convertView.findViewById(R.id.tv_lap);
            viewHolder.tvStart = convertView.findViewById(R.id.tv_time_start);
            viewHolder.tvTimer = convertView.findViewById(R.id.tv_timer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemTimer itemTimer = getItem(position);
        if (itemTimer != null) {
            // The lap number is the item's pos formatted by OtherUntil.number, with "Lap " in
            // front.
            viewHolder.tvLap.setText("Lap " + OtherUntil.number(itemTimer.getPos()));
            // The start time and the lap duration are both longs turned into text by
            // OtherUntil.long2String.
            viewHolder.tvStart.setText(OtherUntil.long2String(itemTimer.getTimeStart()));
            viewHolder.tvTimer.setText(OtherUntil.long2String(itemTimer.getTimer()));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvLap, tvStart, tvTimer;
    }
}
