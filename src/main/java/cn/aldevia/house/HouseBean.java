/*
 * Holds one house a user belongs to, from project down through area, building, unit and floor,
 * plus the user's role there. The SerializedName keys give the Gson names of the ID, name and unit
 * fields, and the bean is written to and read from an Android Parcel in a hand-written field
 * order. A display name is built from the area, building, unit, floor and house names and cached
 * in a transient field that the matching setters clear. Static helpers save, load and delete the
 * current house and house list as JSON in shared preferences.
 */
package cn.aldevia.house;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.sdk.common.StringUtil;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HouseBean implements Parcelable {
    private static final long serialVersionUID = -2322181357119386597L;

    public static final int LEVEL = 1;

    /**
     * 当前房屋信息
     */
    private static final String CURRENT_HOUSE_INFO = "CURRENT_HOUSE_INFO";
    /**
     * Both keys are shared-preference names, and HouseModel.clearCache removes the values stored
     * under them.
     */
    private static final String CURRENT_HOUSE_LIST = "CURRENT_HOUSE_LIST";

    /**
     * 房屋ID
     */
    @SerializedName("houseId")
    private String id;
    /**
     * 房屋名称
     */
    @SerializedName("houseName")
    private String name;
    /**
     * 在小区中的房屋全路径名
     */
    private String houseFullName;
    /**
     * 住户身份  1-业主 2-亲属 3-租户
     */
    private int role;
    /**
     * 在home中的身份
     */
    private int homeRole;

    /**
     * 小区（项目）
     */
    private String projectId;
    private String projectName;
    /**
     * 分区
     */
    private String areaId;
    private String areaName;
    /**
     * 楼栋
     */
    private String buildingId;
    private String buildingName;
    /**
     * 单元
     */
    @SerializedName("addressUnit")
    private String unitId;
    private String unitName;
    /**
     * 楼层
     */
    private String floorId;
    private String floorName;

    /**
     * Cache for generateHouseName. It is not written to the parcel and, being transient, Gson
     * skips it, so it starts out null after unparceling and is rebuilt on first use.
     */
    private transient String fullName;

    /**
     * 小区地址信息
     */
    private String projectAddress;
    private String homeId;

    /**
     * 所选房屋所在城市
     */
    private String projectProvince;
    private String projectCity;
    /**
     * Parceled with writeLongArray and createLongArray; the getter and setter hand out and keep
     * the same array instance.
     */
    private long[] projectCoordinate;

    /**
     * 对讲机设备标识（智能门口机）
     */
    private String talkBackDeviceUc;


    private boolean isSelected;

    private boolean isTransferred;

    private String topSpaceId;

    private int identifyStatus = 0;


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field means changing both methods together, otherwise every later value is read from the
     * wrong position.
     */
    protected HouseBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        houseFullName = in.readString();
        role = in.readInt();
        homeRole = in.readInt();
        projectId = in.readString();
        projectName = in.readString();
        areaId = in.readString();
        areaName = in.readString();
        buildingId = in.readString();
        buildingName = in.readString();
        unitId = in.readString();
        unitName = in.readString();
        floorId = in.readString();
        floorName = in.readString();
        projectAddress = in.readString();
        homeId = in.readString();
        projectProvince = in.readString();
        projectCity = in.readString();
        projectCoordinate = in.createLongArray();
        talkBackDeviceUc = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        isSelected = in.readByte() != 0;
        isTransferred = in.readByte() != 0;
        topSpaceId = in.readString();
        identifyStatus = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild HouseBean objects and arrays from a
     * parcel.
     */
    public static final Creator<HouseBean> CREATOR = new Creator<HouseBean>() {
        @Override
        public HouseBean createFromParcel(Parcel in) {
            return new HouseBean(in);
        }

        @Override
        public HouseBean[] newArray(int size) {
            return new HouseBean[size];
        }
    };

    /**
     * Sets only the ID and name. role and homeRole stay 0, so getRoleText gives 未知 and hasHome
     * gives false until they are set.
     */
    public HouseBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Clears the cached display name so the next generateHouseName call rebuilds it.
        // setAreaName, setBuildingName, setUnitName and setFloorName do the same; setProjectName
        // needs no reset because generateHouseAddress reads projectName directly each time.
        fullName = null;
    }

    public String getRoleText() {
        String roleStr;
        // Any value outside 1 to 3, including the default 0, falls to the 未知 label.
        switch (this.role) {
            case 1:
                roleStr = "业主";
                break;
            case 2:
                roleStr = "亲属";
                break;
            case 3:
                roleStr = "租户";
                break;
            default:
                roleStr = "未知";
                break;
        }
        return roleStr;
    }

    public int getRole() {
        return this.role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getHomeRole() {
        return homeRole;
    }

    public void setHomeRole(int homeRole) {
        this.homeRole = homeRole;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTopSpaceId() {
        return topSpaceId;
    }

    public void setTopSpaceId(String topSpaceId) {
        this.topSpaceId = topSpaceId;
    }

    public String getHouseFullName() {
        return houseFullName;
    }

    public void setHouseFullName(String houseFullName) {
        this.houseFullName = houseFullName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
        fullName = null;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
        fullName = null;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
        fullName = null;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public int getIdentifyStatus() {
        return identifyStatus;
    }

    public void setIdentifyStatus(int identifyStatus) {
        this.identifyStatus = identifyStatus;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
        fullName = null;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public boolean isTransferred() {
        return isTransferred;
    }

    public void setTransferred(boolean transferred) {
        isTransferred = transferred;
    }

    public boolean isWholeRent() {
        // True only for role 1 with a homeRole other than 0, 1 and 2. For example, role 1 with
        // homeRole 3 gives true, role 1 with homeRole 2 or 0 gives false, and role 3 always gives
        // false.
        return role == 1 && homeRole != 1 && homeRole != 2 && homeRole != 0;
    }

    public boolean hasHome() {
        // homeRole 0, the default, counts as having no home; isWholeRent also rejects it.
        return homeRole != 0;
    }

    public String getProjectProvince() {
        return projectProvince;
    }

    public void setProjectProvince(String projectProvince) {
        this.projectProvince = projectProvince;
    }

    public String getProjectCity() {
        return projectCity;
    }

    public void setProjectCity(String projectCity) {
        this.projectCity = projectCity;
    }

    public long[] getProjectCoordinate() {
        return projectCoordinate;
    }

    public void setProjectCoordinate(long[] projectCoordinate) {
        this.projectCoordinate = projectCoordinate;
    }

    public String getTalkBackDeviceUc() {
        return talkBackDeviceUc;
    }

    public void setTalkBackDeviceUc(String talkBackDeviceUc) {
        this.talkBackDeviceUc = talkBackDeviceUc;
    }

    public static void saveCurrentHouseBean(HouseBean houseBean) {
        // Overwrites the single stored current house with the bean's JSON; the cached display name
        // is not saved.
        SharedPreferencesUtil.keepShared(CURRENT_HOUSE_INFO, JSONHelper.toJson(houseBean));
    }

    public static HouseBean getCurrentHouseBean() {
        String houseInfo = SharedPreferencesUtil.queryValue(CURRENT_HOUSE_INFO);
        // Reads back the value saveCurrentHouseBean wrote under the same key.
        return JSONHelper.fromJson(houseInfo, HouseBean.class);
    }

    public static void removeCurrentHouseBean() {
        SharedPreferencesUtil.deleteValue(CURRENT_HOUSE_INFO);
    }

    public static void saveCurrentHouseList(List<HouseBean> houseBeanList) {
        SharedPreferencesUtil.keepShared(CURRENT_HOUSE_LIST, JSONHelper.toJson(houseBeanList));
    }

    public static List<HouseBean> getCurrentHouseList() {
        String houseList = SharedPreferencesUtil.queryValue(CURRENT_HOUSE_LIST);
        // The anonymous TypeToken subclass keeps the generic List<HouseBean> type that erasure
        // would drop, so the elements can be built as HouseBean.
        Type listType = new TypeToken<List<HouseBean>>() {
        }.getType();
        List<HouseBean> result = JSONHelper.fromJson(houseList, listType);
        // A null parse result becomes a new empty ArrayList, so callers always get a non-null list
        // they may modify.
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public static void removeCurrentHouseList() {
        SharedPreferencesUtil.deleteValue(CURRENT_HOUSE_LIST);
    }

    public static HouseBean findHouseById(@NonNull List<HouseBean> houseBeanList, @NonNull String houseId) {
        // A linear scan that returns the first match in list order, so with duplicate IDs the
        // earlier bean wins. Null entries are skipped, and null is returned when nothing matches.
        for (HouseBean houseBean : houseBeanList) {
            if (houseBean != null && StringUtil.equals(houseId, houseBean.getId())) {
                return houseBean;
            }
        }
        return null;
    }

    @NonNull
    public String generateHouseAddress() {
        // Puts the project name in front of the cached house name, so project "P" with the name
        // from the example below gives "P-A-3-5-501".
        return projectName + "-" + generateHouseName();
    }

    @NonNull
    public String generateHouseName() {
        // The name is built once and then cached. The setters of the name fields reset fullName, so
        // the name is rebuilt after they change. For example, area "A", building "3", an empty unit, floor
        // "5" and name "501" give "A-3-5-501".
        if (TextUtils.isEmpty(fullName)) {
            // 200 is only the starting capacity; longer names still fit because StringBuilder
            // grows.
            StringBuilder houseName = new StringBuilder(200);
            if (!TextUtils.isEmpty(areaName)) {
                houseName.append(areaName).append('-');
            }
            // The building part and its dash are appended without an emptiness check, unlike area,
            // unit and floor.
            houseName.append(buildingName).append('-');
            if (!TextUtils.isEmpty(unitName)) {
                houseName.append(unitName).append('-');
            }
            if (!TextUtils.isEmpty(floorName)) {
                houseName.append(floorName).append('-');
            }
            // The house name ends the string with no trailing dash, since each earlier part
            // carries its own dash.
            houseName.append(name);

            // Every result holds at least one dash, so it is never empty, and the cache check
            // above skips rebuilding until a setter clears it.
            fullName = houseName.toString();
        }

        return fullName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(houseFullName);
        dest.writeInt(role);
        dest.writeInt(homeRole);
        dest.writeString(projectId);
        dest.writeString(projectName);
        dest.writeString(areaId);
        dest.writeString(areaName);
        dest.writeString(buildingId);
        dest.writeString(buildingName);
        dest.writeString(unitId);
        dest.writeString(unitName);
        dest.writeString(floorId);
        dest.writeString(floorName);
        dest.writeString(projectAddress);
        dest.writeString(homeId);
        dest.writeString(projectProvince);
        dest.writeString(projectCity);
        // Paired with createLongArray in the constructor; using a different array call on one side
        // would shift every later field.
        dest.writeLongArray(projectCoordinate);
        dest.writeString(talkBackDeviceUc);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isTransferred ? 1 : 0));
        dest.writeString(topSpaceId);
        dest.writeInt(identifyStatus);
    }
}
