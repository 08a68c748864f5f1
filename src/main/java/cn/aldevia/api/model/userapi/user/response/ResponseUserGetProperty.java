/*
 * Response map of property names to untyped values; Gson turns JSON numbers in it into Double.
 */
package cn.aldevia.api.model.userapi.user.response;

import java.util.HashMap;

public class ResponseUserGetProperty extends HashMap<String, Object> {
}
