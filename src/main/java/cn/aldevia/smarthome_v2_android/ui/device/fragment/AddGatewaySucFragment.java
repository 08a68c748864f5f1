/*
 * Shows the screen that follows a successful gateway addition; it has no presenter and no view
 * setup. Each of its three bound clicks finishes the host activity, and the add-device button
 * first starts a fresh AddDeviceActivity so the user can keep adding devices.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.AddDeviceActivity;

public class AddGatewaySucFragment  extends BaseFragment {

    public static AddGatewaySucFragment newInstance(){
        AddGatewaySucFragment fragment = new AddGatewaySucFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_gateway_suc;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
    }

    @OnClick({R.id.toolbar_left_item, R.id.dev_setting_name, R.id.btn_add_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_device:
                startActivity(new Intent(getActivity(), AddDeviceActivity.class));
                break;
            default:
                break;
        }
        // Runs after the switch for every bound click, so the toolbar back and name items only
        // close the screen.
        finishActivity();
    }
}
