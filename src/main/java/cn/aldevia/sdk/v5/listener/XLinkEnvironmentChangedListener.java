package cn.aldevia.sdk.v5.listener;

/**
 * 网络环境变化
 */
public interface XLinkEnvironmentChangedListener {

    /**
     * @param wifiAvailable 当前是否连着 Wi-Fi
     * @param connected     当前是否有任何网络连接
     */
    void onNetworkChanged(boolean wifiAvailable, boolean connected);
}
