/*
 * Gson model of one data point; value is an Object, so Gson decodes a JSON number into it as a
 * Double.
 */
package cn.aldevia.api.model.deviceapi;

public class DeviceDataPoint {
    public int index;
    public String field;
    public String name;
    public int type;
    public Object value;
    public String symbol;
}
