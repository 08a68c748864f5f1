/*
 * Fills MainActivity's pager and tab fields from its inflated views and clears them again on
 * unbind; the constructor must run after the layout is set, or the lookups throw.
 */
package cn.aldevia.shell.main.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.ControllableViewPager;
import cn.aldevia.shell.R;

import com.google.android.material.tabs.TabLayout;

/**
 * Binds MainActivity's page container and tab bar.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Searches the whole window's decor view, so both ids must be somewhere in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mMainPager = Utils.findRequiredViewAsType(source, R.id.main_pager, "field 'mMainPager'", ControllableViewPager.class);
        target.mMainTab = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mMainTab'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMainPager = null;
        target.mMainTab = null;
    }
}
