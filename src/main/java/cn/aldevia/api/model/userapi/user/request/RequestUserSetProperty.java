/*
 * Property map request; each entry becomes one JSON field when Gson serializes it.
 */
package cn.aldevia.api.model.userapi.user.request;

import java.util.HashMap;

public class RequestUserSetProperty extends HashMap<String, Object> {
}
