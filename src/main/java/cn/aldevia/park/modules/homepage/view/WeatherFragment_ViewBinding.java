/*
 * Binds the views of WeatherFragment from its layout and later clears them. The constructor looks
 * up each of the twelve fields by id in source and casts it to its declared type. unbind sets
 * those same fields back to null, which is why WeatherFragment checks some of them for null before
 * use.
 */
package cn.aldevia.park.modules.homepage.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.park.R;

public class WeatherFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, so it also serves as the flag that binding
   * is still active.
   */
  private WeatherFragment target;

  @UiThread
  public WeatherFragment_ViewBinding(WeatherFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent from source or the view
    // has another type, so the layout must contain all twelve views.
    target.mIvOutdoorWeather = Utils.findRequiredViewAsType(source, R.id.iv_outdoor_weather, "field 'mIvOutdoorWeather'", ImageView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvIndoorTemp = Utils.findRequiredViewAsType(source, R.id.tv_indoor_temp, "field 'mTvIndoorTemp'", TextView.class);
    target.mTvIndoorHumidity = Utils.findRequiredViewAsType(source, R.id.tv_indoor_humidity, "field 'mTvIndoorHumidity'", TextView.class);
    target.mTvIndoorPM25 = Utils.findRequiredViewAsType(source, R.id.tv_indoor_pm25, "field 'mTvIndoorPM25'", TextView.class);
    target.mVfInOutDoor = Utils.findRequiredViewAsType(source, R.id.vf_in_out_door, "field 'mVfInOutDoor'", ViewFlipper.class);
    target.mTvOutdoorTemp = Utils.findRequiredViewAsType(source, R.id.tv_outdoor_temp, "field 'mTvOutdoorTemp'", TextView.class);
    target.mVfTemp = Utils.findRequiredViewAsType(source, R.id.vf_temp, "field 'mVfTemp'", ViewFlipper.class);
    target.mTvOutdoorHumidity = Utils.findRequiredViewAsType(source, R.id.tv_outdoor_humidity, "field 'mTvOutdoorHumidity'", TextView.class);
    target.mVfHumidity = Utils.findRequiredViewAsType(source, R.id.vf_humidity, "field 'mVfHumidity'", ViewFlipper.class);
    target.mTvOutdoorPm25 = Utils.findRequiredViewAsType(source, R.id.tv_outdoor_pm25, "field 'mTvOutdoorPm25'", TextView.class);
    target.mVfPm25 = Utils.findRequiredViewAsType(source, R.id.vf_pm25, "field 'mVfPm25'", ViewFlipper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binding no longer holds the fragment.
    this.target = null;

    target.mIvOutdoorWeather = null;
    target.mTvDate = null;
    target.mTvIndoorTemp = null;
    target.mTvIndoorHumidity = null;
    target.mTvIndoorPM25 = null;
    target.mVfInOutDoor = null;
    target.mTvOutdoorTemp = null;
    target.mVfTemp = null;
    target.mTvOutdoorHumidity = null;
    target.mVfHumidity = null;
    target.mTvOutdoorPm25 = null;
    target.mVfPm25 = null;
  }
}
