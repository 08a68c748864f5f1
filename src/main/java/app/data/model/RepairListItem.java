/*
 * Holds one row of a repair list from JSON: id, contact, type code and name, satisfaction, date,
 * address, state, and the assist flag and name, all strings. It is Parcelable: the ten strings are
 * written in declaration order and the Parcel constructor reads them back in that order. toString
 * prints every field.
 */
package app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class RepairListItem implements Parcelable {

    public RepairListItem() {
    }

    /**
     * 报修id
     * */
    @SerializedName("repairId")
    public String repairId;

    /**
     * 联系人
     * */
    @SerializedName("repairPerson")
    public String repairPerson;

    /**
     * 报修类型编码
     * */
    @SerializedName("repairType")
    public String repairType;

    /**
     * 满意度
     * */
    @SerializedName("satisfaction")
    public String satisfaction;

    /**
     * 报修日期
     * */
    @SerializedName("repairDate")
    public String repairDate;

    /**
     * 工单地址
     * */
    @SerializedName("repairAddress")
    public String repairAddress;

    /**
     * 报修状态
     * */
    @SerializedName("repairState")
    public String repairState;

    /**
     * 报修类型名字描述
     * */
    @SerializedName("repairTypeName")
    public String repairTypeName;

    /**
     * 协助户标志
     * */
    @SerializedName("assistFlag")
    public String assistFlag;

    /**
     * 协助户名称
     * */
    @SerializedName("assistName")
    public String assistName;

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, from repairId through assistName. The constructor
     * depends on this exact sequence, so a new field must go into the same slot on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(repairId);
        dest.writeString(repairPerson);
        dest.writeString(repairType);
        dest.writeString(satisfaction);
        dest.writeString(repairDate);
        dest.writeString(repairAddress);
        dest.writeString(repairState);
        dest.writeString(repairTypeName);
        dest.writeString(assistFlag);
        dest.writeString(assistName);
    }

    /**
     * Labels the output RepairListData and uses lowercase field labels; null fields print as null.
     */
    @Override
    public String toString() {
        return "RepairListData{" +
                "repairid='" + repairId + '\'' +
                ", repairperson='" + repairPerson + '\'' +
                ", repairtype='" + repairType + '\'' +
                ", satisfaction='" + satisfaction + '\'' +
                ", repairdate='" + repairDate + '\'' +
                ", repairaddress='" + repairAddress + '\'' +
                ", repairstate='" + repairState + '\'' +
                ", repairtypename='" + repairTypeName + '\'' +
                ", assistflag='" + assistFlag + '\'' +
                ", assisname='" + assistName + '\'' +
                '}';
    }

    /**
     * Mirrors writeToParcel one for one. Because every value is a string, a swapped pair would not
     * fail; it would exchange the two fields' contents.
     */
    public RepairListItem(Parcel in) {
        repairId = in.readString();
        repairPerson = in.readString();
        repairType =in.readString();
        satisfaction = in.readString();
        repairDate = in.readString();
        repairAddress = in.readString();
        repairState = in.readString();
        repairTypeName = in.readString();
        assistFlag = in.readString();
        assistName = in.readString();
    }

    /**
     * Lets Android rebuild items, and arrays of them, from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<RepairListItem> CREATOR = new Creator<RepairListItem>() {

        @Override
        public RepairListItem createFromParcel(Parcel source) {
            return new RepairListItem(source);
        }

        @Override
        public RepairListItem[] newArray(int size) {
            return new RepairListItem[size];
        }
    };
}
