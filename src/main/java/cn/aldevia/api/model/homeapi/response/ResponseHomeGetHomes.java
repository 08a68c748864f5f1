/*
 * List response typed to Home through BaseListResponse, adding no fields.
 */
package cn.aldevia.api.model.homeapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.homeapi.Home;

public class ResponseHomeGetHomes extends BaseListResponse<Home> {
}
