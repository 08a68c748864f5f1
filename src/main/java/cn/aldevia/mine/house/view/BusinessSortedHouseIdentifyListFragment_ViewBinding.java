/*
 * Binds the sorted identify list fragment's recycler view and empty view to its fields and clears
 * them in unbind. The caller supplies the fragment's inflated view as the root. Each lookup fails
 * at once if its view is missing, and unbind may run only once.
 */
package cn.aldevia.mine.house.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.mine.R;

public class BusinessSortedHouseIdentifyListFragment_ViewBinding implements Unbinder {
    private BusinessSortedHouseIdentifyListFragment target;

    @UiThread
    public BusinessSortedHouseIdentifyListFragment_ViewBinding(BusinessSortedHouseIdentifyListFragment target,
            View source) {
        this.target = target;

        // Ids come from R here, while the fragment's annotations use R2.
        target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_sorted_house_identify, "field 'mRvContent'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.layout_empty_view, "field 'mEmptyView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessSortedHouseIdentifyListFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw rather than repeat the clearing.
        this.target = null;

        target.mRvContent = null;
        target.mEmptyView = null;
    }
}
