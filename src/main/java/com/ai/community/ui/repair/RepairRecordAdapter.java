/*
 * Adapter that draws repair order rows and reports a tapped row through OnRecordClickListener.
 * setRecords keeps the given list itself, and addRecords appends into that same list; both redraw
 * every row. Each bind sets the type name, address, status text and colour, a rating for state
 * "6", and the date.
 */
package com.ai.community.ui.repair;

import app.data.model.RepairListItem;
import app.support.Validator;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.community.R;

import java.util.List;

public class RepairRecordAdapter extends RecyclerView.Adapter<RepairRecordAdapter.RepairRecordViewHolder> {

    /**
     * Holds the caller's list object, so addRecords changes the list the caller passed to
     * setRecords.
     */
    public List<RepairListItem> records;
    public OnRecordClickListener listener;

    public interface OnRecordClickListener {
        void onRecordClick(RepairListItem item);
    }

    public void setListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    public void setRecords(List<RepairListItem> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public void addRecords(List<RepairListItem> records) {
        // Before the first setRecords, appended records are dropped and only the redraw happens.
        if (this.records != null) {
            this.records.addAll(records);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @NonNull
    @Override
    public RepairRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RepairRecordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_repair_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RepairRecordViewHolder holder, int position) {
        // Final so the row click listener can hand this item to the listener.
        final RepairListItem item = records.get(position);
        holder.nameText.setText(item.repairTypeName);
        holder.addressDateText.setText(item.repairAddress);

        holder.stateText.setText(Validator.statusText(item.repairState));
        // States "5" and "6" get one colour, and all other states get the grey one.
        if ("5".equals(item.repairState) || "6".equals(item.repairState)){
            holder.stateText.setTextColor(0xFFEBB542);
        }else if ("5".equals(item.repairState)){
            holder.stateText.setTextColor(0xFF0000FF);
        }else{
            holder.stateText.setTextColor(0xFFB0B0B0);
        }

        // An empty satisfaction shows as 0; a non-numeric value would make parseFloat throw for a
        // state "6" row.
        String rating = TextUtils.isEmpty(item.satisfaction)?"0":item.satisfaction;
        if("6".equals(item.repairState)){
            holder.ratingBar.setRating(Float.parseFloat(rating));
            holder.ratingBar.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the rating space, so rows keep the same height.
            holder.ratingBar.setVisibility(View.INVISIBLE);
        }

        holder.dateText.setText(item.repairDate);
        holder.typeText.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setListener has been called.
                if (listener != null)
                    listener.onRecordClick(item);
            }
        });
    }

    public static class RepairRecordViewHolder extends RecyclerView.ViewHolder {

        public ImageView orderIcon;
        public TextView nameText;
        public TextView addressDateText;
        public TextView stateText;
        public RatingBar ratingBar;
        public TextView dateText;
        public TextView typeText;

        public RepairRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            orderIcon = (ImageView) itemView.findViewById(R.id.orderIcon);
            nameText = (TextView) itemView.findViewById(R.id.oriderName);
            addressDateText = (TextView) itemView.findViewById(R.id.oriderAddressAndDate);
            stateText = (TextView) itemView.findViewById(R.id.accpetState);
            ratingBar = (RatingBar)itemView.findViewById(R.id.ratingBar);
            // Keeps the rating bar from taking focus inside the row.
            ratingBar.setFocusable(false);
            dateText = (TextView)itemView.findViewById(R.id.oriderDate);
            typeText = (TextView) itemView.findViewById(R.id.work_orders_item_type);
        }

    }
}
