/*
 * Holds the conditions of an automation scene as three lists: effective times, device conditions
 * and weather conditions. It is a plain serializable container with no logic beyond getters and
 * setters.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动化场景-条件
 *
 */
public class SHConditions implements Serializable {

    // 生效时间
    @NonNull
    private List<SHSceneTime> sceneTimes;

    // 设备条件
    @NonNull
    private List<SHDeviceCondition> deviceConditions;

    // 天气环境
    @NonNull
    private List<SHWeather> weatherConditions;

    /**
     * Each list begins empty so the getters return a non-null list on a fresh object.
     */
    public SHConditions() {
        this.sceneTimes = new ArrayList<>();
        this.deviceConditions = new ArrayList<>();
        this.weatherConditions = new ArrayList<>();
    }

    @NonNull
    public List<SHSceneTime> getSceneTimes() {
        return sceneTimes;
    }

    /**
     * Setters store the given list by reference, so the caller and this object share it.
     */
    public void setSceneTimes(@NonNull List<SHSceneTime> sceneTimes) {
        this.sceneTimes = sceneTimes;
    }

    @NonNull
    public List<SHDeviceCondition> getDeviceConditions() {
        return deviceConditions;
    }

    public void setDeviceConditions(@NonNull List<SHDeviceCondition> deviceConditions) {
        this.deviceConditions = deviceConditions;
    }

    @NonNull
    public List<SHWeather> getWeatherConditions() {
        return weatherConditions;
    }

    public void setWeatherConditions(@NonNull List<SHWeather> weatherConditions) {
        this.weatherConditions = weatherConditions;
    }
}
