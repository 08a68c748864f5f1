/*
 * Holds one payment record from JSON: the method name and label, date, amount, address, time and
 * state, all kept as strings. It implements Payload and Parcelable. writeToParcel and the Parcel
 * constructor move the seven strings in the same fixed order.
 */
package app.data.model;

import app.model.payment.Payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayRecord implements Payload, Parcelable {

    /**
     * 支付方式的名称
     */
    @SerializedName("payName")
    public String payName;

    @SerializedName("payLabel")
    public String payLabel;

    /**
     * 缴费日期
     */
    @SerializedName("date")
    public String date;

    /**
     * 缴费金额
     */
    @SerializedName("amount")
    public String amount;

    /**
     * 缴费对应的地址
     */
    @SerializedName("address")
    public String address;

    @SerializedName("time")
    public String time;

    @SerializedName("state")
    public String state;

    /**
     * Leaves all seven fields null until Gson or the caller fills them.
     */
    public PayRecord() {
    }

    /**
     * Reads payName, payLabel, date, amount, address, time and state, and must stay in step with
     * writeToParcel.
     */
    public PayRecord(Parcel source) {
        payName = source.readString();
        payLabel = source.readString();
        date = source.readString();
        amount = source.readString();
        address = source.readString();
        time = source.readString();
        state = source.readString();
    }

    /**
     * writeString accepts null, and the matching readString returns null, so absent JSON values
     * survive the round trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payName);
        dest.writeString(payLabel);
        dest.writeString(date);
        dest.writeString(amount);
        dest.writeString(address);
        dest.writeString(time);
        dest.writeString(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PayRecord> CREATOR = new Parcelable.Creator<PayRecord>() {

        @Override
        public PayRecord createFromParcel(Parcel source) {
            return new PayRecord(source);
        }

        @Override
        public PayRecord[] newArray(int size) {
            return new PayRecord[size];
        }
    };
}
