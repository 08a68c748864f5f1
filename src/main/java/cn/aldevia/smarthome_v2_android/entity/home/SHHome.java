/*
 * Holds one home: its id, name and timestamps as text, its creator and version as ints, the zone
 * names, and its rooms and members. rooms and userList start as empty lists, so a new home can be
 * iterated without a null check. setRooms and setUserList, however, store whatever is passed,
 * including null. The getters return the live lists, so changing a returned list changes this home
 * and any holder of the same object.
 */
package cn.aldevia.smarthome_v2_android.entity.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;

/**
 * A home with its rooms and members; Serializable so caches can hand out deep copies.
 */
public class SHHome implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String createTime;
    private String updateTime;
    private int creator;
    /**
     * Held as given; nothing here increments or compares it.
     */
    private int version;
    /**
     * Unlike rooms and userList, zones has no initial list and is null until set.
     */
    private List<String> zones;
    private List<SHRoom> rooms = new ArrayList<>();
    private List<HomeUser> userList = new ArrayList<>();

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

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<String> getZones() {
        return zones;
    }

    public void setZones(List<String> zones) {
        this.zones = zones;
    }

    public List<SHRoom> getRooms() {
        return rooms;
    }

    public void setRooms(List<SHRoom> rooms) {
        this.rooms = rooms;
    }

    public List<HomeUser> getUserList() {
        return userList;
    }

    public void setUserList(List<HomeUser> userList) {
        this.userList = userList;
    }

}
