/*
 * Opens device detail pages from their cards and checks two things: a control tap reaches the
 * device record in the test server's store, and the page then shows the state read back. Datapoint
 * 0 is read from the store under its lock and polled with AppTest.waitFor, because the app and the
 * server run asynchronously. The last test checks SmartSwitch on its own, building a property map
 * without any screen.
 */
package cn.aldevia.smarthome_v2_android.ui.device;

import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.shown;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.store;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.tap;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.AirConditionDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.CurtainDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.FloorHeatDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.FreshDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.GatewayDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.LightDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SmartSwitch;
import cn.aldevia.test.AppTest;
import standin.server.Json;

/**
 * A device's page, opened from its card: the light's power button changes the simulated lamp on the
 * stand-in cloud and the page follows the state the lamp reports back (so do the air conditioner's,
 * fresh air's, floor heating's and curtain's pages); an offline gateway's page is covered by the
 * offline notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDetailTest {

    /**
     * One server for all tests in the class.
     */
    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    /**
     * Each test signs in its own user, so the session is closed after it.
     */
    @After
    public void signOut() {
        DeviceScreens.signOut();
    }

    /**
     * The lamp counts as on only when datapoint 0 exists and is true; a missing point reads as
     * off.
     */
    private static boolean lampOn(DeviceScreens.Home home) {
        synchronized (store()) {
            JsonObject dps = home.lamp.getAsJsonObject("datapoints");
            return dps.has("0") && dps.get("0").getAsBoolean();
        }
    }

    @Test
    public void theLightsPowerButtonSwitchesTheLampAndThePageReadsItBack() {
        DeviceScreens.Home home = new DeviceScreens.Home(DeviceScreens.user("13966662001"));
        MainActivity main = DeviceScreens.smartHomeTab();
        DeviceDetailActivity page = DeviceScreens.detail(main, DeviceScreens.devicesTab(main, "Lamp"), "Lamp");
        View light = shown(page, LightDetailFragment.class).getView();
        assertTrue(texts(light).contains("Lamp"));
        View on = light.findViewById(R.id.iv_light_changed_on);
        View off = light.findViewById(R.id.iv_light_changed_off);
        // The on icon showing is taken as the page having loaded the lamp's off state.
        AppTest.waitFor("the lamp's state (off)", () -> on.getVisibility() == View.VISIBLE);

        tap(on);
        // The store changes first; the page's icons swap only after the state comes back, off
        // showing and on gone.
        AppTest.waitFor("the lamp on", () -> lampOn(home));
        AppTest.waitFor("the page showing it on", () -> off.getVisibility() == View.VISIBLE && on.getVisibility() == View.GONE);

        tap(off);
        // The same round trip, back to off.
        AppTest.waitFor("the lamp off", () -> !lampOn(home));
        AppTest.waitFor("the page showing it off", () -> on.getVisibility() == View.VISIBLE);
    }

    /** Opens the device's page from its card and taps the control: the device is switched on (its point 0). */
    private static View switchOn(MainActivity main, JsonObject device, Class<? extends Fragment> type, int control) {
        // The device's name is both the card the tab waits for and the row opened for its page.
        String name = Json.str(device, "name");
        View page = shown(DeviceScreens.detail(main, DeviceScreens.devicesTab(main, name), name), type).getView();
        tap(page.findViewById(control));
        // Polled under the store lock until datapoint 0 is true. The page is returned so the
        // caller can check its own on-state view.
        AppTest.waitFor(name + " on", () -> {
            synchronized (store()) {
                return device.getAsJsonObject("datapoints").has("0") && device.getAsJsonObject("datapoints").get("0").getAsBoolean();
            }
        });
        return page;
    }

    @Test
    public void theAirConditionerFreshAirFloorHeatingAndCurtainPagesSwitchTheirDevices() {
        int uid = DeviceScreens.user("13966662003");
        DeviceScreens.Home home = new DeviceScreens.Home(uid, false);
        // Four devices, matched by index across products and names, all put in the living room of
        // a home built without a gateway.
        JsonObject[] d = new JsonObject[4];
        String[] products = {"prod-aircon", "prod-fresh-air", "prod-floor-heat", "prod-curtain"};
        String[] names = {"Air", "Vent", "Heat", "Drap"};
        synchronized (store()) {
            for (int i = 0; i < 4; i++) {
                d[i] = home.device(uid, products[i], names[i]);
                home.put(d[i], home.living);
            }
        }
        MainActivity main = DeviceScreens.smartHomeTab();
        // The first three pages are switched on one after another, and the tapped control of each
        // is kept.
        View[] on = {switchOn(main, d[0], AirConditionDetailFragment.class, R.id.iv_device_on).findViewById(R.id.iv_device_on),
                switchOn(main, d[1], FreshDetailFragment.class, R.id.iv_fan_changed_on).findViewById(R.id.iv_fan_changed_on),
                switchOn(main, d[2], FloorHeatDetailFragment.class, R.id.iv_device_on).findViewById(R.id.iv_device_on)};
        for (View button : on) {
            // A page showing its device on hides the on control, so GONE means the page read the
            // state back.
            AppTest.waitFor("the page showing it on", () -> button.getVisibility() == View.GONE);
        }
        // The curtain page shows state by its image instead, checked through Robolectric's shadow
        // by the drawable's resource id.
        ImageView curtain = switchOn(main, d[3], CurtainDetailFragment.class, R.id.iv_curtain_control_open).findViewById(R.id.iv_image);
        AppTest.waitFor("the curtain shown open", () -> shadowOf(curtain.getDrawable()).getCreatedFromResId() == R.drawable.img_curtains_open);
    }

    @Test
    public void anOfflineGatewaysPageShowsTheOfflineNotice() {
        DeviceScreens.Home home = new DeviceScreens.Home(DeviceScreens.user("13966662002"));
        synchronized (store()) {
            // An offline gateway is set under the lock before the tab opens, so the page loads it
            // that way.
            home.gateway.addProperty("is_online", false);
        }
        MainActivity main = DeviceScreens.smartHomeTab();
        DeviceDetailActivity page = DeviceScreens.detail(main, DeviceScreens.devicesTab(main, "Hub"), "Hub");
        View gateway = shown(page, GatewayDetailFragment.class).getView();
        // Polled, since the notice appears after the page reads the gateway's state.
        AppTest.waitFor("the offline notice", () -> texts(gateway).contains("设备已离线"));
    }

    @Test
    public void aTwoKeySwitchSendsOnlyTheKeyTapped() {
        SHBaseDevice device = new SHBaseDevice();
        device.setDeviceId("9001");
        device.setProductId("a1HgZ54nf8I");
        Map<String, Object> sent = new HashMap<>();
        // Only the two-key property name is passed, so the map must come back holding that single
        // key.
        new SmartSwitch(device).setDevicePropertiesWithValue(device, sent, new String[] {SmartSwitch.PROPERTY_TWO_SWITCH});
        assertEquals(Collections.singleton(SmartSwitch.PROPERTY_TWO_SWITCH), sent.keySet());
    }
}
