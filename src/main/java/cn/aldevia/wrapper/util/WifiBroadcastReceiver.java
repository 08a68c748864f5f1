/*
 * Reads the active network from ConnectivityManager on each connectivity broadcast and reports two
 * flags to the SDK's environment helper: whether any network is connected, and whether it is Wi-Fi
 * or Ethernet. On such a network it first has the UDP server manager update its local address.
 */
package cn.aldevia.wrapper.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpServerManager;
import cn.aldevia.sdk.v5.base.XLinkEnvironmentNotifyHelper;

/**
 * 网络变化（Wi-Fi 状态、网络状态、连接变化）时刷新本机局域网地址，并通知 SDK 当前是否连着 Wi-Fi
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = false;
        boolean wifi = false;
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                connected = true;
                // Ethernet counts as Wi-Fi here, so a wired network also triggers the address
                // update and reports wifi as true.
                wifi = info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET;
            }
        }
        if (wifi) {
            XLinkUdpServerManager.getInstance().updateLocalAddress();
        }
        // This runs on every broadcast. If there is no ConnectivityManager or no connected
        // network, the SDK is told false for both flags.
        XLinkEnvironmentNotifyHelper.getInstance().notifyNetworkChanged(wifi, connected);
    }
}
