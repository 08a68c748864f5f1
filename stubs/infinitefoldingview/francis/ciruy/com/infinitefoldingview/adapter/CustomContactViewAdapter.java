/*
 * Stand-in for InfiniteFoldingView (francis.ciruy.com.infinitefoldingview.adapter.CustomContactViewAdapter),
 * written from this project's callers: the RecyclerView adapter of an InfiniteFoldingView's content
 * list, one row per child of the level shown, each drawn by a copy of the content controller.
 */
package francis.ciruy.com.infinitefoldingview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import francis.ciruy.com.infinitefoldingview.controller.viewController.ContactViewController;
import francis.ciruy.com.infinitefoldingview.entity.BaseContactEntity;

import java.util.ArrayList;
import java.util.List;

public class CustomContactViewAdapter<T extends BaseContactEntity> extends RecyclerView.Adapter<CustomContactViewAdapter.ControllerHolder> {

    private final Context context;
    private List<T> datas = new ArrayList<>();
    private ContactViewController<T> controller;
    private OnRowClickListener<T> rowClickListener;

    public CustomContactViewAdapter(Context context) {
        this.context = context;
    }

    public void setContentViewController(ContactViewController<T> controller) {
        this.controller = controller;
    }

    public void setOnRowClickListener(OnRowClickListener<T> listener) {
        this.rowClickListener = listener;
    }

    /** Shows these rows. */
    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ControllerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (controller == null) {
            throw new IllegalStateException("InfiniteFoldingView.contentViewController(...) was not set");
        }
        final ControllerHolder holder = new ControllerHolder(controller.create(parent));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (rowClickListener != null && position != RecyclerView.NO_POSITION && position < datas.size()) {
                    rowClickListener.onRowClick(v, position, datas.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ControllerHolder holder, int position) {
        ((ContactViewController<T>) holder.controller).visit(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ControllerHolder extends RecyclerView.ViewHolder {
        final ContactViewController<?> controller;

        ControllerHolder(ContactViewController<?> controller) {
            super(controller.getView());
            this.controller = controller;
        }
    }

    public interface OnRowClickListener<T> {
        void onRowClick(View view, int position, T entity);
    }
}
