/*
 * Reports the item count as the size of the base adapter's items list, or 0 while that list is
 * unset.
 */
package com.ai.community.ui.base.adapter;

import shared.app.core.ui.adapter.delegate.DelegateManager;

import androidx.annotation.NonNull;

import java.util.List;

public class ListDelegationAdapter<T extends List<?>> extends AbsDelegationAdapter<T> {

    public ListDelegationAdapter() {
    }

    public ListDelegationAdapter(@NonNull DelegateManager<T> manager) {
        super(manager);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
