/*
 * Keeps a set of selected data positions for a list adapter and, by default, turns item clicks
 * into selection toggles. The constructor installs an inner listener, and setOnItemClickListener
 * then only stores the caller's listener, so a click first runs changedItemSelectedState and then
 * forwards to that listener. Single-select and select-all modes exclude each other. The reserve
 * flag decides whether clicking the already selected item in single mode clears it. Subclasses
 * draw selection through setItemSelectedState and may refuse items through isItemCanSelected.
 */
package cn.aldevia.smarthome_v2_android.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

/**
 * 列表多选辅助抽象类
 *
 */
public abstract class BaseMultiItemSelectQuickAdapter<T, V extends BaseViewHolder> extends BaseHeaderFooterQuickAdapter<T, V> {

     private boolean enabledSingleSelected = false;
     private boolean enabledReserveSelected = true;
     private boolean enabledSelectedAll = false;
     private boolean isItemClickTriggerSelected = true;
     /**
      * Sorted ascending and free of duplicates, so getCheckedItems and first() in
      * getCheckedFirstSingleItem follow list order.
      */
     private TreeSet<Integer> checkedIndexs = new TreeSet<Integer>();
     /**
      * The caller's listener, held only while clicks trigger selection; the inner delegate calls
      * it after toggling.
      */
     private OnItemClickListener itemClickListener;
     private final OnItemClickListener innerItemSelectedDelegate = new InnerItemSelectedDelegate();

     public BaseMultiItemSelectQuickAdapter(int layoutResId, @Nullable List<T> data) {
          super(layoutResId, data);
          super.setOnItemClickListener(innerItemSelectedDelegate);
     }

     /**
      * 点击触发选中时只保存监听器，由内部代理先切换选中状态再回调
      */
     @Override
     public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
          if (isItemClickTriggerSelected) {
               itemClickListener = listener;
          } else {
               super.setOnItemClickListener(listener);
          }
     }

     public int getCheckedIndexSize() {
          return checkedIndexs.size();
     }

     @NonNull
     public Collection<Integer> getCheckedIndexs() {
          // Hands out the live set itself, so changes made through it alter the selection without
          // any redraw.
          return checkedIndexs;
     }

     @NonNull
     public List<T> getCheckedItems() {
          List<T> checkedItems = new ArrayList<T>();
          // With select-all enabled and every item counted as checked, all data items are returned
          // in order, whatever indexes the set holds.
          if (isEnabledSelectedAll() && isSelectedAll()) {
               int dataSize = getDataItemCount();
               for (int i = 0; i < dataSize; i++) {
                    checkedItems.add(getItem(i));
               }
          } else {
               for (int pos : checkedIndexs) {
                    checkedItems.add(getItem(pos));
               }
          }
          return checkedItems;
     }

     @Nullable
     public T getCheckedFirstSingleItem() {
          if (checkedIndexs.size() > 0) {
               return getItem(checkedIndexs.first());
          }
          return null;
     }

     public void addCheckedIndex(int dataItemPosition) {
          if (dataItemPosition < 0 || dataItemPosition >= getDataItemCount()) {
               return;
          }
          // Without an attached view there is nothing to redraw, so the index is stored directly,
          // still honoring isItemCanSelected and single mode.
          if (getAttachRecycleView() == null) {
               if (isItemCanSelected(dataItemPosition)) {
                    if (enabledSingleSelected) {
                         checkedIndexs.clear();
                    }
                    checkedIndexs.add(dataItemPosition);
               }
               return;
          }
          // Removing first makes the toggle below always end selected: in multi mode isSelected
          // becomes !false, and in single mode !reserve || !false is true.
          checkedIndexs.remove(dataItemPosition);
          changedItemSelectedState(dataItemPosition);
     }

     public boolean isItemSelected(@NonNull BaseViewHolder helper) {
          return isItemSelected(getRealDataItemPosition(helper));
     }

     public boolean isItemSelected(int dataItemPosition) {
          return checkedIndexs.contains(dataItemPosition);
     }

     protected abstract void setItemSelectedState(@Nullable BaseViewHolder helper, int dataItemPosition, boolean isSelected);

     protected boolean isItemCanSelected(int dataItemPosition) {
          //子类可以覆写并根据项的类型或业务逻辑设置某些项不可选择
          return true;
     }

     /**
      * Turning select-all on forces single mode off; the two setters do not recurse because each
      * calls the other only with false.
      */
     protected void setEnabledSelectedAll(boolean enabledSelectedAll) {
          this.enabledSelectedAll = enabledSelectedAll;
          if (enabledSelectedAll) {
               setEnabledSingleSelected(false);
          }
     }

     protected boolean isEnabledSelectedAll() {
          return enabledSelectedAll;
     }

     protected void setSelectedAllState(boolean isSelectedAll) {
          //子类可覆写根据UI设置Header或Footer的“全选”的UI状态
     }

     protected void setEnabledSingleSelected(boolean enabledSingleSelected) {
          this.enabledSingleSelected = enabledSingleSelected;
          if (enabledSingleSelected) {
               setEnabledSelectedAll(false);
          }
     }

     protected boolean isEnabledSingleSelected() {
          return enabledSingleSelected;
     }

     protected void setEnabledReserveSelected(boolean enabledReserveSelected) {
          this.enabledReserveSelected = enabledReserveSelected;
     }

     /**
      * Compares with >= against the data count, so an empty list counts as fully selected (0 >=
      * 0).
      */
     protected boolean isSelectedAll() {
          return checkedIndexs.size() >= getDataItemCount();
     }

     protected void setItemClickTriggerSelected(boolean isItemClickTriggerSelected) {
          if (isItemClickTriggerSelected == this.isItemClickTriggerSelected) {
               return;
          }
          // Switching on saves the listener currently set on the base adapter and installs the
          // delegate; switching off puts the saved listener back. Both call super directly,
          // bypassing the overriding setter that reads the flag, and the flag is updated last.
          if (!this.isItemClickTriggerSelected) {
               itemClickListener = getOnItemClickListener();
               super.setOnItemClickListener(innerItemSelectedDelegate);
          } else {
               super.setOnItemClickListener(itemClickListener);
          }
          this.isItemClickTriggerSelected = isItemClickTriggerSelected;
     }

     protected void changedSelectedAllState(boolean isSelectedAll) {
          setSelectedAllState(isSelectedAll);
          // The hook runs before the set changes; selecting all fills every index from 0 to the
          // data count minus one, then the whole list is redrawn.
          if (!isSelectedAll) {
               checkedIndexs.clear();
          } else {
               int dataItemCount = getDataItemCount();
               for (int i = 0; i < dataItemCount; i++) {
                    checkedIndexs.add(i);
               }
          }
          notifyDataSetChanged();
     }

     protected void changedItemSelectedState(int dataItemPosition) {
          // Without a view nothing happens, and items refused by isItemCanSelected cannot be
          // toggled.
          if (getAttachRecycleView() == null || !isItemCanSelected(dataItemPosition)) {
               return;
          }
          int viewItemPosition = getViewItemPosition(dataItemPosition);
          BaseViewHolder itemHelper = getItemViewHolder(viewItemPosition);
          int oldDataItemPosition = -1;
          boolean isSelected;

          if (enabledSingleSelected) {
               // With reserve on (the default) clicking the selected item deselects it; with
               // reserve off a click always selects.
               isSelected = !enabledReserveSelected || !isItemSelected(dataItemPosition);
               // The previous item is remembered only when exactly one was checked; with zero or
               // several checked, oldDataItemPosition stays -1 and the whole list is redrawn
               // below.
               if (checkedIndexs.size() == 1) {
                    oldDataItemPosition = checkedIndexs.iterator().next();
               }
               checkedIndexs.clear();
          } else {
               isSelected = !isItemSelected(dataItemPosition);
          }

          if (isSelected) {
               checkedIndexs.add(dataItemPosition);
          } else {
               checkedIndexs.remove(dataItemPosition);
          }

          // Tells the select-all UI whether the checked count now reaches the data count.
          if(isEnabledSelectedAll()){
               setSelectedAllState(checkedIndexs.size() < getDataItemCount() ? false : true);
          }
          setItemSelectedState(itemHelper, dataItemPosition, isSelected);

          // Example with reserve on and {2} checked: clicking 5 leaves {5}, holder 5 is set true
          // and holder 2 false; clicking 5 again leaves {}, holder 5 is set false and nothing else
          // needs work.
          if (enabledSingleSelected) {
               // When the clicked item was the only checked one, its state is already set above.
               if (oldDataItemPosition == -1) {
                    notifyDataSetChanged();
               } else if (oldDataItemPosition != dataItemPosition) {
                    int oldViewItemPosition = getViewItemPosition(oldDataItemPosition);
                    BaseViewHolder oldItemHelper = getItemViewHolder(oldViewItemPosition);
                    setItemSelectedState(oldItemHelper, oldDataItemPosition, false);
               }
          } else {
               // Multi mode refreshes only the clicked row.
               notifyItemChanged(viewItemPosition);
          }
     }

     /**
      * Installed by the constructor as the real click listener; it passes the clicked position to
      * changedItemSelectedState before forwarding to the caller's listener.
      */
     private class InnerItemSelectedDelegate implements OnItemClickListener {
          @Override
          public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               changedItemSelectedState(position);
               if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, position);
               }
          }
     }
}
