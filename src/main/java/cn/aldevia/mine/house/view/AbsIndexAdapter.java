/*
 * Base adapter for an indexed, sectioned list. It fixes the layouts for section title rows and
 * content rows, writes the section title and a subclass-chosen string into their single text
 * views, and paints each created title row with a flat background colour. Subclasses only say how
 * an entity becomes display text.
 */
package cn.aldevia.mine.house.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.adapter.BaseIndexableAdapter;
import cn.aldevia.mine.R;

import com.chad.library.adapter.base.BaseViewHolder;

import me.yokeyword.indexablerv.IndexableEntity;

public abstract class AbsIndexAdapter<E extends IndexableEntity> extends BaseIndexableAdapter<E> {

    public AbsIndexAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getTitleLayoutId() {
        return R.layout.layout_index_title;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_index_content;
    }

    @Override
    protected void convertTitle(BaseViewHolder helper, String title) {
        helper.setText(R.id.tv_index_title, title);
    }

    @Override
    protected void convertContent(BaseViewHolder helper, E entity) {
        helper.setText(R.id.tv_index_content, getContent(entity));
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder holder = super.onCreateTitleViewHolder(parent);
        // Set once per created title holder, so reused title rows keep the colour without any
        // rebinding.
        int alphaColor = CommonUtil.getColor(R.color.color_F5F5F5);
        holder.itemView.setBackgroundColor(alphaColor);
        return holder;
    }

    /**
     * Called on every content row bind; the returned string is shown as is.
     */
    public abstract String getContent(E entity);
}
