/*
 * Stand-in for the Eclipse Paho MQTT-SN Java gateway (org.eclipse.paho.mqttsn.gateway), which no
 * reachable registry serves. A small MQTT-SN (v1.2) gateway over UDP with the members the app's
 * local broker calls: clients connect, register or use predefined topic ids, publish and subscribe;
 * the broker publishes to clients by topic name.
 */
package org.eclipse.paho.mqttsn.gateway;

import org.eclipse.paho.mqttsn.gateway.utils.ClientAddress;
import org.eclipse.paho.mqttsn.gateway.utils.GatewayLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MQTT-SN gateway on one UDP port. Messages handled: CONNECT/CONNACK, REGISTER/REGACK (both
 * directions), PUBLISH/PUBACK (QoS 0 and 1), SUBSCRIBE/SUBACK, UNSUBSCRIBE/UNSUBACK,
 * PINGREQ/PINGRESP and DISCONNECT. A client silent for 1.5 times its keep-alive is dropped.
 */
public class Gateway {

    public static final int CONNECT = 0x04;
    public static final int CONNACK = 0x05;
    public static final int REGISTER = 0x0A;
    public static final int REGACK = 0x0B;
    public static final int PUBLISH = 0x0C;
    public static final int PUBACK = 0x0D;
    public static final int SUBSCRIBE = 0x12;
    public static final int SUBACK = 0x13;
    public static final int UNSUBSCRIBE = 0x14;
    public static final int UNSUBACK = 0x15;
    public static final int PINGREQ = 0x16;
    public static final int PINGRESP = 0x17;
    public static final int DISCONNECT = 0x18;

    public static final int TOPIC_ID_NORMAL = 0;
    public static final int TOPIC_ID_PREDEFINED = 1;
    public static final int TOPIC_ID_SHORT = 2;

    public static final int RC_ACCEPTED = 0;
    public static final int RC_INVALID_TOPIC = 2;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * State of one connected client
     */
    private static final class Client {
        final ClientAddress address;
        final String clientId;
        final int keepAliveSeconds;
        volatile long lastSeen = System.currentTimeMillis();
        /** topic id -> name, registered by either side or predefined by the broker */
        final Map<Integer, String> topicIds = new HashMap<>();
        /** names subscribed by the client */
        final Set<String> subscriptions = new HashSet<>();
        int nextTopicId = 1;
        int nextMsgId = 1;

        Client(ClientAddress address, String clientId, int keepAliveSeconds) {
            this.address = address;
            this.clientId = clientId;
            this.keepAliveSeconds = keepAliveSeconds;
        }

        synchronized Integer findTopicId(String name) {
            for (Map.Entry<Integer, String> entry : topicIds.entrySet()) {
                if (entry.getValue().equals(name)) {
                    return entry.getKey();
                }
            }
            return null;
        }

        synchronized int newTopicId() {
            while (topicIds.containsKey(nextTopicId)) {
                nextTopicId++;
            }
            return nextTopicId++;
        }

        synchronized int newMsgId() {
            int id = nextMsgId++;
            if (nextMsgId > 0xFFFF) {
                nextMsgId = 1;
            }
            return id;
        }
    }

    private final int requestedPort;
    private final GatewayListener listener;
    private final Map<ClientAddress, Client> clients = new ConcurrentHashMap<>();
    private volatile DatagramSocket socket;
    private Thread receiveThread;
    private Thread keepAliveThread;

    public Gateway(int port, GatewayListener listener) {
        this.requestedPort = port;
        this.listener = listener;
    }

    /**
     * Binds the UDP port; when it is taken, a free port is used instead (see {@link #getPort()}).
     */
    public synchronized void start() throws SocketException {
        if (socket != null) {
            return;
        }
        DatagramSocket s;
        try {
            s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(requestedPort));
        } catch (SocketException e) {
            GatewayLogger.error("port " + requestedPort + " unavailable (" + e.getMessage() + "), using a free port");
            s = new DatagramSocket(0);
        }
        socket = s;
        final DatagramSocket bound = s;
        receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop(bound);
            }
        }, "mqttsn-gateway-" + s.getLocalPort());
        receiveThread.setDaemon(true);
        receiveThread.start();
        keepAliveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                keepAliveLoop(bound);
            }
        }, "mqttsn-keepalive");
        keepAliveThread.setDaemon(true);
        keepAliveThread.start();
        GatewayLogger.info("gateway started on udp port " + s.getLocalPort());
    }

    public synchronized void stop() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
        clients.clear();
        GatewayLogger.info("gateway stopped");
    }

    public boolean isStarted() {
        return socket != null;
    }

    public int getPort() {
        DatagramSocket s = socket;
        return s != null ? s.getLocalPort() : requestedPort;
    }

    public Collection<ClientAddress> getClientAddresses() {
        return new ArrayList<>(clients.keySet());
    }

    public String getClientId(ClientAddress address) {
        Client client = address == null ? null : clients.get(address);
        return client != null ? client.clientId : null;
    }

    public boolean isClientConnected(ClientAddress address) {
        return address != null && clients.containsKey(address);
    }

    /**
     * Predefines topic ids for a client, so both sides can publish with the id alone.
     */
    public void predefineTopics(ClientAddress address, Map<Integer, String> topics) {
        Client client = clients.get(address);
        if (client != null) {
            synchronized (client) {
                client.topicIds.putAll(topics);
            }
        }
    }

    public void removeTopics(ClientAddress address, Collection<String> names) {
        Client client = clients.get(address);
        if (client != null) {
            synchronized (client) {
                client.topicIds.values().removeAll(names);
                client.subscriptions.removeAll(names);
            }
        }
    }

    /**
     * Publishes to one client if it subscribed the topic or holds an id for it. A topic without an
     * id is registered first.
     *
     * @return false when the client is unknown
     */
    public boolean publish(ClientAddress address, String topic, byte[] payload, int qos) {
        Client client = clients.get(address);
        if (client == null) {
            return false;
        }
        Integer topicId = client.findTopicId(topic);
        int idType = TOPIC_ID_PREDEFINED;
        if (topicId == null) {
            topicId = client.newTopicId();
            synchronized (client) {
                client.topicIds.put(topicId, topic);
            }
            byte[] name = topic.getBytes(UTF8);
            ByteBuffer reg = ByteBuffer.allocate(4 + name.length);
            reg.putShort((short) (int) topicId).putShort((short) client.newMsgId()).put(name);
            // The PUBLISH below goes out right after this REGISTER, without waiting for the
            // client's REGACK. In MQTT-SN the gateway holds a publish for a new topic until a
            // REGACK accepts the id.
            send(client.address, REGISTER, reg.array());
            idType = TOPIC_ID_NORMAL;
        }
        byte flags = (byte) (((qos & 0x03) << 5) | idType);
        ByteBuffer pub = ByteBuffer.allocate(5 + (payload == null ? 0 : payload.length));
        pub.put(flags).putShort((short) (int) topicId).putShort((short) (qos > 0 ? client.newMsgId() : 0));
        if (payload != null) {
            pub.put(payload);
        }
        return send(client.address, PUBLISH, pub.array());
    }

    public void disconnectClient(ClientAddress address) {
        Client client = clients.remove(address);
        if (client != null) {
            send(address, DISCONNECT, new byte[0]);
            listener.onClientDisconnected(address, client.clientId);
        }
    }

    // ---------------------------------------------------------------- transport

    private boolean send(ClientAddress address, int type, byte[] body) {
        DatagramSocket s = socket;
        if (s == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = body.length + 2;
        if (length < 256) {
            out.write(length);
        } else {
            length = body.length + 4;
            out.write(0x01);
            out.write((length >> 8) & 0xFF);
            out.write(length & 0xFF);
        }
        out.write(type);
        out.write(body, 0, body.length);
        byte[] data = out.toByteArray();
        try {
            s.send(new DatagramPacket(data, data.length, address.toSocketAddress()));
            return true;
        } catch (IOException e) {
            GatewayLogger.error("send to " + address + " failed: " + e.getMessage());
            return false;
        }
    }

    private void receiveLoop(DatagramSocket s) {
        byte[] buffer = new byte[4096];
        while (socket == s && !s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                break;
            }
            try {
                handle(new ClientAddress(packet.getAddress(), packet.getPort()),
                        ByteBuffer.wrap(packet.getData(), packet.getOffset(), packet.getLength()));
            } catch (RuntimeException e) {
                GatewayLogger.error("bad message from " + packet.getSocketAddress() + ": " + e);
            }
        }
    }

    private void keepAliveLoop(DatagramSocket s) {
        while (socket == s) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            List<Client> expired = new ArrayList<>();
            for (Client client : clients.values()) {
                if (client.keepAliveSeconds > 0 && now - client.lastSeen > client.keepAliveSeconds * 1500L) {
                    expired.add(client);
                }
            }
            for (Client client : expired) {
                GatewayLogger.info("client " + client.clientId + " lost (keep-alive)");
                if (clients.remove(client.address) != null) {
                    listener.onClientDisconnected(client.address, client.clientId);
                }
            }
        }
    }

    private void handle(ClientAddress from, ByteBuffer in) {
        int length = in.get() & 0xFF;
        if (length == 0x01) {
            length = in.getShort() & 0xFFFF;
        }
        int type = in.get() & 0xFF;
        Client client = clients.get(from);
        if (client != null) {
            client.lastSeen = System.currentTimeMillis();
        }
        GatewayLogger.debug("message 0x" + Integer.toHexString(type) + " from " + from);
        switch (type) {
            case CONNECT: {
                // The flags byte is skipped, so a will or clean-session request is not acted on.
                // This stub never sends the WILLTOPICREQ that an MQTT-SN gateway sends when the
                // will flag is set.
                in.get(); // flags
                in.get(); // protocol id
                int duration = in.getShort() & 0xFFFF;
                byte[] id = new byte[in.remaining()];
                in.get(id);
                String clientId = new String(id, UTF8);
                Client old = clients.put(from, new Client(from, clientId, duration));
                if (old != null) {
                    listener.onClientDisconnected(from, old.clientId);
                }
                send(from, CONNACK, new byte[]{RC_ACCEPTED});
                listener.onClientConnected(from, clientId);
                break;
            }
            case REGISTER: {
                if (client == null) {
                    return;
                }
                in.getShort();
                int msgId = in.getShort() & 0xFFFF;
                byte[] name = new byte[in.remaining()];
                in.get(name);
                String topic = new String(name, UTF8);
                Integer topicId = client.findTopicId(topic);
                if (topicId == null) {
                    topicId = client.newTopicId();
                    synchronized (client) {
                        client.topicIds.put(topicId, topic);
                    }
                }
                send(from, REGACK, ByteBuffer.allocate(5).putShort((short) (int) topicId).putShort((short) msgId)
                        .put((byte) RC_ACCEPTED).array());
                break;
            }
            case PUBLISH: {
                // A PUBLISH from an address that has not connected is dropped. This includes QoS
                // -1 messages, which MQTT-SN lets a client send without connecting, using a
                // predefined or short topic id.
                if (client == null) {
                    return;
                }
                byte flags = in.get();
                int qos = (flags >> 5) & 0x03;
                int idType = flags & 0x03;
                int topicIdValue = in.getShort() & 0xFFFF;
                int msgId = in.getShort() & 0xFFFF;
                byte[] payload = new byte[in.remaining()];
                in.get(payload);
                String topic;
                if (idType == TOPIC_ID_SHORT) {
                    topic = new String(new byte[]{(byte) (topicIdValue >> 8), (byte) topicIdValue}, UTF8);
                } else {
                    synchronized (client) {
                        topic = client.topicIds.get(topicIdValue);
                    }
                }
                // Only QoS 1 gets an answer here. A QoS 2 publish gets no PUBREC in this stub and
                // is handed to the listener at once, without MQTT-SN's PUBREC/PUBREL/PUBCOMP
                // exchange.
                if (qos == 1) {
                    send(from, PUBACK, ByteBuffer.allocate(5).putShort((short) topicIdValue).putShort((short) msgId)
                            .put((byte) (topic == null ? RC_INVALID_TOPIC : RC_ACCEPTED)).array());
                }
                if (topic != null) {
                    // Client publishes end at the listener here, whereas the Paho gateway forwards
                    // them to an MQTT broker.
                    listener.onClientPublish(from, topic, payload);
                }
                break;
            }
            case SUBSCRIBE: {
                if (client == null) {
                    return;
                }
                byte flags = in.get();
                int msgId = in.getShort() & 0xFFFF;
                int idType = flags & 0x03;
                String topic;
                int topicId = 0;
                if (idType == TOPIC_ID_NORMAL) {
                    byte[] name = new byte[in.remaining()];
                    in.get(name);
                    topic = new String(name, UTF8);
                    Integer known = client.findTopicId(topic);
                    topicId = known != null ? known : client.newTopicId();
                    synchronized (client) {
                        client.topicIds.put(topicId, topic);
                    }
                } else {
                    // Short topic names (id type 2) are looked up here as ids, so they are
                    // accepted only if that number is in topicIds. MQTT-SN treats the two bytes as
                    // the name itself, as the PUBLISH case above does.
                    topicId = in.getShort() & 0xFFFF;
                    synchronized (client) {
                        topic = client.topicIds.get(topicId);
                    }
                }
                if (topic != null) {
                    synchronized (client) {
                        client.subscriptions.add(topic);
                    }
                }
                send(from, SUBACK, ByteBuffer.allocate(6).put(flags).putShort((short) topicId).putShort((short) msgId)
                        .put((byte) (topic == null ? RC_INVALID_TOPIC : RC_ACCEPTED)).array());
                if (topic != null) {
                    listener.onClientSubscribe(from, topic);
                }
                break;
            }
            case UNSUBSCRIBE: {
                if (client == null) {
                    return;
                }
                byte flags = in.get();
                int msgId = in.getShort() & 0xFFFF;
                String topic;
                if ((flags & 0x03) == TOPIC_ID_NORMAL) {
                    byte[] name = new byte[in.remaining()];
                    in.get(name);
                    topic = new String(name, UTF8);
                } else {
                    int topicId = in.getShort() & 0xFFFF;
                    synchronized (client) {
                        topic = client.topicIds.get(topicId);
                    }
                }
                if (topic != null) {
                    synchronized (client) {
                        client.subscriptions.remove(topic);
                    }
                    listener.onClientUnsubscribe(from, topic);
                }
                send(from, UNSUBACK, ByteBuffer.allocate(2).putShort((short) msgId).array());
                break;
            }
            case PINGREQ:
                send(from, PINGRESP, new byte[0]);
                break;
            case DISCONNECT: {
                Client removed = clients.remove(from);
                send(from, DISCONNECT, new byte[0]);
                if (removed != null) {
                    listener.onClientDisconnected(from, removed.clientId);
                }
                break;
            }
            case REGACK:
            case PUBACK:
            case PINGRESP:
            // SEARCHGW, WILLTOPIC, WILLMSG, PUBREL and any other type land here and get no reply.
            // The Paho gateway answers gateway searches and will messages.
            default:
                break;
        }
    }
}
