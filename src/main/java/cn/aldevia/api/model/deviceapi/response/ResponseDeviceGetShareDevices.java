/*
 * A bare JSON array of objects, each kept as a string-keyed map.
 */
package cn.aldevia.api.model.deviceapi.response;

import java.util.ArrayList;
import java.util.Map;

public class ResponseDeviceGetShareDevices extends ArrayList<Map<String, Object>> {
}
