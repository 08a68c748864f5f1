/*
 * Reacts to the outcome of opening a local session for one device. Success marks the device
 * CONNECTED on the local channel and passes it back to the manager's local-connection handling.
 * Failure marks it DISCONNECTED and schedules another local connect. For some error codes it first
 * deletes the stored pairing session and session so the next attempt pairs again. Both paths look
 * the device up by the callback's deviceTag and do nothing if the manager no longer holds it.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.core.model.XLinkCoreOpenLocalSessionResult;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

class LocalOpenSessionCallback extends TaskCallback<XLinkCoreOpenLocalSessionResult> {
    static final String TAG = "LocalOpenSessionCallback";

    @NotNull
    @Override
    String getCallbackName() {
        return TAG;
    }

    @Override
    public void onComplete(Task<XLinkCoreOpenLocalSessionResult> task, XLinkCoreOpenLocalSessionResult result) {
        // The device is fetched from the manager on each callback, so a device removed while the
        // session was opening is skipped without any state change.
        XLinkInnerDevice innerDevNow = XLinkDeviceManager.getInstance().getInnerDevice(deviceTag);
        if (innerDevNow != null) {
            XLog.d(TAG, "open local session success and changed to CONNECTED:" + innerDevNow.getDeviceTag());
            // The callback reference is released before the state change and the follow-up
            // connection handling run.
            innerDevNow.releaseLocalOpenSessionCallback();
            XLinkDeviceManager.getInstance().changInnerDevState(innerDevNow, XDevice.State.CONNECTED, StateSource.LOCAL);
            XLinkDeviceManager.getInstance().handleLocalConnection(deviceTag, false);
        }
    }

    @Override
    void onFail(Task<XLinkCoreOpenLocalSessionResult> task, XLinkCoreException error) {
        XLinkInnerDevice innerDevNow = XLinkDeviceManager.getInstance().getInnerDevice(deviceTag);
        if (innerDevNow != null) {
            int errorCode = error.getErrorCode();
            // Only the six listed codes clear the pairing session (keyed by MAC address) and the
            // session (keyed by device tag). Any other code goes straight to the state change and
            // the delayed reconnect.
            switch (errorCode) {
                case 100901:
                case 100902:
                case 100903:
                case 100904:
                case 400304:
                case 400305:
                    // 删除配对会话和会话，以便重新配对
                    XLog.d(TAG, "try repair with errorCode=" + errorCode + ",srcException=" + error.toString());
                    XLinkCoreDeviceManager.getInstance().deletePairingSession(innerDevNow.getMacAddress());
                    XLinkCoreDeviceManager.getInstance().deleteSession(innerDevNow.getDeviceTag());
                    break;
            }

            XLog.d(TAG, "device " + deviceTag + " open session for connection fail,changed to DISCONNECTED");
            XLinkDeviceManager.getInstance().changInnerDevState(innerDevNow, XDevice.State.DISCONNECTED, StateSource.LOCAL);
            // A fail-then-reconnect loop follows: each failure leads to another local connect
            // after DEFAULT_TIMEOUT_MS, for as long as the device stays in the manager.
            XLinkDeviceManager.getInstance().sendLocalConnectDelayed(deviceTag, XLinkDeviceManager.DEFAULT_TIMEOUT_MS);
        }
    }

}
