/*
 * Holds the triggers of an automation scene as three lists: effective times, device triggers and
 * weather triggers, in the same shape as the scene's conditions container.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动化场景-触发器
 *
 */
public class SHTriggers implements Serializable {
    //生效时间
    @NonNull
    private List<SHSceneTime> sceneTimes;
    //设备触发条件
    @NonNull
    private List<SHDeviceTrigger> deviceTrigger;
    //天气触发条件
    @NonNull
    private List<SHWeather> weatherTriggers;

    /**
     * All three lists start empty, so the getters return a non-null list on a fresh object unless
     * a setter later stores null.
     */
    public SHTriggers() {
        sceneTimes = new ArrayList<>();
        deviceTrigger = new ArrayList<>();
        weatherTriggers = new ArrayList<>();
    }

    @NonNull
    public List<SHSceneTime> getSceneTimes() {
        return sceneTimes;
    }

    public void setSceneTimes(@NonNull List<SHSceneTime> sceneTimes) {
        this.sceneTimes = sceneTimes;
    }

    @NonNull
    public List<SHDeviceTrigger> getDeviceTrigger() {
        return deviceTrigger;
    }

    /**
     * Stores the caller's list itself rather than copying it.
     */
    public void setDeviceTrigger(@NonNull List<SHDeviceTrigger> deviceTrigger) {
        this.deviceTrigger = deviceTrigger;
    }

    @NonNull
    public List<SHWeather> getWeatherTriggers() {
        return weatherTriggers;
    }

    public void setWeatherTriggers(@NonNull List<SHWeather> weatherTriggers) {
        this.weatherTriggers = weatherTriggers;
    }
}
