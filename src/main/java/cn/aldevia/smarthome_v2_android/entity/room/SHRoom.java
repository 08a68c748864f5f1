/*
 * Serializable model of a room: id, name, background image fields, an install-room id, a default
 * flag, and the sets of zone and device ids it contains. The two id sets are created once and
 * never replaced. Setters refill them and getters hand out the live sets, so containsDeviceId sees
 * any change a caller makes by either path.
 */
package cn.aldevia.smarthome_v2_android.entity.room;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SHRoom implements Serializable {

    private String id;
    private String name;
    private String backgroundUrl;
    private String backgroundName;
    private String installRoomId;
    private boolean isDefault;
    /**
     * Initialized at declaration so every instance, including one built by the implicit
     * constructor, starts with empty sets.
     */
    private Set<String> zoneIds = new HashSet<>();
    private Set<String> deviceIds = new HashSet<>();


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

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    @NonNull
    public Set<String> getZoneIds() {
        return zoneIds;
    }

    /**
     * Clears and then copies, so null leaves the set empty and duplicate ids collapse to one
     * entry.
     */
    public void setZoneIds(@Nullable Collection<String> zoneIds) {
        this.zoneIds.clear();
        if (zoneIds != null) {
            this.zoneIds.addAll(zoneIds);
        }
    }

    @NonNull
    public Set<String> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(@Nullable Collection<String> deviceIds) {
        this.deviceIds.clear();
        if (deviceIds != null) {
            this.deviceIds.addAll(deviceIds);
        }
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }


    public boolean containsDeviceId(String deviceId) {
        return this.deviceIds.contains(deviceId);
    }

    public String getInstallRoomId() {
        return installRoomId;
    }

    public void setInstallRoomId(String installRoomId) {
        this.installRoomId = installRoomId;
    }
}
