/*
 * Base for the payment list's row types. Each subclass supplies a Payload class and a layout.
 * isForViewType claims a position when the item is an instance of that class, onCreateViewHolder
 * inflates the layout, and onBindViewHolder casts the item, lets the subclass fill the view in
 * bind, and wires the tap. Subclasses implement only bind.
 */
package app.core.common.ui.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.core.common.ui.callback.ActivityCallback;
import app.model.payment.Payload;
import shared.app.core.ui.adapter.delegate.AdapterDelegate;

/**
 * 缴费列表中一种 Payload 的视图. A tap on the row goes to the ActivityCallback behind the context.
 */
public abstract class PaymentDelegate<P extends Payload> extends AdapterDelegate<List<Payload>> {

    public final Context context;
    public final Class<P> payloadClass;
    public final int layoutId;

    protected PaymentDelegate(Context context, Class<P> payloadClass, int layoutId) {
        this.context = context;
        this.payloadClass = payloadClass;
        this.layoutId = layoutId;
    }

    @Override
    public boolean isForViewType(@NonNull List<Payload> items, int position) {
        // isInstance also accepts subclasses of payloadClass, so a subclass item matches this
        // delegate too.
        return payloadClass.isInstance(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Inflated with parent but attachToRoot false: the parent's layout params apply, and
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to create
        // one.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull List<Payload> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        final P item = payloadClass.cast(items.get(position));
        bind(holder.itemView, item);
        // Set again on every bind because views are recycled; the listener captures the item bound
        // at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context does not implement ActivityCallback, a tap does nothing.
                if (context instanceof ActivityCallback) {
                    ((ActivityCallback) context).onItemClick(item);
                }
            }
        });
    }

    protected abstract void bind(View itemView, P item);
}
