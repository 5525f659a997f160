/*
 * Binds each ItemClock to a list row showing its time, a sun or moon icon, a repeat label and an
 * on/off switch. Rows reuse their views through ViewHolder tags. Every bind replaces the switch
 * listener, so a toggle reports the row's current position to OnClockResult, which makes the
 * actual change to the item. The colors grey out the whole row when the alarm is disabled.
 */
package com.norsadex.timer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsadex.timer.R;
import com.norsadex.timer.custom.SwitchButton;
import com.norsadex.timer.item.ItemClock;
import com.norsadex.timer.until.OtherUntil;

import java.util.List;

public class AdapterClock extends ArrayAdapter<ItemClock> {

    /**
     * Receives switch toggles; set once at construction and shared by all rows.
     */
    private OnClockResult onClockResult;

    public interface OnClockResult {
        void onChangeEnable(boolean isEnable, int pos);
    }

    public AdapterClock(Context context, int resource, List<ItemClock> objects, OnClockResult onClockResult) {
        super(context, resource, objects);
        this.onClockResult = onClockResult;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder viewHolder;
        // A fresh row is inflated and its views are cached in a tag; a recycled row reuses the
        // cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_clock, parent, false);
            viewHolder.imDay = convertView.findViewById(R.id.im_item_clock_day);
            viewHolder.tvTime = convertView.findViewById(R.id.tv_item_clock_time);
            viewHolder.tvDate = convertView.findViewById(R.id.tv_item_clock_day);
            viewHolder.swButton = convertView.findViewById(R.id.sw_item_clock_ena);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemClock itemClock = getItem(position);
        if (itemClock != null) {
            // Replaced on every bind because a recycled row may now show another position; the
            // listener captures the final position.
            viewHolder.swButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    onClockResult.onChangeEnable(isChecked, position);
                }
            });
            viewHolder.tvTime.setText(OtherUntil.number(itemClock.getHour()) + ":"
                    + OtherUntil.number(itemClock.getMinute()));
            // Hours 6 to 17 show the sun and the rest show the moon, so hour 6 gives the sun and
            // hour 18 the moon.
            if (itemClock.getHour() < 18 && itemClock.getHour() >= 6)
                viewHolder.imDay.setImageResource(R.drawable.ic_sun);
            else
                viewHolder.imDay.setImageResource(R.drawable.ic_moon);
            // Both states set the same three views, so a recycled row never keeps the previous
            // item's colors.
            if (itemClock.isEna()) {
                viewHolder.swButton.setChecked(true, false);
                viewHolder.imDay.setColorFilter(Color.parseColor("#797979"));
                viewHolder.tvTime.setTextColor(Color.parseColor("#212121"));
                viewHolder.tvDate.setTextColor(Color.parseColor("#797979"));
            } else {
                viewHolder.swButton.setChecked(false, false);
                viewHolder.imDay.setColorFilter(Color.parseColor("#d2d2d2"));
                viewHolder.tvTime.setTextColor(Color.parseColor("#a3a3a3"));
                viewHolder.tvDate.setTextColor(Color.parseColor("#d2d2d2"));
            }
            // The label depends only on the repeat flag and the days array; with repeat off the
            // text is cleared.
            if (itemClock.isEnaRepeat()) {
                if (itemClock.getDays().length == 7)
                    viewHolder.tvDate.setText("Every day");
                else {
                    // Weekends matches only the exact ascending pair {1, 7}, the order
                    // ActivityRepeat returns.
                    if (itemClock.getDays().length == 2 && itemClock.getDays()[0] == 1 && itemClock.getDays()[1] == 7)
                        viewHolder.tvDate.setText("Weekends");
                    else if (itemClock.getDays().length == 5 && itemClock.getDays()[0] != 1 && itemClock.getDays()[4] != 7)
                        viewHolder.tvDate.setText("Weekdays");
                    else {
                        // Any other set is joined name by name with ", "; for example, {1, 3}
                        // becomes getDay(1) + ", " + getDay(3).
                        String day = "";
                        for (int i = 0; i < itemClock.getDays().length; i++) {
                            if (i == 0)
                                day += OtherUntil.getDay(itemClock.getDays()[i]);
                            else day += ", " + OtherUntil.getDay(itemClock.getDays()[i]);
                        }
                        viewHolder.tvDate.setText(day);
                    }
                }
            }
            else
                viewHolder.tvDate.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imDay;
        TextView tvTime, tvDate;
        SwitchButton swButton;
    }
}
