/*
 * Extends HashMap, so the reply's keys stay open-ended rather than fixed fields.
 */
package cn.aldevia.api.model.deviceapi.response;

import java.util.HashMap;

public class ResponseDeviceGetProductProperty extends HashMap<String, Object> {
}
