/*
 * Holds one outdoor PM2.5 reading as a string; there is no setter, so the value is fixed at
 * construction.
 */
package cn.aldevia.park.modules.homepage.model;

/**
 * 室外空气质量
 */
public class ParkAirQuality {

    private String pm25;

    public ParkAirQuality(String pm25) {
        this.pm25 = pm25;
    }

    public String getPm25() {
        return pm25;
    }
}
