/*
 * Holds a user's profile from JSON: id, account name, phone, community code, token, and the
 * property company's name and code. The JSON key for communityCode is spelled comminityCode, so
 * the field name and the key differ. It is Parcelable and has only a Parcel constructor;
 * writeToParcel and that constructor move the seven strings in the same order.
 */
package app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 *
 */
public class UserInfo2 implements Parcelable {

    /**
     * 用户ID
     */
    @SerializedName( "userId")
    public String userId;

    /**
     * 账户名
     */
    @SerializedName("userName")
    public String userName;

    /**
     * 用户联系电话
     */
    @SerializedName("telNumber")
    public String telNumber;

    /**
     * 小区编码
     */
    @SerializedName("comminityCode")
    public String communityCode;

    /**
     * 用户身份令牌
     */
    @SerializedName("tokenId")
    public String tokenId;

    /**
     * 物业服务公司名
     */
    @SerializedName("companyName")
    public String companyName;

    /**
     * 物业服务公司代码
     */
    @SerializedName("companyCode")
    public String companyCode;

    /**
     * The only constructor, so Java code cannot create an instance with a plain new. It reads the
     * seven strings in writeToParcel's order.
     */
    public UserInfo2(Parcel source) {
        userId = source.readString();
        userName = source.readString();
        telNumber = source.readString();
        communityCode = source.readString();
        tokenId = source.readString();
        companyName = source.readString();
        companyCode = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes userId, userName, telNumber, communityCode, tokenId, companyName and companyCode; any
     * change here must be mirrored in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(telNumber);
        dest.writeString(communityCode);
        dest.writeString(tokenId);
        dest.writeString(companyName);
        dest.writeString(companyCode);
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel through the Parcel constructor.
     */
    public static final Creator<UserInfo2> CREATOR = new Creator<UserInfo2>() {

        @Override
        public UserInfo2 createFromParcel(Parcel source) {
            return new UserInfo2(source);
        }

        @Override
        public UserInfo2[] newArray(int size) {
            return new UserInfo2[size];
        }
    };
}
