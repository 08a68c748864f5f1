/*
 * Intercom devices response whose payload is a plain list of devices.
 */
package cn.aldevia.estate.api.models.intercomapi.response;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.intercomapi.IntercomDevice;

import java.util.List;

public class ResponseIntercomGetIntercomDevices extends BaseStatusResponse<List<IntercomDevice>> {
}
