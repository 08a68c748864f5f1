/*
 * Request body for applying for a house certificate; one constructor sets only the house id, and
 * the other sets the full certificate data.
 */
package cn.aldevia.estate.api.models.houseapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestHouseApplyCertificate {
	@SerializedName("house_id")
	public String houseId;
	@SerializedName("house_certificates")
	public List<String> certificates;
	@SerializedName("house_certificate_file_ids")
	public List<String> certificateFileIds;
	/**
	 * Boxed, so it stays null when the one-argument constructor is used.
	 */
	@SerializedName("certificate_type")
	public Integer certificateType;
	@SerializedName("certificate_id")
	public String certificateId;
	public String name;
	public String phone;
	@SerializedName("verifycode")
	public String verifyCode;
	@SerializedName("uniform_auth")
	public Boolean uniformAuth;
	public Integer type;
	public Integer role;

	/**
	 * Sets only the house id; every other field stays null until the caller assigns it.
	 */
	public RequestHouseApplyCertificate(String houseId) {
		this.houseId = houseId;
	}

	/**
	 * Sets the certificate lists, type, id and name, and turns uniform_auth on; phone, verifycode,
	 * type and role are left for the caller to fill.
	 */
	public RequestHouseApplyCertificate(@NonNull String houseId, @NonNull List<String> certificates, @NonNull List<String> certificateFileIds, int certificateType, @NonNull String certificateId, @NonNull String name) {
		this.houseId = houseId;
		this.certificates = certificates;
		this.certificateFileIds = certificateFileIds;
		this.certificateType = certificateType;
		this.certificateId = certificateId;
		this.name = name;
		uniformAuth = true;
	}
}
