/*
 * Empty event; posting it is the whole request to refresh weather.
 */
package cn.aldevia.park.common.eventbus;

/**
 * 刷新天气
 */
public class RefreshWeatherEvent {

    public RefreshWeatherEvent() {
    }
}
