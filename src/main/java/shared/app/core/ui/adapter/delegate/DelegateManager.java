/*
 * Keeps the list's AdapterDelegates keyed by view type and routes RecyclerView's three adapter
 * calls to them. getItemViewType picks the delegate for a position, onCreateViewHolder looks it up
 * by that type, and onBindViewHolder finds it again through the holder's stored type.
 */
package shared.app.core.ui.adapter.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 管理列表的各个 AdapterDelegate: 每个 delegate 按加入顺序得到一个视图类型.
 *
 * @param <T> the adapter's data source
 */
public class DelegateManager<T> {

    public final SparseArrayCompat<AdapterDelegate<T>> delegates = new SparseArrayCompat<>();

    public DelegateManager<T> addDelegate(@NonNull AdapterDelegate<T> delegate) {
        // The key is the count before insertion, so the first, second and third delegates added
        // get view types 0, 1 and 2.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    public int getItemViewType(@NonNull T items, int position) {
        // The first match wins, so when two delegates claim one position the earlier one decides;
        // keyAt turns the index back into its view type.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(items, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalStateException("No AdapterDelegate for item at position " + position);
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterDelegate<T> delegate = delegates.get(viewType);
        if (delegate == null) {
            throw new IllegalStateException("No AdapterDelegate for view type " + viewType);
        }
        return delegate.onCreateViewHolder(parent);
    }

    public void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // Uses the holder's own view type rather than asking isForViewType again, so binding
        // reaches the delegate that created the holder.
        AdapterDelegate<T> delegate = delegates.get(holder.getItemViewType());
        if (delegate == null) {
            throw new IllegalStateException("No AdapterDelegate for view type " + holder.getItemViewType());
        }
        delegate.onBindViewHolder(items, position, holder);
    }
}
