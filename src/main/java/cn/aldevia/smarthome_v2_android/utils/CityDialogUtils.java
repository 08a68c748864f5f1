/*
 * Builds a three-level country, province and city picker dialog whose data is fetched
 * asynchronously and loaded lazily. The constructor starts a chain: countries load first, then the
 * provinces of the default country, then the cities of the default province, and the callback that
 * ends the chain builds the picker the first time or refreshes it later. Three parallel lists
 * indexed by country and province hold the wheel data, with one-row blank placeholders wherever a
 * level has not been loaded or came back empty. Scrolling the wheels records the current indices
 * and codes and starts loading any lower level still holding a placeholder; confirming reports the
 * codes and a slash-joined name through the listener.
 */
package cn.aldevia.smarthome_v2_android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.api.response.GeographiesResponse;
import cn.aldevia.smarthome_v2_android.entity.geography.City;
import cn.aldevia.smarthome_v2_android.entity.geography.Country;
import cn.aldevia.smarthome_v2_android.entity.geography.Province;
import cn.aldevia.smarthome_v2_android.entity.scene.AutoSceneCitySelect;
import cn.aldevia.smarthome_v2_android.helper.request.GeographiesHelper;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市工具类
 */
public class CityDialogUtils {

    /**
     * Stays null until a load chain reaches initCityDialog, so showDialog returns false before
     * then and the dialog cannot be shown.
     */
    private OptionsPickerView mPvOptions;

    private Context mContext;

    /**
     * Wheel data in parallel layout: mProvinceList.get(c) holds the provinces of
     * mCountryList.get(c), and mCityList.get(c).get(p) the cities of province p in that country,
     * so the outer lists must stay the same length.
     */
    private List<Country> mCountryList = new ArrayList<>();
    private List<List<Province>> mProvinceList = new ArrayList<>();
    private List<List<List<City>>> mCityList = new ArrayList<>();

    /**
     * Scratch lists of the load in progress: mProvinces and mCity are rebuilt inside the
     * callbacks, while mCities is the province-to-cities list of the country whose cities are
     * being fetched next.
     */
    private List<Province> mProvinces;
    private List<List<City>> mCities;
    private List<City> mCity;

    /**
     * Starts as the codes passed to the constructor; each load compares them with the fetched
     * codes to find the row to preselect, and setCurrentCity replaces both arrays whenever the
     * wheels move.
     */
    private String[] mCurrentCityCodeArr = new String[]{"", "", ""};
    private int[] mCurrentCityIndexArr = new int[]{0, 0, 0};

    /**
     * Optional; when it is null a confirmed selection is built but not passed on.
     */
    private onCitySelectListener onCitySelectListener;

    /**
     * 构造器,可传入默认的国家、省份、城市
     */
    public CityDialogUtils(@NonNull Context context, @Nullable String countryCode, @Nullable String provinceCode, @Nullable String cityCode) {
        this.mContext = context;
        mCurrentCityCodeArr[0] = countryCode;
        mCurrentCityCodeArr[1] = provinceCode;
        mCurrentCityCodeArr[2] = cityCode;
        // Loading is asynchronous, so the picker does not exist yet when the constructor returns.
        initDialogData();
    }

    @SuppressLint("CheckResult")
    private void initDialogData() {
        initCountriesData();
    }

    /**
     * 初始化国家列表
     */
    private void initCountriesData() {
        // A null list or a failed request ends the chain here, leaving the picker unbuilt.
        GeographiesHelper.getInstance().getCountryList(new OnResponseCallback<GeographiesResponse.CountryResponse>() {
            @Override
            public void onSuccess(GeographiesResponse.CountryResponse data) {
                if (data.getList() == null) {
                    return;
                }

                // 清除数组原有的内容
                mProvinceList = new ArrayList<>();
                mCityList = new ArrayList<>();
                for (int i = 0; i < data.getList().size(); i++) {
                    Country country = data.getList().get(i);
                    mCountryList.add(country);
                    if (country.getCountryCode() != null &&
                            country.getCountryCode().equals(mCurrentCityCodeArr[0])) { //默认已选国家的索引
                        // If no country code matches, the index keeps its value of 0 and the first
                        // country becomes the default.
                        mCurrentCityIndexArr[0] = i;
                    }

                    //兼容处理，初始化省、市列表，防止省市列表为空
                    List<Province> emptyProvinceList = Collections.singletonList(new Province());
                    // Singleton lists cannot be changed in place, so later loads swap these
                    // placeholders out with set on the outer lists rather than adding to them;
                    // they only ensure every wheel has a row before its level is loaded.
                    mProvinceList.add(emptyProvinceList);

                    List<City> emptyCityList = Collections.singletonList(new City());
                    List<List<City>> emptyCityLists = Collections.singletonList(emptyCityList);
                    mCityList.add(emptyCityLists);

                }

                // Example: with no country code the first country's provinces load; with a code
                // matched at index 3, country 3's provinces load. An empty country list skips the
                // lower levels and builds the picker straight away.
                if (data.getList().size() > 0) {
                    //显示默认已选国家的省份
                    if (TextUtils.isEmpty(mCurrentCityCodeArr[0])) {
                        initProvincesData(0, data.getList().get(0).getCountryCode());
                    } else {
                        initProvincesData(mCurrentCityIndexArr[0],
                                data.getList().get(mCurrentCityIndexArr[0]).getCountryCode());
                    }
                } else {
                    initCityDialog();
                }
            }

            @Override
            public void onFailed(int error, String msg) {
                Log.e("zbj", "onFail: 获取国家列表失败：" + msg);
            }
        });
    }

    /**
     * 初始化省份列表
     */
    private void initProvincesData(int positionCountry, @NonNull String countryCode) {
        GeographiesHelper.getInstance().getProvinceList(
                countryCode,
                new OnResponseCallback<GeographiesResponse.ProvinceResponse>() {
                    @Override
                    public void onSuccess(GeographiesResponse.ProvinceResponse data) {
                        if (data.getList() == null) {
                            return;
                        }

                        // Each province gets an empty mutable city list; initCitiesData fills the
                        // selected one, and the change listener treats a size of zero as not yet
                        // loaded.
                        mCities = new ArrayList<>();
                        mProvinces = new ArrayList<>();
                        for (int i = 0; i < data.getList().size(); i++) {
                            Province province = data.getList().get(i);
                            mProvinces.add(province);
                            if (province.getProvinceCode() != null &&
                                    province.getProvinceCode().equals(mCurrentCityCodeArr[1])) {
                                // An unmatched province code leaves the previous index in place
                                // rather than resetting it to 0.
                                mCurrentCityIndexArr[1] = i;
                            }

                            //兼容处理，初始化省、市列表，防止市列表为空
                            List<City> empty = new ArrayList<>();
                            mCities.add(empty);
                        }

                        // An empty result still needs one row, so a blank Province is added; the
                        // select listener leaves out a province whose name is empty.
                        if (mProvinces.size() == 0) {
                            mProvinces.add(new Province());
                        }
                        // Replaces this country's placeholder province list, while its entry in
                        // mCityList stays the placeholder until initCitiesData writes the new city
                        // lists.
                        mProvinceList.set(positionCountry, mProvinces);

                        // With no provinces the city step is skipped and the picker is built or
                        // refreshed at once.
                        if (data.getList().size() > 0) {
                            if (TextUtils.isEmpty(mCurrentCityCodeArr[1])) {
                                //显示默认已选省份的城市
                                initCitiesData(positionCountry, 0,
                                        countryCode,
                                        data.getList().get(0).getProvinceCode());
                            } else {
                                //显示默认已选省份的城市
                                initCitiesData(positionCountry, mCurrentCityIndexArr[1],
                                        countryCode,
                                        data.getList().get(mCurrentCityIndexArr[1]).getProvinceCode());
                            }

                        } else {
                            initCityDialog();
                        }
                    }

                    @Override
                    public void onFailed(int error, String msg) {
                        Log.e("zbj", "onFail: 获取省份列表失败：" + msg);
                    }
                });
    }

    /**
     * 初始化城市列表
     */
    private void initCitiesData(int positionCountry, int positionProvince,
                                @NonNull String countryCode,
                                @NonNull String provinceCode) {
        // Captured now because mCities is a shared field that a later province load or wheel
        // change can reassign before this callback runs; the writes below must land in the list
        // that belongs to positionCountry.
        final List<List<City>> cities = mCities;
        GeographiesHelper.getInstance().getCityList(
                countryCode, provinceCode,
                new OnResponseCallback<GeographiesResponse.CityResponse>() {

                    @Override
                    public void onSuccess(GeographiesResponse.CityResponse data) {

                        if (data.getList() == null) {
                            return;
                        }

                        mCity = new ArrayList<>();
                        for (int i = 0; i < data.getList().size(); i++) {
                            City city = data.getList().get(i);
                            mCity.add(city);
                            if (city.getCityCode() != null &&
                                    city.getCityCode().equals(mCurrentCityCodeArr[2])) {
                                // An unmatched city code leaves the earlier index in place.
                                mCurrentCityIndexArr[2] = i;
                            }
                        }

                        // A blank City keeps the third wheel at one row when the province has no
                        // cities.
                        if (mCity.size() == 0) {
                            mCity.add(new City());
                        }
                        // Both writes are needed. cities is this country's province-to-cities
                        // list, and setting it into mCityList replaces the placeholder on first
                        // load.
                        cities.set(positionProvince, mCity);
                        mCityList.set(positionCountry, cities);

                        // End of every successful chain: the first call builds the picker, later
                        // calls only rebind the data and reselect the stored indices.
                        initCityDialog();
                    }

                    @Override
                    public void onFailed(int error, String msg) {
                        Log.e("zbj", "onFail: 获取城市列表失败：" + msg);
                    }
                });

    }


    /**
     * 初始化 城市选择对话框
     */
    private void initCityDialog() {
        if (mPvOptions == null) { //未构建

            // 设置三级联动效果
            mPvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    Log.d("zbj", "onOptionsSelect: ");

                    // Codes left null mean that level was not picked; example: a country whose
                    // only province is the blank placeholder yields the country code, null, null
                    // and text holding just the country name.
                    String countryCode = null, provinceCode = null, cityCode = null;

                    StringBuilder selectCity = new StringBuilder();

                    //判断国家 返回当前选中的类目
                    if (mCountryList.size() > options1) {
                        Country country = mCountryList.get(options1);
                        countryCode = country.getCountryCode();
                        selectCity.append(country.getCountryName());

                        //判断省份 返回当前选中的类目
                        Province province = mProvinceList.get(options1).get(option2);
                        // A province with an empty name is a placeholder, so it and its cities are
                        // left out of the result.
                        if (mProvinceList.get(options1).size() > option2 &&
                                !TextUtils.isEmpty(province.getProvinceName())) {
                            provinceCode = province.getProvinceCode();
                            selectCity.append("/");
                            selectCity.append(province.getProvinceName());

                            //判断城市 返回当前选中的类目
                            // Likewise, a blank city leaves cityCode null and the text ends at the
                            // province.
                            List<City> cities = mCityList.get(options1).get(option2);
                            City city = cities.size() > options3 ? cities.get(options3) : null;
                            if (city != null && !TextUtils.isEmpty(city.getCityName())) {
                                cityCode = city.getCityCode();
                                selectCity.append("/");
                                selectCity.append(city.getCityName());
                            }
                        }
                    }

                    if (onCitySelectListener != null) {
                        // Example: picking country A, province B and city C gives all three codes
                        // and the text A/B/C.
                        AutoSceneCitySelect autoSceneCitySelect = new AutoSceneCitySelect(
                                countryCode,
                                provinceCode,
                                cityCode,
                                selectCity.toString());
                        onCitySelectListener.onCitySelect(autoSceneCitySelect);
                    }

                }
            }).setTitleText("")                             // 标题文字
                    .setSubCalSize(18)                              //确定和取消文字大小
                    .setTitleSize(20)                               //标题文字大小
                    .setSubmitColor(mContext.getResources().getColor(R.color.color_222222))             //确定按钮文字颜色
                    .setCancelColor(mContext.getResources().getColor(R.color.color_222222))             //取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE)                   //标题背景颜色
                    .setContentTextSize(18)                         //滚轮文字大小
                    .isRestoreItem(true)                            //切换时是否还原，设置默认选中第一项。
                    .isDialog(true)
                    .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() { //切换国家、省份时，自动加载下级地址列表
                        @Override
                        public void onOptionsSelectChanged(int options1, int options2, int options3) {
                            // Stores the new position first so the refresh after the lazy load
                            // reselects the rows the user is on instead of the constructor
                            // defaults.
                            setCurrentCity(options1, options2, options3);

                            // A one-row province list with an empty code is the placeholder from
                            // initCountriesData, meaning this country's provinces have never been
                            // fetched.
                            if (mProvinceList.get(options1).size() == 1 &&
                                    TextUtils.isEmpty(mProvinceList.get(options1).get(0).getProvinceCode())) {

                                //选中国家无省份列表
                                mProvinces = mProvinceList.get(options1);
                                initProvincesData(options1, mCountryList.get(options1).getCountryCode());

                            } else if (mCityList.get(options1).get(options2).size() == 0) {
                                //选中省份无城市列表
                                mCities = mCityList.get(options1);
                                initCitiesData(options1, options2,
                                        mCountryList.get(options1).getCountryCode(),
                                        mProvinceList.get(options1).get(options2).getProvinceCode());
                            }
                        }
                    }).build();
            // 绑定数据
            mPvOptions.setPicker(mCountryList, mProvinceList, mCityList);
            // 设置默认选中的三级项目
            mPvOptions.setSelectOptions(mCurrentCityIndexArr[0], mCurrentCityIndexArr[1], mCurrentCityIndexArr[2]);
            // 执行一次 returnData
            mPvOptions.returnData();

            //封装成dialog
            if (mPvOptions.getDialog().getWindow() != null) {
                // Only adjusted when the dialog has a window: slides in from the bottom and sits
                // at the bottom of the screen.
                Window dialogWindow = mPvOptions.getDialog().getWindow();
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);   //设置window动画
                dialogWindow.setGravity(Gravity.BOTTOM); // 设置dialog显示在底部

                // Full width, content height, pinned to the bottom so the wheels sit along the
                // lower edge.
                FrameLayout.LayoutParams pickLlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                mPvOptions.getDialogContainerLayout().setLayoutParams(pickLlp);
            }

        } else {
            // 刷新列表数据
            mPvOptions.setPicker(mCountryList, mProvinceList, mCityList);
            // 设置默认选中的三级项目
            mPvOptions.setSelectOptions(mCurrentCityIndexArr[0], mCurrentCityIndexArr[1], mCurrentCityIndexArr[2]);
        }
    }

    /**
     * 展示 城市选择对话框
     */
    public boolean showDialog() {
        // True only after a load chain has finished and built the picker; before that nothing is
        // shown and callers get false.
        if (mPvOptions != null) {
            mPvOptions.getDialog().show();
            return true;
        }
        return false;  //如尚未初始化，返回false
    }

    /**
     * 设置当前选中的 国家、省份、城市
     */
    private void setCurrentCity(int countryIndex, int provinceIndex, int cityIndex) {
        // Fresh arrays rather than in-place writes, so province and city codes remain empty
        // strings whenever their index falls outside the loaded lists.
        mCurrentCityIndexArr = new int[]{countryIndex, provinceIndex, cityIndex};

        mCurrentCityCodeArr = new String[]{"", "", ""};

        // The country index is read without a bound check, so it must be within mCountryList.
        mCurrentCityCodeArr[0] = mCountryList.get(countryIndex).getCountryCode();

        // Example: a country still showing its placeholder province has a one-row list, so index 0
        // passes and the placeholder's code is stored, which the later province load then compares
        // against.
        if (mProvinceList.get(countryIndex).size() > provinceIndex) {
            mCurrentCityCodeArr[1] = mProvinceList.get(countryIndex).get(provinceIndex).getProvinceCode();

            //因防止有国家无省和市，只添加国家码，市下为无，选择城市默认取索引0的city
            if (mCityList.get(countryIndex).get(provinceIndex).size() > cityIndex) {
                mCurrentCityCodeArr[2] = mCityList.get(countryIndex).get(provinceIndex).get(cityIndex).getCityCode();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops confirmed selections from being reported.
     */
    public void setOnCitySelectListener(CityDialogUtils.onCitySelectListener onCitySelectListener) {
        this.onCitySelectListener = onCitySelectListener;
    }

    /**
     * 选择完成的监听
     */
    public interface onCitySelectListener {
        /**
         * Codes for levels that were not picked arrive as null, alongside the slash-joined name of
         * the levels that were.
         */
        void onCitySelect(AutoSceneCitySelect autoSceneCitySelect);
    }

}
