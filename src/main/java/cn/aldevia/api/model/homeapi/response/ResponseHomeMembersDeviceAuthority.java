/*
 * Response that is itself an ArrayList, so a top-level JSON array maps straight onto it.
 */
package cn.aldevia.api.model.homeapi.response;

import cn.aldevia.api.model.homeapi.HomeMembersDeviceAuthority;

import java.util.ArrayList;

public class ResponseHomeMembersDeviceAuthority extends ArrayList<HomeMembersDeviceAuthority> {
}
