/*
 * Caches scenes keyed by id and derives two sorted lists from the base class's map of per-scene
 * live data. Whenever that map changes, its scenes are split by type into manual and automatic
 * lists, sorted with the default comparator and posted. Callers can read or observe the manual
 * list either as the shared instances or as copies made by the serialization-based cloner.
 */
package cn.aldevia.cache.scene;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.cache.CacheCloneable;
import cn.aldevia.cache.CacheHelper;
import cn.aldevia.cache.sys.XLiveData;
import cn.aldevia.cache.sys.XMediatorLiveData;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SceneCacheHelper extends CacheHelper<String, SHScene> {

    private final XMediatorLiveData<List<SHScene>> mManualScenes = new XMediatorLiveData<>();
    private final XMediatorLiveData<List<SHScene>> mAutoScenes = new XMediatorLiveData<>();

    public SceneCacheHelper() {
        super();
        // Both lists are rebuilt from scratch on every map change. A scene whose type is neither 1
        // nor 2 lands in neither list.
        mManualScenes.addSource(mMapResult, new Observer<Map<String, XLiveData<SHScene>>>() {
            @Override
            public void onChanged(Map<String, XLiveData<SHScene>> stringLiveDataMap) {
                List<SHScene> manualSource = new ArrayList<>();
                List<SHScene> autoSource = new ArrayList<>();
                for (XLiveData<SHScene> item : stringLiveDataMap.values()) {
                    // type 2: manual scene, type 1: automatic scene
                    if (item.getValue().getType() == 2) {
                        manualSource.add(item.getValue());
                    } else if (item.getValue().getType() == 1) {
                        autoSource.add(item.getValue());
                    }
                }
                // Sorting is skipped while no default comparator is set, which leaves the lists in
                // the map's iteration order.
                if (mDefaultValueComparator != null) {
                    Collections.sort(manualSource, mDefaultValueComparator);
                    Collections.sort(autoSource, mDefaultValueComparator);
                }
                mManualScenes.postValue(manualSource);
                mAutoScenes.postValue(autoSource);
            }
        });
        // Newest first. createTime is compared as a string, so it orders by time only if all
        // values share one fixed-width format. A scene with an empty createTime is placed ahead of
        // one that has a createTime.
        setDefaultValueComparator(new Comparator<SHScene>() {
            @Override
            public int compare(SHScene o1, SHScene o2) {
                if (TextUtils.isEmpty(o1.getCreateTime())) {
                    return TextUtils.isEmpty(o2.getCreateTime()) ? 0 : -1;
                }
                if (TextUtils.isEmpty(o2.getCreateTime())) {
                    return 1;
                }
                // Negating the string comparison puts the newest first. For "0002" against "0001",
                // compareTo is positive, and times -1 it is negative, so "0002" sorts ahead.
                return o1.getCreateTime().compareTo(o2.getCreateTime()) * -1;
            }
        });
    }

    @Override
    public String getKeyFromValue(@NonNull SHScene value) {
        // The scene id is the cache key, so two scenes with the same id share one entry.
        return value.getId();
    }

    @Nullable
    @Override
    protected CacheCloneable<SHScene> createCacheCloneable() {
        return new CacheCloneable<SHScene>() {
            @Override
            public SHScene clone(@Nullable SHScene sceneModel) {
                // Clones are produced through serialization, so every field SHScene holds must
                // itself be serializable.
                return FileUtil.cloneSerializableObject(sceneModel);
            }
        };
    }

    @Override
    public void clearAll() {
        super.clearAll();
    }

    @Override
    protected boolean filterValue2Result(@NonNull SHScene value) {
        // Returns true only when displayOption is exactly "hide". Any other value, including null,
        // returns false, because equals is called on the literal.
        return "hide".equals(value.getDisplayOption());
    }

    public void observeSourceManualScenes(@NonNull LifecycleOwner owner, @NonNull Observer<List<SHScene>> observer) {
        // The source and clone variants differ only in the final flag passed to
        // internalObserveList.
        internalObserveList(mManualScenes, owner, observer, false);
    }

    public void observeCloneManualScenes(@NonNull LifecycleOwner owner, @NonNull Observer<List<SHScene>> observer) {
        internalObserveList(mManualScenes, owner, observer, true);
    }

    /**
     * Returns the shared list instance last posted, so callers that need to change it should use
     * getCloneManualScenes instead.
     */
    public List<SHScene> getSourceManualScenes() {
        return mManualScenes.getValue();
    }

    public List<SHScene> getCloneManualScenes() {
        return internalGetCloneList(getSourceManualScenes());
    }

}
