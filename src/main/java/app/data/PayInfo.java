/*
 * Holds a payment method's name, label and type. Gson fills it from JSON through the annotated
 * keys, and it travels between Android components as a Parcelable. The Parcel writes and reads
 * both use the order payName, payLabel, payType.
 */
package app.data;

import app.model.payment.Payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 支付方式信息
 */
public class PayInfo implements Payload, Parcelable {

    /**
     * 支付方式的名称
     */
    @SerializedName("payName")
    public String payName;

    @SerializedName("payLabel")
    public String payLabel;

    /**
     * Has no SerializedName, so Gson matches a JSON key named payType by field name; it stays 0
     * when that key is absent.
     */
    public int payType = 0;

    public PayInfo() {
    }

    /**
     * Must read in the same order as writeToParcel, or every later field receives the wrong value.
     */
    public PayInfo(Parcel source) {
        payName = source.readString();
        payLabel = source.readString();
        payType = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payName);
        dest.writeString(payLabel);
        dest.writeInt(payType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PayInfo> CREATOR = new Parcelable.Creator<PayInfo>() {

        @Override
        public PayInfo createFromParcel(Parcel source) {
            return new PayInfo(source);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
