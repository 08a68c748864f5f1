/*
 * Lets the user pick a city through CityDialogUtils, enter a number and choose lower or higher. It
 * then writes all of this into a WeatherState and hands the state on with
 * navigate2FragmentBeforeTargetWithResult. The picked codes live in the three code fields between
 * onCitySelect and saveData, so the state changes only on save. initView must run first, because
 * it builds the state, the views and the city dialog that the other methods rely on.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.scene.AutoSceneCitySelect;
import cn.aldevia.smarthome_v2_android.entity.scene.WeatherState;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHWeatherEnum;
import cn.aldevia.smarthome_v2_android.utils.CityDialogUtils;

/**
 * Sets an outdoor weather threshold for a scene: type 4 PM2.5, 5 temperature, 6 humidity, in the
 * city picked, "lower than" or "higher than" a value. The result is returned as a WeatherState
 * ("weatherState") to the fragment before SceneConditionTypeFragment.
 */
public class EnvironmentFragment extends BaseFragment implements CityDialogUtils.onCitySelectListener {

    /**
     * These values select the weather index. Any other type falls back to PM2.5 in
     * getWeatherIndex.
     */
    public static final int TYPE_PM = 4;
    public static final int TYPE_TEMP = 5;
    public static final int TYPE_HUMIDITY = 6;

    private static final String TYPE = "type";
    private static final String WEATHER_STATE = "weatherState";

    private int mType;
    private WeatherState mWeatherState;
    private String mCountryCode;
    private String mProvinceCode;
    private String mCityCode;

    private TextView mTvCity;
    private EditText mEtValue;
    private RadioGroup mRgCompare;
    private CityDialogUtils mCityDialogUtils;

    public static EnvironmentFragment newInstance(int type, @Nullable WeatherState weatherState) {
        EnvironmentFragment fragment = new EnvironmentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putSerializable(WEATHER_STATE, weatherState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_environment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Missing arguments or a missing type mean PM2.5, and a missing state starts a fresh
        // WeatherState. Editing a new condition and an existing one therefore follow one path.
        mType = getArguments() != null ? getArguments().getInt(TYPE, TYPE_PM) : TYPE_PM;
        mWeatherState = getArguments() != null ? (WeatherState) getArguments().getSerializable(WEATHER_STATE) : null;
        if (mWeatherState == null) {
            mWeatherState = new WeatherState();
        }
        // The type is set before the toolbar title and unit are read from the state.
        mWeatherState.setType(getWeatherIndex());

        CustomerToolBar toolBar = rootView.findViewById(R.id.toolbar_smart_home);
        mTvCity = rootView.findViewById(R.id.tv_city);
        mEtValue = rootView.findViewById(R.id.et_value);
        mRgCompare = rootView.findViewById(R.id.rg_compare);
        TextView tvUnit = rootView.findViewById(R.id.tv_unit);

        toolBar.setCenterText(mWeatherState.getTypeName());
        toolBar.setOnLeftItemClick(v -> onBackPressed());
        toolBar.setOnRightItemClick(v -> saveData());
        tvUnit.setText(mWeatherState.getUnit());

        // Empty codes are held, and later saved, as null.
        mCountryCode = emptyToNull(mWeatherState.getCountryCode());
        mProvinceCode = emptyToNull(mWeatherState.getProvinceCode());
        mCityCode = emptyToNull(mWeatherState.getCityCode());
        mTvCity.setText(mWeatherState.getCity());
        // Only ">" selects higher. Anything else, including no stored compare type, starts at
        // lower.
        mRgCompare.check(">".equals(mWeatherState.getCompareType()) ? R.id.rb_compare_gt : R.id.rb_compare_lt);
        if (!TextUtils.isEmpty(mWeatherState.getValue())) {
            mEtValue.setText(mWeatherState.getValue());
        }

        // The dialog starts from the stored codes as given, empty ones included, not from the
        // null-converted copies.
        mCityDialogUtils = new CityDialogUtils(getActivity(), mWeatherState.getCountryCode(), mWeatherState.getProvinceCode(), mWeatherState.getCityCode());
        mCityDialogUtils.setOnCitySelectListener(this);
        mTvCity.setOnClickListener(v -> {
            // When showDialog reports false, no dialog appears and a tip is shown instead, so the
            // user has to tap again.
            if (!mCityDialogUtils.showDialog()) {
                showTipMsg("正在加载城市数据...");
            }
        });
    }

    private SHWeatherEnum.WeatherIndex getWeatherIndex() {
        switch (mType) {
            case TYPE_TEMP:
                return SHWeatherEnum.WeatherIndex.TEMP;
            case TYPE_HUMIDITY:
                return SHWeatherEnum.WeatherIndex.HUMIDITY;
            case TYPE_PM:
            default:
                return SHWeatherEnum.WeatherIndex.PM25;
        }
    }

    @Override
    public void onCitySelect(AutoSceneCitySelect result) {
        mTvCity.setText(result.getName());
        mCountryCode = result.getCountryCode();
        mProvinceCode = result.getProvinceCode();
        mCityCode = result.getCityCode();
    }

    private void saveData() {
        // Without a target, nothing is checked or sent.
        if (getTargetFragment() == null) {
            return;
        }
        // A city is required before the value is even read.
        if (TextUtils.isEmpty(mCityCode)) {
            showTipMsg(getString(R.string.please_select_city));
            return;
        }
        String value = mEtValue.getText().toString().trim();
        // The text is only checked to parse as a float. The trimmed text itself, not the parsed
        // number, is stored, so "26" stays "26".
        try {
            Float.parseFloat(value);
        } catch (NumberFormatException e) {
            showTipMsg(getString(R.string.please_input_valid_value));
            return;
        }
        mWeatherState.setType(getWeatherIndex());
        // With neither button checked this stores "<", the same as the lower choice.
        mWeatherState.setCompareType(mRgCompare.getCheckedRadioButtonId() == R.id.rb_compare_gt ? ">" : "<");
        mWeatherState.setValue(value);
        mWeatherState.setCountryCode(mCountryCode);
        mWeatherState.setProvinceCode(mProvinceCode);
        mWeatherState.setCityCode(mCityCode);
        // The city name comes from the label, which onCitySelect or the stored state filled.
        mWeatherState.setCity(mTvCity.getText().toString().trim());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(WEATHER_STATE, mWeatherState);
        intent.putExtras(bundle);
        navigate2FragmentBeforeTargetWithResult(intent, SceneConditionTypeFragment.class);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes without sending any result to the target. Without a target it returns false.
        if (getTargetFragment() != null) {
            finishFragment();
            return true;
        }
        return false;
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}
