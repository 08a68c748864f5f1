/*
 * Runs a manual scene on the server so the scene log has an entry, then opens the message centre
 * from the home tab's message icon. The test checks that the toolbar's clear item is shown only on
 * the log page, and that confirming it empties the home's scene_logs in the store.
 */
package cn.aldevia.smarthome_v2_android;

import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.aldevia.smarthome_v2_android.ui.home.HomeFragment;
import cn.aldevia.smarthome_v2_android.ui.message.MessageCenterActivity;
import cn.aldevia.test.AppTest;

/** The message centre of the smart-home tab: its notification and scene-log pages, clearing the log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageCenterTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void close() {
        Kit.close();
    }

    @Test
    public void showsNotificationsAndTheSceneLogAndClearsTheLog() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Log House");
        JsonObject guard = Kit.scene(home, "Guard", 1);
        // Leave is a type 2 scene whose one action enables Guard; executing it through the
        // scenes/execute call writes the log entry shown later.
        JsonObject leave = Kit.scene(home, "Leave", 2, Kit.enableAction(guard, true));
        JsonObject run = new JsonObject();
        run.addProperty("scene_id", Kit.id(leave));
        Kit.call(uid, "POST", "/v2/homes/" + Kit.id(home) + "/scenes/execute", run);
        HomeFragment tab = Kit.homeTab("Log House");

        tab.getView().findViewById(R.id.iv_home_message).performClick();
        MessageCenterActivity center = Kit.next(tab.getActivity(), MessageCenterActivity.class);
        View root = center.getWindow().getDecorView();
        View clear = root.findViewById(R.id.toolbar_right_item);
        Kit.see(root, "设备告警");
        Kit.see(root, "消息通知");
        // The centre opens on the notification pages, where the clear item is not shown.
        assertNotEquals(View.VISIBLE, clear.getVisibility());

        Kit.tab(root.findViewById(R.id.tl_message_center), "日志");
        // the log page alone offers "清空"
        Kit.until("the clear item", () -> clear.getVisibility() == View.VISIBLE);
        Kit.see(root, "Leave");
        clear.performClick();
        Kit.tapInDialog("确定");
        // Clearing is checked in the store, not on the screen: no scene_logs row for this home may
        // remain.
        Kit.until("the log cleared", () -> Kit.store().where("scene_logs", "home_id", Kit.id(home)).isEmpty());

        Kit.tab(root.findViewById(R.id.tl_message_center), "通知");
        // Switching back to the notifications hides the item again.
        Kit.until("the clear item hidden", () -> clear.getVisibility() != View.VISIBLE);
    }
}
