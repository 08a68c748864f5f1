/*
 * Binds complaint records to list rows, showing the time, content and state name. The state code
 * picks the text colour and the icon. The list passed to setComplains is kept by reference, and
 * appendComplains adds new pages into that same list. Taps are forwarded to an optional listener
 * with the tapped record.
 */
package com.ai.community.ui.complain;

import app.data.model.ComplaintListItem;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.community.R;

import java.util.List;

public class ComplainRecordAdapter extends RecyclerView.Adapter<ComplainRecordAdapter.ComplainRecordViewHolder> {

    public List<ComplaintListItem> complains;
    public ItemClickListener itemClickListener;

    public void setComplains(List<ComplaintListItem> items) {
        // Keeps the caller's list itself; later appends change that list in place.
        this.complains = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (complains == null) return 0;
        return complains.size();
    }

    @NonNull
    @Override
    public ComplainRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ComplainRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complain_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ComplainRecordViewHolder holder, int position) {
        final ComplaintListItem bean = complains.get(position);
        holder.timeText.setText(bean.complaintTime);
        holder.contentText.setText(bean.complainContent);
        holder.stateText.setText(bean.stateName);
        // State "3" uses the theme colour; every other state uses grey.
        if (!"3".equals(bean.state)) {
            holder.stateText.setTextColor(Color.parseColor("#666666"));
        } else {
            holder.stateText.setTextColor(ContextCompat.getColor(holder.stateText.getContext(), R.color.main_lib_color_light));
        }
        // Icons by state: "0", "1" and "5" each have their own icon, and any other value,
        // including null, gets complaint_icon_3.
        if ("0".equals(bean.state)) {
            holder.typeIcon.setBackgroundResource(R.drawable.complaint_icon_1);
        } else if ("1".equals(bean.state)) {
            holder.typeIcon.setBackgroundResource(R.drawable.complaint_icon_2);
        } else if ("5".equals(bean.state)) {
            holder.typeIcon.setBackgroundResource(R.drawable.ybh);
        } else {
            holder.typeIcon.setBackgroundResource(R.drawable.complaint_icon_3);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (itemClickListener != null) itemClickListener.onItemClick(bean);
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(ComplaintListItem bean);
    }

    public static class ComplainRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView timeText, contentText, stateText, typeText;
        public ImageView typeIcon;

        public ComplainRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.complaintTime);
            contentText = itemView.findViewById(R.id.complainContent);
            stateText = itemView.findViewById(R.id.btn_state);
            typeText = itemView.findViewById(R.id.complaint_item_type);
            typeIcon = itemView.findViewById(R.id.complaint_item_type_icon);
        }
    }

    public void appendComplains(List<ComplaintListItem> items) {
        // Appending needs a list from setComplains first; with none set, the items are dropped and
        // only the refresh notice is sent.
        if (this.complains != null) {
            this.complains.addAll(items);
        }
        notifyDataSetChanged();
    }
}
