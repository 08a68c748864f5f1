/*
 * Lists meters in a RecyclerView with one text row each, showing getDisplayName, and reports the
 * Meter of a tapped row to an optional listener. setItems replaces the list and redraws every row,
 * and a null list counts as zero rows.
 */
package com.ai.community.ui.cost;

import app.data.model.Meter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.community.R;

import java.util.List;

public class BottomSheetRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, so later changes to that list show up only after another
     * setItems or notify call.
     */
    public List<Meter> items;

    public OnItemClickListener2 itemListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Meter meter = items.get(position);
        ((ItemViewHolder) holder).nameView.setText(meter.getDisplayName());

        // The row click is wired only when a listener exists at bind time, so rows bound before
        // setItemListener stay unclickable until they are bound again.
        if (null != itemListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(meter);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    public void setItems(List<Meter> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    public void setItemListener(OnItemClickListener2 l) {
        itemListener = l;
    }

    public interface OnItemClickListener2 {
        void onItemClick(Meter meter);
    }

    /**
     * Caches the name TextView once per inflated row so binding does not look it up again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_bottom_sheet_name);
        }

    }

}
