/*
 * Describes a meter, with its name, available value, id, address and update time taken from JSON.
 * It is exposed through ImageInfo, with meterId as the path and meterName as the display name. The
 * Parcel form writes the five strings in declaration order, and the constructor reads them back in
 * the same order.
 */
package app.data.model;

import app.image.model.ImageInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Meter implements Parcelable, ImageInfo {

	// use to view
	@SerializedName("meterName")
	public String meterName;
	
	// use to view
	@SerializedName("availableValue")
	public String availableValue;

	@SerializedName("meterId")
	public String meterId;

	@SerializedName("meterAddress")
	public String meterAddress;
	
	@SerializedName("updateTime")
	public String updateTime;


	/**
	 * The meter id stands in as the ImageInfo path.
	 */
	@Override
	public String getPath() {
		return meterId;
	}

	/**
	 * Quality is not stored; getQuality always returns 0.
	 */
	@Override
	public void setQuality(int quality) {

	}

	/**
	 * Always returns an empty string, never null.
	 */
	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getDisplayName() {
		return meterName;
	}

	@Override
	public int getQuality() {
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(meterName);
		dest.writeString(availableValue);
		dest.writeString(meterId);
		dest.writeString(meterAddress);
		dest.writeString(updateTime);
	}

	public Meter() {
	}

	/**
	 * Any change to the write sequence must be repeated here, or values shift into the wrong
	 * fields.
	 */
	public Meter(Parcel source) {
		meterName = source.readString();
		availableValue = source.readString();
		meterId = source.readString();
		meterAddress = source.readString();
		updateTime = source.readString();
	}

	public static final Creator<Meter> CREATOR = new Creator<Meter>() {

		@Override
		public Meter createFromParcel(Parcel source) {
			return new Meter(source);
		}

		@Override
		public Meter[] newArray(int size) {
			return new Meter[size];
		}
	};

}
