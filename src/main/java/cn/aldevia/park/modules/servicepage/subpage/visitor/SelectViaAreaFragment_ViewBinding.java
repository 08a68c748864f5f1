/*
 * Binds and releases the two views that the house-picker fragment declares with BindView. The
 * constructor looks them up in the inflated layout and stores them in the fragment's fields, and
 * unbind clears them again.
 */
package cn.aldevia.park.modules.servicepage.subpage.visitor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

public class SelectViaAreaFragment_ViewBinding implements Unbinder {

    private SelectViaAreaFragment target;

    @UiThread
    public SelectViaAreaFragment_ViewBinding(SelectViaAreaFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is absent or the view has
        // another type, so a layout without these ids fails at bind time.
        target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
        target.mRvHouse = Utils.findRequiredViewAsType(source, R.id.rv_house, "field 'mRvHouse'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SelectViaAreaFragment target = this.target;
        // unbind works once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTopToolbar = null;
        target.mRvHouse = null;
    }
}
