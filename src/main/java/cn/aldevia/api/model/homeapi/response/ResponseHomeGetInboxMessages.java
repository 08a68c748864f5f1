/*
 * List response that reuses HomeEventMessage as its item type, through BaseListResponse.
 */
package cn.aldevia.api.model.homeapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.homeapi.HomeEventMessage;

public class ResponseHomeGetInboxMessages extends BaseListResponse<HomeEventMessage> {
}
