/*
 * Free-form property request; Gson serializes each map entry as one JSON field.
 */
package cn.aldevia.api.model.userapi.user.request;

import java.util.HashMap;

public class RequestUserModifyProperty extends HashMap<String, Object> {
}
