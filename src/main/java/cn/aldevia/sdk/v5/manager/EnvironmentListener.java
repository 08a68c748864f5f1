/*
 * Turns network-change callbacks into one delayed manager message, so a burst of changes inside
 * the delay collapses into the last one.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.v5.listener.XLinkEnvironmentChangedListener;

import org.jetbrains.annotations.NotNull;

/**
 * 网络变化转为设备管理器消息：连上 Wi-Fi 为 203，离开 Wi-Fi 为 204（后一次覆盖未处理的前一次）
 */
class EnvironmentListener implements XLinkEnvironmentChangedListener {

    private final XHandlerable mHandler;

    EnvironmentListener(@NotNull XHandlerable handler) {
        mHandler = handler;
    }

    @Override
    public void onNetworkChanged(boolean wifiAvailable, boolean connected) {
        // Both ids are cleared, not just the opposite one, so at most one Wi-Fi message from this
        // listener stays pending. For example, available then unavailable within the delay leaves
        // a single 204.
        mHandler.removeXMessages(XLinkDeviceManager.MSG_WIFI_AVAILABLE);
        mHandler.removeXMessages(XLinkDeviceManager.MSG_WIFI_UNAVAILABLE);
        int msgId = wifiAvailable ? XLinkDeviceManager.MSG_WIFI_AVAILABLE : XLinkDeviceManager.MSG_WIFI_UNAVAILABLE;
        mHandler.sendXMessageDelayed(XLinkHandlerHelper.getInstance().getMessageable(msgId), XLinkDeviceManager.REFRESH_DELAY_MS);
    }
}
