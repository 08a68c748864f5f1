/*
 * Caches rooms keyed by room id, each holding a collection of device ids. It keeps each device id
 * in at most one room: whenever a room is put or updated, its ids are stripped from every other
 * room before listeners are notified once. Removing a non-default room moves its device ids into
 * the default room. An internal trigger LiveData, added as a source of mMapResult, removes a
 * device id from all rooms when it fires. Device objects for a room are resolved through the
 * DeviceCacheHelper passed to the constructor.
 */
package cn.aldevia.cache.room;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.cache.CacheCloneable;
import cn.aldevia.cache.CacheHelper;
import cn.aldevia.cache.device.DeviceCacheHelper;
import cn.aldevia.cache.sys.XMutableLiveData;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.entity.room.RoomBackground;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RoomCacheHelper extends CacheHelper<String, SHRoom> {

    private DeviceCacheHelper mDeviceCacheHelper;
    /**
     * Fed into mMapResult in the constructor; each value it emits causes that device's id to be
     * removed from every room.
     */
    private XMutableLiveData<DeviceRemoved> mDeviceRemovedTrigger;
    private List<RoomBackground> mRoomBackgroundList;

    public RoomCacheHelper(DeviceCacheHelper mDeviceCacheHelper) {
        this.mDeviceCacheHelper = mDeviceCacheHelper;
        this.mDeviceRemovedTrigger = new XMutableLiveData<>();
        this.mRoomBackgroundList = new ArrayList<>();
        mMapResult.addSource(mDeviceRemovedTrigger, new Observer<DeviceRemoved>() {
            @Override
            public void onChanged(DeviceRemoved deviceRemoved) {
                // Worked example: rooms {default "x"}, "b", "a" and "" sort as x, "", a, b.
                // Default rooms come first, then rooms with an empty id, then the rest ordered by
                // id string.
                removeRoomDeviceId(deviceRemoved.device.getDeviceId());
            }
        });
        //设置排序规则
        setDefaultValueComparator(new Comparator<SHRoom>() {
            @Override
            public int compare(SHRoom o1, SHRoom o2) {
                if (o1.isDefault()) {
                    return -1;
                }
                if (o2.isDefault()) {
                    return 1;
                }
                if (TextUtils.isEmpty(o1.getId())) {
                    return -1;
                }
                if (TextUtils.isEmpty(o2.getId())) {
                    return 1;
                }
                return o1.getId().compareTo(o2.getId());
            }
        });
    }

    @Override
    public String getKeyFromValue(@NonNull SHRoom room) {
        return room.getId();
    }

    @Nullable
    @Override
    protected CacheCloneable<SHRoom> createCacheCloneable() {
        return new CacheCloneable<SHRoom>() {

            @Override
            public SHRoom clone(@Nullable SHRoom source) {
                return FileUtil.cloneSerializableObject(source);
            }

        };
    }

    @Override
    public void clearAll() {
        super.clearAll();
        mRoomBackgroundList.clear();
    }

    @Override
    public boolean removeByKey(@NonNull String key) {
        SHRoom room = getSourceDataByKey(key);
        // The default room is never emptied this way; removing it drops its device ids along with
        // it.
        if (room != null && !room.isDefault()) {
            // 移除房间前，将房间的设备转移到默认房间
            SHRoom defaultRoom = getDefaultRoom();
            if (defaultRoom != null) {
                // Appends to the cached default room in place, before the base removal, so the
                // moved ids are not lost with the removed room.
                defaultRoom.getDeviceIds().addAll(room.getDeviceIds());
            }
        }

        return super.removeByKey(key);
    }

    @Override
    protected void internalPutData(@Nullable String key, SHRoom room, boolean refreshLiveData, String tag) {
        // The base put runs with notification off so listeners never see a state where a device id
        // is in two rooms; one notification follows the cleanup.
        super.internalPutData(key, room, false, tag);
        updateRoomDeviceIds(room);
        if (refreshLiveData) {
            notifyMapResult();
        }
    }

    @Override
    protected boolean internalUpdateData(@Nullable String key, SHRoom room, boolean refreshLiveData, String tag) {
        // Same ordering as internalPutData: update silently, strip this room's ids from the
        // others, then notify once if asked.
        boolean ret = super.internalUpdateData(key, room, false, tag);
        updateRoomDeviceIds(room);
        if (refreshLiveData) {
            notifyMapResult();
        }
        return ret;
    }

    /**
     * 从所有房间中删除指定设备id
     *
     * @param deviceId 设备id
     */
    public void removeRoomDeviceId(String deviceId) {
        List<SHRoom> rooms = getSourceListData();
        if (rooms == null) {
            return;
        }

        for (SHRoom room : rooms) {
            if (room == null) {
                continue;
            }
            // Every room's cached collection is edited in place; the update call afterwards stores
            // the edited rooms back.
            room.getDeviceIds().remove(deviceId);
        }
        // 更新所有房间
        update(rooms);
    }

    /**
     * 获取指定设备id都所在的房间列表
     *
     * @param deviceIds 设备id
     * @param clone     是否clone
     * @return 房间列表
     */
    @NonNull
    public List<SHRoom> getRoomsByDeviceIds(@NonNull Collection<String> deviceIds, boolean clone) {
        List<SHRoom> rooms = getSourceListData();
        if (rooms != null) {
            List<SHRoom> result = new ArrayList<>(rooms.size());
            // Working copy from which matched rooms are dropped, so each room appears at most once
            // in the result.
            List<SHRoom> refRooms = new ArrayList<>(rooms);
            for (String deviceId : deviceIds) {
                Iterator<SHRoom> iterator = refRooms.iterator();
                while (iterator.hasNext()) {
                    SHRoom room = iterator.next();
                    // Example: ids [d1, d2, d3], room A holds d1 and d2, room B holds d3; d1 picks
                    // A and drops it, d2 then finds no room, d3 picks B, giving [A, B].
                    if (room.getDeviceIds() != null && room.getDeviceIds().contains(deviceId)) {
                        result.add(clone ? internalGetCloneValue(room) : room);
                        iterator.remove();
                        break;
                    }
                }
            }
            return result;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * 获取指定设备id都所在的房间
     */
    @Nullable
    public SHRoom getRoomByDeviceId(@NonNull String deviceId, boolean clone) {
        List<SHRoom> rooms = getSourceListData();
        if (rooms != null) {
            for (SHRoom room : rooms) {
                if (room == null) {
                    continue;
                }
                if (room.getDeviceIds() != null && room.getDeviceIds().contains(deviceId)) {
                    // Returns the first room in source-list order that holds the id; with the
                    // single-room rule that is the only one.
                    return clone ? internalGetCloneValue(room) : room;
                }
            }
        }
        return null;
    }

    /**
     * 获取指定设备id都所在的房间
     */
    @Nullable
    public SHRoom getCloneRoomByDeviceId(@NonNull String deviceId) {
        return getRoomByDeviceId(deviceId, true);
    }

    /**
     * 更新设备到新房间
     */
    public void updateDeviceId2NewRoom(@NonNull String deviceId, @NonNull String newRoomId) {
        SHRoom newRoom = getSourceDataByKey(newRoomId);
        if (newRoom != null) {
            // The id is only added here. Other rooms still listing it are cleared by
            // updateRoomDeviceIds when internalUpdateData handles this room. An unknown room id
            // changes nothing.
            newRoom.getDeviceIds().add(deviceId);
            update(newRoom);
        }
    }

    public List<SHBaseDevice> getRoomDevices(String roomId) {
        List<SHBaseDevice> devices = new ArrayList<>();
        SHRoom room = getCloneDataByKey(roomId);
        if (room != null && room.getDeviceIds() != null) {
            List<SHBaseDevice> allDevices = mDeviceCacheHelper.getUserDeviceList();
            // Result order follows the device cache's user device list, not the order of ids in
            // the room; ids with no matching device are skipped.
            for (SHBaseDevice device : allDevices) {
                if (room.getDeviceIds().contains(device.getDeviceId())) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    public List<RoomBackground> getRoomBackgroundList() {
        // Returns the live list, so edits by callers change the cached backgrounds directly.
        return mRoomBackgroundList;
    }

    public void setRoomBackgroundList(List<RoomBackground> roomBackgroundList) {
        this.mRoomBackgroundList = roomBackgroundList;
    }

    @Nullable
    public SHRoom getDefaultRoom() {
        List<SHRoom> rooms = getSourceListData();
        if (rooms != null) {
            for (SHRoom room : rooms) {
                // The first room flagged default in source-list order is used.
                if (room.isDefault()) {
                    return room;
                }
            }
        }
        return null;
    }

    private void updateRoomDeviceIds(@NonNull SHRoom roomSource) {
        List<SHRoom> rooms = getSourceListData();
        if (rooms != null) {
            for (SHRoom room : rooms) {
                // The room being stored is skipped by id so it keeps its own ids; e.g. putting
                // room R with {d1} removes d1 from every other room.
                if (StringUtil.equals(room.getId(), roomSource.getId())) {
                    continue;
                }
                room.getDeviceIds().removeAll(roomSource.getDeviceIds());
            }
        }
    }

    /**
     * Payload for mDeviceRemovedTrigger, carrying the device whose id is to be removed from all
     * rooms.
     */
    private class DeviceRemoved {

        DeviceRemoved(SHBaseDevice device) {
            this.device = device;
        }

        private SHBaseDevice device;
    }
}
