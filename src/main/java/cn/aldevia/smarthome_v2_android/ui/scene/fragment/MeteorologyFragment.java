/*
 * Lets the user pick a weather phenomenon and a city for a scene weather condition, then hands the
 * result on as a WeatherState. An optional incoming state arrives through the arguments and
 * pre-fills both text views and the three region codes. The presenter then fetches the phenomenon
 * list. That list arrives in setMeteorologyStatus and feeds the bottom-sheet picker built in
 * showStatusDialog. City picks come back through onCitySelect from CityDialogUtils. saveData
 * copies everything into the state and passes it to the base navigation helper along with
 * SceneConditionTypeFragment's class. The click handlers rely on initView having created the
 * dialog helper and the state.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.scene.AutoSceneCitySelect;
import cn.aldevia.smarthome_v2_android.entity.scene.WeatherState;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.MeteoAdapter;
import cn.aldevia.smarthome_v2_android.ui.scene.contract.MeteorologyContract;
import cn.aldevia.smarthome_v2_android.ui.scene.model.Meteorology;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHWeatherEnum;
import cn.aldevia.smarthome_v2_android.ui.scene.presenter.MeteorologyPresenter;
import cn.aldevia.smarthome_v2_android.utils.CityDialogUtils;
import cn.aldevia.smarthome_v2_android.utils.widgets.DividerItemDecoration;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MeteorologyFragment extends BaseFragment<MeteorologyPresenter> implements CityDialogUtils.onCitySelectListener,
        MeteorologyContract.View, BaseQuickAdapter.OnItemClickListener {
    /**
     * Passed as the result code, not as a request code, when back is pressed with a typed state,
     * so the target receives 0.
     */
    public static final int REQUEST_CODE = 0;
    private static final String WEATHER = "weather";
    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.tv_city)
    TextView mTvCity;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    /**
     * Created in initView with the incoming state's codes and this fragment as listener;
     * showDialog returning false means the city data is not ready yet.
     */
    private CityDialogUtils mCityDialogUtils;
    private WeatherState mWeatherState;
    //省
    private String mProvinceCode;
    //国家
    private String mCountryCode;
    //城市
    private String mCityCode;
    /**
     * Null until the presenter answers; while it is null, showStatusDialog returns without showing
     * anything.
     */
    private List<Meteorology> mMeteList;
    /**
     * Built on the first status click and reused afterwards, so its adapter keeps the list that
     * was current at that first build.
     */
    private CocoaDialog mCocoaDialog;

    /**
     * The state may be null; initView then starts from an empty WeatherState and leaves both text
     * views unset.
     */
    public static MeteorologyFragment newInstance(@Nullable WeatherState weatherState) {
        MeteorologyFragment fragment = new MeteorologyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("weatherState", weatherState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meteorology;
    }

    @Override
    protected MeteorologyPresenter createPresenter() {
        return new MeteorologyPresenter();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // With no arguments the method returns before the state, the dialog helper or the status
        // request are set up.
        if (getArguments() == null) {
            return;
        }
        mWeatherState = (WeatherState) getArguments().getSerializable("weatherState");
        if (mWeatherState != null) {
            mTvStatus.setText(mWeatherState.getValueDesc());
            mTvCity.setText(mWeatherState.getCity());
            mCountryCode = mWeatherState.getCountryCode();
            mProvinceCode = mWeatherState.getProvinceCode();
            mCityCode = mWeatherState.getCityCode();
        } else {
            // A blank state gives saveData and the pickers a target for their setters, and leaves
            // mTvStatus empty so setMeteorologyStatus fills in a default.
            mWeatherState = new WeatherState();
        }
        // The loading indicator shown here is hidden in setMeteorologyStatus once the presenter
        // delivers the list.
        showLoading();
        mCityDialogUtils = new CityDialogUtils(getActivity(), mWeatherState.getCountryCode(), mWeatherState.getProvinceCode(), mWeatherState.getCityCode());
        mCityDialogUtils.setOnCitySelectListener(this);
        mPresenter.getMeteorologyStatus();
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled here only when a target fragment is set; otherwise false lets the caller
        // handle it. The target is notified through onActivityResult, with null data, only when
        // the state has a non-empty type name.
        if (getTargetFragment() != null) {
            if (!TextUtils.isEmpty(mWeatherState.getTypeName())) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), REQUEST_CODE, null);
            }
            finishFragment();
            return true;
        }
        return false;
    }

    @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item, R.id.tv_status, R.id.tv_city})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_left_item) {
            onBackPressed();
        } else if (id == R.id.toolbar_right_item) {
            saveData();
        } else if (id == R.id.tv_status) {
            showStatusDialog();
        } else if (id == R.id.tv_city) {
            // While city data is not ready, showDialog returns false and the user gets a loading
            // tip instead of a dialog.
            if (!mCityDialogUtils.showDialog()) {
                showTipMsg("正在加载城市数据...");
            }
        }
    }

    @Override
    public void onCitySelect(AutoSceneCitySelect result) {
        mTvCity.setText(result.getName());
        // The codes stay here until saveData copies them into mWeatherState, and they hold the
        // incoming state's codes until a city is picked.
        mCountryCode = result.getCountryCode();
        mProvinceCode = result.getProvinceCode();
        mCityCode = result.getCityCode();
    }

    @Override
    public void setMeteorologyStatus(List<Meteorology> list) {
        hideLoading();
        mMeteList = list;
        // A default is picked only while the status text is still empty, so a status that came
        // with the incoming state is kept. The first entry is taken and its code is stored as a
        // string, so code 12 becomes "12".
        if (list != null && list.size() > 0 && TextUtils.isEmpty(mTvStatus.getText().toString())) {
            Meteorology m = mMeteList.get(0);
            mTvStatus.setText(m.getValue());
            mWeatherState.setValue(String.valueOf(m.getCode()));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Meteorology m = (Meteorology) adapter.getItem(position);
        if (m != null) {
            mTvStatus.setText(m.getValue());
            mWeatherState.setValue(String.valueOf(m.getCode()));
        }
        // The dialog closes even when the clicked position has no item, and the previous status
        // stays unchanged.
        mCocoaDialog.dismiss();
    }

    private void showStatusDialog() {
        if (mMeteList == null) {
            return;
        }
        if (mCocoaDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_list, null);
            TextView titleTv = view.findViewById(R.id.tv_title);
            RecyclerView recycler = view.findViewById(R.id.rv_custom);

            titleTv.setText(R.string.select_meteo_state);
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycler.addItemDecoration(new DividerItemDecoration(getActivity()));
            MeteoAdapter adapter = new MeteoAdapter(mMeteList);
            recycler.setAdapter(adapter);
            mCocoaDialog = new CocoaDialog.Builder(getActivity(), CocoaDialogStyle.custom)
                    .setCustomWidth(-1)
                    .setCustomHeight(-2)
                    .setCustomContentView(view)
                    .setCustomGravity(Gravity.BOTTOM)
                    .setAnimStyle(com.berwin.cocoadialog.R.style.Animation_CocoaDialog_ActionSheet)
                    .build();
            adapter.setOnItemClickListener(this);
        }
        mCocoaDialog.show();
    }

    private void saveData() {
        // Without a target fragment the save click does nothing.
        if (getTargetFragment() == null) {
            return;
        }
        // Every saved condition becomes a phenomenon-code comparison that checks for equality with
        // the chosen value.
        mWeatherState.setType(SHWeatherEnum.WeatherIndex.PHENOMENON_CODE);
        mWeatherState.setCompareType("=");
        // Overwrites the state's codes with the fields, which keep the incoming codes if no
        // city was picked.
        mWeatherState.setCountryCode(mCountryCode);
        mWeatherState.setProvinceCode(mProvinceCode);
        mWeatherState.setCityCode(mCityCode);
        // The city name is whatever the text view shows, trimmed: the incoming name, the picked
        // name or the layout's text.
        mWeatherState.setCity(mTvCity.getText().toString().trim());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("weatherState", mWeatherState);
        intent.putExtras(bundle);
        navigate2FragmentBeforeTargetWithResult(intent, SceneConditionTypeFragment.class);
    }
}
