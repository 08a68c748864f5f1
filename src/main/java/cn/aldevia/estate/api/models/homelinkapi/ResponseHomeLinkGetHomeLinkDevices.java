/*
 * Typed response for the device listing; its status payload is a BaseListResponse of
 * HomeLinkDevice entries.
 */
package cn.aldevia.estate.api.models.homelinkapi;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.BaseStatusResponse;

public class ResponseHomeLinkGetHomeLinkDevices extends BaseStatusResponse<BaseListResponse<HomeLinkDevice>> {
}
