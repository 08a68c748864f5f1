/*
 * Process-wide singleton store of PairingSession objects keyed by String, created lazily on first
 * getInstance through the holder class; the constructor is private.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.data.AbsManager;

import org.jetbrains.annotations.NotNull;

final class PairingSessionManager extends AbsManager<String, PairingSession> {

    private static final class Holder {
        private static final PairingSessionManager instance = new PairingSessionManager();
    }

    @NotNull
    public static PairingSessionManager getInstance() {
        return Holder.instance;
    }

    private PairingSessionManager() {
    }
}
