/*
 * Attaches ChangeHouseActivity's mRvHouse field to the rv_house view and clears it again. The
 * one-argument constructor searches the window's decor view, and unbind may run only once.
 */
package cn.aldevia.park.modules.house.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.park.R;

public class ChangeHouseActivity_ViewBinding implements Unbinder{
    private ChangeHouseActivity target;

    @UiThread
    public ChangeHouseActivity_ViewBinding(ChangeHouseActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeHouseActivity_ViewBinding(ChangeHouseActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when rv_house is missing from the layout rather than
        // leaving the field null.
        target.mRvHouse=Utils.findRequiredViewAsType(source, R.id.rv_house, "field 'mRvHouse'",RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeHouseActivity target=this.target;
        // A second unbind throws, because the first one set target to null.
        if(target==null)throw new IllegalStateException("Bindings already cleared.");
        this.target=null;
        target.mRvHouse=null;
    }
}
