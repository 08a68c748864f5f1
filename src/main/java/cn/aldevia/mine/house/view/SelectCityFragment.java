/*
 * Lets the user pick a city from an indexed list of all cities, from a text search over that list,
 * or from the city found for the device location, and passes the chosen City back to the target
 * fragment. initView wires both lists, then either asks the presenter for every city or reuses the
 * cached mCityList, and starts location. The presenter answers through showAllCities and
 * showCurrentCity. Each pick path stores the City in mCurrentCity and calls saveCurrentCity, which
 * delivers the result and pops the back stack. A granted location permission loops back into
 * getCurrentLocation.
 */
package cn.aldevia.mine.house.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.interfaces.OnResultCallback;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.FlexibleDividerDecoration;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.house.contract.SelectCityContract;
import cn.aldevia.mine.house.model.City;
import cn.aldevia.mine.house.presenter.SelectCityPresenterImpl;
import cn.aldevia.tools.helper.location.LocationHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

/**
 * 选择城市
 */

public class SelectCityFragment extends BaseFragment<SelectCityPresenterImpl> implements SelectCityContract.showCityListView {

    @BindView(R2.id.tv_current_location)
    TextView mTvCurrentLocation;
    @BindView(R2.id.et_search_city)
    EditText mEtSearchCity;
    @BindView(R2.id.index_city)
    IndexableLayout mIndexCity;
    @BindView(R2.id.rv_search_result)
    RecyclerView mRvSearchResult;

    /**
     * Fed by showAllCities: this adapter drives the indexed list shown while the search box is
     * empty.
     */
    private CityAdapter mCityAdapter;
    /**
     * Starts empty and shows filtered matches only while the search box has text.
     */
    private CitySearchAdapter mSearchAdapter;

    /**
     * Holds the listener most recently registered by getCurrentLocation, so onDestroy can
     * unregister it.
     */
    private LocationHelper.ILocationUtil mLocationCallback;

    /**
     * Full list from the presenter, kept in the fragment instance so a rebuilt view skips a new
     * request and an emptied search can restore the full list.
     */
    private List<City> mCityList;
    // 当前城市
    private City mCurrentCity;

    /**
     * The bundle is empty; the fragment needs no arguments.
     */
    public static SelectCityFragment newInstance() {
        SelectCityFragment fragment = new SelectCityFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_city;
    }

    @Nullable
    @Override
    protected SelectCityPresenterImpl createPresenter() {
        return new SelectCityPresenterImpl(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        StyleHelper.getInstance().setTextViewsDrawablesTintColor(
                StyleHelper.getInstance().getPrimaryColor(), mEtSearchCity);

        //城市列表
        mIndexCity.setLayoutManager(new LinearLayoutManager(getActivity()));
        mIndexCity.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_EDEDED)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // 索引标题项不显示分割线
                        return 2147483646 ==
                                mIndexCity.getRecyclerView().getAdapter().getItemViewType(position);
                    }
                })
                .build());
        mCityAdapter = new CityAdapter(getActivity());
        mCityAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<City>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, City entity) {
                mCurrentCity = entity;
                saveCurrentCity();
            }
        });
        mIndexCity.setAdapter(mCityAdapter);
        // A tap on an indexed row and a tap on a search result both end in saveCurrentCity.
        mIndexCity.setOverlayStyle_Center();

        // 搜索结果
        mRvSearchResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSearchAdapter = new CitySearchAdapter(getActivity(), new ArrayList<City>());
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mCurrentCity = (City) adapter.getData().get(position);
                saveCurrentCity();
            }
        });
        mRvSearchResult.setAdapter(mSearchAdapter);
        mRvSearchResult.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_dddddd)
                .margin(DisplayUtils.dip2px(1.0f))
                .build());

        // When the view is rebuilt on a fragment instance that already has data, the cached list
        // is shown and no request is made.
        if (mCityList == null) {
            mPresenter.getAllCities();
        } else {
            showAllCities(mCityList);
        }

        // Location is requested every time the view is built, in parallel with the city list load.
        getCurrentLocation();
    }

    /**
     * 获取当前的位置
     */
    private void getCurrentLocation() {
        // Each call replaces the stored listener; the location result goes to the presenter, which
        // answers through showCurrentCity.
        mLocationCallback = new LocationHelper.ILocationUtil() {
            @Override
            public void onLocationChanged(double latitude, double longitude) {
                mPresenter.getCurrentCity(latitude, longitude);
            }
        };
        LocationHelper.getInstance().initPermission(this, mLocationCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper decides whether the permission was granted; only then is location requested
        // again, so a denial leaves the current city unchanged.
        LocationHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    getCurrentLocation();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        LocationHelper.getInstance().unregisterLocationChanged(mLocationCallback);
        super.onDestroy();
    }

    @OnClick({R2.id.tv_cancel, R2.id.tv_relocation, R2.id.tv_current_location})
    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Cancel first clears a non-empty search; only with an empty box does it leave the
            // page.
            if (mEtSearchCity.getText().length() > 0) {
                mEtSearchCity.setText("");
            } else if (getActivity() != null) {
                getActivityAsFragmentActivity().popBackStack();
            }
        } else if (id == R.id.tv_relocation) {
            // The loading state set here is cleared when the presenter calls showCurrentCity.
            showLoading();
            getCurrentLocation();
        } else if (id == R.id.tv_current_location) {
            // A city without a code is not returned, so a tap before location resolves only shows
            // a wait message.
            if (mCurrentCity == null || TextUtils.isEmpty(mCurrentCity.getCityCode())) {
                showTipMsg("数据加载中，请稍候");
            } else {
                saveCurrentCity();
            }
        }
    }

    @Override
    public void showCurrentCity(City currentCity) {
        hideLoading();
        // A null result is stored too, so a later tap on the current location row also gets the
        // wait message.
        mCurrentCity = currentCity;
        if (currentCity != null) {
            mTvCurrentLocation.setText(currentCity.getCityName());
        } else {
            mTvCurrentLocation.setText("暂无城市");
        }
    }

    @Override
    public void showAllCities(List<City> cityList) {
        hideLoading();
        mCityList = cityList;
        mCityAdapter.setDatas(cityList);
        // Both adapters get the same list, so the search adapter starts from the full set before
        // any filtering.
        mSearchAdapter.setNewData(cityList);
    }

    @OnTextChanged(value = R2.id.et_search_city, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onSearchKeyChanged(Editable s) {
        // Empty text hides the results and resets them to the full list; other text is lower-cased
        // before filtering, so "BeiJing" becomes "beijing".
        if (TextUtils.isEmpty(s.toString())) {
            mRvSearchResult.setVisibility(View.GONE);
            mSearchAdapter.setNewData(mCityList);
        } else {
            mRvSearchResult.setVisibility(View.VISIBLE);
            mSearchAdapter.refreshSearchResult(s.toString().toLowerCase());
        }
    }

    /**
     * Sends the City to the target fragment with RESULT_OK under "CURRENT_CITY", then pops this
     * page. With no target fragment or no activity, nothing is sent and the page stays open.
     */
    private void saveCurrentCity() {
        Intent data = new Intent();
        data.putExtra("CURRENT_CITY", mCurrentCity);
        if (getTargetFragment() != null && getActivity() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            getActivityAsFragmentActivity().popBackStack();
        }
    }
}
