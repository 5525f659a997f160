/*
 * Feeds a RecyclerView of countdown timers from a list of ItemCount that it shares with its owner.
 * Each ViewHolder registers its click listeners once. It forwards edit, music, delete and the
 * three action buttons to OnItemCountResult, with the row's position at click time.
 * onBindViewHolder fills the label and the remaining time and chooses which buttons show, so a
 * change to an item appears only after the owner notifies the adapter.
 */
package com.norsadex.timer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsadex.timer.R;
import com.norsadex.timer.item.ItemCount;
import com.norsadex.timer.until.OtherUntil;

import java.util.ArrayList;

public class AdapterCount extends RecyclerView.Adapter<AdapterCount.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemCountResult onItemCountResult;
        private TextView tvPause, tvReset, tvStart, tvName, tvCount;

        /**
         * Listeners are attached once here rather than on bind, so a recycled holder keeps them.
         */
        ViewHolder(View itemView, OnItemCountResult onItemCountResult) {
            super(itemView);
            this.onItemCountResult = onItemCountResult;
            tvName = itemView.findViewById(R.id.tv_item_label);
            tvCount = itemView.findViewById(R.id.tv_item_count);
            tvPause = itemView.findViewById(R.id.tv_item_pause);
            tvReset = itemView.findViewById(R.id.tv_item_reset);
            tvStart = itemView.findViewById(R.id.tv_item_start);
            itemView.findViewById(R.id.im_item_edit).setOnClickListener(this);
            itemView.findViewById(R.id.im_item_music).setOnClickListener(this);
            itemView.findViewById(R.id.im_item_delete).setOnClickListener(this);
            tvStart.setOnClickListener(this);
            tvReset.setOnClickListener(this);
            tvPause.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_item_edit:
                    // getLayoutPosition is read at click time so the index matches the row as it
                    // is currently laid out.
                    onItemCountResult.onEdit(getLayoutPosition());
                    break;

                case R.id.im_item_music:
                    onItemCountResult.onMusic(getLayoutPosition());
                    break;

                case R.id.im_item_delete:
                    onItemCountResult.onDelete(getLayoutPosition());
                    break;

                default:
                    // Start, Reset and Pause land here; the view id is passed as the action so the
                    // receiver tells them apart by resource id.
                    onItemCountResult.onAction(getLayoutPosition(), v.getId());
                    break;
            }
        }
    }

    private Context context;

    private ArrayList<ItemCount> arrCount;

    private OnItemCountResult onItemCountResult;

    public interface OnItemCountResult {
        void onDelete(int pos);

        void onAction(int pos, int action);

        void onEdit(int pos);

        void onMusic(int pos);
    }

    public AdapterCount(Context context, ArrayList<ItemCount> arrCount, OnItemCountResult onItemCountResult) {
        this.context = context;
        // The list is held by reference, so changes the owner makes appear once the adapter is
        // notified.
        this.arrCount = arrCount;
        this.onItemCountResult = onItemCountResult;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_count, parent, false);
        return new ViewHolder(view, onItemCountResult);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = arrCount.get(position).getName();
        // An empty name shows the placeholder text instead of a blank label.
        if (name.isEmpty())
            name = "Timer label";
        holder.tvName.setText(name);
        holder.tvCount.setText(OtherUntil.long2Count(arrCount.get(position).getRun()));
        // Run equal to time is treated as not started, and then only Start shows. Otherwise Pause
        // and Reset show, and Start becomes INVISIBLE so its space in the layout is kept.
        if (arrCount.get(position).getRun() != arrCount.get(position).getTime()) {
            holder.tvStart.setVisibility(View.INVISIBLE);
            holder.tvPause.setVisibility(View.VISIBLE);
            holder.tvReset.setVisibility(View.VISIBLE);
            // An isEna value of true labels the button Pause; false labels it Resume.
            if (arrCount.get(position).isEna())
                holder.tvPause.setText("Pause");
            else
                holder.tvPause.setText("Resume");
        } else {
            holder.tvStart.setVisibility(View.VISIBLE);
            // GONE removes Pause and Reset from the layout instead of only hiding them.
            holder.tvPause.setVisibility(View.GONE);
            holder.tvReset.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrCount.size();
    }
}
