/*
 * Typed response for binding a device; its payload is a list of HomeLinkDeviceOrAuthResult.
 */
package cn.aldevia.estate.api.models.homelinkapi;

import cn.aldevia.api.model.BaseStatusResponse;

import java.util.List;

public class ResponseHomeLinkBindDevice extends BaseStatusResponse<List<HomeLinkDeviceOrAuthResult>> {
}
