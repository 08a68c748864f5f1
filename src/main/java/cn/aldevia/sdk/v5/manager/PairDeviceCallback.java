/*
 * Reacts to the outcome of pairing with a device for a local connection. On success it clears the
 * pairing ticket and asks the manager to open a local session. It also uploads the pairing info
 * when the device already has a nonzero id. On failure the device becomes DISCONNECTED, and is
 * handed back to local-connection handling unless the code is 100601. Error 100402 also decides
 * whether the default ticket is disabled.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.core.model.XLinkCorePairingResult;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

class PairDeviceCallback extends TaskCallback<XLinkCorePairingResult> {
    static final String TAG = "PairDeviceCallback";

    @Override
    public void onComplete(Task<XLinkCorePairingResult> task,
                           XLinkCorePairingResult result) {

        XLinkInnerDevice innerDevNow = XLinkDeviceManager.getInstance().getInnerDevice(deviceTag);
        if (innerDevNow != null) {
            XLog.d(TAG, "pairing success try open session:" + innerDevNow.getDeviceTag());
            // 配网成功后，无论是否有配网票据都要置空
            innerDevNow.mTicketForPairing = null;
            innerDevNow.releasePairDeviceCallback();
            XLinkDeviceManager.getInstance().localOpenSession(innerDevNow);
            // A device id of 0 skips the upload; only the session is opened.
            if (innerDevNow.getDeviceId() != 0) {
                XLog.d(TAG, "try upload pairing info for device:" + innerDevNow.getDeviceTag());
                XLinkDeviceManager.getInstance().uploadDevicesPairingInfo(deviceTag);
            }
        }
    }

    @NotNull
    @Override
    String getCallbackName() {
        return TAG;
    }

    @Override
    void onFail(Task<XLinkCorePairingResult> task, XLinkCoreException error) {
        XLinkInnerDevice innerDevNow = XLinkDeviceManager.getInstance().getInnerDevice(deviceTag);

        if (innerDevNow != null) {
            int errorCode = error.getErrorCode();
            // For 100402 the default ticket is disabled only when isTicketMatching accepts the
            // ticket used. The ticket is then cleared either way, so it is not offered again.
            if (errorCode == 100402) {
                if (XLinkDeviceManager.getInstance().isTicketMatching(deviceTag, innerDevNow.mTicketForPairing)) {
                    innerDevNow.mDefaultTicketDisabled = true;
                }
                innerDevNow.mTicketForPairing = null;
            }
            XLog.d(TAG, null, deviceTag, " pairing for connection fail with ", error.toString());
            XLinkDeviceManager.getInstance().changInnerDevState(innerDevNow, XDevice.State.DISCONNECTED, StateSource.LOCAL);
            // With 100601 the device is left DISCONNECTED and nothing starts another local
            // connection from here.
            if (errorCode != 100601) {
                XLinkDeviceManager.getInstance().handleLocalConnection(deviceTag, false);
            }
        }
    }
}
