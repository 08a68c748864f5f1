/*
 * Checks error paths and edge rules of the device screens and DevicePresenter. Most tests change
 * the test server's store under its lock while the app is in mid-flow: a gateway goes offline, a
 * room, home or subscription is removed. They then act and assert on the tip text, the page still
 * shown, or the store. Others drive DevicePresenter, the SDK's task queue or the caches directly,
 * with no screen. One server is started for the class and each test signs out afterwards.
 */
package cn.aldevia.smarthome_v2_android.ui.device;

import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.shown;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.store;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.tap;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.tapRow;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.sdk.task.TaskQueueManager;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.AddSubDeviceByGatewayFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.AssignRoomFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.BaseNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.DeviceInfoFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.DeviceListFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.MoreSettingFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.RenameDeviceFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.ScanDeviceFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.LocalDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHExtDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.test.AppTest;
import standin.server.Devices;
import standin.server.Json;

/**
 * Rules and error paths of the device screens: leaving the gateway's search stops it, the room
 * filter marks only the chosen room, a room the device cannot be put in is reported, a failed
 * control leaves the list alone, deleting a device the app no longer knows is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceRulesTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void signOut() {
        DeviceScreens.signOut();
    }

    /** The SDK's tasks not yet finished. */
    private static int sdkTasks() {
        // Counts tasks in the SDK's inner queue; here zero is read as the SDK being idle and a
        // positive count as a request, such as the gateway's search, being in flight.
        return TaskQueueManager.getInstance().getTaskQueue("QUEUE_INNER_TASK_QUEUE").getTaskCount();
    }

    @Test
    public void leavingTheGatewaysSearchStopsIt() {
        DeviceScreens.Home home = new DeviceScreens.Home(DeviceScreens.user("13966664001"));
        MainActivity main = DeviceScreens.smartHomeTab();
        AddDeviceActivity add = DeviceScreens.addDevice(main, DeviceScreens.devicesTab(main, "Lamp"));
        DeviceScreens.choose(add, "传感器", "温湿度传感器");
        DeviceInfoFragment info = shown(add, DeviceInfoFragment.class);
        synchronized (store()) {
            home.gateway.addProperty("is_online", false); // gone offline: its search gets no answer
        }
        // Waiting for an empty queue first means the later rise in the count comes from the search
        // alone.
        AppTest.waitFor("the SDK idle", () -> sdkTasks() == 0);

        tap(info.getView().findViewById(R.id.btn_next));
        ScanDeviceFragment scan = shown(add, ScanDeviceFragment.class);
        // The search counts as started once the queue holds a task.
        AppTest.waitFor("the gateway's search", () -> sdkTasks() > 0);
        // The toolbar's left item goes back; the info page showing again confirms the scan page
        // was left.
        tap(scan.getView().findViewById(R.id.toolbar_left_item));
        shown(add, DeviceInfoFragment.class);
        // well before the search's own 15 s timeout
        AppTest.waitFor("the search stopped", () -> sdkTasks() == 0);
    }

    @Test
    public void theRoomFilterMarksOnlyTheChosenRoom() {
        int uid = DeviceScreens.user("13966664002");
        DeviceScreens.Home home = new DeviceScreens.Home(uid);
        synchronized (store()) {
            // one room's id ends with the other's
            for (String[] r : new String[][]{{"room-7", "Study"}, {"bedroom-7", "Nursery"}}) {
                // Both rooms go straight into the store's rooms collection with empty device and
                // zone lists. Each gets a socket named by the first three letters of its room
                // name, Stu and Nur.
                JsonObject room = store().put("rooms", r[0], Json.obj("id", r[0], "home_id", home.id(), "name", r[1],
                        "is_default", false, "device_ids", new JsonArray(), "zone_ids", new JsonArray()));
                home.put(home.device(uid, "prod-socket", r[1].substring(0, 3)), room);
            }
        }
        DeviceListFragment list = DeviceScreens.devicesTab(DeviceScreens.smartHomeTab(), "Lamp");
        View filter = DeviceScreens.filterMenu(list);
        RecyclerView rooms = filter.findViewById(R.id.recycler_room);
        tap(DeviceScreens.text(rooms, "Nursery"));
        tap(filter.findViewById(R.id.btn_sure));
        // After filtering, the Nur socket must show and the Stu socket must be gone.
        AppTest.waitFor("the nursery's socket", () -> texts(list.getView()).contains("Nur") && !texts(list.getView()).contains("Stu"));

        DeviceScreens.filterMenu(list);
        // The menu is reopened and the chip of each row laid out is read; only Nursery's chip may
        // be checked.
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < rooms.getChildCount(); i++) {
            CheckBox chip = rooms.getChildAt(i).findViewById(R.id.tv_type);
            if (chip.isChecked()) {
                checked.add(chip.getText().toString());
            }
        }
        assertEquals(java.util.Collections.singletonList("Nursery"), checked);
    }

    @Test
    public void aRoomTheDeviceCannotGoIntoIsReportedAndAnotherCanBeChosen() {
        int uid = DeviceScreens.user("13966664003");
        DeviceScreens.Home home = new DeviceScreens.Home(uid);
        JsonObject found = home.reported(uid, "Desk");
        MainActivity main = DeviceScreens.smartHomeTab();
        AddDeviceActivity add = DeviceScreens.addDevice(main, DeviceScreens.devicesTab(main, "Lamp"));
        DeviceScreens.choose(add, "照明", "智能灯");
        AppTest.waitFor("the gateway's lamps", () -> texts(shown(add, AddSubDeviceByGatewayFragment.class).getView()).contains("Desk"));
        tapRow(shown(add, AddSubDeviceByGatewayFragment.class).getView().findViewById(R.id.rv_add_sub_device), "Desk");
        RecyclerView rooms = shown(add, AssignRoomFragment.class).getView().findViewById(R.id.rv_assign_room);

        synchronized (store()) {
            store().remove("rooms", home.bedroom.get("id").getAsString()); // another admin deleted it meanwhile
        }
        // The server refuses the removed room. settled lets the reply arrive before the tip is
        // read, and the room page stays so another room can be picked.
        tapRow(rooms, "Bedroom");
        DeviceScreens.settled();
        assertEquals("room not found", DeviceScreens.tip());
        shown(add, AssignRoomFragment.class);

        // A room that still exists completes the add.
        tapRow(rooms, "Living room");
        AppTest.waitFor("the add screen to close", add::isFinishing);
        synchronized (store()) {
            assertTrue(Json.strings(home.living.get("device_ids")).contains(found.get("id").getAsString()));
        }
    }

    @Test
    public void aFailedRefreshOfTheGatewaysDevicesStopsTheSpinnerAndOffersReload() {
        DeviceScreens.Home home = new DeviceScreens.Home(DeviceScreens.user("13966664006"));
        MainActivity main = DeviceScreens.smartHomeTab();
        AddDeviceActivity add = DeviceScreens.addDevice(main, DeviceScreens.devicesTab(main, "Lamp"));
        DeviceScreens.choose(add, "照明", "智能灯");
        AddSubDeviceByGatewayFragment sub = shown(add, AddSubDeviceByGatewayFragment.class);
        SwipeRefreshLayout spinner = sub.getView().findViewById(R.id.srl_add_sub_device);
        // The first load must finish, showing the empty message, so that the refresh below is a
        // second load.
        AppTest.waitFor("the first load (nothing to add)", () -> texts(sub.getView()).contains("没有可添加的设备"));

        synchronized (store()) {
            store().remove("homes", home.id()); // the home is gone meanwhile
        }
        // onRefresh is called directly rather than through a pull gesture, so the spinner is set
        // by hand; after the failure it must be off.
        spinner.setRefreshing(true); // pulled down
        sub.onRefresh();
        AppTest.waitFor("the reload offer", () -> texts(sub.getView()).contains("重新加载"));
        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void aFailedSubDeviceSyncKeepsTheGatewaysIotIdForTheRetry() {
        int uid = DeviceScreens.user("13966664008");
        new DeviceScreens.Home(uid);
        JsonObject hub;
        synchronized (store()) {
            hub = Devices.create(store(), "prod-socket", store().randomHex(6).toUpperCase(), store().randomDigits(10), "Ali hub");
            // The user is subscribed to a plain socket, which is reconfigured below to act as a
            // gateway.
            Devices.subscribe(store(), uid, hub, 0, 1);
        }
        MainActivity main = DeviceScreens.smartHomeTab();
        AddDeviceActivity add = DeviceScreens.addDevice(main, DeviceScreens.devicesTab(main, "Lamp"));
        // The product config is changed in memory, both type and source, so that room assignment
        // treats this socket as an outside platform's gateway.
        ProductConfig ali = ProductConfigHelper.getInstance().getProductConfigByProductId("prod-socket");
        ali.setType("GW"); // here a gateway of the Ali platform, whose pairing stored its iotId
        ali.setSource("ALI");
        // The iotId that the failed sync must leave in place.
        SharedPreferencesUtil.keepShared("iotId", "iot-hub");
        // Shows the room page directly with the product and device ids, skipping the pairing
        // steps.
        add.showHideFragment(AssignRoomFragment.newInstance("prod-socket", hub.get("id").getAsString(), null));
        tapRow(shown(add, AssignRoomFragment.class).getView().findViewById(R.id.rv_assign_room), "Bedroom");
        // the outside platform is not reachable here: its sub-devices can't be listed
        AppTest.waitFor("the sync's failure", () -> "添加网关下子设备失败，请稍后重试".equals(DeviceScreens.tip()));
        shown(add, AssignRoomFragment.class);
        // The stored iotId survives the failure, so a retry can use it.
        assertEquals("iot-hub", SharedPreferencesUtil.queryValue("iotId"));
    }

    @Test
    public void aRenameTheServerRefusesIsReportedOnTheRenamePage() {
        int uid = DeviceScreens.user("13966664007");
        DeviceScreens.Home home = new DeviceScreens.Home(uid);
        MainActivity main = DeviceScreens.smartHomeTab();
        DeviceDetailActivity page = DeviceScreens.detail(main, DeviceScreens.devicesTab(main, "Lamp"), "Lamp");
        // The right toolbar item opens more settings; settled waits for that page before its row
        // is tapped.
        tap(shown(page, BaseNativeDetailFragment.class).getView().findViewById(R.id.toolbar_right_item));
        DeviceScreens.settled();
        tapRow(shown(page, MoreSettingFragment.class).getView().findViewById(R.id.rv_more_setting), "设备名称");
        RenameDeviceFragment rename = shown(page, RenameDeviceFragment.class);

        synchronized (store()) { // another admin removed the lamp meanwhile
            store().remove("subscriptions", uid + ":" + home.lamp.get("id").getAsString());
            home.lamp.remove("home_id");
        }
        ((EditText) rename.getView().findViewById(R.id.et_device_name)).setText("Desk");
        // The right toolbar item saves the new name; the server's refusal must show as a tip while
        // the rename page stays.
        tap(rename.getView().findViewById(R.id.toolbar_right_item));
        DeviceScreens.settled();
        assertEquals("未绑定（订阅）设备", DeviceScreens.tip()); // the app's text for the server's 40329001
        shown(page, RenameDeviceFragment.class);
    }

    @Test
    public void aFailedControlLeavesTheListAndTheCache() {
        DeviceScreens.Home home = new DeviceScreens.Home(DeviceScreens.user("13966664004"));
        DeviceListFragment list = DeviceScreens.devicesTab(DeviceScreens.smartHomeTab(), "Lamp");
        String lamp = home.lamp.get("id").getAsString();
        list.getPresenter().controlDevice(lamp, new ArrayList<>()); // nothing to send: the control fails
        AppTest.waitFor("the failure tip", () -> "控制失败".equals(DeviceScreens.tip()));
        // Both cards remain, and the lamp is still in the device cache after the failure.
        assertTrue(texts(list.getView()).containsAll(java.util.Arrays.asList("Hub", "Lamp")));
        assertNotNull(DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceDataByKey(lamp));
    }

    @Test
    public void deletingADeviceTheAppDoesNotKnowIsReported() {
        DeviceScreens.Home home = new DeviceScreens.Home(DeviceScreens.user("13966664005"));
        // A one-element array lets the anonymous view record the message it receives.
        String[] failure = new String[1];
        new DevicePresenter(new DeviceContract.ViewImpl() {
            @Override
            public void onFailed(int code, String msg) {
                failure[0] = msg;
            }
        }).deleteDevice(home.id(), home.lamp.get("id").getAsString()); // the device list was never loaded
        // Read right after deleteDevice with no wait, so this relies on the failure being reported
        // synchronously.
        assertEquals("数据异常，暂不支持该操作", failure[0]);
    }

    @Test
    public void everyScannedAliDeviceAlreadyInTheHomeIsLeftOut() {
        List<SHExtDevice> inHome = new ArrayList<>();
        List<LocalDevice> scanned = new ArrayList<>();
        // Three scanned devices share product key pk. dn-1 and dn-2 are also recorded as the
        // home's extra devices with the same name and product id; dn-3 is not.
        for (String name : new String[] {"dn-1", "dn-2", "dn-3"}) {
            LocalDevice found = new LocalDevice();
            found.productKey = "pk";
            found.deviceName = name;
            scanned.add(found);
            if (!"dn-3".equals(name)) {
                SHExtDevice ext = new SHExtDevice();
                ext.setDeviceId(name);
                ext.setExtDeviceName(name);
                ext.setExtProductId("pk");
                inHome.add(ext);
            }
        }
        // The home cache's extra-device list is what addDevices compares the scanned devices
        // against.
        HomeCacheManager.getInstance().getHomeCacheHelper().putExtraDevice(inHome);
        DevicePresenter presenter = new DevicePresenter(new DeviceContract.ViewImpl() { });
        presenter.init();
        // The scanned list is changed in place: the checks read the same list back with only dn-3
        // left.
        presenter.addDevices(scanned);
        assertEquals(1, scanned.size());
        assertEquals("dn-3", scanned.get(0).deviceName);
    }
}
