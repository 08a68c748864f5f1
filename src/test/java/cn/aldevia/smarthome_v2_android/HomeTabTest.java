/*
 * Each test builds its data on the server through Kit (a signed-in user, homes, rooms, scenes, a
 * device), opens the main screen's smart-home tab with Kit.homeTab and drives it by the texts it
 * shows. Checks cover both the screen and what the server or the app's home cache holds
 * afterwards. Kit.close after each test ends the activities it started and signs the user out, so
 * each test begins with a new user.
 */
package cn.aldevia.smarthome_v2_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.DeviceListFragment;
import cn.aldevia.smarthome_v2_android.ui.home.HomeFragment;
import cn.aldevia.smarthome_v2_android.ui.room.fragment.RoomListFragment;
import cn.aldevia.smarthome_v2_android.ui.scene.fragment.SceneListFragment;
import cn.aldevia.test.AppTest;

/** The smart-home tab of the main screen: switching homes, running a manual scene, its three pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void close() {
        Kit.close();
    }

    @Test
    public void homesPopupSwitchesTheHome() {
        // Two homes for one user: the tab is expected to open on Sea House, the first one made,
        // and only Hill House gets an extra room.
        int uid = Kit.user();
        Kit.home(uid, "Sea House");
        JsonObject hill = Kit.home(uid, "Hill House");
        Kit.room(hill, "Loft");
        HomeFragment tab = Kit.homeTab("Sea House");

        Kit.tap(tab.getView(), "Sea House");
        // Tapping the home name opened the homes list as a popup window, which is taken as the
        // latest popup the application showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Kit.tap(popup.getContentView(), "Hill House");
        Kit.see(tab.getView(), "Hill House");
        assertFalse(popup.isShowing());
        // The switch is checked in the app's home cache too, and Loft, which only Hill House has,
        // proves that the rooms page reloaded for the new home.
        assertEquals(Kit.id(hill), HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId());
        Kit.tab(tab.getView().findViewById(R.id.tab_layout), "房间");
        Kit.see(Kit.page(tab, RoomListFragment.class).getView(), "Loft");
    }

    @Test
    public void runsAManualSceneFromTheTab() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Run House");
        // Night mode starts off (status 0), and Away, of type 2, carries one action that switches
        // it on, so running Away from the tab must turn its status to 1.
        JsonObject night = Kit.scene(home, "Night mode", 1);
        night.addProperty("status", 0);
        Kit.scene(home, "Away", 2, Kit.enableAction(night, true));
        HomeFragment tab = Kit.homeTab("Run House");

        Kit.tap(tab.getView(), "Away");
        // Waiting for the toast first lets the run finish before the status is read.
        Kit.toast("场景已执行");
        assertEquals(1, night.get("status").getAsInt());
    }

    @Test
    public void pagesShowDevicesRoomsAndScenes() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Page House");
        JsonObject lamp = Kit.device(uid, home, "prod-light", "Lamp");
        // The lamp's id goes into Study's device list, and the devices page is read without
        // selecting a tab because it is the one showing first.
        Kit.room(home, "Study").getAsJsonArray("device_ids").add(lamp.get("id").getAsString());
        Kit.scene(home, "Good night", 1);
        HomeFragment tab = Kit.homeTab("Page House");
        TabLayout tabs = tab.getView().findViewById(R.id.tab_layout);
        Kit.see(Kit.page(tab, DeviceListFragment.class).getView(), "Lamp");
        Kit.tab(tabs, "房间");
        Kit.see(Kit.page(tab, RoomListFragment.class).getView(), "Study");
        Kit.tab(tabs, "场景");
        Kit.see(Kit.page(tab, SceneListFragment.class).getView(), "Good night");
    }
}
