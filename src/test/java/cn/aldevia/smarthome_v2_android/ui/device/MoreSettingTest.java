package cn.aldevia.smarthome_v2_android.ui.device;

import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.shown;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.store;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.tap;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.tapRow;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.BaseNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.DeviceDetailBelongFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.DeviceListFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.MoreSettingFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.RenameDeviceFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.SelectSharedMemberFragment;
import cn.aldevia.test.AppTest;
import standin.server.Json;

/**
 * The settings of a device (the right item of its page's toolbar): rename, move to another room,
 * share with a home member and take the share back, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreSettingTest {

    /**
     * The server must start before the application does, since the SDK and the repositories read
     * the api and cloud host and port properties that AppTest.server sets.
     */
    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void signOut() {
        // Closes the opened screens newest first, logs the SDK out and waits until the current
        // home id is null, so the next test starts with empty caches.
        DeviceScreens.signOut();
    }

    /** The lamp's settings page. */
    private static MoreSettingFragment settings(DeviceDetailActivity page) {
        // The right toolbar item of the detail fragment opens the settings; settled waits for the
        // loading dialog to close, so the rows show the server's data.
        tap(shown(page, BaseNativeDetailFragment.class).getView().findViewById(R.id.toolbar_right_item));
        MoreSettingFragment settings = shown(page, MoreSettingFragment.class);
        DeviceScreens.settled();
        return settings;
    }

    private static RecyclerView rows(MoreSettingFragment settings) {
        return settings.getView().findViewById(R.id.rv_more_setting);
    }

    @Test
    public void renameAndMoveToAnotherRoom() {
        DeviceScreens.Home home = new DeviceScreens.Home(DeviceScreens.user("13966663001"));
        MainActivity main = DeviceScreens.smartHomeTab();
        DeviceListFragment list = DeviceScreens.devicesTab(main, "Lamp");
        DeviceDetailActivity page = DeviceScreens.detail(main, list, "Lamp");
        MoreSettingFragment settings = settings(page);
        // Home files the lamp under Bedroom, so the room row names it before anything is moved.
        assertTrue(texts(DeviceScreens.row(rows(settings), "所在房间")).contains("Bedroom"));

        tapRow(rows(settings), "设备名称");
        RenameDeviceFragment rename = shown(page, RenameDeviceFragment.class);
        ((EditText) rename.getView().findViewById(R.id.et_device_name)).setText("Desk");
        // The rename page's right toolbar item saves; the test then waits for the settings
        // fragment to be on top again.
        tap(rename.getView().findViewById(R.id.toolbar_right_item));
        shown(page, MoreSettingFragment.class);
        DeviceScreens.settled();
        // A wait rather than an assertion, because the name row is refreshed only after the rename
        // request comes back.
        AppTest.waitFor("the new name", () -> texts(DeviceScreens.row(rows(settings), "设备名称")).contains("Desk"));
        // home.lamp is the store's own object, so a name change made on the server shows in it; it
        // is read under the store's lock, which the helpers also take.
        synchronized (store()) {
            assertEquals("Desk", Json.str(home.lamp, "name"));
        }

        tapRow(rows(settings), "所在房间");
        DeviceDetailBelongFragment rooms = shown(page, DeviceDetailBelongFragment.class);
        tapRow(rooms.getView().findViewById(R.id.recycler_view), "Living room");
        tap(rooms.getView().findViewById(R.id.toolbar_right_item));
        shown(page, MoreSettingFragment.class);
        assertTrue(texts(DeviceScreens.row(rows(settings), "所在房间")).contains("Living room"));
        synchronized (store()) {
            String lamp = home.lamp.get("id").getAsString();
            // Room device_ids hold ids as strings (put adds them that way), so the lamp id is
            // compared as a string; it must be in Living room and gone from Bedroom.
            assertTrue(Json.strings(home.living.get("device_ids")).contains(lamp));
            assertFalse(Json.strings(home.bedroom.get("device_ids")).contains(lamp));
        }
    }

    @Test
    public void shareWithAMemberAndTakeItBack() {
        DeviceScreens.Home home = new DeviceScreens.Home(DeviceScreens.user("13966663002"));
        int member = DeviceScreens.member(home, "13966663902", "Grandma");
        String hub = home.gateway.get("id").getAsString();
        String lamp = home.lamp.get("id").getAsString();
        synchronized (store()) { // the hub was shared with her before
            // The key is homeId:memberId, and devices maps a device id to its right. The hub
            // already holds RW, so the checks below show that sharing the lamp adds an entry and
            // leaves the hub's in place.
            store().put("home_auth", home.id() + ":" + member, Json.obj("user_id", member, "is_control_all_device", false,
                    "devices", Json.obj(hub, "RW")));
        }
        MainActivity main = DeviceScreens.smartHomeTab();
        DeviceDetailActivity page = DeviceScreens.detail(main, DeviceScreens.devicesTab(main, "Lamp"), "Lamp");
        MoreSettingFragment settings = settings(page);

        tapRow(rows(settings), "设备分享");
        DeviceDetailBelongFragment share = shown(page, DeviceDetailBelongFragment.class);
        tap(share.getView().findViewById(R.id.view_share_device));
        SelectSharedMemberFragment pick = shown(page, SelectSharedMemberFragment.class);
        tapRow(pick.getView().findViewById(R.id.rv_members), "Grandma");
        tap(pick.getView().findViewById(R.id.toolbar_right_item));
        shown(page, DeviceDetailBelongFragment.class);
        DeviceScreens.settled();
        // The holder list fills only after the share request and the reload come back.
        AppTest.waitFor("Grandma among the holders", () -> texts(share.getView().findViewById(R.id.recycler_view)).contains("Grandma"));
        synchronized (store()) {
            JsonObject shared = store().get("home_auth", home.id() + ":" + member).getAsJsonObject("devices");
            assertEquals("RW", Json.str(shared, lamp));
            assertEquals("RW", Json.str(shared, hub));
        }

        // opened again, the share page lists her among the holders (the members the server names for the device)
        tap(share.getView().findViewById(R.id.toolbar_left_item));
        // Back from the share page, then back from the settings to the detail page, so
        // settings(page) opens a fresh settings fragment.
        tap(shown(page, MoreSettingFragment.class).getView().findViewById(R.id.toolbar_left_item));
        tapRow(rows(settings(page)), "设备分享");
        DeviceDetailBelongFragment again = shown(page, DeviceDetailBelongFragment.class);
        // A new share fragment instance, so Grandma here comes from data reloaded from the server,
        // not from the earlier page's state.
        assertTrue(texts(again.getView().findViewById(R.id.recycler_view)).contains("Grandma"));

        // taking it back
        tap(DeviceScreens.row(again.getView().findViewById(R.id.recycler_view), "Grandma").findViewById(R.id.iv_pick));
        AppTest.waitFor("Grandma no longer a holder", () -> !texts(again.getView().findViewById(R.id.recycler_view)).contains("Grandma"));
        synchronized (store()) {
            // Taking the share back leaves the lamp's entry set to HID, the authority Home.device
            // gives devices in the home, instead of removing the entry.
            assertEquals("HID", store().get("home_auth", home.id() + ":" + member).getAsJsonObject("devices").get(lamp).getAsString());
        }
    }

    @Test
    public void deleteTakesTheDeviceOutOfTheHome() {
        DeviceScreens.Home home = new DeviceScreens.Home(DeviceScreens.user("13966663003"));
        MainActivity main = DeviceScreens.smartHomeTab();
        DeviceListFragment list = DeviceScreens.devicesTab(main, "Lamp");
        DeviceDetailActivity page = DeviceScreens.detail(main, list, "Lamp");
        tap(settings(page).getView().findViewById(R.id.tv_delete_device));
        // The delete button asks for confirmation; the latest dialog is that confirmation, and its
        // positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppTest.waitFor("the page to close", page::isFinishing);
        synchronized (store()) {
            // Deleting takes the lamp out of the home on the server: it no longer has a home_id.
            assertEquals(null, Json.str(home.lamp, "home_id"));
        }
        // The list fragment found before the detail page opened is still attached, and the wait
        // ends once its text no longer includes Lamp.
        AppTest.waitFor("the list without the lamp", () -> !texts(list.getView()).contains("Lamp"));
    }
}
