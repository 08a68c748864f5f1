/*
 * House verification record that can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same thirteen fields in the same order.
 * getMarkCertificateId offers a masked form of the certificate number for display, while
 * getCertificateId still returns the raw value. Every field has a plain getter and setter.
 */
package cn.aldevia.mine.house.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.aldevia.base.utils.CommonUtil;

/**
 * 房屋认证记录，状态：0 认证中，1 认证通过，2 认证失败（含已退出房屋），3 已取消
 */
public class HouseIdentify implements Parcelable {

    private String id;
    private int status;
    private String phone;
    private String houseId;
    private String projectId;
    private String userId;
    private String username;
    private String houseFullName;
    private String unpassReason;
    private String certificateId;
    private int certificateType;
    private String createTime;
    private String updateTime;

    /**
     * Leaves strings null and both ints 0; status 0 reads as verification in progress.
     */
    public HouseIdentify() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: 11 strings and 2 ints, with status
     * second and certificateType eleventh. Swapping or adding a field on one side only shifts
     * every later read and corrupts the record.
     */
    protected HouseIdentify(Parcel in) {
        id = in.readString();
        status = in.readInt();
        phone = in.readString();
        houseId = in.readString();
        projectId = in.readString();
        userId = in.readString();
        username = in.readString();
        houseFullName = in.readString();
        unpassReason = in.readString();
        certificateId = in.readString();
        certificateType = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(status);
        dest.writeString(phone);
        dest.writeString(houseId);
        dest.writeString(projectId);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(houseFullName);
        dest.writeString(unpassReason);
        dest.writeString(certificateId);
        dest.writeInt(certificateType);
        dest.writeString(createTime);
        dest.writeString(updateTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold only strings and ints, with no file descriptors.
        return 0;
    }

    /**
     * Android locates the creator through this public static field named CREATOR when
     * unparcelling.
     */
    public static final Creator<HouseIdentify> CREATOR = new Creator<HouseIdentify>() {
        @Override
        public HouseIdentify createFromParcel(Parcel in) {
            return new HouseIdentify(in);
        }

        @Override
        public HouseIdentify[] newArray(int size) {
            // The returned array is filled with nulls.
            return new HouseIdentify[size];
        }
    };

    /**
     * 脱敏后的证件号码，用于列表展示
     */
    public String getMarkCertificateId() {
        // Delegates masking to CommonUtil.hideIdCardNumber on the stored number.
        return CommonUtil.hideIdCardNumber(certificateId);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHouseFullName() {
        return houseFullName;
    }

    public void setHouseFullName(String houseFullName) {
        this.houseFullName = houseFullName;
    }

    public String getUnpassReason() {
        return unpassReason;
    }

    public void setUnpassReason(String unpassReason) {
        this.unpassReason = unpassReason;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    public int getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(int certificateType) {
        this.certificateType = certificateType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
