package cn.aldevia.smarthome_v2_android.ui.device;

import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.row;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.store;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.tap;
import static cn.aldevia.smarthome_v2_android.ui.device.DeviceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigUtil;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.DeviceListFragment;
import cn.aldevia.smarthome_v2_android.ui.home.HomeFragment;
import cn.aldevia.test.AppTest;

/**
 * The devices tab of the smart-home tab: the home's devices as cards with their room and online state,
 * the room filter, a pull-to-refresh, and the card's switch, which reaches the simulated device through
 * the SDK and the stand-in cloud broker and shows the state the device reports back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceListTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void signOut() {
        DeviceScreens.signOut();
    }

    private static RecyclerView cards(DeviceListFragment list) {
        return list.getView().findViewById(R.id.recycler_view_device);
    }

    private static int nameColor(DeviceListFragment list, String name) {
        return ((TextView) row(cards(list), name).findViewById(R.id.tv_name)).getCurrentTextColor();
    }

    /** The lamp card's power icon; its tag is the state the card shows. */
    private static View power(DeviceListFragment list) {
        return row(cards(list), "Lamp").findViewById(R.id.iv_power);
    }

    @Test
    public void cardsShowRoomAndOnlineStateFilterByRoomAndRefresh() {
        int uid = DeviceScreens.user("13966660001");
        DeviceScreens.Home home = new DeviceScreens.Home(uid);
        JsonObject socket;
        synchronized (store()) {
            socket = home.device(uid, "prod-socket", "Plug");
            socket.addProperty("is_online", false);
            home.put(socket, home.living);
        }
        MainActivity main = DeviceScreens.smartHomeTab();
        DeviceListFragment list = DeviceScreens.devicesTab(main, "Lamp");
        // an offline device's card is grey
        AppTest.waitFor("the plug's offline card", () -> nameColor(list, "Plug") == 0xFF919191);
        assertEquals(0xFF222222, nameColor(list, "Lamp"));
        assertTrue(texts(row(cards(list), "Lamp")).contains("Bedroom"));

        // the room filter: only the bedroom's lamp stays
        View filter = DeviceScreens.filterMenu(list);
        RecyclerView rooms = filter.findViewById(R.id.recycler_room);
        assertEquals(Arrays.asList("全部房间", "Living room", "Bedroom"), texts(rooms));
        tap(DeviceScreens.text(rooms, "Bedroom"));
        tap(filter.findViewById(R.id.btn_sure));
        AppTest.waitFor("the bedroom's devices", () -> texts(cards(list)).contains("Lamp") && !texts(cards(list)).contains("Plug"));
        assertEquals("Bedroom", ((TextView) list.getView().findViewById(R.id.tv_room)).getText().toString());

        // pulling the home down to refresh shows a device added meanwhile (by another admin)
        DeviceScreens.filterMenu(list);
        tap(DeviceScreens.text(rooms, "全部房间"));
        tap(filter.findViewById(R.id.btn_sure));
        synchronized (store()) {
            home.device(uid, "prod-socket", "Fan");
        }
        ((HomeFragment) list.getParentFragment()).onRefresh();
        AppTest.waitFor("the refreshed list", () -> texts(cards(list)).contains("Fan"));
    }

    @Test
    public void theCardSwitchTurnsTheLampOnThroughTheCloud() {
        int uid = DeviceScreens.user("13966660002");
        DeviceScreens.Home home = new DeviceScreens.Home(uid);
        DeviceListFragment list = DeviceScreens.devicesTab(DeviceScreens.smartHomeTab(), "Lamp");
        AppTest.waitFor("the lamp's state (off)", () -> Boolean.FALSE.equals(power(list).getTag()));

        tap(power(list));
        AppTest.waitFor("the lamp on", () -> {
            synchronized (store()) {
                JsonObject dps = home.lamp.getAsJsonObject("datapoints");
                return dps.has("0") && dps.get("0").getAsBoolean();
            }
        });
        AppTest.waitFor("the card reading the lamp back", () -> Boolean.TRUE.equals(power(list).getTag()));

        // shared read-only now: the cloud refuses the tap and the card tips the SDK's text for it
        synchronized (store()) {
            store().get("subscriptions", uid + ":" + home.lamp.get("id").getAsString()).addProperty("authority", "R");
        }
        tap(power(list));
        AppTest.waitFor("the refusal's tip (shown: " + DeviceScreens.tip() + ")", () -> "没有设置数据端点的权限".equals(DeviceScreens.tip()));
    }

    @Test
    public void unsignedAndLongReadingsConvertForTheCardsRules() {
        assertEquals("4294967295", ProductConfigUtil.convertDataPointValue2String(DataPointValueType.UINT, -1));
        assertEquals(5L, ProductConfigUtil.convertString2DataPointValue(DataPointValueType.LONG, "5"));
    }
}
