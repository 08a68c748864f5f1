/*
 * Shows a home-page weather panel. Indoor readings arrive as EventBus events, while outdoor
 * weather and PM2.5 are requested from WeatherPresenterImpl and come back through the WeatherView
 * callbacks. A null or empty value is shown as "--". initView fills placeholders, registers for
 * events, starts the flip cycle and asks for weather, and onDestroyView undoes these steps in
 * turn. A FlipHandler posts messages back and forth so that four ViewFlippers alternate between
 * flipping for three seconds and being stopped, while it holds the fragment only weakly. Weather
 * is fetched again on a RefreshWeatherEvent or once location permission is reported as granted.
 */
package cn.aldevia.park.modules.homepage.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.interfaces.OnResultCallback;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.park.R;
import cn.aldevia.park.common.eventbus.IndoorEnvironmentEvent;
import cn.aldevia.park.common.eventbus.RefreshWeatherEvent;
import cn.aldevia.park.modules.homepage.contract.WeatherContract;
import cn.aldevia.park.modules.homepage.model.ParkAirQuality;
import cn.aldevia.park.modules.homepage.model.ParkWeather;
import cn.aldevia.park.modules.homepage.presenter.WeatherPresenterImpl;
import cn.aldevia.tools.helper.location.LocationHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherFragment extends BaseFragment<WeatherPresenterImpl> implements WeatherContract.WeatherView {

    /**
     * These are the message codes for FlipHandler. Each handled code posts the other one, so
     * together they form an endless cycle until onDestroyView removes both.
     */
    private static final int START_FLIPPING = 0;
    private static final int STOP_FLIPPING = 1;
    /**
     * Placeholder shown whenever a value is null or empty.
     */
    private static final String NO_DATA = "--";

    @BindView(R.id.iv_outdoor_weather)
    ImageView mIvOutdoorWeather;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_indoor_temp)
    TextView mTvIndoorTemp;
    @BindView(R.id.tv_indoor_humidity)
    TextView mTvIndoorHumidity;
    @BindView(R.id.tv_indoor_pm25)
    TextView mTvIndoorPM25;
    @BindView(R.id.vf_in_out_door)
    ViewFlipper mVfInOutDoor;
    @BindView(R.id.tv_outdoor_temp)
    TextView mTvOutdoorTemp;
    @BindView(R.id.vf_temp)
    ViewFlipper mVfTemp;
    @BindView(R.id.tv_outdoor_humidity)
    TextView mTvOutdoorHumidity;
    @BindView(R.id.vf_humidity)
    ViewFlipper mVfHumidity;
    @BindView(R.id.tv_outdoor_pm25)
    TextView mTvOutdoorPm25;
    @BindView(R.id.vf_pm25)
    ViewFlipper mVfPm25;

    /**
     * Created in initView, and its pending messages are removed in onDestroyView.
     */
    private FlipHandler mFlipHandler;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Outdoor fields start as placeholders until showOutdoorWeather and showOutdoorAirQuality
        // deliver data.
        mTvOutdoorPm25.setText(NO_DATA);
        mTvOutdoorTemp.setText(NO_DATA);
        mTvOutdoorHumidity.setText(NO_DATA);
        // This registration is paired with the unregister in onDestroyView, and while it lasts
        // events reach setHouseInfo and onRefreshWeatherEvent.
        EventBus.getDefault().register(this);
        // The date label is built once here, as the month-day of today followed by the weekday of
        // the current day, and nothing in this class updates it afterwards.
        mTvDate.setText(DateUtil.getCurrentDate(DateUtil.dateFormatM_D) + " " + DateUtil.getWeekNumber(DateUtil.getCurrentDay2(), DateUtil.FORMAT_yyyy_MM_dd_HH_mm_ss));
        mFlipHandler = new FlipHandler(this);
        // Starts the cycle: START starts flipping and schedules STOP 3000 ms later, then STOP
        // stops flipping and posts START again at once.
        mFlipHandler.sendEmptyMessage(START_FLIPPING);
        mPresenter.getWeather();
    }

    @Nullable
    @Override
    protected WeatherPresenterImpl createPresenter() {
        return new WeatherPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather;
    }


    /**
     * Runs on the main thread because it writes to TextViews. Each value is shown as sent, except
     * that a null or empty one such as a temperature of "" becomes "--".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setHouseInfo(IndoorEnvironmentEvent event) {
        mTvIndoorPM25.setText(TextUtils.isEmpty(event.pm25) ? NO_DATA : event.pm25);
        mTvIndoorTemp.setText(TextUtils.isEmpty(event.temperature) ? NO_DATA : event.temperature);
        mTvIndoorHumidity.setText(TextUtils.isEmpty(event.humidity) ? NO_DATA : event.humidity);
    }

    /**
     * Refetches outdoor weather, and the results come back through showOutdoorWeather and
     * showOutdoorAirQuality.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWeatherEvent(RefreshWeatherEvent event) {
        mPresenter.getWeather();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter, stops event delivery and removes both flip messages, so the
        // handler makes no further calls into the views of this destroyed layout.
        super.onDestroyView();
        mPresenter.onDestroy();
        EventBus.getDefault().unregister(this);
        mFlipHandler.removeMessages(START_FLIPPING);
        mFlipHandler.removeMessages(STOP_FLIPPING);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // LocationHelper decides whether location permission is now held, and weather is requested
        // again only when the callback receives true.
        LocationHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean haveLocationPermission) {
                if (haveLocationPermission) {
                    mPresenter.getWeather();
                }
            }
        });
    }


    /**
     * startFlipping
     */
    private void startFlipping() {
        // All four flippers are started and stopped together so they stay in step, and only
        // FlipHandler calls these two methods.
        mVfInOutDoor.startFlipping();
        mVfTemp.startFlipping();
        mVfHumidity.startFlipping();
        mVfPm25.startFlipping();
    }

    /**
     * stopFlipping
     */
    private void stopFlipping() {
        mVfInOutDoor.stopFlipping();
        mVfTemp.stopFlipping();
        mVfHumidity.stopFlipping();
        mVfPm25.stopFlipping();
    }

    @Override
    public void showOutdoorWeather(ParkWeather parkWeather) {

        // The bound views are null once WeatherFragment_ViewBinding.unbind has run, so a result
        // that arrives after that is ignored.
        if (mTvOutdoorTemp != null && mTvOutdoorHumidity != null) {
            mTvOutdoorTemp.setText(TextUtils.isEmpty(parkWeather.getTemperature()) ? NO_DATA : parkWeather.getTemperature());
            mTvOutdoorHumidity.setText(TextUtils.isEmpty(parkWeather.getHumidity()) ? NO_DATA : parkWeather.getHumidity());
            // The icon is chosen by substring tests on the state text in this order, and the first
            // match wins. For example, a state containing both the cloud term and the rain term
            // gets icon_weather_wind, not icon_weather_rains. A null state, or one that matches
            // nothing, gets icon_weather_unknown.
            int parkWeatherSource;
            if (parkWeather.getWeatherState() == null) {
                parkWeatherSource = R.drawable.icon_weather_unknown;
            } else if (parkWeather.getWeatherState().contains("晴")) {
                parkWeatherSource = R.drawable.icon_weather_sun;
            } else if (parkWeather.getWeatherState().contains("多云") || parkWeather.getWeatherState().contains("阴")) {
                parkWeatherSource = R.drawable.icon_weather_wind;
            } else if (parkWeather.getWeatherState().contains("风")) {
                parkWeatherSource = R.drawable.icon_weather_windy;
            } else if (parkWeather.getWeatherState().contains("雨")) {
                parkWeatherSource = R.drawable.icon_weather_rains;
            } else if (parkWeather.getWeatherState().contains("雾") || parkWeather.getWeatherState().contains("霾")) {
                parkWeatherSource = R.drawable.icon_weather_haze;
            } else if (parkWeather.getWeatherState().contains("沙")) {
                parkWeatherSource = R.drawable.icon_weather_sand;
            } else if (parkWeather.getWeatherState().contains("雪")) {
                parkWeatherSource = R.drawable.icon_weather_snowflake;
            } else {
                parkWeatherSource = R.drawable.icon_weather_unknown;
            }
            // Only a non-null state is logged, because calling concat on null text is not needed
            // and the icon chain above already handled the null case.
            if (parkWeather.getWeatherState() != null) {
                Log.d("WeatherFragment", "showOutdoorWeather: " + parkWeather.getWeatherState());
            }
            mIvOutdoorWeather.setImageResource(parkWeatherSource);
        }
    }

    @Override
    public void showOutdoorAirQuality(ParkAirQuality parkAirQuality) {

        // Same guard as in showOutdoorWeather: the update is skipped once unbind has cleared the
        // view.
        if (mTvOutdoorPm25 != null) {
            mTvOutdoorPm25.setText(TextUtils.isEmpty(parkAirQuality.getPm25()) ? NO_DATA : parkAirQuality.getPm25());
        }
    }

    /**
     * The class is static and holds a WeakReference, so pending messages do not keep the fragment
     * alive. If the fragment has been collected, a message does nothing and re-posts nothing,
     * which ends the cycle.
     */
    static class FlipHandler extends Handler {

        WeakReference<WeatherFragment> mWeakReference;


        public FlipHandler(WeatherFragment weatherFragment) {
            mWeakReference = new WeakReference<>(weatherFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_FLIPPING:
                    // Flip for 3000 ms, then STOP.
                    if (mWeakReference.get() != null) {
                        mWeakReference.get().startFlipping();
                        sendEmptyMessageDelayed(STOP_FLIPPING, 3000);
                    }
                    break;
                case STOP_FLIPPING:
                    if (mWeakReference.get() != null) {
                        mWeakReference.get().stopFlipping();
                        // Restarts straight away, so the stopped phase lasts only until this
                        // message is handled.
                        sendEmptyMessage(START_FLIPPING);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
