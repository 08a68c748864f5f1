/*
 * Binds a list of Community objects to RecyclerView rows and filters them by a search string.
 * items is the list on screen. filteredItems is a copy taken in setItems, and every filter pass
 * searches it, so narrowing the results never loses entries. An empty items list shows a single
 * no-data row instead. SearchFilter keeps communities whose search text or pinyin contains the
 * lower-cased query, and publishResults swaps that result into items and redraws.
 */
package com.ai.community.ui.cost;

import app.data.model.Community;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.community.R;

import java.util.ArrayList;
import java.util.List;

public class QueryCommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * The list on screen. setItems and publishResults replace it by reference.
     */
    public List<Community> items = new ArrayList<>();
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    public OnCommunityClickListener listener;
    /**
     * Copy made in setItems. The filter reads from this list and never writes to it.
     */
    public ArrayList<Community> filteredItems;
    /**
     * Created on the first getFilter call and reused after that.
     */
    public SearchFilter filter;

    public void setListener(OnCommunityClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list as items, but gives filteredItems its own copy. Later filter results
     * assigned to items then leave the search source as it was.
     */
    public void setItems(List<Community> items) {
        this.items = items;
        filteredItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Appends to the displayed list only, and only when it is non-null.
     */
    public void addItems(List<Community> items) {
        if (this.items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SearchFilter();
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, so the no-data row has a position to occupy.
        if (items.size() == 0) {
            return 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on whether the whole list is empty, not on position. When it is empty,
        // the only position is 0 and it gets TYPE_EMPTY.
        return items.size() == 0 ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The no-data row has no fields to fill.
        if (getItemViewType(position) == TYPE_EMPTY) {
            return;
        }
        final Community community = items.get(position);
        final QueryCommunityViewHolder viewHolder = (QueryCommunityViewHolder) holder;
        viewHolder.nameView.setText(community.communityName);
        if (listener != null) {
            viewHolder.bind(listener, community);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // ViewHolder is abstract, so the no-data row uses an empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_query_community_no_data, parent, false)) {
            };
        } else {
            return new QueryCommunityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_query_community_search, parent, false));
        }

    }

    public static class QueryCommunityViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView nameView;
        public View.OnClickListener clickListener;

        public QueryCommunityViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.tv_search_name);
        }

        /**
         * A new click listener is created on every bind. It captures both the listener and the
         * community, so a tap reports the row's current item.
         */
        public void bind(final OnCommunityClickListener listener, final Community community) {
            // 复用的 ViewHolder 需要绑定当前位置的小区
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommunityClick(community);
                }
            };
            itemView.setOnClickListener(clickListener);
        }
    }

    public class SearchFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty or null query returns the filteredItems list object itself. After
            // publishing, items and filteredItems therefore refer to the same list.
            if (constraint == null || constraint.length() == 0) {
                Log.d("CommunityAdapter", "如果没有过滤条件则不过滤");
                // 如果搜索框内容为空，就恢复原始数据
                results.values = filteredItems;
                results.count = filteredItems.size();
                Log.d("CommunityAdapter", filteredItems.toString());
            } else {
                List<Community> filterList = new ArrayList<>();
                // The query is lower-cased before matching. For example, typing "CG" searches for
                // "cg".
                String filterString = constraint.toString().toLowerCase();
                Log.d("CommunityAdapter", filterString);
                for (Community community : filteredItems) {
                    Log.d("CommunityAdapter", "pinyin:" + community.getPinyin());
                    // A plain substring test on either field. A community that matches both is
                    // still added only once, because the test is a single OR.
                    if (community.getSearchText().contains(filterString)
                            || community.getPinyin().contains(filterString)) {
                        filterList.add(community);
                    }
                }
                // 结果绑定
                results.values = filterList;
                Log.i("CommunityAdapter", filterList.toString());
                results.count = filterList.size();
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // 用过滤结果替换列表数据并刷新，无结果时显示空数据视图
            items = (List<Community>) results.values;
            // A count of zero makes items empty, so getItemCount returns 1 and the no-data row
            // appears.
            notifyDataSetChanged();
        }
    }


    /**
     * Implemented by QueryCommunityActivity, which returns the tapped community as its activity
     * result.
     */
    public interface OnCommunityClickListener {

        void onCommunityClick(Community community);
    }
}
