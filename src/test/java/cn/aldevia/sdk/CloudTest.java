package cn.aldevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.aldevia.api.model.userapi.auth.response.ResponseUserAuth;
import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.home.sdk.XGHomeSDK;
import cn.aldevia.home.sdk.module.user.LogoutObserver;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.model.local.PairingHandshakeRequestPacket;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.CategoryAddDeviceRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryAddDeviceResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryRemoveDeviceRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryRemoveDeviceResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.GatewayNTPRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.GatewayNTPResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.GetSubDeviceTicketRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.GetSubDeviceTicketResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.PassThroughG2SRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.PassThroughG2SResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.PassThroughS2GRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.PassThroughS2GResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerUpdateRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerUpdateResponsePacket;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.http.XLinkGetDeviceListTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.shell.ShellApplication;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.shell.splash.view.SplashActivity;
import cn.aldevia.test.AppTest;
import retrofit2.Response;
import standin.server.StandInServer;

/**
 * The SDK's cloud side against the stand-in server and its MQTT broker: the app's login connects the
 * cloud, a device found on the LAN is subscribed, a control sent over the cloud changes the device's
 * property and the app reads it back; then the token and cloud-password rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    /** The connection flag the device list asks for (cloud). */
    private static final int CLOUD = 0b10;

    /**
     * Runs once for the class, before any startSdk.
     */
    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    /**
     * Runs before every test, so each test finds the SDK started again after the previous test's
     * logoutAndStop.
     */
    @Before
    public void startSdk() {
        // as the app does: initXLinkSDK() from the application, XLinkSDK.start() from the login screen
        ShellApplication.getInstance().initXLinkSDK();
        XLinkSDK.start();
    }

    @After
    public void logout() {
        // Stops the SDK and drops its session before the app-side cleanup below.
        XLinkSDK.logoutAndStop();
        // the app's own logout handling (posted to the main thread) ends with this test
        shadowOf(Looper.getMainLooper()).idle();
        // The app keeps its own session apart from the SDK's (nextStartSignsIn compares the two),
        // so it is cleared separately.
        XLinkAgent.getInstance().logout();
    }

    /** The user subscribes a device of the product (the SDK's call when it adds a LAN device) and opens its cloud session. */
    private static XDevice subscribedDevice(String mac) throws Exception {
        // The request carries the signed-in SDK user's uid, so a login must come before this call.
        DeviceApi.RegisterSubscribeRequest body = new DeviceApi.RegisterSubscribeRequest();
        body.productId = "prod-light";
        body.mac = mac;
        body.name = "Desk lamp";
        Response<DeviceApi.DeviceResponse> r = XLinkRestful.getApplicationApi()
                .registerSubscribeDevice(XLinkUserManager.getInstance().getUid(), body).execute();
        // A refused registration fails here, before any cloud connection is tried.
        assertTrue(r.isSuccessful());
        DeviceApi.DeviceResponse answer = r.body();
        assertNotNull(answer);
        assertEquals("Desk lamp", answer.name);

        // The device is built from the server's answer, so its device id and product id are the
        // ones the cloud knows.
        XDevice device = new XDevice();
        device.setMacAddress(mac).setProductId(answer.productId).setDeviceId(answer.id).setIsOnline(answer.isOnline);
        // Asks only for the cloud connection (the CLOUD flag), with no LAN session.
        XLinkDeviceManager.getInstance().connectDevice(device, CLOUD);
        // Connecting is asynchronous; the wait fails the test if the session never comes up.
        AppTest.waitFor("the device's cloud session", () -> XLinkDeviceManager.getInstance().isDeviceCloudConnected(device.getDeviceTag()));
        // Returns the device the manager holds under that tag, not the local object built above.
        return XLinkDeviceManager.getInstance().getDevice(device.getDeviceTag());
    }

    /**
     * Sends all given points in one control with a 3000 ms timeout and blocks until the listener
     * reports. The caller checks error, since a refusal returns normally.
     */
    private static SdkTests.Outcome<XDevice> set(XDevice device, XLinkDataPoint... points) {
        SdkTests.Outcome<XDevice> outcome = new SdkTests.Outcome<>();
        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder().setXDevice(device).setDataPoints(Arrays.asList(points))
                .setTimeout(3000).setListener(outcome).build());
        return outcome.await("the control");
    }

    /**
     * Reads every data point of the device and asserts the read did not fail. Each point goes into
     * the map under its index, so a later point with the same index replaces an earlier one.
     */
    private static Map<Integer, Object> read(XDevice device) {
        SdkTests.Outcome<List<XLinkDataPoint>> outcome = new SdkTests.Outcome<>();
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder().setXDevice(device).setTimeout(3000).setListener(outcome).build());
        outcome.await("the device's data points");
        assertNull(outcome.error);
        Map<Integer, Object> values = new HashMap<>();
        for (XLinkDataPoint dp : outcome.result) {
            values.put(dp.getIndex(), dp.getValue());
        }
        return values;
    }

    @Test
    public void theLoginConnectsTheCloudAndDisconnectEndsIt() {
        SdkTests.account("13933330001");
        ResponseUserAuth auth = SdkTests.login("13933330001");
        // The uid the SDK holds equals the login answer's userId: the app's login handed its
        // session to the SDK.
        assertEquals(auth.userId, XLinkUserManager.getInstance().getUid());
        assertTrue(XLinkCloudConnectionManager.getInstance().isCloudConnected());

        // Disconnecting is asynchronous, so the test waits for the flag to drop rather than
        // asserting at once.
        XLinkSDK.disconnectCloud();
        AppTest.waitFor("the disconnection", () -> !XLinkCloudConnectionManager.getInstance().isCloudConnected());
    }

    @Test
    public void aControlChangesThePropertyTheAppReadsBack() throws Exception {
        SdkTests.account("13933330002");
        SdkTests.login("13933330002");
        XDevice lamp = subscribedDevice("A1B2C3000002");
        // Point 0 of a freshly subscribed lamp reads false, so the true read later can only come
        // from the control.
        assertEquals(false, read(lamp).get(0));

        // One control carries two points: index 0 as BOOL true and index 1 as INT 42.
        SdkTests.Outcome<XDevice> done = set(lamp, new XLinkDataPoint(0, DataPointValueType.BOOL, true),
                new XLinkDataPoint(1, DataPointValueType.INT, 42));
        // No error means the cloud accepted the control; the values are still read back below.
        assertNull(done.error);

        Map<Integer, Object> values = read(lamp);
        assertEquals(true, values.get(0));
        // assertEquals compares boxed objects here, so the read-back value must be an Integer 42,
        // not a Long or a String.
        assertEquals(42, values.get(1));
    }

    @Test
    public void aStringPointWithoutValueIsSentEmpty() {
        // A STRING point built without a value is packed and then parsed back from offset 0.
        byte[] packet = XLinkDataPoint.packetDataPoints(Arrays.asList(new XLinkDataPoint(2, DataPointValueType.STRING)));
        assertEquals("", XLinkDataPoint.parseDataPoints(packet, 0).get(0).getValue());
    }

    /** A gateway's reply is told from other packets by its type, the type after its request's. */
    @Test
    public void eachGatewayReplyTakesTheTypeAfterItsRequest() {
        // Each pair compares a fresh request with a fresh response; the response's packetType must
        // be exactly one more.
        assertEquals(new CategoryAddDeviceRequestPacket().packetType + 1, new CategoryAddDeviceResponsePacket().packetType);
        assertEquals(new CategoryRemoveDeviceRequestPacket().packetType + 1, new CategoryRemoveDeviceResponsePacket().packetType);
        assertEquals(new GetSubDeviceTicketRequestPacket().packetType + 1, new GetSubDeviceTicketResponsePacket().packetType);
        assertEquals(new TriggerUpdateRequestPacket().packetType + 1, new TriggerUpdateResponsePacket().packetType);
        assertEquals(new PassThroughG2SRequestPacket().packetType + 1, new PassThroughG2SResponsePacket().packetType);
        assertEquals(new PassThroughS2GRequestPacket().packetType + 1, new PassThroughS2GResponsePacket().packetType);
        assertEquals(new GatewayNTPRequestPacket().packetType + 1, new GatewayNTPResponsePacket().packetType);
    }

    @Test
    public void aPairingHandshakeRequestReadsBackAsWritten() {
        // Fills each field, with message id 7 and a two-byte DH parameter P.
        PairingHandshakeRequestPacket sent = new PairingHandshakeRequestPacket().setMsgId((short) 7).setTimestamp(1700000000)
                .setDHParamP(new byte[]{11, 13}).setDHParamG((byte) 5).setAppPairingHandshakePubKey(new byte[]{3});
        // The buffer holds exactly getPacketLength bytes, so a packer that wrote more would fail
        // with ByteBuffer's overflow error.
        ByteBuffer buffer = ByteBuffer.allocate(sent.getPacketLength());
        sent.packet(buffer);
        // flip turns the buffer from writing to reading, so parse starts at position 0 and stops
        // where packing ended.
        buffer.flip();
        PairingHandshakeRequestPacket read = new PairingHandshakeRequestPacket();
        read.parse(buffer);
        // Only the message id and the timestamp are checked after the round trip.
        assertEquals(7, read.msgId);
        assertEquals(1700000000, read.timestamp);
    }

    @Test
    public void aPassThroughReplyIsFramedAndReadWithItsHeader() {
        PassThroughG2SResponsePacket reply = new PassThroughG2SResponsePacket();
        reply.msgId = 7;
        // packetModel2Bytes puts a header in front of the reply's fields.
        ByteBuffer frame = ByteBuffer.wrap(ModelActionManager.packetModel2Bytes(reply));
        // The header is read as big-endian shorts, ByteBuffer's default: the packet type first,
        // then the message id 7 set above.
        assertEquals(0x67, frame.getShort());
        assertEquals(7, frame.getShort());
        // parseBytes takes the whole frame, header included, and gives back the same message id.
        assertEquals(7, ModelActionManager.parseBytes(PassThroughG2SResponsePacket.class, frame.array()).msgId);
    }

    @Test
    public void aReadOnlySubscriberCannotControl() throws Exception {
        JsonObject user = SdkTests.account("13933330003");
        SdkTests.login("13933330003");
        XDevice lamp = subscribedDevice("A1B2C3000003");
        StandInServer server = AppTest.server();
        // Locks the store as SdkTests.account does, since the server's threads use it too.
        synchronized (server.store()) {
            // Subscriptions are keyed "userId:deviceId"; the authority is cut to "R" after the
            // device was subscribed with its cloud session open.
            server.store().get("subscriptions", user.get("id").getAsInt() + ":" + lamp.getDeviceId()).addProperty("authority", "R");
        }

        SdkTests.Outcome<XDevice> refused = set(lamp, new XLinkDataPoint(0, DataPointValueType.BOOL, true));
        // The refusal arrives as the listener's error, not as an exception thrown from set.
        assertTrue(refused.error instanceof XLinkCoreException);
        int code = ((XLinkCoreException) refused.error).getErrorCode();
        // The error code maps to the text the app shows through XLinkErrorCodeHelper.
        assertEquals("没有设置数据端点的权限", XLinkErrorCodeHelper.getErrorCodeDescStr(code));
        // Point 0 is still false, so the refused control changed nothing on the device.
        assertEquals(false, read(lamp).get(0));
    }

    @Test
    public void aStaleCloudPasswordIsRefreshedBeforeTheReconnection() {
        JsonObject user = SdkTests.account("13933330004");
        SdkTests.login("13933330004");
        // The cloud is dropped first so the stale string is in place when the next connection is
        // made.
        XLinkSDK.disconnectCloud();
        XLinkUserManager.getInstance().setCloudAuthString("stale");

        XLinkSDK.connectCloud();
        AppTest.waitFor("the reconnection", () -> XLinkCloudConnectionManager.getInstance().isCloudConnected());
        // After the reconnection the auth string equals the server's authorize_code, so the SDK
        // fetched it again instead of keeping "stale".
        assertEquals(user.get("authorize_code").getAsString(), XLinkUserManager.getInstance().getAuthString());
        nextStartSignsIn();
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() throws InterruptedException {
        SdkTests.account("13933330005");
        StandInServer server = AppTest.server();
        // The login below gets tokens with a lifetime of 1. The finally block restores 7200 even
        // if the login fails, so later logins get normal tokens.
        server.tokenLifetime(1);
        ResponseUserAuth auth;
        try {
            auth = SdkTests.login("13933330005");
        } finally {
            server.tokenLifetime(7200);
        }
        // Waits 1200 ms so the access token from the login has expired when the device list is
        // asked for.
        Thread.sleep(1200);

        SdkTests.Outcome<DeviceApi.SubscribeDevicesResponse> list = new SdkTests.Outcome<>();
        XLinkSDK.startTask(XLinkGetDeviceListTask.newBuilder().setListener(list).build());
        list.await("the device list");
        assertNull(list.error);
        // Both tokens differ from the login's, and the list call still succeeded: the SDK
        // refreshed them and retried the call.
        assertNotEquals(auth.accessToken, XLinkUserManager.getInstance().getAccessToken());
        assertNotEquals(auth.refreshToken, XLinkUserManager.getInstance().getRefreshToken());
        nextStartSignsIn();
    }

    /** The app's stored session took the tokens the SDK refreshed: the next start signs in by itself. */
    private static void nextStartSignsIn() {
        // The app's stored refresh token must catch up with the SDK's before the splash screen
        // reads it.
        AppTest.waitFor("the stored session", () -> XLinkUserManager.getInstance().getRefreshToken()
                .equals(XLinkAgent.getInstance().getUserManager().getRefreshToken()));
        SharedPreferencesUtil.keepShared("KEY_IS_APP_NEVER_USED", true); // the guide was seen before
        // A fresh splash screen must lead to MainActivity on its own, with no login screen
        // between.
        AppTest.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void aRefusedRefreshLogsTheUserOut() {
        SdkTests.account("13933330006");
        SdkTests.login("13933330006");
        final String[] reason = new String[1];
        // Records the reason the SDK gives when it logs the user out.
        LogoutObserver observer = (code, why) -> reason[0] = why;
        XGHomeSDK.getInstance().registerLogoutObserver(observer);
        try {
            // Both tokens are unknown to the server, so the refresh the device list call triggers
            // is refused.
            XLinkUserManager.getInstance().setAccessToken("no-such-access-token");
            XLinkUserManager.getInstance().setRefreshToken("no-such-refresh-token");
            SdkTests.Outcome<DeviceApi.SubscribeDevicesResponse> list = new SdkTests.Outcome<>();
            XLinkSDK.startTask(XLinkGetDeviceListTask.newBuilder().setListener(list).build());

            AppTest.waitFor("the logout", () -> reason[0] != null);
            assertEquals("TOKEN_EXPIRED", reason[0]);
            // The refused refresh also stopped the SDK and reset the uid to 0.
            assertFalse(XLinkSDK.isStarted());
            assertEquals(0, XLinkUserManager.getInstance().getUid());
        } finally {
            // Unregistered in finally, so the observer never outlives this test.
            XGHomeSDK.getInstance().unregisterLogoutObserver(observer);
        }
    }
}
