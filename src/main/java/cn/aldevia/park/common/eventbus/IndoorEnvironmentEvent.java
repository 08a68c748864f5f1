/*
 * Carries three readings as strings, set in the order pm2.5, temperature, humidity; no field is
 * parsed or checked.
 */
package cn.aldevia.park.common.eventbus;

/**
 * 室内环境数据（pm2.5、温度、湿度）
 */
public class IndoorEnvironmentEvent {

    public String pm25;
    public String temperature;
    public String humidity;

    public IndoorEnvironmentEvent(String pm25, String temperature, String humidity) {
        this.pm25 = pm25;
        this.temperature = temperature;
        this.humidity = humidity;
    }
}
