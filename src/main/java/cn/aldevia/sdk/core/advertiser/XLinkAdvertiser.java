/*
 * Runs the local-network discovery loop. Callers register targets with discoverDevice, and each
 * key holds an OR of source flags. While broadcasting, a daemon scheduler thread sends one
 * discover packet per registered key each cycle. A notify from a registered device, matched
 * exactly or through its product's wildcard key, is answered by unicast with the local broker
 * port. Registering and broadcasting are independent, so stopBroadcast keeps the registered
 * targets.
 */
package cn.aldevia.sdk.core.advertiser;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.XLinkPacket;
import cn.aldevia.sdk.core.java.model.local.FrameDeviceInfo;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceConnect;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceDiscover;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceNotify;
import cn.aldevia.sdk.core.java.mqtt.XLinkLocalMqttBroker;
import cn.aldevia.sdk.core.java.xlinkpro.UdpPacketListener;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpServerManager;
import cn.aldevia.sdk.core.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 局域网设备发现：对登记的设备（mac + pid，mac 可为空表示该产品的任意设备）周期性广播发现报文；
 * 设备回复通知后，向它发送连接报文（带本地 broker 端口），设备随即以 MQTT-SN 连接到 APP。
 * 没有登记的设备时不发送任何报文。
 */
public class XLinkAdvertiser {

    private static final String TAG = "XLinkAdvertiser";

    /**
     * 发现报文的广播间隔
     */
    public static final long BROADCAST_INTERVAL_MS = 2000;

    private static final class Holder {
        private static final XLinkAdvertiser INSTANCE = new XLinkAdvertiser();
    }

    public static XLinkAdvertiser getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 设备标识（无 mac 时为 "[:pid]"）-> 登记来源的位标志
     */
    private final Map<String, Integer> mTargets = new ConcurrentHashMap<>();
    private final UdpPacketListener mNotifyListener = new NotifyListener();
    /**
     * Non-null only while broadcasting; only the synchronized start and stop methods change it.
     */
    private ScheduledExecutorService mExecutor;
    private ScheduledFuture<?> mFuture;

    private XLinkAdvertiser() {
    }

    public synchronized void startBroadcast() {
        // A second start while running returns here, so the listener is not added twice.
        if (mExecutor != null) {
            return;
        }
        mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NotNull Runnable r) {
                Thread thread = new Thread(r, "xlink-advertiser");
                // A daemon thread, so an active broadcast never keeps the JVM alive on its own.
                thread.setDaemon(true);
                return thread;
            }
        });
        // The listener is added before the first broadcast, which runs with zero delay, so replies
        // to that first packet are not missed.
        XLinkUdpServerManager.getInstance().addUdpDataListener(mNotifyListener);
        // With a fixed delay, each cycle starts 2000 ms after the previous one finishes, so a slow
        // send cannot make cycles pile up.
        mFuture = mExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                broadcastOnce();
            }
        }, 0, BROADCAST_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopBroadcast() {
        XLinkUdpServerManager.getInstance().removeUdpDataListener(mNotifyListener);
        if (mFuture != null) {
            // Passing false lets a cycle that is already running finish; shutdownNow below then
            // interrupts the thread and drops anything queued.
            mFuture.cancel(false);
            mFuture = null;
        }
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public boolean isBroadcasting() {
        return mExecutor != null;
    }

    /**
     * 登记要发现的设备；mac 为空时发现该产品的任意设备
     *
     * @param flag 登记来源的位标志，取消时只清除相同的位
     */
    public void discoverDevice(@Nullable String mac, @NotNull String pid, int flag) {
        if (StringUtil.isEmpty(pid)) {
            return;
        }
        String key = key(mac, pid);
        // The map is concurrent, but the read-modify-write of the flags needs this lock so that
        // two callers adding different bits at once don't lose one.
        synchronized (mTargets) {
            Integer old = mTargets.get(key);
            mTargets.put(key, (old == null ? 0 : old) | flag);
        }
        XLog.d(TAG, "discover " + key);
    }

    public void cancelDiscoverDevice(@Nullable String mac, @Nullable String pid, int flag) {
        if (StringUtil.isEmpty(pid)) {
            return;
        }
        String key = key(mac, pid);
        synchronized (mTargets) {
            Integer old = mTargets.get(key);
            if (old != null) {
                // Clears only the given bits. With 3 stored and flag 1, the value 2 remains and
                // the key stays; a later cancel with flag 2 removes the key.
                int left = old & ~flag;
                if (left == 0) {
                    mTargets.remove(key);
                } else {
                    mTargets.put(key, left);
                }
            }
        }
    }

    /**
     * 取消该设备的全部登记
     */
    public void cancelDiscoverDevice(@Nullable String mac, @Nullable String pid) {
        // Removes the key whatever flags it holds; an empty pid is ignored, as in the other
        // methods.
        if (!StringUtil.isEmpty(pid)) {
            synchronized (mTargets) {
                mTargets.remove(key(mac, pid));
            }
        }
    }

    public boolean isDiscovering(@Nullable String mac, @NotNull String pid) {
        // A device counts as discovered if it was registered by its own mac or is covered by the
        // product-wide key with an empty mac.
        return mTargets.containsKey(key(mac, pid)) || mTargets.containsKey(key(null, pid));
    }

    @NotNull
    private static String key(@Nullable String mac, @NotNull String pid) {
        // Example: mac AABB and pid 123 give "[AABB:123]", and a null mac gives "[:123]".
        return "[" + StringUtil.getStringEmptyDefault(mac) + ":" + pid + "]";
    }

    private void broadcastOnce() {
        // Copies the keys first, so registrations changed during the loop only affect the next
        // cycle.
        List<String> keys = new ArrayList<>(mTargets.keySet());
        for (String key : keys) {
            // Strips the brackets and splits at the first colon only: "[AABB:123]" gives AABB and
            // 123, and "[:123]" gives an empty mac and 123.
            String[] macPid = key.substring(1, key.length() - 1).split(":", 2);
            if (macPid.length < 2) {
                continue;
            }
            FrameDeviceInfo info = new FrameDeviceInfo().setPid(macPid[1]);
            if (!StringUtil.isEmpty(macPid[0])) {
                info.setMac(macPid[0]);
            }
            TlvDeviceDiscover discover = new TlvDeviceDiscover()
                    .setMsgId(XLinkUdpServerManager.getInstance().getNewMsgId())
                    .setProtocolVersion(ProtocolManager.getInstance().getProtocolVersion())
                    .setFrameDeviceDiscovers(info);
            sendPacket(null, 0, ModelActionManager.packetModel2Bytes(discover));
        }
    }

    private static void sendPacket(@Nullable String ip, int port, @NotNull byte[] tlv) {
        // The TLV bytes become the payload of an outer XLinkPacket, which is serialized a second
        // time; a null ip selects broadcast, and the port is then unused.
        byte[] data = ModelActionManager.packetModel2Bytes(new XLinkPacket().setPayload(tlv));
        if (ip == null) {
            XLinkUdpServerManager.getInstance().sendBroadcastUdpMessage(data);
        } else {
            XLinkUdpServerManager.getInstance().sendUdpMessage(ip, port, data);
        }
    }

    /**
     * 收到登记设备的通知后，告诉它本地 broker 的端口
     */
    private final class NotifyListener implements UdpPacketListener {
        @Override
        public boolean handleUdpData(short packetType, @NotNull String sourceIp, int sourcePort, @NotNull Object action) {
            // Returns false for anything it does not answer, and true only after a connect packet
            // has been sent.
            if (!(action instanceof TlvDeviceNotify)) {
                return false;
            }
            FrameDeviceInfo info = ((TlvDeviceNotify) action).deviceNotify;
            if (info == null) {
                return false;
            }
            String pid = StringUtil.getStringEmptyDefault(info.pid);
            // The mac arrives as bytes and is turned into a hex string before the key lookup.
            String mac = ByteUtil.bytesToHex(info.mac);
            if (!isDiscovering(mac, pid)) {
                return false;
            }
            int brokerPort = XLinkLocalMqttBroker.getInstance().getPort();
            // No connect is sent while the broker reports no positive port.
            if (brokerPort <= 0) {
                return false;
            }
            XLog.d(TAG, "device " + CoreDeviceHelper.generateDeviceTag(mac, pid) + " found at " + sourceIp + ", ask it to connect");
            TlvDeviceConnect connect = new TlvDeviceConnect();
            connect.msgId = XLinkUdpServerManager.getInstance().getNewMsgId();
            connect.protocolVersion = ProtocolManager.getInstance().getProtocolVersion();
            // The cast keeps the low 16 bits, so a port such as 50000 is stored as -15536 with the
            // same bit pattern.
            connect.connectedPort = (short) brokerPort;
            // Answered by unicast to the address and port that the notify came from.
            sendPacket(sourceIp, sourcePort, ModelActionManager.packetModel2Bytes(connect));
            return true;
        }
    }
}
