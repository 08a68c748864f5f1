/*
 * Singleton map from device tag to LAN client address. The holder class creates the one instance
 * on the first getInstance call, relying on JVM class initialisation for thread safety.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.data.AbsManager;

import org.jetbrains.annotations.NotNull;

/**
 * 设备标识到局域网客户端地址（ip:port）的映射
 */
final class DeviceMapClientManager extends AbsManager<String, String> {

    private static final class Holder {
        private static final DeviceMapClientManager instance = new DeviceMapClientManager();
    }

    @NotNull
    public static DeviceMapClientManager getInstance() {
        return Holder.instance;
    }

    private DeviceMapClientManager() {
    }
}
