/*
 * Abstract contract for one kind of RecyclerView item: claims positions, creates its ViewHolder
 * and binds data into it.
 */
package shared.app.core.ui.adapter.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表中一种条目的视图: 判断条目是否归它处理, 创建并绑定 ViewHolder.
 *
 * @param <T> the adapter's data source
 */
public abstract class AdapterDelegate<T> {

    /**
     * DelegateManager asks each delegate in the order added, and the first one answering true owns
     * the position.
     */
    public abstract boolean isForViewType(@NonNull T items, int position);

    @NonNull
    public abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder);
}
