/*
 * Adapts the indexablerv IndexableAdapter to BaseViewHolder. Title and content rows are inflated
 * from layout ids the subclass supplies and wrapped in BaseViewHolder. Binding casts each holder
 * back and passes it to convertTitle or convertContent.
 */
package cn.aldevia.base.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableEntity;

public abstract class BaseIndexableAdapter<E extends IndexableEntity> extends IndexableAdapter<E> {
    
    
    protected LayoutInflater mLayoutInflater;
    
    public BaseIndexableAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
    }
    
    
    /**
     * Inflates against the parent without attaching, so the parent's layout params apply while the
     * RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(getTitleLayoutId(), parent, false);
        return new BaseViewHolder(view);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(getContentLayoutId(), parent, false);
        return new BaseViewHolder(view);
    }
    
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast holds because both create methods return a BaseViewHolder.
        convertTitle((BaseViewHolder) holder, indexTitle);
    }
    
    
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, E entity) {
        convertContent((BaseViewHolder) holder, entity);
    }
    
    
    protected abstract int getTitleLayoutId();
    
    protected abstract int getContentLayoutId();
    
    protected abstract void convertTitle(BaseViewHolder helper, String indexTitle);
    
    protected abstract void convertContent(BaseViewHolder helper, E entity);
}
