/*
 * Singleton that runs one UDP server on port 10000 and turns incoming datagrams into decoded model
 * objects for registered listeners. The server's receive thread checks the XLink header, parses
 * the packet, and decodes payload types 2, 6 and 7 into TLV objects. Each result goes into a
 * pooled holder and is posted as a message to a private handler thread, which passes it to every
 * UdpPacketListener. start() must run before anything is delivered, because a null mHandler means
 * nothing is posted. The same server socket sends unicast messages and broadcasts to the subnet
 * broadcast address.
 */
package cn.aldevia.sdk.core.java.xlinkpro;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.handler.XMsgHandleAction;
import cn.aldevia.sdk.common.socket.UdpDataListener;
import cn.aldevia.sdk.common.socket.UdpServer;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.ParseAction;
import cn.aldevia.sdk.core.java.model.XLinkPacket;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceNotify;
import cn.aldevia.sdk.core.java.model.local.TlvSendSubKeyResult;
import cn.aldevia.sdk.core.java.model.local.TlvSubCodeState;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.net.DatagramPacket;
import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * 接受设备的udp消息并广播返回消息
 */
public enum XLinkUdpServerManager {
    INSTANCE;

    /**
     * Default broadcast target put into mLocalAddress[1] before CommonUtil is asked for the real
     * subnet broadcast address; it stays there unless that call replaces it.
     */
    public static final String ANY_LOCAL_ADDRESS = "255.255.255.255";
    /**
     * 本地接受协议的UDP数据端口
     */
    public static final int UDP_SERVER_PORT = 10000;
    /**
     * 广播UDP数据发送给设备的端口
     */
    public static final int UDP_BROADCAST_TO_DEVICE_PORT = 10000;

    private static final String TAG = "XLinkUdpServerManager";

    private XHandlerable mHandler;
    /**
     * Filled in place by updateLocalAddress; slot 1 is the target used by sendBroadcastUdpMessage.
     */
    private final String[] mLocalAddress = new String[2]/*{ip, broadcast}*/;
    private final ServerUdpDataHandler mUDPDataHandler = new ServerUdpDataHandler();
    private final Set<UdpPacketListener> mUdpDataListeners = new HashSet<>();
    /**
     * Pool of reusable holders shared by two threads: the receive thread polls one and the handler
     * thread returns it after dispatch, so the pool grows only to the number of packets in flight.
     */
    private final Queue<UdpDataHolder> mDataQueuces = new LinkedList<>();
    /**
     * Created once when the enum loads, so start and stop reuse the same server object.
     */
    private UdpServer mServer = UdpServer.newServer().setPort(UDP_SERVER_PORT);
    AtomicInteger mMsgId = new AtomicInteger(1);

    public static XLinkUdpServerManager getInstance() {
        return INSTANCE;
    }

    /**
     * The handler and its independent looper are created only on the first start after
     * construction or stop, and the handler is ready before the server starts, so early packets
     * are not dropped for lack of a handler.
     */
    public synchronized void start() {
        if (mHandler == null) {
            mHandler = XLinkHandlerHelper.getInstance().getHandlerable(XLinkHandlerHelper.getInstance().newIndependentLooperable());
            mHandler.setXHandleMsgAction(new HandleUdpDataAction());
            XLinkHandlerHelper.getInstance().prepareLooperable(mHandler, mHandler.getXLooper());
        }
        updateLocalAddress();
        XLog.d(TAG, null, "first get ip with broadcast ", Arrays.toString(mLocalAddress));
        mServer.addUdpDataListener(mUDPDataHandler);
        mServer.start();
    }

    /**
     * Also clears all listeners, so callers must register again after a later start; packets
     * parsed after this point find mHandler null and are not delivered.
     */
    public synchronized void stop() {
        mServer.removeUdpDataListener(mUDPDataHandler);
        mServer.stop();
        mUdpDataListeners.clear();
        if (mHandler != null) {
            mHandler.releaseXHandler();
            mHandler = null;
        }
    }

    /**
     * Both slots are reset before the lookup, so values from an earlier network do not remain if
     * the lookup fills nothing.
     */
    public void updateLocalAddress() {
        mLocalAddress[0] = null;
        mLocalAddress[1] = ANY_LOCAL_ADDRESS;
        CommonUtil.getIpAndSubnetworkBroadcastAddress(mLocalAddress);
    }

    public String getLocalBroadcastAddress() {
        return mLocalAddress[1];
    }

    /**
     * Locking on mMsgId makes the read-and-reset one step. The counter starts at 1; when 32767
     * (0x7fff) is handed out, the counter resets to 0, so the sequence is 1, 2, …, 32767, 0, 1, …
     * and never goes negative as a short.
     */
    public short getNewMsgId() {
        synchronized (mMsgId) {
            int newValue = mMsgId.getAndIncrement();
            if (newValue >= 0x7fff) {
                mMsgId.set(0);
            }
            return (short) newValue;
        }
    }

    /**
     * Returns false for null or for a listener already registered, since the set holds no
     * duplicates.
     */
    public boolean addUdpDataListener(UdpPacketListener listener) {
        if (listener != null) {
            synchronized (mUdpDataListeners) {
                return mUdpDataListeners.add(listener);
            }
        }
        return false;
    }

    /**
     * Returns false for null or for a listener that was not registered.
     */
    public boolean removeUdpDataListener(UdpPacketListener listener) {
        if (listener != null) {
            synchronized (mUdpDataListeners) {
                return mUdpDataListeners.remove(listener);
            }
        }
        return false;
    }

    /**
     * Sends through the same socket that receives, so replies come from local port 10000; the
     * result is whatever UdpServer.sendMsg reports.
     */
    public boolean sendUdpMessage(@NotNull String remoteIp, int remotePort, @NotNull byte[] data) {
        return mServer.sendMsg(remoteIp, remotePort, data);
    }

    /**
     * Uses the broadcast address from the last updateLocalAddress call; if the network changed
     * since then, call updateLocalAddress first.
     */
    public boolean sendBroadcastUdpMessage(@NotNull byte[] data) {
        return sendUdpMessage(mLocalAddress[1], UDP_BROADCAST_TO_DEVICE_PORT, data);
    }

    /**
     * Accepts types 1 to 7, but onRevData decodes only 2, 6 and 7, so types 1, 3, 4 and 5 pass
     * this check yet produce no action and are dropped.
     */
    private boolean isValidPacketType(int packetType) {
        switch (packetType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
        }
        return false;
    }

    private class ServerUdpDataHandler implements UdpDataListener {

        @Override
        public void onRevData(@NotNull DatagramPacket packet) {
            // Runs on the UDP server's receive thread, not on the handler thread.
            int remotePort = packet.getPort();
            String remoteIp = StringUtil.bytesToIp(packet.getAddress().getAddress());
            byte[] data = packet.getData();
            if (ProtocolConstant.isXLinkHeaderPacket(data)) {
                try {
                    XLinkPacket localPacket = ModelActionManager.parseBytes(XLinkPacket.class, data);
                    if (localPacket != null) {
                        // 分包头，做2级分明才发到synchronized标记的区域
                        short packetType = ByteUtil.byteToShort(localPacket.payload);
                        ParseAction action = null;
                        // The type comes from the start of the payload, and each TLV class below
                        // parses the whole payload from its beginning.
                        if (isValidPacketType(packetType)) {
                            switch (packetType) {
                                case 2:
                                    action = ModelActionManager.parseBytes(TlvDeviceNotify.class, localPacket.payload);
                                    break;
                                case 6:
                                    action = ModelActionManager.parseBytes(TlvSendSubKeyResult.class, localPacket.payload);
                                    break;
                                case 7:
                                    action = ModelActionManager.parseBytes(TlvSubCodeState.class, localPacket.payload);
                                    break;
                            }
                            // A null action means an accepted but undecoded type, or a parse that
                            // returned nothing; the packet is then ignored.
                            if (action != null) {
                                // Holds the pool lock while filling the holder, because the
                                // handler thread returns holders to the same queue.
                                synchronized (mDataQueuces) {
                                    UdpDataHolder holder = mDataQueuces.poll();
                                    if (holder == null) {
                                        holder = new UdpDataHolder();
                                    }
                                    holder.sourceIp = remoteIp;
                                    holder.sourcePort = remotePort;
                                    holder.packetType = packetType;
                                    holder.action = action;
                                    // When the manager is not started, the filled holder is
                                    // neither posted nor returned to the pool.
                                    if (mHandler != null) {
                                        // HandleUdpDataAction does not check the code 272; it
                                        // treats every message object as a UdpDataHolder.
                                        XMessageable msg = XLinkHandlerHelper.getInstance().getMessageable(272, holder);
                                        mHandler.sendXMessage(msg);
                                    }
                                }
                            }
                        }
                    }
                } catch (BufferUnderflowException e) {
                    // A payload shorter than its declared layout ends here: it is logged as hex
                    // and discarded. Other exceptions are not caught here.
                    e.printStackTrace();
                    XLog.d(TAG, "rev data but parse error and abandoned: " + ByteUtil.bytesToHex(data));
                }
            }
        }
    }
    /**
     * Runs on the handler's own looper thread, so listeners are called one at a time on that
     * thread, never on the receive thread.
     */
    private class HandleUdpDataAction implements XMsgHandleAction {

        @Override
        public boolean handleMessage(@NotNull XHandlerable handler, @NotNull XMessageable msg) {
            UdpDataHolder holder = (UdpDataHolder) msg.getObj();
            synchronized (mUdpDataListeners) {
                // Iterating a copy lets a listener add or remove listeners during dispatch without
                // breaking the loop, and the lock is reentrant on this thread. Return values are
                // ignored, so every listener sees every packet.
                for (UdpPacketListener listener : new ArrayList<>(mUdpDataListeners)) {
                    listener.handleUdpData(holder.packetType, holder.sourceIp, holder.sourcePort, holder.action);
                }
            }
            // The holder goes back to the pool only after all listeners have run; its fields are
            // overwritten by the next packet, but the action object itself is new for each packet.
            synchronized (mDataQueuces) {
                mDataQueuces.add(holder);
            }
            return false;
        }
    }

    /**
     * Mutable carrier recycled through mDataQueuces, so its contents are valid only until dispatch
     * finishes.
     */
    private static class UdpDataHolder{
        public String sourceIp;
        public int sourcePort;
        public short packetType;
        public Object action;
    }
}
