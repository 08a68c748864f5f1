/*
 * List response of UserMessage items through BaseListResponse, adding no fields.
 */
package cn.aldevia.api.model.userapi.message.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.userapi.message.UserMessage;

public class ResponseUserGetMessagesBroadcast extends BaseListResponse<UserMessage> {
}
