/*
 * Wraps the elevator BLE SDK in one process-wide object that passes SDK events on to every
 * registered listener. A caller runs initElevatorSDK with an activity, then setUserElevatorIds,
 * then checkAndScanElevator. Scan hits for allowed ids are recorded so getDeviceMacById can supply
 * a mac to startElevatorOperation, after which callElevator sends a floor request. If Bluetooth is
 * off, the enable request is started from a fragment or the activity, and the caller must forward
 * the result to handleActivityResult for scanning to begin.
 */
package cn.aldevia.park.modules.servicepage.subpage.elevator;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elevator.blesdk.ElevatorBleSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 蓝牙梯控SDK封装（单例）：初始化、蓝牙开启、扫描用户有权限的电梯、连接电梯并呼梯。
 * 所有回调都在主线程。
 */
public class ElevatorHelper {

    /**
     * handleActivityResult ignores any other request code, so callers may forward every result to
     * it.
     */
    public static final int REQUEST_CODE_ENABLE_BLUETOOTH = 0x2101;

    /**
     * 电梯SDK状态监听
     */
    public interface ElevatorListener {
        void onStartScan();

        void onStopScan();

        /**
         * 扫描到可用电梯
         */
        void onScanResult(String elevatorMac, String elevatorId);

        /**
         * 电梯连接状态改变
         */
        void onElevatorStateChanged(String elevatorMac, String elevatorId, boolean connected);

        /**
         * 蓝牙未开启且用户未同意开启
         */
        void onRequestBluetoothPermissionFailed();
    }

    /**
     * 呼梯结果监听
     */
    public interface ElevatorDataListener {
        void onCallElevatorSuccess();

        void onCallElevatorFailed(@NonNull String errorMsg);
    }

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile ElevatorHelper sInstance;

    public static ElevatorHelper getInstance() {
        if (sInstance == null) {
            synchronized (ElevatorHelper.class) {
                if (sInstance == null) {
                    sInstance = new ElevatorHelper();
                }
            }
        }
        return sInstance;
    }

    private final ElevatorBleSdk mSdk = ElevatorBleSdk.getInstance();
    /**
     * Listeners are always notified over a copy of this list, so a listener may add or remove
     * listeners inside its own callback without a ConcurrentModificationException.
     */
    private final List<ElevatorListener> mListeners = new ArrayList<>();
    /**
     * 电梯id -> 扫描到的电梯蓝牙地址
     */
    private final Map<String, String> mFoundDevices = new HashMap<>();
    /**
     * Applied by the SDK and checked again in onDeviceFound; it starts empty, so nothing is
     * reported before setUserElevatorIds is called.
     */
    private final Set<String> mUserElevatorIds = new HashSet<>();
    /**
     * Weak so the singleton does not keep a finished activity alive; it starts empty, which makes
     * requestEnableBluetooth fail until init runs.
     */
    private WeakReference<Activity> mActivityRef = new WeakReference<>(null);
    private ElevatorDataListener mDataListener;
    private String mOperationMac;

    private ElevatorHelper() {
    }

    /**
     * @return 项目下可以使用梯控时返回true
     */
    public boolean initElevatorSDK(@NonNull Activity activity, String projectId, @Nullable ElevatorListener listener) {
        // Each init replaces the activity and drops earlier scan results but keeps earlier
        // listeners; a listener that is already registered is not added twice.
        mActivityRef = new WeakReference<>(activity);
        mFoundDevices.clear();
        addElevatorListener(listener);
        return mSdk.init(activity.getApplicationContext(), projectId);
    }

    public void addElevatorListener(@Nullable ElevatorListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeElevatorListener(@Nullable ElevatorListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 只扫描这些电梯
     */
    public void setUserElevatorIds(@Nullable Set<String> elevatorIds) {
        // The ids are copied, so later changes to the caller's set have no effect; null leaves the
        // filter empty, which lets no elevator through onDeviceFound.
        mUserElevatorIds.clear();
        if (elevatorIds != null) {
            mUserElevatorIds.addAll(elevatorIds);
        }
        mSdk.setAllowedElevatorIds(mUserElevatorIds);
    }

    /**
     * 扫描到的电梯蓝牙地址，未扫描到时为null
     */
    @Nullable
    public String getDeviceMacById(String elevatorId) {
        return mFoundDevices.get(elevatorId);
    }

    /**
     * 蓝牙已开启则开始扫描，否则请求开启蓝牙（结果经 handleActivityResult 返回）
     */
    public void checkAndScanElevator() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter is reported the same way as a user who refuses to
        // turn it on.
        if (adapter == null) {
            notifyBluetoothFailed();
            return;
        }
        if (!adapter.isEnabled()) {
            // requestEnableBluetooth returns false only when there is no live activity; otherwise
            // scanning waits for handleActivityResult.
            if (!requestEnableBluetooth()) {
                notifyBluetoothFailed();
            }
            return;
        }
        startScan();
    }

    public void stopScanElevator() {
        mSdk.stopScan();
    }

    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode != REQUEST_CODE_ENABLE_BLUETOOTH) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Scans only when the user agreed and the adapter now reports that it is enabled; a
        // cancel, or an adapter that is still off, goes to onRequestBluetoothPermissionFailed.
        if (resultCode == Activity.RESULT_OK && adapter != null && adapter.isEnabled()) {
            startScan();
        } else {
            notifyBluetoothFailed();
        }
    }

    /**
     * 连接电梯，连接后通过 ElevatorListener.onElevatorStateChanged 通知；呼梯结果通知给 dataListener
     */
    public void startElevatorOperation(@NonNull String mac, @Nullable ElevatorDataListener dataListener) {
        // callElevator checks this mac, so the operation counts as started from this call on,
        // without waiting for onConnected.
        mOperationMac = mac;
        mDataListener = dataListener;
        mSdk.connect(mac, new ElevatorBleSdk.ConnectCallback() {
            @Override
            public void onConnected(String mac, String elevatorId) {
                for (ElevatorListener listener : new ArrayList<>(mListeners)) {
                    listener.onElevatorStateChanged(mac, elevatorId, true);
                }
            }

            @Override
            public void onDisconnected(String mac, String elevatorId) {
                for (ElevatorListener listener : new ArrayList<>(mListeners)) {
                    listener.onElevatorStateChanged(mac, elevatorId, false);
                }
            }
        });
    }

    public void stopElevatorOperation() {
        // After this, callElevator returns at once without notifying anyone, because both the mac
        // and the data listener are null.
        mOperationMac = null;
        mDataListener = null;
        mSdk.disconnect();
    }

    /**
     * 呼叫已连接的电梯到指定楼层
     */
    public void callElevator(int floor) {
        // Fails at once when no operation was started; the failure reaches a listener only if one
        // was given.
        if (TextUtils.isEmpty(mOperationMac)) {
            if (mDataListener != null) {
                mDataListener.onCallElevatorFailed("电梯未连接");
            }
            return;
        }
        mSdk.callFloor(floor, new ElevatorBleSdk.CallCallback() {
            @Override
            public void onSuccess(int floor) {
                if (mDataListener != null) {
                    mDataListener.onCallElevatorSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (mDataListener != null) {
                    mDataListener.onCallElevatorFailed("开梯操作失败：" + message);
                }
            }
        });
    }

    private void startScan() {
        mSdk.startScan(new ElevatorBleSdk.ScanCallback() {
            @Override
            public void onScanStarted() {
                for (ElevatorListener listener : new ArrayList<>(mListeners)) {
                    listener.onStartScan();
                }
            }

            @Override
            public void onDeviceFound(String mac, String elevatorId) {
                // Drops elevators not in the user's set; a repeat hit for the same id overwrites
                // the stored mac and notifies the listeners again.
                if (!mUserElevatorIds.contains(elevatorId)) {
                    return;
                }
                mFoundDevices.put(elevatorId, mac);
                for (ElevatorListener listener : new ArrayList<>(mListeners)) {
                    listener.onScanResult(mac, elevatorId);
                }
            }

            @Override
            public void onScanStopped() {
                for (ElevatorListener listener : new ArrayList<>(mListeners)) {
                    listener.onStopScan();
                }
            }
        });
    }

    /**
     * 从当前显示的Fragment发起请求，使结果回到该Fragment（它会转给 handleActivityResult）
     */
    private boolean requestEnableBluetooth() {
        Activity activity = mActivityRef.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Uses the first fragment in the manager's list that is both added and visible; if there
        // is none, or the activity is not a FragmentActivity, the activity itself starts the
        // request.
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isAdded() && fragment.isVisible()) {
                    fragment.startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);
                    return true;
                }
            }
        }
        activity.startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);
        return true;
    }

    private void notifyBluetoothFailed() {
        for (ElevatorListener listener : new ArrayList<>(mListeners)) {
            listener.onRequestBluetoothPermissionFailed();
        }
    }
}
