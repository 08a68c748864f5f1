/*
 * Request body that applies one role type to several users of one device, sending the device id,
 * an integer role_type and the user ids under target_list.
 */
package cn.aldevia.estate.api.models.homelinkapi;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestHomeLinkModifyUsersDeviceAuthority {
	@SerializedName("device_id")
	public String deviceId;
	/**
	 * Primitive int, so it is always serialized.
	 */
	@SerializedName("role_type")
	public int roleType;
	@SerializedName("target_list")
	public List<String> targetUsers;

	public RequestHomeLinkModifyUsersDeviceAuthority(@NonNull String deviceId, int roleType, @NonNull List<String> targetUsers) {
		this.deviceId = deviceId;
		this.roleType = roleType;
		this.targetUsers = targetUsers;
	}
}
