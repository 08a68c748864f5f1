/*
 * Extends HashMap, keeping every key of the JSON object as an untyped entry.
 */
package cn.aldevia.api.model.deviceapi.response;

import java.util.HashMap;

public class ResponseDeviceGetProperites extends HashMap<String, Object> {
}
