/*
 * Gson model of a location: three name strings plus lon and lat doubles.
 */
package cn.aldevia.api.model.deviceapi.response;

public class ResponseDeviceGetGeography {
    public String country;
    public String province;
    public String city;
    public double lon;
    public double lat;
}
