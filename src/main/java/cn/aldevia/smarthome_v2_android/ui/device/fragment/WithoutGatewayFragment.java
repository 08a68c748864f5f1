package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * 子设备需要网关接入，当前家庭还没有网关时显示。
 * "去添加网关" returns a non-null result to the target (AddDeviceFragment), which then shows the
 * category list again so the gateway can be picked; back only closes this page.
 */
public class WithoutGatewayFragment extends BaseFragment {

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;

    public static WithoutGatewayFragment newInstance() {
        WithoutGatewayFragment fragment = new WithoutGatewayFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_without_gateway;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen sends no requests.
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
    }

    @OnClick(R.id.btn_add_gateway)
    public void onViewClicked(View view) {
        // The result goes to the target first (none set: the page only closes).
        setFragmentResult(new Intent());
        finishFragment();
    }
}
