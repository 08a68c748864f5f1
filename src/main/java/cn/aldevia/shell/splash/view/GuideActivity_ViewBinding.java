/*
 * Connects GuideActivity's fields to its views: the pager and the Enter button are looked up by
 * id, the button's clicks go to onViewClicked, and unbind clears both fields and the listener.
 */
package cn.aldevia.shell.splash.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonIconButton;
import cn.aldevia.shell.R;

/**
 * Binds GuideActivity's pager and Enter button, and routes the Enter click to onViewClicked.
 */
public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    /**
     * Kept from the constructor so that unbind can remove the click listener without another
     * lookup.
     */
    private View viewBtnGuideEnter;

    @UiThread
    public GuideActivity_ViewBinding(GuideActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        this.target = target;

        View view;
        target.vpGuide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'vpGuide'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.btn_guide_enter, "field 'btnEnter' and method 'onViewClicked'");
        target.btnEnter = Utils.castView(view, R.id.btn_guide_enter, "field 'btnEnter'", CommonIconButton.class);
        viewBtnGuideEnter = view;
        // DebouncingOnClickListener ignores further clicks until the main thread runs the reset it
        // posts, so a quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpGuide = null;
        target.btnEnter = null;

        // The listener holds the final target, so removing it drops that reference even if the
        // button view outlives the binding.
        viewBtnGuideEnter.setOnClickListener(null);
        viewBtnGuideEnter = null;
    }
}
