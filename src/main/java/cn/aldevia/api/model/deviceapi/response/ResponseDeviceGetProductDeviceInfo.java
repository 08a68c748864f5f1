/*
 * Extends HashMap so any JSON object keys are kept without a fixed schema.
 */
package cn.aldevia.api.model.deviceapi.response;

import java.util.HashMap;

public class ResponseDeviceGetProductDeviceInfo extends HashMap<String, Object> {
}
