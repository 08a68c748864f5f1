// Stand-in for the app's backend: the cloud's MQTT side (broker + device simulation); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cloud's MQTT side: an embedded broker (moquette) on 127.0.0.1 where the app connects with
 * user name = its user id and password = the user's authorize string (the one the login and
 * refresh answers carry). Users read their own {@code $u/{uid}} and {@code $k/{uid}} and the topics
 * of the devices they reach; the devices of the {@link Store} are simulated here: a data-point
 * set on {@code $7/{id}} is stored in the device's "datapoints" (where the REST command also
 * writes) and answered on {@code $8/{id}} followed by a {@code $6/{id}} sync; a get on
 * {@code $9/{id}} is answered on {@code $a/{id}} with all of the product's points; a ticket
 * request on {@code $t/{id}} on {@code $l/{id}}; a subscription to {@code $m/{id}} is answered
 * there with the device's online state. Packets are big-endian TLV:
 * {@code type:u16, len:u16, body}; data points {@code index:u8, type<<12|len:u16, value}.
 */
public class Cloud {

    static final int SET_REQUEST = 0x0007;
    static final int SET_RESPONSE = 0x0008;
    static final int GET_REQUEST = 0x0009;
    static final int GET_RESPONSE = 0x000A;
    static final int EVENT_NOTIFY = 0x000D;
    static final int TICKET_REQUEST = 0x0015;
    static final int TICKET_RESPONSE = 0x0016;
    static final int DEVICE_STATE = 0x0022;
    /** Gateway requests on $g/{id}, answered on $r/{id} (its sub-devices: the devices whose gateway_id it is). */
    static final int SEARCH_REQUEST = 0x0012;
    static final int SEARCH_RESPONSE = 0x0013;
    static final int PAIR_REQUEST = 0x0014;
    static final int PAIR_RESPONSE = 0x0015;

    /** Result codes of set/get responses. */
    static final int RET_OK = 0;
    static final int RET_FAIL = 1;
    static final int RET_UNAUTHORIZED = 2;

    private static final String USER_TOPICS = "uk";
    private static final String DEVICE_TOPICS = "68almyqsr";
    private static final String REQUEST_TOPICS = "79tg";

    private final StandInServer server;
    private Server broker;
    private int port;

    Cloud(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    /** Starts the broker on 127.0.0.1:port (0 = a free port). */
    synchronized void start(int port) throws IOException {
        if (port == 0) {
            try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
                port = s.getLocalPort();
            }
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        // no telemetry, metrics or crash reports sent anywhere
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("use_metrics", "false");
        p.setProperty("use_bugsnag", "false");
        p.setProperty("netty.mqtt.message_size", "65536");
        broker = new Server();
        broker.startServer(new MemoryConfig(p), Collections.singletonList(new DeviceSimulation()), null,
                new Authenticator(), new Policy());
        this.port = port;
    }

    synchronized void stop() {
        if (broker != null) {
            broker.stopServer();
            broker = null;
        }
    }

    int port() {
        return port;
    }

    // ---------------------------------------------------------------- who may do what

    /**
     * user name = user id, password = the user's authorize string. A user signing in again from
     * another client (id) kicks the earlier session off: before the new one is answered (so it
     * has subscribed nothing yet) a KickOffPacket goes out on {@code $k/{uid}}, with no TLV header:
     * {@code flag:u8 (0x40, from an app), id:u32 (the user), reason:u8 (1, single sign-in)}.
     */
    private final class Authenticator implements IAuthenticator {
        /** The client id of each user's last session. */
        private final Map<String, String> sessions = new ConcurrentHashMap<>();

        @Override
        public boolean checkValid(String clientId, String username, byte[] password) {
            if (username == null || password == null || !username.matches("\\d+")) {
                return false;
            }
            boolean valid;
            synchronized (store()) {
                JsonObject user = store().get("users", username);
                valid = user != null && user.has("authorize_code")
                        && user.get("authorize_code").getAsString().equals(new String(password, StandardCharsets.UTF_8));
            }
            String earlier = valid ? sessions.put(username, clientId) : null;
            if (earlier != null && !earlier.equals(clientId)) {
                publish("$k/" + username, ByteBuffer.allocate(6).put((byte) 0x40).putInt(Integer.parseInt(username)).put((byte) 1).array());
            }
            return valid;
        }
    }

    /**
     * Reads: one's own user topics and the topics of reachable devices. Writes: requests to
     * devices (the simulated device answers an unknown or unreachable one with ret 1 or 2).
     */
    private final class Policy implements IAuthorizatorPolicy {
        @Override
        public boolean canRead(Topic topic, String user, String client) {
            String t = topic.toString();
            if (isTopic(t, USER_TOPICS)) {
                return t.substring(3).equals(user);
            }
            return isTopic(t, DEVICE_TOPICS) && reachable(user, t.substring(3));
        }

        @Override
        public boolean canWrite(Topic topic, String user, String client) {
            String t = topic.toString();
            return isTopic(t, REQUEST_TOPICS);
        }
    }

    /** "$x/{id}" with x one of kinds. */
    private static boolean isTopic(String topic, String kinds) {
        return topic.length() > 3 && topic.charAt(0) == '$' && topic.charAt(2) == '/'
                && kinds.indexOf(topic.charAt(1)) >= 0 && topic.substring(3).matches("\\d+");
    }

    private boolean reachable(String user, String deviceId) {
        return authority(user, deviceId) != null;
    }

    private String authority(String user, String deviceId) {
        if (user == null || !user.matches("\\d+")) {
            return null;
        }
        synchronized (store()) {
            JsonObject d = store().get("devices", deviceId);
            return d == null ? null : Devices.authority(store(), Integer.parseInt(user), d);
        }
    }

    // ---------------------------------------------------------------- the devices

    /** Answers the app's requests on behalf of the store's devices. */
    private final class DeviceSimulation extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "stand-in-devices";
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }

        /** A new watcher of a device's state learns it at once. */
        @Override
        public void onSubscribe(InterceptSubscribeMessage msg) {
            String topic = msg.getTopicFilter();
            if (isTopic(topic, "m")) {
                Boolean online;
                synchronized (store()) {
                    JsonObject d = store().get("devices", topic.substring(3));
                    online = d == null ? null : Json.bool(d, "is_online");
                }
                if (online != null) {
                    publish(topic, packet(DEVICE_STATE, (short) 1, (short) 1, (byte) (online ? 1 : 0)));
                }
            }
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            String topic = msg.getTopicName();
            ByteBuf buf = msg.getPayload();
            try {
                if (isTopic(topic, REQUEST_TOPICS)) {
                    byte[] data = new byte[buf.readableBytes()];
                    buf.getBytes(buf.readerIndex(), data);
                    handle(msg.getUsername(), topic.charAt(1), topic.substring(3), data);
                }
            } catch (RuntimeException e) {
                // a malformed packet gets no answer, as a device would drop it
                if (server.verbose()) {
                    System.out.println("[stand-in cloud] dropped " + topic + ": " + e);
                }
            } finally {
                buf.release();
            }
        }
    }

    private void handle(String user, char kind, String deviceId, byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data);
        int type = in.getShort() & 0xFFFF;
        in.getShort(); // length
        int msgId = in.getShort() & 0xFFFF;
        if (kind == '7' && type == SET_REQUEST) {
            byte[][] sync = new byte[1][];
            int ret = set(user, deviceId, in, sync);
            publish("$8/" + deviceId, packet(SET_RESPONSE, (short) msgId, (byte) ret));
            if (sync[0] != null) {
                publish("$6/" + deviceId, sync[0]);
            }
        } else if (kind == '9' && type == GET_REQUEST) {
            publish("$a/" + deviceId, getResponse(user, deviceId, msgId));
        } else if (kind == 't' && type == TICKET_REQUEST) {
            int ret;
            synchronized (store()) {
                ret = store().get("devices", deviceId) == null ? RET_FAIL
                        : authority(user, deviceId) == null ? RET_UNAUTHORIZED : RET_OK;
            }
            byte[] ticket = new byte[4];
            store().random().nextBytes(ticket);
            publish("$l/" + deviceId, packet(TICKET_RESPONSE, (short) msgId, (byte) ret, ticket));
        } else if (kind == 'g') {
            byte[] answer = gateway(user, deviceId, type, ByteBuffer.wrap(data, 4, data.length - 4));
            if (answer != null) {
                publish("$r/" + deviceId, answer);
            }
        }
    }

    /**
     * The gateway's answer (null to other requests): a search lists the sub-devices it holds that are
     * in no home yet, of the products asked; a pairing of one of them gives its device id.
     */
    private byte[] gateway(String user, String gatewayId, int type, ByteBuffer in) {
        byte[] head = new byte[6]; // timestamp:u32, msgId:u16, echoed
        in.get(head);
        synchronized (store()) {
            JsonObject gateway = store().get("devices", gatewayId);
            if (gateway != null && Json.bool(gateway, "is_online") == Boolean.FALSE) {
                return null; // an offline gateway doesn't answer
            }
            int ret = gateway == null ? RET_FAIL
                    : authority(user, gatewayId) == null ? RET_UNAUTHORIZED : RET_OK;
            List<JsonObject> held = new ArrayList<>();
            for (JsonObject d : ret == RET_OK ? store().where("devices", "gateway_id", Integer.parseInt(gatewayId)) : held) {
                if (Json.str(d, "home_id") == null) {
                    held.add(d);
                }
            }
            if (type == SEARCH_REQUEST) {
                List<String> products = new ArrayList<>();
                while (in.remaining() >= 3) { // frames type:u8, len:u16; 0xFF: the query, len:u16 + JSON array of product ids
                    int frame = in.get() & 0xFF;
                    byte[] value = new byte[in.getShort() & 0xFFFF];
                    in.get(value);
                    if (frame == 0xFF) {
                        products = Json.strings(Json.parse(new String(value, 2, value.length - 2, StandardCharsets.UTF_8)));
                    }
                }
                ByteArrayOutputStream found = new ByteArrayOutputStream();
                short count = 0;
                for (JsonObject d : held) {
                    if (products.isEmpty() || products.contains(Json.str(d, "product_id"))) {
                        byte[] info = subDevice(d);
                        found.write(info, 0, info.length);
                        count++;
                    }
                }
                return ret != RET_OK ? packet(SEARCH_RESPONSE, head, (byte) ret)
                        : packet(SEARCH_RESPONSE, head, (byte) ret, count, found.toByteArray());
            }
            if (type == PAIR_REQUEST) {
                byte[] mac = new byte[in.get() & 0xFF];
                in.get(mac);
                byte[] pid = new byte[in.get() & 0xFF];
                in.get(pid);
                for (JsonObject d : held) {
                    if (decode(7, mac).getAsString().equalsIgnoreCase(Json.str(d, "mac"))
                            && new String(pid, StandardCharsets.UTF_8).equals(Json.str(d, "product_id"))) {
                        return packet(PAIR_RESPONSE, head, (byte) RET_OK, ByteBuffer.allocate(4).putInt(d.get("id").getAsInt()).array());
                    }
                }
                return packet(PAIR_RESPONSE, head, (byte) (ret == RET_OK ? RET_FAIL : ret));
            }
        }
        return null;
    }

    /**
     * A sub-device as a search lists it: msgId, bound, version, mac, pid, then frames of the key
     * exchange, its parameter length, the encryption and the extended info (device id, type 2 sub-device).
     */
    private static byte[] subDevice(JsonObject d) {
        byte[] mac = hex(Json.str(d, "mac"));
        byte[] pid = Json.str(d, "product_id").getBytes(StandardCharsets.UTF_8);
        return packet(0x0002, (short) 0, (byte) 0, (byte) 3, (byte) mac.length, mac, (byte) pid.length, pid,
                (byte) 1, (short) 1, (byte) 0, (byte) 2, (short) 1, (byte) 0, (byte) 3, (short) 1, (byte) 0,
                (byte) 4, (short) 6, ByteBuffer.allocate(4).putInt(d.get("id").getAsInt()).array(), (byte) 2, (byte) 0);
    }

    /** Applies a set request to the device; the result code of the answer (sync[0]: the changed points). */
    private int set(String user, String deviceId, ByteBuffer in, byte[][] sync) {
        synchronized (store()) {
            JsonObject d = store().get("devices", deviceId);
            if (d == null) {
                return RET_FAIL;
            }
            String authority = authority(user, deviceId);
            if (authority == null || !authority.contains("W")) {
                return RET_UNAUTHORIZED;
            }
            int flag = in.get() & 0xFF;
            if ((flag & 0x80) != 0) {
                in.position(in.position() + (in.getShort() & 0xFFFF));
            }
            JsonObject template = template(d);
            JsonObject changed = new JsonObject();
            while (in.remaining() >= 3) {
                int index = in.get() & 0xFF;
                int typeAndLen = in.getShort() & 0xFFFF;
                byte[] value = new byte[typeAndLen & 0x0FFF];
                in.get(value);
                JsonObject dp = template.getAsJsonObject(String.valueOf(index));
                if (dp == null || Json.bool(dp, "is_write") == Boolean.FALSE) {
                    return RET_FAIL;
                }
                changed.add(String.valueOf(index), decode(typeAndLen >>> 12, value));
            }
            if (!d.has("datapoints")) {
                d.add("datapoints", new JsonObject());
            }
            for (String index : changed.keySet()) {
                d.getAsJsonObject("datapoints").add(index, changed.get(index));
            }
            store().save();
            sync[0] = points(template, changed);
        }
        return RET_OK;
    }

    private byte[] getResponse(String user, String deviceId, int msgId) {
        synchronized (store()) {
            JsonObject d = store().get("devices", deviceId);
            if (d == null) {
                return packet(GET_RESPONSE, (short) msgId, (byte) RET_FAIL);
            }
            if (authority(user, deviceId) == null) {
                return packet(GET_RESPONSE, (short) msgId, (byte) RET_UNAUTHORIZED);
            }
            JsonObject template = template(d);
            JsonObject values = new JsonObject();
            JsonObject stored = d.has("datapoints") ? d.getAsJsonObject("datapoints") : new JsonObject();
            for (String index : template.keySet()) {
                JsonElement v = stored.get(index);
                values.add(index, v == null || v.isJsonNull() ? defaultValue(template.getAsJsonObject(index)) : v);
            }
            return packet(GET_RESPONSE, (short) msgId, (byte) RET_OK, (byte) 0x40, points(template, values));
        }
    }

    /** The product's data points by index. */
    private JsonObject template(JsonObject device) {
        JsonObject out = new JsonObject();
        JsonObject p = store().get("products", Json.str(device, "product_id"));
        if (p != null && p.has("datapoints")) {
            for (JsonElement e : p.getAsJsonArray("datapoints")) {
                out.add(e.getAsJsonObject().get("index").getAsString(), e);
            }
        }
        return out;
    }

    private static JsonElement defaultValue(JsonObject dp) {
        JsonElement def = dp.get("default_value");
        if (def != null && !def.isJsonNull()) {
            return def;
        }
        switch (dp.get("type").getAsInt()) {
            case 1:
                return new JsonPrimitive(false);
            case 6:
            case 7:
                return new JsonPrimitive("");
            default:
                return new JsonPrimitive(0);
        }
    }

    // ---------------------------------------------------------------- notifications

    /** EventNotify on $u/{uid} from the server: msg_type and its JSON. */
    void notifyUser(int userId, int msgType, JsonObject json) {
        byte[] text = Json.GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ByteBuffer body = ByteBuffer.allocate(8 + 2 + text.length);
        body.put((byte) 1).putInt(0).putShort((short) msgType).put((byte) 0).putShort((short) text.length).put(text);
        publishLater("$u/" + userId, packet(EVENT_NOTIFY, body.array()));
    }

    // ---------------------------------------------------------------- wire format

    private static byte[] packet(int type, Object... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof Short) {
                short s = (Short) part;
                body.write(s >> 8);
                body.write(s);
            } else if (part instanceof Byte) {
                body.write((Byte) part);
            } else {
                body.write((byte[]) part, 0, ((byte[]) part).length);
            }
        }
        return ByteBuffer.allocate(4 + body.size()).putShort((short) type).putShort((short) body.size())
                .put(body.toByteArray()).array();
    }

    /** The given values packed as data points, each with its template type. */
    private static byte[] points(JsonObject template, JsonObject values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String index : values.keySet()) {
            JsonObject dp = template.getAsJsonObject(index);
            int type = dp.get("type").getAsInt();
            byte[] value = encode(type, values.get(index));
            out.write(Integer.parseInt(index));
            out.write((type << 4) | ((value.length >> 8) & 0x0F));
            out.write(value.length);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    static byte[] encode(int type, JsonElement v) {
        switch (type) {
            case 1:
                boolean on = v.getAsJsonPrimitive().isBoolean() ? v.getAsBoolean() : v.getAsDouble() != 0;
                return new byte[]{(byte) (on ? 1 : 0)};
            case 2:
                return new byte[]{(byte) v.getAsLong()};
            case 3:
            case 8:
                return ByteBuffer.allocate(2).putShort((short) v.getAsLong()).array();
            case 4:
            case 9:
                return ByteBuffer.allocate(4).putInt((int) v.getAsLong()).array();
            case 10:
            case 11:
                return ByteBuffer.allocate(8).putLong(v.getAsLong()).array();
            case 5:
                return ByteBuffer.allocate(4).putFloat(v.getAsFloat()).array();
            case 12:
                return ByteBuffer.allocate(8).putDouble(v.getAsDouble()).array();
            case 7:
                return hex(v.getAsString());
            default:
                return v.getAsString().getBytes(StandardCharsets.UTF_8);
        }
    }

    static JsonElement decode(int type, byte[] b) {
        ByteBuffer v = ByteBuffer.wrap(b);
        switch (type) {
            case 1:
                return new JsonPrimitive(b.length > 0 && b[0] != 0);
            case 2:
                return new JsonPrimitive(v.get());
            case 3:
                return new JsonPrimitive(v.getShort());
            case 8:
                return new JsonPrimitive(v.getShort() & 0xFFFF);
            case 4:
                return new JsonPrimitive(v.getInt());
            case 9:
                return new JsonPrimitive(v.getInt() & 0xFFFFFFFFL);
            case 10:
            case 11:
                return new JsonPrimitive(v.getLong());
            case 5:
                return new JsonPrimitive(v.getFloat());
            case 12:
                return new JsonPrimitive(v.getDouble());
            case 7:
                StringBuilder s = new StringBuilder();
                for (byte x : b) {
                    s.append(String.format("%02X", x));
                }
                return new JsonPrimitive(s.toString());
            default:
                return new JsonPrimitive(new String(b, StandardCharsets.UTF_8));
        }
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private void publish(String topic, byte[] payload) {
        Server b = broker;
        if (b != null) {
            b.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_LEAST_ONCE)
                    .payload(Unpooled.wrappedBuffer(payload)).build(), "stand-in-cloud");
        }
    }

    /** Publishes from its own thread (callers may hold the store's lock, which the broker's threads take too). */
    private void publishLater(String topic, byte[] payload) {
        Thread t = new Thread(() -> publish(topic, payload), "stand-in-cloud");
        t.setDaemon(true);
        t.start();
    }
}
