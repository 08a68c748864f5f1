/*
 * Status header of a response, read by Gson from the keys "action", "resultCode" and "errormsg",
 * and also passable between Android components as a Parcelable.
 */
package app.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 返回数据头部(head)数据
 */
public class Head implements Parcelable, Serializable{
    @SerializedName("action")
    public String action;
    @SerializedName("resultCode")
    public String code;
    @SerializedName("errormsg")
    public String message;



    @Override
    public String toString() {
        return "Head{" +
                "action='" + action + '\'' +
                ", resultcode='" + code + '\'' +
                ", errormsg='" + message + '\'' +
                '}';
    }

    /**
     * CREATOR rebuilds a Head through the Parcel constructor, which reads the three strings back
     * as they were written.
     */
    public static final Parcelable.Creator<Head> CREATOR = new Parcelable.Creator<Head>() {

        @Override
        public Head createFromParcel(Parcel in) {
            return new Head(in);
        }

        @Override
        public Head[] newArray(int size) {
            return new Head[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeString(this.code);
        dest.writeString(this.message);
    }

    public Head() {
    }

    /**
     * Reads must stay in the order action, code, message to match writeToParcel; reordering either
     * side would swap the field values.
     */
    public Head(Parcel in) {
        this.action = in.readString();
        this.code = in.readString();
        this.message = in.readString();
    }


}
