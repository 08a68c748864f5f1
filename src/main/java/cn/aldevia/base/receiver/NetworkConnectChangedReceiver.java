/*
 * Listens for connectivity broadcasts and checks the state through NetworkUtil. It posts a
 * NetworkChangeEvent on the default EventBus when that state differs from the last one it saw.
 * mLastConnected holds that state per receiver instance and stays null until the first broadcast
 * arrives.
 */
package cn.aldevia.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.aldevia.base.event.NetworkChangeEvent;
import cn.aldevia.base.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络连接变化时发送 NetworkChangeEvent（仅在状态改变时发送）
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private Boolean mLastConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = NetworkUtil.isNetworkConnected(context);
        // 注册时的粘性广播只记录初始状态
        if (mLastConnected == null) {
            mLastConnected = connected;
            if (isInitialStickyBroadcast()) {
                return;
            }
            // On a first broadcast that is not sticky, an event is posted only for a disconnected
            // state; a connected state is not announced.
            if (connected) {
                return;
            }
        } else if (mLastConnected == connected) {
            return;
        }
        mLastConnected = connected;
        EventBus.getDefault().post(new NetworkChangeEvent(connected));
    }
}
