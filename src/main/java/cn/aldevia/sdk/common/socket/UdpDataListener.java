package cn.aldevia.sdk.common.socket;

import java.net.DatagramPacket;

public interface UdpDataListener {

    /**
     * 在接收线程上回调，getData() 恰好是这个数据报的内容
     */
    void onRevData(DatagramPacket packet);
}
