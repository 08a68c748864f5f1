/*
 * Request body for sending a certificate SMS verification code, made of a phone number and its
 * zone.
 */
package cn.aldevia.estate.api.models.houseapi.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RequestHouseSendCertificateSmsVerifyCode {
	public String phone;
	@SerializedName("phone_zone")
	public String phoneZone;

	public RequestHouseSendCertificateSmsVerifyCode() {
	}

	/**
	 * Sets the zone to "+86"; the no-argument constructor leaves both fields null instead.
	 */
	public RequestHouseSendCertificateSmsVerifyCode(String phone) {
		this(phone, "+86");
	}

	public RequestHouseSendCertificateSmsVerifyCode(@NonNull String phone, @NonNull String phoneZone) {
		this.phone = phone;
		this.phoneZone = phoneZone;
	}
}
