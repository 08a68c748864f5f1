/*
 * Gson model of a house project; plain keys map by field name, and snake_case keys map through
 * SerializedName.
 */
package cn.aldevia.estate.api.models.houseapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class HouseProject {
	public String id;
	public String name;
	public String layout;
	public String city;
	public String address;
	@SerializedName("admin_ids")
	public List<String> adminIds;
	public String county;
	public String province;
	@SerializedName("floor_area")
	public double floorArea;
	@SerializedName("structure_area")
	public double structureArea;
	@SerializedName("house_install_type")
	public int houseInstallType;
	@SerializedName("organization_id")
	public String organizationId;
	/**
	 * Has no SerializedName, so the JSON key must be exactly belongOrganizations, unlike
	 * organization_id.
	 */
	public List<String> belongOrganizations;
	@SerializedName("create_time")
	public String createTime;
	@SerializedName("update_time")
	public String updateTime;
	/**
	 * Free-form map for the property object; Gson fills it with generic values, such as Double for
	 * numbers, so callers must cast the entries.
	 */
	public Map<String, Object> property;
}
