/*
 * Request body that binds one device to a list of users; the user ids go under target_list, and
 * the list reference is stored as given.
 */
package cn.aldevia.estate.api.models.homelinkapi;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestHomeLinkBindDevice {
	@SerializedName("device_id")
	public String deviceId;
	@SerializedName("target_list")
	public List<String> userIds;

	public RequestHomeLinkBindDevice(@NonNull String deviceId, @NonNull List<String> userIds) {
		this.deviceId = deviceId;
		this.userIds = userIds;
	}
}
