/*
 * Builds, once, an index of scene icon drawable resources from the configured adapter's scene
 * drawable pairs, keyed by their position. It also keeps the same icons as an ordered list. Only
 * the value of each pair is used; the keys are ignored.
 */
package cn.aldevia.smarthome_v2_android.helper;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.contacts.SmartHomeAdapterContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ManualSceneIconHelper {

    private static final String TAG = "ManualSceneIconHelper";

    private final SparseArray<Integer> mManualScenePickIcon = new SparseArray<>();

    private final List<Integer> mManualIcons = new ArrayList<>();

    private ManualSceneIconHelper(){

        // The adapter is read from the application config during construction, so that config must
        // be ready before the first getInstance call.
        SmartHomeAdapterContract adapter = SmartHomeApplication.getSmartHomeConfig().getConfigAdapter();

        List<Map.Entry<Integer, Integer>> entries = adapter.getSceneDrawableResPairs();

        for (int i = 0; i < entries.size(); i++) {

            Map.Entry<Integer, Integer> item = entries.get(i);

            mManualScenePickIcon.put(i, item.getValue());
            mManualIcons.add(item.getValue());

        }

    }

    private static class Singleton {

        private static final ManualSceneIconHelper INSTANCE = new ManualSceneIconHelper();

    }

    public static ManualSceneIconHelper getInstance() {

        return Singleton.INSTANCE;
    }

    public int getMSPIcon(int key){
        // With no configured pairs this returns the launcher icon whatever the key is.
        if (mManualScenePickIcon.size() <= 0) return R.mipmap.ic_launcher;

        // A key of -1 is treated as a request for the first icon, at position 0.
        if (key == -1){
            return mManualScenePickIcon.get(0);
        }else {
            return mManualScenePickIcon.get(key);
        }
    }

    public List<Integer> getSceneIcons(){
        // Returns the internal list itself, so a caller that changes it changes the icons seen by
        // every other user of the shared instance.
        return mManualIcons;
    }

}
