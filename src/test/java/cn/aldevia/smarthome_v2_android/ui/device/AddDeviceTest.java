/*
 * Drives the add-device flow of AddDeviceActivity under Robolectric against a local test server,
 * whose store the tests seed and then read back. Each test registers its own user and builds a
 * home through DeviceScreens.Home. It then opens the smart-home tab and the devices tab, and taps
 * through the add screen's pages, finding each page with shown and its views by id. Every read or
 * write of the shared store sits inside synchronized (store()), so it cannot interleave with the
 * server answering the app. The server is started once for the class and each test signs out
 * afterwards, so tests keep apart by using distinct users rather than by running in order.
 */
package cn.aldevia.smarthome_v2_android.ui.device;

import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.shown;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.store;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.tap;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.tapRow;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.AddDeviceBySnFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.AddDeviceFailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.AddDeviceFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.AddGatewaySucFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.AddSubDeviceByGatewayFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.AssignRoomFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.DeviceInfoFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.GatewayOfflineFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.ScanDeviceFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.WithoutGatewayFragment;
import cn.aldevia.test.AppTest;
import standin.server.Devices;
import standin.server.Homes;
import standin.server.Json;

/**
 * Adding a device from the "+" of the devices tab: categories and products, a gateway by its SN into
 * a chosen room (an SN the platform doesn't know is refused), a sub-device the gateway found, a sensor
 * its search finds, and the pages shown when the home has no gateway or the gateway is offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddDeviceTest {

    /**
     * Runs once before any test; every test in the class then talks to the same server and store.
     */
    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    /**
     * Signing out after each test keeps the next test's user from starting inside this one's
     * session.
     */
    @After
    public void signOut() {
        DeviceScreens.signOut();
    }

    /**
     * Finds a list by id inside the page of the given class that the add screen is showing.
     * Callers call it again after each tap instead of keeping the view, since the page shown
     * changes as the flow moves on.
     */
    private static RecyclerView list(AddDeviceActivity add, Class<? extends androidx.fragment.app.Fragment> page, int id) {
        return shown(add, page).getView().findViewById(id);
    }

    /** The add screen of a home holding only a plug (no gateway). */
    private static AddDeviceActivity addScreen(DeviceScreens.Home home, int uid) {
        // The plug is created and put in the living room under the store's lock before any screen
        // opens, so the devices tab's first load already holds it.
        synchronized (store()) {
            home.put(home.device(uid, "prod-socket", "Plug"), home.living);
        }
        MainActivity main = DeviceScreens.smartHomeTab();
        // The devices tab is waited on by the card name Plug, so that name has to match the device
        // created above.
        return DeviceScreens.addDevice(main, DeviceScreens.devicesTab(main, "Plug"));
    }

    @Test
    public void aGatewayAddedByItsSnGoesIntoTheChosenRoom() {
        int uid = DeviceScreens.user("13966661001");
        // The false argument builds the home without a gateway, as addScreen's own comment says.
        DeviceScreens.Home home = new DeviceScreens.Home(uid, false);
        AddDeviceActivity add = addScreen(home, uid);
        RecyclerView categories = list(add, AddDeviceFragment.class, R.id.listview);
        // The category list is compared in full and in order, so adding, removing or reordering a
        // category in the app breaks this line.
        assertEquals(Arrays.asList("网关", "照明", "插座", "传感器", "空调", "新风", "地暖", "窗帘"), texts(categories));
        gatewayBySn(add, "GW20240001");
        // Picking the room row is what submits the gateway; the success page is only checked to be
        // showing.
        tapRow(list(add, AssignRoomFragment.class, R.id.rv_assign_room), "Bedroom");
        shown(add, AddGatewaySucFragment.class);

        synchronized (store()) {
            // The gateway is looked up by its SN; it must carry this home's id, and its id must
            // appear in the bedroom's device_ids.
            JsonObject gateway = store().first("devices", "sn", "GW20240001");
            assertEquals(home.id(), Json.str(gateway, "home_id"));
            assertTrue(Json.strings(home.bedroom.get("device_ids")).contains(gateway.get("id").getAsString()));
        }
    }

    /** Chooses the gateway, types the SN into its SN page and adds it. */
    private static void gatewayBySn(AddDeviceActivity add, String sn) {
        // Category first, then the product inside it; the info page that follows is passed with
        // its next button.
        DeviceScreens.choose(add, "网关", "智能网关");
        tap(shown(add, DeviceInfoFragment.class).getView().findViewById(R.id.btn_next));
        typeSn(add, sn);
    }

    /**
     * Writes straight into the SN field and presses add; used for the first attempt and again
     * after retry.
     */
    private static void typeSn(AddDeviceActivity add, String sn) {
        AddDeviceBySnFragment bySn = shown(add, AddDeviceBySnFragment.class);
        ((EditText) bySn.getView().findViewById(R.id.et_add_device_sn)).setText(sn);
        tap(bySn.getView().findViewById(R.id.btn_add_device_add_gateway));
    }

    @Test
    public void anUnknownSnAndANeighboursGatewayAreRefusedWithoutSubscribing() {
        int uid = DeviceScreens.user("13966661005");
        synchronized (store()) {
            // the platform's second gateway is in another home
            store().first("devices", "sn", "GW20240002").addProperty("home_id", Homes.create(store(), "Next door", null, null, 2).get("id").getAsString());
        }
        // addScreen leaves the home without a gateway, so both SNs go through the SN page.
        AddDeviceActivity add = addScreen(new DeviceScreens.Home(uid, false), uid);
        gatewayBySn(add, "GW99999999");
        // Polled, because the server's refusal reaches the tip asynchronously.
        AppTest.waitFor("the refusal", () -> "设备不存在，无法添加".equals(DeviceScreens.tip()));
        // Retry leads back to the SN page, where the gateway registered to the other home is tried
        // next.
        tap(shown(add, AddDeviceFailFragment.class).getView().findViewById(R.id.btn_retry));
        typeSn(add, "GW20240002");
        // The second SN is refused too: the fail page shows again.
        shown(add, AddDeviceFailFragment.class);
        synchronized (store()) {
            // No device record was made for the unknown SN, and the user still holds exactly one
            // subscription, the plug's from addScreen, so neither refused gateway was subscribed.
            assertEquals(null, store().first("devices", "sn", "GW99999999"));
            assertEquals(1, store().where("subscriptions", "user_id", uid).size());
        }
    }

    @Test
    public void aSensorTheGatewaysSearchFindsIsPairedIntoTheChosenRoom() {
        int uid = DeviceScreens.user("13966661006");
        DeviceScreens.Home home = new DeviceScreens.Home(uid);
        JsonObject sensor;
        synchronized (store()) {
            // a sensor the home's gateway holds, in no home yet
            sensor = Devices.create(store(), "prod-sensor", store().randomHex(6).toUpperCase(), store().randomDigits(10), "Thermo");
            // Linking the sensor to the home's gateway is what lets the gateway's search list it.
            sensor.addProperty("gateway_id", home.gateway.get("id").getAsInt());
        }
        MainActivity main = DeviceScreens.smartHomeTab();
        AddDeviceActivity add = DeviceScreens.addDevice(main, DeviceScreens.devicesTab(main, "Lamp"));
        DeviceScreens.choose(add, "传感器", "温湿度传感器");
        tap(shown(add, DeviceInfoFragment.class).getView().findViewById(R.id.btn_next));
        View search = shown(add, ScanDeviceFragment.class).getView();
        // The search answers asynchronously; the wait needs the sensor's MAC in the results and no
        // load-failure text.
        AppTest.waitFor("the sensor found", () -> texts(search).contains(Json.str(sensor, "mac")) && !texts(search).contains("加载失败"));
        tapRow(search.findViewById(R.id.rv_scan_result), Json.str(sensor, "mac"));
        tap(search.findViewById(R.id.btn_add_device));
        tapRow(list(add, AssignRoomFragment.class, R.id.rv_assign_room), "Bedroom");
        // The screen finishing marks the pairing as done. The checks then read the sensor object
        // created above, so they depend on the server updating that same record in the store.
        AppTest.waitFor("the add screen to close", add::isFinishing);
        synchronized (store()) {
            assertEquals(home.id(), Json.str(sensor, "home_id"));
            assertTrue(Json.strings(home.bedroom.get("device_ids")).contains(sensor.get("id").getAsString()));
        }
    }

    @Test
    public void aLightInAHomeWithoutGatewayAsksForTheGatewayFirst() {
        int uid = DeviceScreens.user("13966661002");
        AddDeviceActivity add = addScreen(new DeviceScreens.Home(uid, false), uid);
        // This home has no gateway, so choosing a lamp shows the without-gateway page.
        DeviceScreens.choose(add, "照明", "智能灯");
        // "add a gateway" leads back to the categories
        tap(shown(add, WithoutGatewayFragment.class).getView().findViewById(R.id.btn_add_gateway));
        // Polled, since the page switch back to the categories happens after the tap.
        AppTest.waitFor("the categories", () -> texts(list(add, AddDeviceFragment.class, R.id.listview)).contains("网关"));
    }

    @Test
    public void aSensorBehindAnOfflineGatewayShowsTheOfflinePage() {
        int uid = DeviceScreens.user("13966661003");
        DeviceScreens.Home home = new DeviceScreens.Home(uid);
        synchronized (store()) {
            // The gateway is marked offline before the tab opens, which sends the sensor choice to
            // the offline page.
            home.gateway.addProperty("is_online", false);
        }
        MainActivity main = DeviceScreens.smartHomeTab();
        AddDeviceActivity add = DeviceScreens.addDevice(main, DeviceScreens.devicesTab(main, "Lamp"));
        DeviceScreens.choose(add, "传感器", "温湿度传感器");
        // Confirming the offline page returns to the category list.
        tap(shown(add, GatewayOfflineFragment.class).getView().findViewById(R.id.btn_confirm));
        shown(add, AddDeviceFragment.class);
    }

    @Test
    public void aLampTheGatewayFoundIsAddedToTheHome() {
        int uid = DeviceScreens.user("13966661004");
        DeviceScreens.Home home = new DeviceScreens.Home(uid);
        // found is the device record that the assertions below expect to gain this home's id and a
        // place in the living room.
        JsonObject found = home.reported(uid, "Desk");
        MainActivity main = DeviceScreens.smartHomeTab();
        AddDeviceActivity add = DeviceScreens.addDevice(main, DeviceScreens.devicesTab(main, "Lamp"));
        DeviceScreens.choose(add, "照明", "智能灯");
        AppTest.waitFor("the gateway's lamps", () -> texts(list(add, AddSubDeviceByGatewayFragment.class, R.id.rv_add_sub_device)).contains("Desk"));
        // Exactly one candidate row, so the list holds the Desk lamp and nothing else.
        assertEquals(1, list(add, AddSubDeviceByGatewayFragment.class, R.id.rv_add_sub_device).getAdapter().getItemCount());
        tapRow(list(add, AddSubDeviceByGatewayFragment.class, R.id.rv_add_sub_device), "Desk");
        tapRow(list(add, AssignRoomFragment.class, R.id.rv_assign_room), "Living room");
        AppTest.waitFor("the add screen to close", add::isFinishing);
        synchronized (store()) {
            assertEquals(home.id(), Json.str(found, "home_id"));
            assertTrue(Json.strings(home.living.get("device_ids")).contains(found.get("id").getAsString()));
        }
    }
}
