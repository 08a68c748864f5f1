/*
 * Gson payload wrapping a list of HomeMembersDeviceAuthority entries under the key users.
 */
package cn.aldevia.api.model.homeapi.request;

import cn.aldevia.api.model.homeapi.HomeMembersDeviceAuthority;

import java.util.List;

public class RequestHomeSetMembersDeviceAuthorities {
    public List<HomeMembersDeviceAuthority> users;
}
