/*
 * Generic RecyclerView adapter that holds one data object and hands view-type lookup, holder
 * creation and binding to a DelegateManager, passing the whole data object with the position. The
 * item count is left to subclasses, because RecyclerView.Adapter's abstract getItemCount is not
 * implemented here.
 */
package com.ai.community.ui.base.adapter;

import shared.app.core.ui.adapter.delegate.DelegateManager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose item views come from the delegates in delegatesManager.
 *
 * @param <T> the data source
 */
public abstract class AbsDelegationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public DelegateManager<T> delegatesManager;

    /**
     * The whole data source, not a single item. It is null until updateData runs and is passed to
     * the delegate manager as is.
     */
    public T items;

    public AbsDelegationAdapter() {
        this(new DelegateManager<T>());
    }

    public AbsDelegationAdapter(@NonNull DelegateManager<T> delegatesManager) {
        this.delegatesManager = delegatesManager;
    }

    public void updateData(T items) {
        this.items = items;
        // Rebinds every row, since there is no finer-grained change notification. Replacing the
        // data by any other route leaves the list showing stale rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(items, position, holder);
    }
}
