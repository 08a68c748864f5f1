/*
 * Base for device detail screens built from one fixed layout: a toolbar, an empty view, a main
 * control panel and an optional bottom panel. Subclasses supply getMainControlLayoutId and,
 * optionally, getBottomControlLayoutId. Because requestDelayBindView returns true, initDefaultView
 * inflates those layouts into the two containers first and binds the annotated fields afterwards.
 * The binding is released in onDestroyView.
 */
package cn.aldevia.smarthome_v2_android.ui.device;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.BaseNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.NativeDeviceDetailPresenter;

/**
 * 方便UI快速实现
 * 默认UI
 * -设备控制面板可分成多段面板:
 *  各个部分面板的布局可有不同样式组成
 */
public abstract class BaseDefaultNativeDetailFragment<T extends NativeDeviceDetailPresenter> extends BaseNativeDetailFragment<T> {
    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar toolBar;

    @BindView(R.id.layout_empty_view)
    View emptyView;

    @BindView(R.id.fl_detail_device_main_container)                   //设备主控制面板
    FrameLayout flMainContainer;

    @BindView(R.id.fl_detail_device_bottom_container)                  //设备辅助控制面板
    FrameLayout flBottomContainer;

    /**
     * Held from the end of initDefaultView until onDestroyView releases it.
     */
    Unbinder viewUnbinder;

    @Override
    @NonNull
    protected CustomerToolBar getToolbarView() {
        return toolBar;
    }

    @Override
    @Nullable
    protected View getEmptyView() {
        return emptyView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_default_device;
    }

    @LayoutRes
    protected abstract int getMainControlLayoutId();

    /**
     * 0 means no bottom panel, and then the bottom container keeps the visibility set in the
     * layout.
     */
    @LayoutRes
    protected int getBottomControlLayoutId() {
        return 0;
    }

    @Override
    protected boolean requestDelayBindView() {
        return true;
    }

    @Override
    protected void initDefaultView() {
        // The containers are looked up by id because the annotated fields are only bound at the
        // end of this method; this needs the fragment's view to exist already.
        flMainContainer = this.getView().findViewById(R.id.fl_detail_device_main_container);
        flBottomContainer = this.getView().findViewById(R.id.fl_detail_device_bottom_container);

        View mainContentView = LayoutInflater.from(getActivity())
                .inflate(getMainControlLayoutId(), flMainContainer, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        flMainContainer.addView(mainContentView, layoutParams);

        if (getBottomControlLayoutId() != 0) {
            View bottomContentView = LayoutInflater.from(getActivity())
                    .inflate(getBottomControlLayoutId(), flBottomContainer, false);

            // A copy of the params is used so the two panels do not share one LayoutParams object.
            flBottomContainer.addView(bottomContentView, new FrameLayout.LayoutParams(layoutParams));
            flBottomContainer.setVisibility(View.VISIBLE);
        }

        // Bound only after both panels are in the view tree, so views inside the inflated panels
        // are found by the binding for this fragment's runtime class.
        viewUnbinder = ButterKnife.bind(this, getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null-checked for views destroyed before initDefaultView ran, and nulled afterwards
        // because a second unbind throws.
        if (viewUnbinder != null) {
            viewUnbinder.unbind();
            viewUnbinder = null;
        }
    }

    @NonNull
    protected View getMainControlViewContainer() {
        return flMainContainer;
    }

    protected View getBottomControlViewContainer() {
        return flBottomContainer;
    }
}
