/*
 * Assigns the fragment's swipe layout, list and empty view from its inflated root view, with no
 * click handling. unbind nulls the three fields and throws if it is called a second time.
 */
package cn.aldevia.park.modules.servicepage.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.park.R;

public class ServicePageFragment_ViewBinding implements Unbinder {
    private ServicePageFragment target;


    @UiThread
    public ServicePageFragment_ViewBinding(ServicePageFragment target, View source) {
        this.target = target;

        target.refreshService = Utils.findRequiredViewAsType(source, R.id.refresh_service, "field 'refreshService'", SwipeRefreshLayout.class);
        target.rvService = Utils.findRequiredViewAsType(source, R.id.rv_service, "field 'rvService'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'emptyView'", CommonEmptyView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ServicePageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any later unbind hits the null check and
        // throws.
        this.target = null;

        target.refreshService = null;
        target.rvService = null;
        target.emptyView = null;
    }
}
