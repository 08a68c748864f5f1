/*
 * Gson model of a device point in a house; snake_case keys map onto the fields, and device_id is
 * parsed as an int while the other ids are strings.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

public class HouseDevicePoint {
	public String id;
	public String name;
	@SerializedName("room_id")
	public String roomId;
	@SerializedName("product_id")
	public String productId;
	@SerializedName("device_point_id")
	public String devicePointId;
	@SerializedName("device_id")
	public int deviceId;
}
