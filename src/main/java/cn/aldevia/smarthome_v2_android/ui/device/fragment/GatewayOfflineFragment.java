/*
 * Shows a static page with no presenter. Its only behaviour is closing itself, either from the
 * toolbar's left item set up in initView or from the confirm button bound through @OnClick.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * 网关离线提示：子设备要经网关添加，网关离线时不能添加。
 * Shows what to check; both the button and back return to the product list.
 */
public class GatewayOfflineFragment extends BaseFragment {

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;

    /**
     * Sets an empty Bundle, so getArguments is non-null even though nothing is read from it.
     */
    public static GatewayOfflineFragment newInstance() {
        GatewayOfflineFragment fragment = new GatewayOfflineFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gateway_offline;
    }

    /**
     * The page loads no data, so no presenter is supplied.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Back from the toolbar closes the page the same way the confirm button does.
        mToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
    }

    /**
     * Ignores which view was clicked; btn_confirm is the only view bound to this handler.
     */
    @OnClick(R.id.btn_confirm)
    public void onViewClicked(View view) {
        finishFragment();
    }
}
