package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.os.Bundle;
import android.view.View;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

/**
 * Picks the kind of weather a scene reacts to (PM2.5, temperature, humidity, weather) and opens
 * its editor. The editor answers this fragment's own target with this fragment's request code, so
 * its "weatherState" result reaches the scene editor directly.
 */
public class WeatherFragment extends BaseFragment {

    public static WeatherFragment newInstance() {
        return new WeatherFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        CustomerToolBar toolBar = rootView.findViewById(R.id.toolbar_smart_home);
        toolBar.setOnLeftItemClick(v -> finishFragment());
        rootView.findViewById(R.id.tv_weather_pm).setOnClickListener(v -> open(EnvironmentFragment.newInstance(EnvironmentFragment.TYPE_PM, null)));
        rootView.findViewById(R.id.tv_weather_temp).setOnClickListener(v -> open(EnvironmentFragment.newInstance(EnvironmentFragment.TYPE_TEMP, null)));
        rootView.findViewById(R.id.tv_weather_humidity).setOnClickListener(v -> open(EnvironmentFragment.newInstance(EnvironmentFragment.TYPE_HUMIDITY, null)));
        rootView.findViewById(R.id.tv_weather_phenomenon).setOnClickListener(v -> open(MeteorologyFragment.newInstance(null)));
    }

    private void open(BaseFragment fragment) {
        getActivityAsFragmentActivity().showHideWithTarget(fragment, getTargetFragment(), getTargetRequestCode());
    }
}
