package app.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 返回数据头部(head)数据
 */
public class Head implements Parcelable{
    @SerializedName("action")
    public String action;
    @SerializedName("resultCode")
    public String resultCode;
    @SerializedName("errormsg")
    public String errorMsg;



    @Override
    public String toString() {
        return "Head{" +
                "action='" + action + '\'' +
                ", resultcode='" + resultCode + '\'' +
                ", errormsg='" + errorMsg + '\'' +
                '}';
    }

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
        dest.writeString(this.resultCode);
        dest.writeString(this.errorMsg);
    }

    public Head() {
    }

    public Head(Parcel in) {
        this.action = in.readString();
        this.resultCode = in.readString();
        this.errorMsg = in.readString();
    }


}
