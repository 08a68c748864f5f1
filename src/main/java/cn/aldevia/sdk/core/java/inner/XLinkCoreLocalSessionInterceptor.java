/*
 * Keeps one LocalSession per device tag in LocalSessionManager for locally connected devices.
 * generateSession must come before updateSession: it builds the session from the cached device's
 * maximum key-exchange length and DH type. updateSession then stores the device's session public
 * key, using the DH chosen by that type, and registers the session id with XLinkCoreDeviceManager.
 * deleteSession removes both the session and that id mapping.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.core.java.encrypt.EncryptManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import org.jetbrains.annotations.Nullable;

public class XLinkCoreLocalSessionInterceptor implements SessionActionInterceptor {

    @Override
    public boolean updateSession(String deviceTag, String sessionId, byte[] devSessionPubKey) {
        LocalSession localSession = LocalSessionManager.getInstance().get(deviceTag);
        XLinkCoreDevice device = XLinkInnerLocalDeviceManager.getInstance().get(deviceTag);
        // Fails unless the device is cached and a session was already generated for the tag.
        if (device == null || localSession == null || sessionId == null || devSessionPubKey == null) {
            return false;
        }
        EncryptManager encryptManager = EncryptManager.getInstance();
        localSession.setDevSessionPubKey(encryptManager.getDhByType((byte) device.getDHType()), devSessionPubKey);
        localSession.setSessionId(sessionId);
        // Registers the id so XLinkCoreDeviceManager.getDeviceTagBySessionId can resolve it.
        XLinkCoreDeviceManager.getInstance().putSessionMapDevice(sessionId, deviceTag);
        return true;
    }

    @Override
    public boolean deleteSession(String deviceTag) {
        LocalSession session = LocalSessionManager.getInstance().removeByKey(deviceTag);
        if (session != null) {
            // A tag without a stored session returns false and leaves the id map untouched.
            return XLinkCoreDeviceManager.getInstance().removeSessionMapDevice(session.getSessionId());
        }
        return false;
    }

    @Override
    @Nullable
    public SessionReadable generateSession(String deviceTag) {
        LocalSession localSession = LocalSessionManager.getInstance().get(deviceTag);
        // An existing session is reused, so repeated calls do not replace it.
        if (localSession != null) {
            return localSession;
        }
        XLinkCoreDevice targetDevice = XLinkInnerLocalDeviceManager.getInstance().get(deviceTag);
        if (targetDevice != null) {
            try {
                // Any exception while building the session falls through to null, and nothing is
                // stored.
                localSession = new LocalSession(targetDevice.getMaxKeyExchangeParamLength(), (byte) targetDevice.getDHType());
                LocalSessionManager.getInstance().put(deviceTag, localSession);
                return localSession;
            } catch (Exception e) {
                // 创建失败时返回 null
            }
        }
        return null;
    }

    @Override
    @Nullable
    public SessionReadable getReadableSession(String deviceTag) {
        return LocalSessionManager.getInstance().get(deviceTag);
    }

}
