/*
 * Renders repair categories as rows with alternating dark and light styling, each showing the name
 * and description only when present. The activity hands in a list through setItems and registers
 * itself through setListener; a tap on a row passes that row's RepairType back through
 * OnRepairTypeClickListener. Rows are recycled, so every binding sets both styling and visibility
 * explicitly.
 */
package com.ai.community.ui.repair;

import app.data.model.RepairType;

import android.content.res.ColorStateList;
import android.os.Build;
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

public class RepairTypeAdapter extends RecyclerView.Adapter<RepairTypeAdapter.RepairTypeViewHolder>{
        /**
         * Stays null until setItems receives a non-null list; getItemCount reports 0 meanwhile, so
         * onBindViewHolder is not reached with a null list.
         */
        public List<RepairType> items;
        public  OnRepairTypeClickListener listener;//监听
        public interface  OnRepairTypeClickListener{
            void onItemClick(RepairType type);
        }
        @Override
        public int getItemCount() {
            return items==null?0:items.size();
        }

        @NonNull
        @Override
        public RepairTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so the row's layout params resolve against it.
            return new RepairTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repair_type,parent,false));
        }



        @Override
        public void onBindViewHolder(@NonNull RepairTypeViewHolder holder, int position) {
            // Even positions get the dark label and arrow, odd ones the light pair; for example,
            // positions 0, 2 and 4 are dark and 1 and 3 are light. The tint is cleared on even
            // rows because a holder recycled from an odd row would otherwise keep the light tint.
            // Image tint lists need API 21, hence the version checks.
            if (position % 2 == 0) {
                holder.headImageView.setBackgroundResource(R.drawable.repair_label);
                holder.backImageView.setBackgroundResource(R.drawable.repair_label_arrow);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.backImageView.setImageTintList(null);
                }
            } else {
                holder. headImageView.setBackgroundResource(R.drawable.repair_label_light);
                holder.backImageView.setBackgroundResource(R.drawable.repair_label_arrow_light);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.backImageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(holder.backImageView.getContext(), R.color.main_lib_color_light)));
                }
            }
            RepairType type = items.get(position);
            // Null or empty text hides the view instead of leaving a blank line; the VISIBLE
            // branch undoes a GONE left behind by a recycled holder.
            if(type.repairName==null|| "".equals(type.repairName)){
                holder.nameView.setVisibility(View.GONE);
            }else {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(type.repairName);
            }
            if(type.repairDescription ==null|| "".equals(type.repairDescription)){
                holder.descriptionView.setVisibility(View.GONE);
            }else {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(type.repairDescription);
            }
            // A fresh listener is set on each bind so it captures this position's item; with no
            // listener registered, taps do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(type);
                    }
                }
            });
        }



        public void setListener(OnRepairTypeClickListener listener) {
            this.listener=listener;
        }

        public void setItems(List<RepairType> items) {
            // A null list is ignored rather than clearing, so the current rows remain. Otherwise
            // the given list is stored as the same reference and every row is redrawn.
            if(items==null){
                return;
            }
            this.items=items;
            this.notifyDataSetChanged();
        }

        /**
         * Looks up the four row views once, so binding does not search the hierarchy each time.
         */
        public static class RepairTypeViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView,descriptionView;
            public ImageView headImageView,backImageView;
            public RepairTypeViewHolder( @NonNull View itemView) {
                super(itemView);
                nameView=itemView.findViewById(R.id.repair_type_item_1_name);
                descriptionView=itemView.findViewById(R.id.repair_type_item_1_description);
                headImageView=itemView.findViewById(R.id.repair_type_item_1_imagehead);
                backImageView=itemView.findViewById(R.id.repair_type_item_1_imageback);

            }
        }
    }
