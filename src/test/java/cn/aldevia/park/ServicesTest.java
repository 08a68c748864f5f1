package cn.aldevia.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import cn.aldevia.park.modules.servicepage.view.EditServicesActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;
import standin.server.StandInServer;

/**
 * The services tab (every service of the owner app, a tap handled by the service provider) and the
 * editor of "my services" reached from the home tab's "more": add and remove within 1 to 7, drag to
 * reorder, save, and the home tab follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The nine service names the server offers, in the order they appear on the services tab;
     * tests compare against them with containsAll, so extra entries on screen would not fail.
     */
    private static final List<String> ALL = Arrays.asList("呼叫电梯", "访客预约", "二维码开门", "服务热线", "人脸采集",
            "视频监控", "智能手表", "物业缴费", "投诉建议");

    @BeforeClass
    public static void servers() {
        Park.servers();
    }

    @After
    public void close() {
        Park.closeAll();
    }

    @Test
    public void servicesTabListsEveryServiceAndOpensTheTappedOne() {
        // The owner has to be logged in before the main activity opens, because the tab loads its
        // list for the logged-in user.
        Park.owner(Park.OWNER);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        Park.tap(main, "服务");
        View services = Park.tab(main, 1).getView();
        // The list arrives asynchronously from the server, so the test waits until all nine names
        // are visible rather than asserting at once.
        AppTest.waitFor("the services", () -> AppTest.visibleTexts(services).containsAll(ALL));

        Park.tap(services, "物业缴费");
        // The tap does not open a native screen; it starts the shared H5Activity, and the page it
        // loads is the server URL plus "/h5/charge", passed in the H5_URL extra.
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.aldevia.tools.activity.H5Activity", h5.getComponent().getClassName());
        assertEquals(AppTest.server().url() + "/h5/charge", h5.getStringExtra("H5_URL"));
    }

    @Test
    public void myServicesTakeUpToSevenInTheDraggedOrderAndTheHomeTabFollows() {
        int uid = Park.owner(Park.OWNER);
        // Without a saved row the editor starts from four default services, which the assertion on
        // "mine" below relies on.
        AppTest.server().store().remove("user_services", uid + ":1:null:null");
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        View home = Park.tab(main, 0).getView();
        Park.tap(home, "更多");
        EditServicesActivity edit = Park.next(main, EditServicesActivity.class);
        RecyclerView mine = edit.findViewById(R.id.rv_my_services);
        RecyclerView all = edit.findViewById(R.id.rv_all_services);
        AppTest.waitFor("the services", () -> AppTest.visibleTexts(all).containsAll(ALL));
        // The four defaults in their display order; a saved row left by an earlier test would
        // break this.
        assertEquals(Arrays.asList("呼叫电梯", "访客预约", "二维码开门", "服务热线"), AppTest.visibleTexts(mine));

        Park.tap(edit, "编辑");
        // Adding three services to the four defaults makes seven, which is the upper limit.
        for (String name : new String[]{"人脸采集", "视频监控", "智能手表"}) {
            Park.tap(all, name);
        }
        // An eighth add is refused with the toast "at most 7 services can be added", and the count
        // stays at 7.
        Park.tap(all, "物业缴费");
        assertEquals("最多只能添加7个服务", Park.toast());
        assertEquals(7, mine.getAdapter().getItemCount());
        // Dragging the first item over the second swaps them, so the saved order starts svc-1-2
        // and then svc-1-1.
        drag(mine, 0, 1);
        Park.tap(edit, "保存");

        // Saving returns the editor to view mode, where the "编辑" (edit) button shows again; the
        // test waits for that before it reads the store.
        AppTest.waitFor("the editor back in view mode", () -> AppTest.find(edit.getWindow().getDecorView(), "编辑") != null);
        StandInServer server = AppTest.server();
        // The stored ids follow the dragged order: the first two are swapped and the three added
        // services come after the defaults.
        assertEquals("[\"svc-1-2\",\"svc-1-1\",\"svc-1-3\",\"svc-1-4\",\"svc-1-5\",\"svc-1-6\",\"svc-1-7\"]",
                server.store().get("user_services", uid + ":1:null:null").get("service_ids").toString());
        // The home grid shows the seven saved services in the new order and then a trailing "更多"
        // (more) entry. This is eight cells in all, and the list is compared with equals, so the
        // order matters.
        List<String> homeGrid = Arrays.asList("访客预约", "呼叫电梯", "二维码开门", "服务热线", "人脸采集", "视频监控", "智能手表", "更多");
        AppTest.waitFor("the new services on the home tab",
                () -> AppTest.visibleTexts(home.findViewById(R.id.rv_common_services)).equals(homeGrid));
    }

    @Test
    public void theLastOfMyServicesStaysAndLeavingTheEditorUnsavedRestoresThem() {
        // The same reset as in the previous test, so the editor opens with exactly the four
        // defaults.
        int uid = Park.owner(Park.OWNER);
        AppTest.server().store().remove("user_services", uid + ":1:null:null");
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        Park.tap(Park.tab(main, 0).getView(), "更多");
        EditServicesActivity edit = Park.next(main, EditServicesActivity.class);
        RecyclerView mine = edit.findViewById(R.id.rv_my_services);
        // The test waits on the adapter count instead of visible texts because only the "mine"
        // list is used here.
        AppTest.waitFor("my services", () -> mine.getAdapter().getItemCount() == 4);

        Park.tap(edit, "编辑");
        // Removing three of the four leaves one; removing the last one is refused with "keep at
        // least 1 service".
        for (String name : new String[]{"呼叫电梯", "访客预约", "二维码开门"}) {
            Park.tap(mine, name);
        }
        Park.tap(mine, "服务热线");
        assertEquals("至少保留1个服务", Park.toast());
        assertEquals(Arrays.asList("服务热线"), AppTest.visibleTexts(mine));

        // Going back without saving restores the four defaults and puts the editor back in view
        // mode; the editor is not closed. The main looper is idled so that the restore has
        // happened before the assertions run.
        edit.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("呼叫电梯", "访客预约", "二维码开门", "服务热线"), AppTest.visibleTexts(mine));
        assertTrue(AppTest.find(edit.getWindow().getDecorView(), "编辑") != null);
    }

    @Test
    public void servicesSavedAsTheEditorIsLeftStillReachTheHomeTab() {
        int uid = Park.owner(Park.OWNER);
        AppTest.server().store().remove("user_services", uid + ":1:null:null");
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        View home = Park.tab(main, 0).getView();
        Park.tap(home, "更多");
        // The editor is built with its own controller instead of through Park.next, so the test
        // can run the pause, stop and destroy steps itself right after saving.
        ActivityController<EditServicesActivity> editor = Robolectric.buildActivity(EditServicesActivity.class,
                AppTest.nextIntent(main, EditServicesActivity.class));
        EditServicesActivity edit = Park.open(editor);
        RecyclerView all = edit.findViewById(R.id.rv_all_services);
        AppTest.waitFor("the services", () -> AppTest.visibleTexts(all).containsAll(ALL));
        Park.tap(edit, "编辑");
        Park.tap(all, "人脸采集");
        // the editor is gone before the server's reply is handled
        AppTest.findTappable(edit.getWindow().getDecorView(), "保存").performClick();
        editor.pause().stop().destroy();
        AppTest.waitFor("the new service on the home tab",
                () -> AppTest.visibleTexts(home.findViewById(R.id.rv_common_services)).contains("人脸采集"));
    }

    /** Long-presses the item at {@code from} and drags it over the one at {@code to}. */
    private static void drag(RecyclerView list, int from, int to) {
        // getChildAt takes the index among attached child views, so from and to must be positions
        // that are already laid out on screen.
        View item = list.getChildAt(from);
        View target = list.getChildAt(to);
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down event and the long press are both needed: the long press starts the drag and
        // the down event gives the touch a start point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        item.performLongClick();
        // a little past the target's middle, as a finger does
        float tx = x + (target.getX() - item.getX()) * 1.3f;
        float ty = y + (target.getY() - item.getY()) * 1.3f;
        // Ten moves, each adding a tenth of the distance and 20 ms: with the numbers above, y goes
        // 63, 76, … 180 at t+20 … t+200. Idling after each move lets the item-touch handling react
        // step by step.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The finger is lifted at t+300 over the final point; the last idle lets the adapter
        // finish the move before the caller saves.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, tx, ty, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
