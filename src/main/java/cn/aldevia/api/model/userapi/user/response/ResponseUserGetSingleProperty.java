/*
 * Untyped key-value response map; JSON objects inside it arrive as nested maps.
 */
package cn.aldevia.api.model.userapi.user.response;

import java.util.HashMap;

public class ResponseUserGetSingleProperty extends HashMap<String, Object> {
}
