/*
 * Models one service entry and builds lists of them from Information messages, with the icon
 * resolved from the title. Instances are also written to and read from Parcels, where
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package cn.aldevia.park.modules.servicepage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.estate.api.models.informationapi.Information;
import cn.aldevia.park.common.utils.HomePageCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务项：名称、图标、服务id、H5地址（content）、类型（2 为自定义H5）及编辑时是否已添加。
 * 以Gson缓存在SharedPreferences中，并以Parcelable深拷贝。
 */
public class ParkService implements Parcelable {

    private String serviceId;
    private String name;
    private String content;
    private int iconResource;
    private int type;
    private boolean isAdded;

    /**
     * 根据服务名称获取服务图标
     */
    public static int getIcon(String serviceName) {
        // Delegates entirely to HomePageCommonUtil, so the icon depends only on the service name.
        return HomePageCommonUtil.getServiceIcon(serviceName);
    }

    /**
     * Maps messageId, messageTitle and messageContent one to one; type stays 0 and isAdded stays
     * false.
     */
    @NonNull
    public static ParkService convertMessage(@NonNull Information ele) {
        ParkService parkService = new ParkService();
        parkService.setServiceId(ele.messageId);
        parkService.setName(ele.messageTitle);
        parkService.setContent(ele.messageContent);
        parkService.setIconResource(getIcon(ele.messageTitle));
        return parkService;
    }

    /**
     * Never returns null: a null list yields an empty list, and null elements are skipped. For
     * example, three entries with one null give a two-item result in the original order.
     */
    @NonNull
    public static List<ParkService> convertMessageList(@Nullable List<Information> list) {
        List<ParkService> parkServiceList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Information ele = list.get(i);
                if (ele != null) {
                    parkServiceList.add(convertMessage(ele));
                }
            }
        }
        return parkServiceList;
    }

    /**
     * Leaves every field at its default: null strings, 0 for icon and type, and false for isAdded.
     */
    public ParkService() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any non-zero byte for
     * isAdded means true.
     */
    protected ParkService(Parcel in) {
        serviceId = in.readString();
        name = in.readString();
        content = in.readString();
        iconResource = in.readInt();
        type = in.readInt();
        isAdded = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeInt(iconResource);
        dest.writeInt(type);
        // The boolean is stored as one byte, 1 or 0, to match the readByte in the Parcel
        // constructor.
        dest.writeByte((byte) (isAdded ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single instances, and arrays of them, from a Parcel through the
     * protected constructor.
     */
    public static final Creator<ParkService> CREATOR = new Creator<ParkService>() {
        @Override
        public ParkService createFromParcel(Parcel in) {
            return new ParkService(in);
        }

        @Override
        public ParkService[] newArray(int size) {
            return new ParkService[size];
        }
    };

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return 服务的H5地址
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }
}
