package cn.aldevia.smarthome_v2_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.aldevia.smarthome_v2_android.ui.home.HomeFragment;
import cn.aldevia.test.AppTest;

/** The smart-home tab of the main screen: its homes, its manual scenes and its three pages. */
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
        int uid = Kit.user();
        Kit.home(uid, "Sea House");
        Kit.home(uid, "Hill House");
        HomeFragment tab = Kit.homeTab("Sea House");

        Kit.tap(tab.getView(), "Sea House");
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Kit.tap(popup.getContentView(), "Hill House");
        Kit.see(tab.getView(), "Hill House");
        System.out.println("TEXTS " + Kit.texts(tab.getView()));
    }

    @Test
    public void runsAManualSceneFromTheTab() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Run House");
        JsonObject night = Kit.scene(home, "Night mode", 1);
        night.addProperty("status", 0);
        Kit.scene(home, "Away", 2, Kit.enableAction(night, true));
        HomeFragment tab = Kit.homeTab("Run House");

        Kit.tap(tab.getView(), "Away");
        Kit.toast("场景已执行");
        assertEquals(1, night.get("status").getAsInt());
    }

    @Test
    public void pagesShowDevicesRoomsAndScenes() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Page House");
        Kit.room(home, "Study");
        Kit.scene(home, "Good night", 1);
        HomeFragment tab = Kit.homeTab("Page House");
        View root = tab.getView();
        com.google.android.material.tabs.TabLayout tabs = root.findViewById(R.id.tab_layout);
        Kit.tab(tabs, "房间");
        Kit.see(root, "Study");
        Kit.tab(tabs, "场景");
        Kit.see(root, "Good night");
        System.out.println("TEXTS " + Kit.texts(root));
    }
}
