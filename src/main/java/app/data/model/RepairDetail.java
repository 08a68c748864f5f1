/*
 * Holds the full detail of one repair order as parsed from JSON: people, type, state, dates,
 * address, reason, contact, remarks, four photo URL fields, two picture lists, equipment data and
 * more. Gson maps the annotated keys onto the fields, and Parcelable lets Android pass the object
 * between components. The Parcel format is positional, so writeToParcel and the Parcel constructor
 * must agree at every step: the scalar strings, then repairUrlList, then pictureUrlList, then
 * repairTypeName.
 */
package app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class RepairDetail implements Parcelable {

    /**
     * Leaves every field null, both lists included.
     */
    public RepairDetail() {
    }

    @SerializedName("repairId")
    public String repairId;

    //姓名
    @SerializedName("repairPerson")
    public String repairPerson;

    //报修编码
    @SerializedName("repairType")
    public String repairType;

    @SerializedName("satisfaction")
    public String satisfaction;

    /**
     * Its Parcel slot is not next to satisfaction but after assistPersonGroup, and the reading
     * side follows that slot, not the declaration order.
     */
    @SerializedName("satisfactionMsg")
    public String satisfactionMsg;

    @SerializedName("repairState")
    public String repairState;

    @SerializedName("repairDate")
    public String repairDate;

    /**
     * 工单地址
     */
    @SerializedName("repairAddress")
    public String repairAddress;

    /**
     * 报修原因
     */
    @SerializedName("repairReason")
    public String repairReason;

    /**
     * 联系电话
     */
    @SerializedName("repairTel")
    public String repairTel;

    /**
     * 备注
     */
    @SerializedName("remarks")
    public String remarks;

    /**
     * The four url fields are separate from both picture lists and are parcelled as plain strings
     * before the lists.
     */
    @SerializedName("url1")
    public String photoUrl1;

    @SerializedName("url2")
    public String photoUrl2;

    @SerializedName("url3")
    public String photoUrl3;

    @SerializedName("url4")
    public String photoUrl4;

    /**
     * 报修图片:详见RepairPicture成员属性说明
     */
    @SerializedName("repairUrlList")
    public List<RepairPicture> repairUrlList;

    /**
     * 图片:详见Picture成员属性说明
     */
    @SerializedName("pictureUrlList")
    public List<Picture> pictureUrlList;

    /**
     * 维修人员姓名
     */
    @SerializedName("maintPerson")
    public String maintPerson;

    @SerializedName("distIns")
    public String distIns;



    /**
     * 报修内容
     */
    @SerializedName("repairsNote")
    public String repairsNote;

    @SerializedName("estimateTime")
    public String estimateTime;

    @SerializedName("assistPersonGroup")
    public String assistPersonGroup;

    @SerializedName("repairTypeName")
    public String repairTypeName;

    @SerializedName("equipmentId")
    public String equipmentId;

    /**
     * 设备名称
     */
    @SerializedName("equipmentName")
    public String equipmentName;


    /**
     * 设备地址
     */
    @SerializedName("equipmentAddress")
    public String equipmentAddress;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the twenty-three scalar strings, then both lists, then repairTypeName. The Parcel
     * constructor must follow exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(repairId);
        dest.writeString(repairPerson);
        dest.writeString(repairType);
        dest.writeString(satisfaction);
        dest.writeString(repairState);
        dest.writeString(repairDate);
        dest.writeString(repairAddress);
        dest.writeString(repairReason);
        dest.writeString(repairTel);
        dest.writeString(remarks);
        dest.writeString(photoUrl1);
        dest.writeString(photoUrl2);
        dest.writeString(photoUrl3);
        dest.writeString(photoUrl4);
        dest.writeString(maintPerson);
        dest.writeString(distIns);
        dest.writeString(repairsNote);
        dest.writeString(estimateTime);
        dest.writeString(assistPersonGroup);
        // satisfactionMsg is written here, after assistPersonGroup; the constructor reads it at
        // exactly the same position.
        dest.writeString(satisfactionMsg);
        dest.writeString(equipmentId);
        dest.writeString(equipmentName);
        dest.writeString(equipmentAddress);

        // 图片数量，-1 表示列表为 null
        dest.writeInt(repairUrlList == null ? -1 : repairUrlList.size());
        // Each RepairPicture is written inline as repairPicture then repairPictureSmall. For
        // example, a list of 3 puts the count 3 into the stream, followed by six strings.
        if(repairUrlList!=null){
            for(int i=0;i<repairUrlList.size();i++){
                dest.writeString(repairUrlList.get(i).repairPicture);
                dest.writeString(repairUrlList.get(i).repairPictureSmall);
            }
        }
        // pictureUrlList uses the same scheme: -1 for null, otherwise the count followed by
        // entireUrl and entireSmallUrl for each item.
        dest.writeInt(pictureUrlList == null ? -1 : pictureUrlList.size());
        if(pictureUrlList!=null){
            for(int i=0;i<pictureUrlList.size();i++){
                dest.writeString(pictureUrlList.get(i).entireUrl);
                dest.writeString(pictureUrlList.get(i).entireSmallUrl);
            }
        }

        // Written after both lists, so reading it back correctly depends on both list blocks
        // having been consumed in full first.
        dest.writeString(repairTypeName);

    }

    /**
     * Every read must mirror writeToParcel exactly. All values are strings, so a misordered read
     * raises no error; it fills fields with their neighbours' values.
     */
    public RepairDetail(Parcel in) {
        repairId = in.readString();
        repairPerson = in.readString();
        repairType = in.readString();
        satisfaction = in.readString();
        repairState = in.readString();
        repairDate = in.readString();
        repairAddress = in.readString();
        repairReason = in.readString();
        repairTel = in.readString();
        remarks = in.readString();
        photoUrl1 = in.readString();
        photoUrl2 = in.readString();
        photoUrl3 = in.readString();
        photoUrl4 = in.readString();
        maintPerson = in.readString();
        distIns = in.readString();
        repairsNote = in.readString();
        estimateTime = in.readString();
        assistPersonGroup = in.readString();
        satisfactionMsg = in.readString();
        equipmentId = in.readString();
        equipmentName = in.readString();
        equipmentAddress = in.readString();

        int repairPictureCount = in.readInt();
        // Any negative count restores null and 0 gives an empty list, which keeps null and empty
        // apart.
        if(repairPictureCount>=0){
            repairUrlList = new ArrayList<>(repairPictureCount);
            for(int i=0;i<repairPictureCount;i++){
                // Rebuilt field by field, not through RepairPicture's CREATOR, to match the inline
                // write.
                RepairPicture picture = new RepairPicture();
                picture.repairPicture = in.readString();
                picture.repairPictureSmall = in.readString();
                repairUrlList.add(picture);
            }
        }

        int pictureCount = in.readInt();
        // Same decoding as the repair list: -1 yields null, otherwise the count followed by URL
        // pairs.
        if(pictureCount>=0){
            pictureUrlList = new ArrayList<>(pictureCount);
            for(int i=0;i<pictureCount;i++){
                Picture picture = new Picture();
                picture.entireUrl = in.readString();
                picture.entireSmallUrl = in.readString();
                pictureUrlList.add(picture);
            }
        }

        // Read last because it was written last, after both list blocks.
        repairTypeName = in.readString();
    }

    public static final Creator<RepairDetail> CREATOR = new Creator<RepairDetail>() {

        @Override
        public RepairDetail createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which restores both lists along with the
            // scalars.
            return new RepairDetail(source);
        }

        @Override
        public RepairDetail[] newArray(int size) {
            return new RepairDetail[size];
        }
    };


}
