/*
 * Caches homes keyed by id and tracks which user and which home are current. It also keeps two
 * side indexes that follow the current home. userMap holds that home's members by user id. It is
 * rebuilt from the cached home's user list whenever the current id changes, the current home is
 * stored, or a member is removed. The extra-device maps index external devices by device id and by
 * external id. They are cleared whenever the current home is removed or the whole cache is reset.
 */
package cn.aldevia.cache.home;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.cache.CacheCloneable;
import cn.aldevia.cache.CacheHelper;
import cn.aldevia.cache.sys.XMutableLiveData;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHExtDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeCacheHelper extends CacheHelper<String, SHHome> {

    /**
     * Key into userMap; getCurrentUser and isCurrentUserAdmin return null/false until the current
     * home's member list contains this id.
     */
    private String currentUserId;
    /**
     * Key of the cached home treated as current; removeByKey and internalSetValue compare against
     * it to decide whether userMap must be cleared or rebuilt.
     */
    private String currentHomeId;

    /** KEY: 设备id */
    private final Map<String, SHExtDevice> extraDeviceMap = new HashMap<>();
    /**
     * Maps an external id (getExtDeviceId) to the device id used as key in extraDeviceMap, so
     * lookups by external id go through two maps.
     */
    private final Map<String, String> extraMap2XLink = new HashMap<>();
    /** KEY: 用户id */
    private final Map<String, HomeUser> userMap = new HashMap<>();

    private String mAliOpenId;

    @Nullable
    @Override
    public String getKeyFromValue(@NonNull SHHome sVal) {
        return sVal.getId();
    }

    @Nullable
    @Override
    protected CacheCloneable<SHHome> createCacheCloneable() {
        return new CacheCloneable<SHHome>() {
            @Nullable
            @Override
            public SHHome clone(@Nullable SHHome source) {
                // Deep copy through serialization, so callers can edit the returned home without
                // touching the cached one; null passes through as null.
                return source != null ? FileUtil.cloneSerializableObject(source) : null;
            }
        };
    }

    @Override
    public boolean removeByKey(@NonNull String key) {
        // Removing the current home leaves its members and extra devices without an owner, so
        // those indexes are dropped before the base removal.
        if (StringUtil.equals(key, currentHomeId)) {
            userMap.clear();
            extraDeviceMap.clear();
            extraMap2XLink.clear();
        }
        return super.removeByKey(key);
    }

    @Override
    public void clearAll() {
        super.clearAll();

        currentUserId = null;
        currentHomeId = null;
        extraMap2XLink.clear();
        extraDeviceMap.clear();
        userMap.clear();
        mAliOpenId= null;
    }

    public void setCurrentUserId(@Nullable String currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Nullable
    public String getCurrentUserId() {
        return currentUserId;
    }

    @Nullable
    public HomeUser getCurrentUser() {
        return userMap.get(currentUserId);
    }

    public boolean isCurrentUserAdmin() {
        HomeUser user = getCurrentUser();
        // A user counts as admin only with role value 1 or 2; a missing user (no current id or not
        // a member) gives false.
        return user != null && (user.getRole() == 2 || user.getRole() == 1);
    }

    @Nullable
    public HomeUser getCurrentHomeMember(String id) {
        return userMap.get(id);
    }

    @NonNull
    public List<HomeUser> getCurrentHomeMembers() {
        SHHome home = getCurrentHome();
        List<HomeUser> members = home != null ? home.getUserList() : null;
        // Returns the cached home's own list, not a copy, so edits through it change the cached
        // home; with no home or no list it is an immutable empty list.
        return members == null ? Collections.emptyList() : members;
    }

    public void removeCurrentHomeMember(@NonNull String userId) {
        List<HomeUser> members = getCurrentHomeMembers();
        boolean bModify = false;
        Iterator<HomeUser> iterator = members.iterator();
        while (iterator.hasNext()) {
            HomeUser member = iterator.next();
            // Only the first member with this user id is removed. If nothing matches, userMap is
            // left as it is.
            if (TextUtils.equals(userId, member.getUserId())) {
                iterator.remove();
                bModify = true;
                break;
            }
        }
        if (bModify) {
            // userMap is rebuilt from the edited list so the removed user no longer resolves
            // through getCurrentHomeMember.
            updateCurrentMembers(getCurrentHome());
        }
    }

    public void updateCurrentHomeMember(@NonNull HomeUser newHomeUser) {
        SHHome home = getCurrentHome();
        if (home != null && home.getUserList() != null) {
            for(int i=0; i< home.getUserList().size(); i++) {
                HomeUser homeUser = home.getUserList().get(i);
                if (TextUtils.equals(newHomeUser.getUserId(), homeUser.getUserId())) {
                    // Insert at i then remove the shifted old entry at i+1, so the new member
                    // takes the old one's position; a user id not already in the list is not
                    // added.
                    home.getUserList().add(i, newHomeUser);
                    home.getUserList().remove(i+1);
                    userMap.put(newHomeUser.getUserId(), newHomeUser);
                    break;
                }
            }
        }
    }

    public boolean isCurrentHome(@Nullable String homeId) {
        return StringUtil.equals(homeId, currentHomeId);
    }

    public void setCurrentHomeId(@Nullable String currentHomeId) {
        // Clearing the id while one is set removes that home from the cache; removeByKey runs
        // while this.currentHomeId still equals it, so the side indexes are cleared too.
        if (currentHomeId == null && this.currentHomeId != null) {
            removeByKey(this.currentHomeId);
        }
        this.currentHomeId = currentHomeId;
        // Members are rebuilt from whatever is cached under the new id; if that home is not cached
        // yet, userMap ends up empty.
        updateCurrentMembers(getCurrentHome());
    }

    public boolean isCurrentHomeExist() {
        return getCurrentHome() != null;
    }

    @Nullable
    public String getCurrentHomeId() {
        return currentHomeId;
    }

    @Nullable
    public SHHome getCurrentHome() {
        return getSourceDataByKey(currentHomeId);
    }

    public void setCurrentHome(@NonNull SHHome home) {
        setCurrentHome(home.getId(), home, null);
    }

    public void setCurrentHomeWithTag(@NonNull SHHome home, @Nullable String tag) {
        setCurrentHome(home.getId(), home, tag);
    }

    public void putOtherHome(@NonNull SHHome home) {
        putOtherHome(home.getId(), home, null);
    }

    public void putOtherHomeWithTag(@NonNull SHHome home, @Nullable String tag) {
        putOtherHome(home.getId(), home, tag);
    }

    public void putExtraDevice(List<SHExtDevice> devices) {
        extraDeviceMap.clear();
        extraMap2XLink.clear();
        // Replaces both indexes wholesale; for duplicate device ids or external ids the later
        // device wins.
        for (SHExtDevice device : devices) {
            extraDeviceMap.put(device.getDeviceId(), device);
            extraMap2XLink.put(device.getExtDeviceId(), device.getDeviceId());
        }
    }

    public void removeExtraDevice(String deviceId) {
        extraDeviceMap.remove(deviceId);
        // Removes through the values view so every external id pointing at this device id is
        // dropped, not just one.
        extraMap2XLink.values().removeAll(Collections.singleton(deviceId));
    }

    @Nullable
    public SHExtDevice getExtraDevice(String deviceId) {
        return extraDeviceMap.get(deviceId);
    }

    @Nullable
    public SHExtDevice getExtraDeviceByExtraId(String extDeviceId) {
        return getExtraDevice(extraMap2XLink.get(extDeviceId));
    }

    public boolean containsExtraDeviceId(String deviceId) {
        // Checks the external-id map's keys, so the argument is matched against getExtDeviceId
        // values, not extraDeviceMap's keys.
        return extraMap2XLink.containsKey(deviceId);
    }

    @NonNull
    public List<SHExtDevice> getExtraDeviceList() {
        // A new list, so callers can change it without affecting the map; order follows HashMap
        // iteration.
        List<SHExtDevice> devices = new ArrayList<>(extraDeviceMap.values());

        return devices;
    }


    public String getAliOpenId() {
        return mAliOpenId;
    }

    public void setAliOpenId(String addr) {
        this.mAliOpenId = addr;
    }

    private void setCurrentHome(@NonNull String key, SHHome sVal, @Nullable String tag) {
        // The id is set before the put so that internalSetValue's key check sees this home as
        // current and rebuilds userMap from the new value.
        setCurrentHomeId(key);
        super.putWithTag(key, sVal, tag);
    }

    private void putOtherHome(@NonNull String key, SHHome sVal, @Nullable String tag) {
        super.putWithTag(key, sVal, tag);
    }

    @Override
    protected void internalSetValue(@NonNull XMutableLiveData<SHHome> dataLiveData, @Nullable String key, SHHome value, @Nullable String tag) {
        super.internalSetValue(dataLiveData, key, value, tag);
        // Only a non-null value stored under the current home id refreshes members; other homes
        // never touch userMap.
        if (value != null && StringUtil.equals(key, currentHomeId)) {
            updateCurrentMembers(value);
        }
    }

    private void updateCurrentMembers(@Nullable SHHome home) {
        userMap.clear();
        if (home != null && home.getUserList() != null) {
            for (HomeUser member : home.getUserList()) {
                // For duplicate user ids in the list, the later entry overwrites the earlier one.
                userMap.put(member.getUserId(), member);
            }
        }
    }
}
