/*
 * Binds each ItemSound to a row of the item_sound layout and keeps a ViewHolder in the row's tag,
 * so a recycled row skips the view lookups.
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
import com.norsadex.timer.item.ItemSound;

import java.util.List;

/**
 * Rows of the ringtone picker: the sound's name, with a check icon that follows isChoose.
 */
public class AdapterRingtone extends ArrayAdapter<ItemSound> {

    public AdapterRingtone(Context context, int resource, List<ItemSound> objects) {
        super(context, resource, objects);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its views looked up only when the list hands over no recycled
        // view; the tag set here is what the else branch casts back, so a recycled row must always
        // come from this branch first.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_sound, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.im = convertView.findViewById(R.id.im_item_sound);
            viewHolder.tvName = convertView.findViewById(R.id.tv_item_sound);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemSound itemSound = getItem(position);
        // A null item leaves a recycled row showing whatever it last held.
        if (itemSound != null) {
            // Both branches set the icon, so a recycled row never keeps the check mark of the
            // sound it showed before.
            if (itemSound.isChoose())
                viewHolder.im.setImageResource(R.drawable.ic_checked);
            else viewHolder.im.setImageResource(R.drawable.ic_check);
            viewHolder.tvName.setText(itemSound.getName());
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView im;
        TextView tvName;
    }
}
