/*
 * A BaseQuickAdapter whose rows can be narrowed by a search key matched against each item's pinyin
 * and original text. The full list is kept apart in mOriginalData. Filtering builds a new list
 * from it, sorts that list by pinyin and replaces the shown data, so the source is never reduced.
 * When a result is empty a no-data footer is added, and it is removed again once results come
 * back.
 */
package cn.aldevia.base.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.R;
import cn.aldevia.base.interfaces.Pinyinable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/***
 * 带有查询功能的Adapter，返回查询结果时若为空集合会默认显示无数据界面
 */

public abstract class BaseSearchAdapter<T extends Pinyinable> extends BaseQuickAdapter<T, BaseViewHolder> implements Filterable {
    
    private View mFooterView;
    private List<T> mOriginalData;
    
    public BaseSearchAdapter(@NonNull Context context, int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        // Copied so later changes to the shown list, such as replaceData during filtering, do not
        // alter the search source.
        mOriginalData = data == null ? null : new ArrayList<>(data);
        // mContext and mLayoutInflater are inherited fields; the inflater is needed later to build
        // the default footer.
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }
    
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                
                List<T> filterList = new ArrayList<>();
                // With no source data the results carry an empty list and a count of zero, which
                // publishResults shows as the no-data footer.
                if (mOriginalData == null) {
                    FilterResults emptyResults = new FilterResults();
                    emptyResults.values = filterList;
                    return emptyResults;
                }
                for (T t : mOriginalData) {
                    // A case-sensitive substring test on either text; an empty key matches every
                    // item, so filtering with an empty string restores the full list, sorted.
                    if (t.getPinyin().contains(constraint.toString()) || t.getOriginal().contains(constraint)) {
                        filterList.add(t);
                    }
                }
                // Sorted by pinyin in String order, so for the pinyin values zhang and li, li
                // comes first.
                Collections.sort(filterList, new Comparator<T>() {
                     @Override
                     public int compare(T obj1, T obj2) {
                         return obj1.getPinyin().compareTo(obj2.getPinyin());
                     }
                });
                FilterResults filterResults = new FilterResults();
                filterResults.count = filterList.size();
                filterResults.values = filterList;
                return filterResults;
            }
            
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores an ArrayList.
                ArrayList<T> filterList = (ArrayList<T>) results.values;
                replaceData(filterList);
                if (filterList.size() == 0) {
                    if (mFooterView == null) {
                        mFooterView = getDefaultNoDataFooter();
                    }
                    // The footer is added only when the adapter has no footer at all, so a footer
                    // added elsewhere keeps the no-data view out.
                    if (getFooterLayoutCount() == 0) {
                        addFooterView(mFooterView);
                    }
                } else {
                    removeNoDataFooter();
                }
            }
        };
    }
    
    @Override
    public void setNewData(@Nullable List<T> data) {
        // Two copies are made, one as the search source and one handed to the base adapter, so
        // filtering the shown list never changes the source; a null list becomes empty.
        mOriginalData = new ArrayList<>();
        List<T> cacheData = new ArrayList<>();
        if (data != null) {
            mOriginalData.addAll(data);
            cacheData.addAll(data);
        }
        super.setNewData(cacheData);
    }
    
    /**
     * 通知列表刷新查询结果
     *
     * @param searchKey 查询关键字
     */
    public void refreshSearchResult(String searchKey) {
        // Filter.filter runs performFiltering on a worker thread and publishResults on the main
        // thread, so the list updates after this call returns.
        getFilter().filter(searchKey);
    }
    
    
    /**
     * 自定义无结果是的footer
     *
     * @param footer footer
     */
    public void addNoDataFooter(View footer) {
        mFooterView = footer;
    }
    
    private View getDefaultNoDataFooter() {
        return mLayoutInflater.inflate(R.layout.layout_footer_no_data, null);
    }
    
    private void removeNoDataFooter() {
        if (mFooterView != null) {
            removeFooterView(mFooterView);
            // Clearing the field drops a footer set through addNoDataFooter after the first
            // non-empty result, so the default layout is inflated for the next empty one.
            mFooterView = null;
        }
    }
    
}
