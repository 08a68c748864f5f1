/*
 * List response whose items stay untyped maps from strings to Objects.
 */
package cn.aldevia.api.model.homeapi.response;

import cn.aldevia.api.model.BaseListResponse;

import java.util.Map;

public class ResponseHomeGetInviteeRecords extends BaseListResponse<Map<String, Object>> {
}
