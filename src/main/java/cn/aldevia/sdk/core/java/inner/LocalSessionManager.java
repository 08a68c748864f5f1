/*
 * Process-wide singleton store of LocalSession objects keyed by String, created lazily through the
 * holder class and not constructible from outside.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.data.AbsManager;

import org.jetbrains.annotations.NotNull;

final class LocalSessionManager extends AbsManager<String, LocalSession> {

    private static final class Holder {
        private static final LocalSessionManager instance = new LocalSessionManager();
    }

    @NotNull
    public static LocalSessionManager getInstance() {
        return Holder.instance;
    }

    private LocalSessionManager() {
    }
}
