/*
 * Stand-in for the Bluetooth (BLE) elevator-control SDK that the app's ElevatorHelper wraps; the
 * vendor SDK is not on any public registry and talks to elevator controllers over Bluetooth. This
 * stand-in plays both the radio and the controllers: every elevator the user is authorised for is
 * "in range", connecting to one succeeds, and a floor call is recorded (see getCalls()) and
 * answered as done. Callbacks arrive on the main thread.
 */
package com.elevator.blesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Scans for elevator controllers, connects to one and calls floors on it.
 */
public final class ElevatorBleSdk {

    /** How long a scan runs before it stops by itself. */
    public static final long SCAN_PERIOD_MS = 3000;

    public interface ScanCallback {
        void onScanStarted();

        /** A controller of an allowed elevator answered: its Bluetooth address and elevator id. */
        void onDeviceFound(String mac, String elevatorId);

        void onScanStopped();
    }

    public interface ConnectCallback {
        void onConnected(String mac, String elevatorId);

        void onDisconnected(String mac, String elevatorId);
    }

    public interface CallCallback {
        void onSuccess(int floor);

        void onFailed(int errorCode, String message);
    }

    /** A floor call that reached a controller. */
    public static final class Call {
        public final String mac;
        public final String elevatorId;
        public final int floor;
        public final long time;

        Call(String mac, String elevatorId, int floor) {
            this.mac = mac;
            this.elevatorId = elevatorId;
            this.floor = floor;
            this.time = System.currentTimeMillis();
        }
    }

    public static final int ERROR_NOT_CONNECTED = 1;

    private static final ElevatorBleSdk INSTANCE = new ElevatorBleSdk();
    private static final List<Call> CALLS = Collections.synchronizedList(new ArrayList<Call>());

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> allowedIds = new LinkedHashSet<>();
    private String projectId;
    private boolean scanning;
    private ScanCallback scanCallback;
    private String connectedMac;
    private ConnectCallback connectCallback;

    private ElevatorBleSdk() {
    }

    public static ElevatorBleSdk getInstance() {
        return INSTANCE;
    }

    /** Every floor call made so far, oldest first. */
    public static List<Call> getCalls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    public static void clearCalls() {
        CALLS.clear();
    }

    /** Ready for the project's elevators; false without a project. */
    public boolean init(Context context, String projectId) {
        if (projectId == null || projectId.isEmpty()) {
            return false;
        }
        this.projectId = projectId;
        return true;
    }

    public String getProjectId() {
        return projectId;
    }

    /** The elevator ids a scan reports. */
    public void setAllowedElevatorIds(Collection<String> ids) {
        allowedIds.clear();
        if (ids != null) {
            for (String id : ids) {
                if (id != null && !id.isEmpty()) {
                    allowedIds.add(id);
                }
            }
        }
    }

    /** The Bluetooth address of an elevator's controller. */
    public static String macOf(String elevatorId) {
        int h = elevatorId == null ? 0 : elevatorId.hashCode();
        return String.format(Locale.US, "E1:E7:%02X:%02X:%02X:%02X",
                (h >>> 24) & 0xFF, (h >>> 16) & 0xFF, (h >>> 8) & 0xFF, h & 0xFF);
    }

    private String idOf(String mac) {
        for (String id : allowedIds) {
            if (macOf(id).equals(mac)) {
                return id;
            }
        }
        return null;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan(final ScanCallback callback) {
        if (scanning) {
            return;
        }
        scanning = true;
        scanCallback = callback;
        final List<String> ids = new ArrayList<>(allowedIds);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning || scanCallback != callback) {
                    return;
                }
                callback.onScanStarted();
                for (String id : ids) {
                    callback.onDeviceFound(macOf(id), id);
                }
            }
        });
        handler.postDelayed(stopRunnable, SCAN_PERIOD_MS);
    }

    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public void stopScan() {
        handler.removeCallbacks(stopRunnable);
        if (!scanning) {
            return;
        }
        scanning = false;
        final ScanCallback callback = scanCallback;
        scanCallback = null;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStopped();
                }
            });
        }
    }

    public void connect(final String mac, final ConnectCallback callback) {
        disconnect();
        final String id = idOf(mac);
        connectedMac = mac;
        connectCallback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && mac != null && mac.equals(connectedMac)) {
                    callback.onConnected(mac, id);
                }
            }
        });
    }

    public boolean isConnected() {
        return connectedMac != null;
    }

    public void disconnect() {
        final String mac = connectedMac;
        final ConnectCallback callback = connectCallback;
        connectedMac = null;
        connectCallback = null;
        if (mac != null && callback != null) {
            final String id = idOf(mac);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDisconnected(mac, id);
                }
            });
        }
    }

    /** Calls the connected elevator to floor. */
    public void callFloor(final int floor, final CallCallback callback) {
        final String mac = connectedMac;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mac == null) {
                    if (callback != null) {
                        callback.onFailed(ERROR_NOT_CONNECTED, "not connected");
                    }
                    return;
                }
                CALLS.add(new Call(mac, idOf(mac), floor));
                if (callback != null) {
                    callback.onSuccess(floor);
                }
            }
        });
    }
}
