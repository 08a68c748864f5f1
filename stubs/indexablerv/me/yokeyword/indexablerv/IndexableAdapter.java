/*
 * Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv.IndexableAdapter), which no reachable
 * registry serves. Supplies the title rows (one per index letter) and content rows (one per entity)
 * that an IndexableLayout shows; setDatas hands it the entities to group.
 */
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    private List<T> mDatas = new ArrayList<>();
    private OnItemContentClickListener<T> mContentClickListener;
    private final List<Runnable> mObservers = new ArrayList<>();

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Shows these entities, grouped under their index letters. */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        for (Runnable observer : new ArrayList<>(mObservers)) {
            observer.run();
        }
    }

    List<T> getItems() {
        return mDatas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mContentClickListener;
    }

    void registerDataSetObserver(Runnable observer) {
        mObservers.add(observer);
    }

    void unregisterDataSetObserver(Runnable observer) {
        mObservers.remove(observer);
    }

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition position of the entity in the list given to setDatas
         * @param currentPosition  position of its row in the list (title rows counted)
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}
