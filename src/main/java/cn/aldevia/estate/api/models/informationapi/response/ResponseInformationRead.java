/*
 * Mark-read response whose payload is typed only as Object.
 */
package cn.aldevia.estate.api.models.informationapi.response;

import cn.aldevia.api.model.BaseStatusResponse;

public class ResponseInformationRead extends BaseStatusResponse<Object> {
}
