/*
 * Keeps an in-memory registry of JsBleDevice objects keyed by MAC address, reached through one
 * lazily created instance. Add and update calls write into the static concurrent map, and devices
 * without a MAC are ignored. getDevices copies the map's current values into one shared list and
 * hands that list back.
 */
package cn.aldevia.tools.helper.device;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地Map存储BLE
 */
public class JsDeviceHelper {
    private static final String TAG = "DeviceManage";
    private static JsDeviceHelper instance;
    /**
     * This map is keyed by MAC, so a later device with the same MAC replaces the earlier one.
     */
    public static ConcurrentHashMap<String, JsBleDevice> deviceMap = new ConcurrentHashMap<>();
    public static final ArrayList<JsBleDevice> listDev = new ArrayList<>();

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static JsDeviceHelper getInstance() {
        if (instance == null) {
            instance = new JsDeviceHelper();
        }
        return instance;
    }


    private JsDeviceHelper() {
    }

    /**
     * The same static list is cleared and refilled on each call, so a list returned earlier
     * changes on the next call. Its order follows the map's iteration order, not the order in
     * which devices were added.
     */
    public ArrayList<JsBleDevice> getDevices() {
        synchronized (this) {
            listDev.clear();
            Iterator<Map.Entry<String, JsBleDevice>> iter = deviceMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, JsBleDevice> entry = iter.next();
                listDev.add(entry.getValue());
            }
            return listDev;
        }
    }

    public void addDevice(JsBleDevice dev) {
        if (dev == null) {
            return;
        }
        if (dev.getMac() != null) {
            deviceMap.put(dev.getMac(), dev);
        }
    }

    public void updateDevice(JsBleDevice device) {
        if (device == null || device.getMac() == null) {
            return;
        }
        // Removing and then putting leaves the map as a single put would: the MAC maps to the
        // given device.
        deviceMap.remove(device.getMac());
        deviceMap.put(device.getMac(), device);
    }

    public void updateNoSaveDevice(JsBleDevice dev) {
        if (dev == null || dev.getMac() == null) {
            return;
        }
        deviceMap.remove(dev.getMac());
        deviceMap.put(dev.getMac(), dev);
    }

    /**
     * A null or empty MAC is ignored.
     */
    public void removeDevice(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        deviceMap.remove(mac);
    }

    /**
     * Returns null for an unknown MAC. ConcurrentHashMap throws NullPointerException on a null
     * key.
     */
    public JsBleDevice getDevice(String mac) {
        return deviceMap.get(mac);
    }
}
