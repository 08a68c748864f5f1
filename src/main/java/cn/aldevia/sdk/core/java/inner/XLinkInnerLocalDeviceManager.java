/*
 * Process-wide singleton store of local devices whose info has been fetched, keyed by device tag.
 * The nested holder class creates the single instance the first time getInstance is called, and
 * the private constructor prevents any other instance.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.data.AbsManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import org.jetbrains.annotations.NotNull;

/**
 * 已获取到设备信息的局域网设备，按设备标识保存
 */
final class XLinkInnerLocalDeviceManager extends AbsManager<String, XLinkCoreDevice> {

    private static final class Holder {
        private static final XLinkInnerLocalDeviceManager instance = new XLinkInnerLocalDeviceManager();
    }

    @NotNull
    public static XLinkInnerLocalDeviceManager getInstance() {
        return Holder.instance;
    }

    private XLinkInnerLocalDeviceManager() {
    }
}
