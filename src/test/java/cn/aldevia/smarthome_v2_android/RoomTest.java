/*
 * Exercises the rooms page of HomeFragment: adding a room with a picked background, opening its
 * detail in RoomActivity, editing it and deleting it. Each test checks the store's rooms
 * collection. roomsPage selects the 房间 tab and returns the RoomListFragment's view, which the
 * tests tap by room name. Edits go through the detail's toolbar item and a dialog choice. Several
 * checks read the same JsonObject the store holds, so changes show without a reload.
 */
package cn.aldevia.smarthome_v2_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.smarthome_v2_android.ui.home.HomeFragment;
import cn.aldevia.smarthome_v2_android.ui.room.RoomActivity;
import cn.aldevia.smarthome_v2_android.ui.room.fragment.RoomListFragment;
import cn.aldevia.test.AppTest;

/** The rooms page of the smart-home tab: adding a room, its detail, editing and deleting it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void close() {
        Kit.close();
    }

    /** The rooms page of the tab. */
    private static View roomsPage(HomeFragment tab) {
        Kit.tab(tab.getView().findViewById(R.id.tab_layout), "房间");
        // The view is fetched anew on each call, so calling it again after a detail closes gives
        // the current list.
        return Kit.page(tab, RoomListFragment.class).getView();
    }

    @Test
    public void addsARoomWithAChosenBackground() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Add House");
        HomeFragment tab = Kit.homeTab("Add House");
        roomsPage(tab);
        View add = tab.getView().findViewById(R.id.iv_add);
        // The add button belongs to the tab rather than the page, and is tapped only once it is
        // visible.
        Kit.until("the add button", () -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        RoomActivity room = Kit.next(tab.getActivity(), RoomActivity.class);
        View root = room.getWindow().getDecorView();

        Kit.type(root.findViewById(R.id.et_room_name), "书房");
        // Warm is tapped and then Sky, so the last choice must win; the dialog's 确定 keeps Sky, and
        // the form then shows it.
        Kit.tap(root, "Warm");
        Kit.tap(root, "Sky");
        Kit.tap(root, "确定");
        Kit.see(root, "Sky");
        Kit.tap(root, "保存");
        // The new room is found by name; its home_id must be this home's id and its background_url
        // must name bg-2, the image the test ties to Sky.
        Kit.until("the new room", () -> Kit.store().first("rooms", "name", "书房") != null);
        JsonObject created = Kit.store().first("rooms", "name", "书房");
        assertEquals(Kit.id(home), created.get("home_id").getAsString());
        assertTrue(created.get("background_url").getAsString().contains("bg-2"));

        // edited from its detail, the room keeps its background
        Kit.tap(roomsPage(tab), "书房");
        View detail = Kit.next(tab.getActivity(), RoomActivity.class).getWindow().getDecorView();
        // The detail is used only after its toolbar item exists.
        Kit.until("the room's detail", () -> detail.findViewById(R.id.toolbar_right_item) != null);
        detail.findViewById(R.id.toolbar_right_item).performClick();
        // The toolbar item opens a dialog, and its 编辑房间 choice turns the detail into the edit
        // form.
        Kit.tapInDialog("编辑房间");
        Kit.see(detail, "Sky");
        Kit.type(detail.findViewById(R.id.et_room_name), "画室");
        Kit.tap(detail, "保存");
        // After the rename, background_url still names bg-2, so the edit sent the room's existing
        // background back.
        Kit.until("the renamed room", () -> "画室".equals(created.get("name").getAsString()));
        assertTrue(created.get("background_url").getAsString().contains("bg-2"));
    }

    @Test
    public void detailShowsTheRoomsDevicesAndIsEditedKeepingItsBackground() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Edit House");
        JsonObject lamp = Kit.device(uid, home, "prod-light", "Lamp");
        JsonObject fan = Kit.device(uid, home, "prod-light", "Fan");
        JsonObject study = Kit.room(home, "Study");
        // The room is seeded in the store directly: one device, the lamp, and a background named
        // Leaf that points at bg-3.
        study.getAsJsonArray("device_ids").add(lamp.get("id").getAsString());
        study.addProperty("background_name", "Leaf");
        study.addProperty("background_url", AppTest.server().url() + "/v2/homes/room-backgrounds/bg-3.png");
        HomeFragment tab = Kit.homeTab("Edit House");
        Kit.tap(roomsPage(tab), "Study");
        RoomActivity room = Kit.next(tab.getActivity(), RoomActivity.class);
        View root = room.getWindow().getDecorView();
        Kit.see(root, "Lamp");

        root.findViewById(R.id.toolbar_right_item).performClick();
        Kit.tapInDialog("编辑房间");
        EditText name = root.findViewById(R.id.et_room_name);
        // The edit form is filled from the room after it opens, so the new name is typed only once
        // the field reads Study.
        Kit.until("the room's name", () -> "Study".contentEquals(name.getText()));
        Kit.type(name, "Reading");
        // the background picker opens on the room's own background; confirming keeps it
        Kit.tap(root, "Leaf");
        Kit.see(root, "更换背景");
        Kit.tap(root, "确定");
        Kit.see(root, "Leaf");
        // a device picked in the edit joins the room, which keeps the device it had
        Kit.tap(root, "Fan");
        Kit.tap(root, "保存");
        Kit.until("the renamed room", () -> "Reading".equals(study.get("name").getAsString()));
        // bg-3 survives the rename, matching the Leaf background confirmed in the picker.
        assertTrue(study.get("background_url").getAsString().contains("bg-3"));
        // device_ids is searched as JSON text with the id in quotes, so an id that is a prefix of
        // another does not match by accident: "\"1\"" is not found in ["12"].
        Kit.until("the picked device", () -> study.getAsJsonArray("device_ids").toString().contains("\"" + fan.get("id").getAsString() + "\""));
        assertTrue(study.getAsJsonArray("device_ids").toString().contains("\"" + lamp.get("id").getAsString() + "\""));

        // back on the detail, redrawn for the changed room: the cards' spacing is set once
        Kit.see(root, "Lamp");
        RecyclerView devices = root.findViewById(R.id.rv_device);
        // A count of 2 here would mean the redraw stacked a second decoration on the list.
        assertEquals(1, devices.getItemDecorationCount());
    }

    @Test
    public void theDeviceCheckedIsAddedThoughTheDeviceListRefreshedMeanwhile() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Pick House");
        JsonObject lamp = Kit.device(uid, home, "prod-light", "Lamp");
        JsonObject fan = Kit.device(uid, home, "prod-light", "Fan");
        JsonObject plug = Kit.device(uid, home, "prod-socket", "Plug");
        JsonObject study = Kit.room(home, "Study");
        HomeFragment tab = Kit.homeTab("Pick House");
        Kit.tap(roomsPage(tab), "Study");
        View root = Kit.next(tab.getActivity(), RoomActivity.class).getWindow().getDecorView();
        Kit.until("the room's detail", () -> root.findViewById(R.id.toolbar_right_item) != null);
        root.findViewById(R.id.toolbar_right_item).performClick();
        Kit.tapInDialog("编辑房间");
        // Plug is checked while the list still holds Lamp, Fan and Plug.
        Kit.tap(root, "Plug");

        lamp.remove("home_id"); // another admin took the lamp out of the home; the list refreshes
        EventBus.getDefault().post(new CommonEvent("updateDeviceList"));
        // The refresh counts as done once Lamp no longer appears among the screen's texts.
        Kit.until("the refreshed list", () -> !Kit.texts(root).contains("Lamp"));
        Kit.tap(root, "保存");
        Kit.until("the picked device", () -> study.getAsJsonArray("device_ids").toString().contains("\"" + Kit.id(plug) + "\""));
        // Fan must not be added: the checked choice follows the plug itself, not its place in a
        // list that lost an entry.
        assertFalse(study.getAsJsonArray("device_ids").toString().contains("\"" + Kit.id(fan) + "\""));
    }

    @Test
    public void deletesARoomFromItsDetail() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Drop House");
        JsonObject attic = Kit.room(home, "Attic");
        HomeFragment tab = Kit.homeTab("Drop House");
        Kit.tap(roomsPage(tab), "Attic");
        RoomActivity room = Kit.next(tab.getActivity(), RoomActivity.class);
        View root = room.getWindow().getDecorView();
        // The item's presence and its visibility are both awaited before the tap, since it can
        // exist while hidden.
        Kit.until("the room's detail", () -> root.findViewById(R.id.toolbar_right_item) != null
                && root.findViewById(R.id.toolbar_right_item).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.toolbar_right_item).performClick();
        Kit.tapInDialog("删除房间");
        // Deleting takes two confirmations: the 删除房间 choice, then 确定.
        Kit.tapInDialog("确定");
        Kit.toast("删除成功");
        assertNull(Kit.store().get("rooms", Kit.id(attic)));
        // After the success toast the room is gone from the store, and the detail then finishes by
        // itself.
        Kit.until("the detail closes", room::isFinishing);
    }
}
