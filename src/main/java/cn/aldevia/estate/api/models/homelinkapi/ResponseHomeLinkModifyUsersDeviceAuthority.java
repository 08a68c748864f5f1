/*
 * Typed response for changing user roles; its payload uses the same result list type as binding.
 */
package cn.aldevia.estate.api.models.homelinkapi;

import cn.aldevia.api.model.BaseStatusResponse;

import java.util.List;

public class ResponseHomeLinkModifyUsersDeviceAuthority extends BaseStatusResponse<List<HomeLinkDeviceOrAuthResult>> {
}
