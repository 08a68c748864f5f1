package cn.aldevia.smarthome_v2_android.ui.device;

import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.shown;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.store;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.tap;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.GatewayDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.zensun.LightDetailFragment;
import cn.aldevia.test.AppTest;

/**
 * A device's page, opened from its card: the light's power button changes the simulated lamp on the
 * stand-in cloud and the page follows the state the lamp reports back; an offline gateway's page is
 * covered by the offline notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDetailTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void signOut() {
        DeviceScreens.signOut();
    }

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
        AppTest.waitFor("the lamp's state (off)", () -> on.getVisibility() == View.VISIBLE);

        tap(on);
        AppTest.waitFor("the lamp on", () -> lampOn(home));
        AppTest.waitFor("the page showing it on", () -> off.getVisibility() == View.VISIBLE && on.getVisibility() == View.GONE);

        tap(off);
        AppTest.waitFor("the lamp off", () -> !lampOn(home));
        AppTest.waitFor("the page showing it off", () -> on.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anOfflineGatewaysPageShowsTheOfflineNotice() {
        DeviceScreens.Home home = new DeviceScreens.Home(DeviceScreens.user("13966662002"));
        synchronized (store()) {
            home.gateway.addProperty("is_online", false);
        }
        MainActivity main = DeviceScreens.smartHomeTab();
        DeviceDetailActivity page = DeviceScreens.detail(main, DeviceScreens.devicesTab(main, "Hub"), "Hub");
        View gateway = shown(page, GatewayDetailFragment.class).getView();
        AppTest.waitFor("the offline notice", () -> texts(gateway).contains("设备已离线"));
    }
}
