/*
 * Tests the message screens and the message service by seeding the server's store directly and
 * signing in. Each test opens an activity and polls its RecyclerView rows with until() until the
 * seeded data shows. Static helpers create homes, alarms, home events and scene logs, and read
 * back read flags, so each test checks both the screen and the server's record. Every test signs
 * in with its own phone number. The callback helper turns OnResponseCallback results into array
 * slots that a test polls.
 */
package cn.aldevia.message;

import static cn.aldevia.message.Screens.row;
import static cn.aldevia.message.Screens.rows;
import static cn.aldevia.message.Screens.tap;
import static cn.aldevia.message.Screens.tapInDialog;
import static cn.aldevia.message.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import cn.aldevia.api.model.userapi.message.response.ResponseUserGetMessages;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ISceneLogActivityService;
import cn.aldevia.component.message.IArticleDetailActivityService;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.estate.api.models.informationapi.Information;
import cn.aldevia.estate.api.models.informationapi.InformationData;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationGetInformationList;
import cn.aldevia.house.HouseBean;
import cn.aldevia.message.events.RefreshMessageEvent;
import cn.aldevia.message.view.DeviceAlarmActivity;
import cn.aldevia.message.view.MessageNotificationActivity;
import cn.aldevia.message.view.SceneLogActivity;
import cn.aldevia.message.view.SocialServiceActivity;
import cn.aldevia.message.view.SocialServiceDetailActivity;
import cn.aldevia.park.common.manager.NotificationManager;
import cn.aldevia.park.modules.info.view.InfoActivity;
import cn.aldevia.smarthome_v2_android.ui.message.MessageCenterActivity;
import cn.aldevia.test.AppTest;
import standin.server.Homes;
import standin.server.Json;
import standin.server.MessageHandler;
import standin.server.Store;

/**
 * The message module's jobs, reached the way a user reaches them: the message centre (park's
 * InfoActivity and smart home's MessageCenterActivity), community notices and their detail, device
 * alarms, home event notices, scene logs as a screen and as a tab, and the message data the home
 * pages read; all against the stand-in server (notices of the seeded project p-garden).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * The password every test signs in with; AppTest.signIn returns the user id that the helpers
     * below take.
     */
    static final String PASSWORD = "msg12345";

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    static Store store() {
        // The server's data store, where tests seed rows and check read state.
        return AppTest.server().store();
    }

    /** The house the home page chose, in the seeded project. */
    static void currentHouse(String projectId) {
        // The house id is "h-" plus the project id, for example "h-p-garden" for "p-garden";
        // saving it as the current house lets screens that read the project find p-garden.
        HouseBean house = new HouseBean("h-" + projectId, "101");
        house.setProjectId(projectId);
        HouseBean.saveCurrentHouseBean(house);
    }

    static String newHome(int userId) {
        // Returns only the new home's id, which the event and scene-log helpers take.
        return Homes.create(store(), "Home of " + userId, userId, null, 1).get("id").getAsString();
    }

    static JsonObject alarm(int userId, String name) {
        // Stores an alert message for the user with the name as title and an HTML body; for
        // example "Smoke alarm" gets "<p>Smoke alarm went off</p>". The returned object carries
        // the id that isRead looks up.
        return MessageHandler.notify(store(), userId, 1, "alert", name, "<p>" + name + " went off</p>", null);
    }

    static boolean isRead(JsonObject message) {
        // Reads is_read fresh from the store by id, not from the object the test holds.
        return store().get("messages", message.get("id").getAsString()).get("is_read").getAsBoolean();
    }

    static boolean eventReadBy(JsonObject event, int userId) {
        // A home event lists its readers in read_by, so the user id is compared as a string.
        return Json.strings(event.get("read_by")).contains(String.valueOf(userId));
    }

    static boolean noticeReadBy(int userId, String noticeId) {
        // A notice read is a row keyed "userId:noticeId", for example "42:info-p-garden-1"; no row
        // means unread.
        return store().get("information_reads", userId + ":" + noticeId) != null;
    }

    /** A scene run as the server logs it: one light switched, one device that was offline. */
    static void sceneLog(String homeId, String name) {
        // The two actions differ in thing and result, and d-gone has no entry in devices. The
        // detail check later expects the first line to carry the light's name and the second only
        // its field.
        JsonArray actions = new JsonArray();
        actions.add(Json.obj("type", "invoke_service", "thing_id", "d-light", "result", 200,
                "inputs", Json.arr(java.util.Collections.singletonList(Json.obj("field_name", "power_switch", "value", 1)))));
        actions.add(Json.obj("type", "invoke_service", "thing_id", "d-gone", "result", 202,
                "inputs", Json.arr(java.util.Collections.singletonList(Json.obj("field_name", "brightness", "value", 80)))));
        JsonArray devices = new JsonArray();
        devices.add(Json.obj("id", "d-light", "mac", "A1B2C3D4E5F6", "name", "Hall light", "product_id", "prod-light"));
        // create_time is the current time, so this run is the newest in the home.
        store().insert("scene_logs", Json.obj("home_id", homeId, "scene_id", "s-1", "name", name, "create_time", Json.now(),
                "result", 0, "actions", actions, "devices", devices));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first loads have started when the test looks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void parkMessageCentreShowsUnreadCountsAndLatestTitlesAndReloadsOnEvent() {
        int uid = AppTest.signIn("13900000801", PASSWORD);
        JsonObject smoke = alarm(uid, "Smoke alarm");
        MessageHandler.homeEvent(store(), newHome(uid), 1, "Light added", "A light joined the home");
        currentHouse("p-garden");

        InfoActivity info = open(InfoActivity.class, InfoActivity.buildIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = info.findViewById(R.id.type_recycler);
        // Each row joins its fields with " | " and puts the unread count first when there is one;
        // p-garden holds three unread notices.
        until("the three kinds with their counts and latest titles", () -> rows(list).toString().contains("3 | 社区公告 | Water supply maintenance")
                && rows(list).toString().contains("1 | 设备告警 | Smoke alarm") && rows(list).toString().contains("1 | 消息通知 | Light added"));
        List<String> shown = rows(list);
        assertEquals(3, shown.size());
        assertTrue(shown.get(0), shown.get(0).matches("3 \\| 社区公告 \\| Water supply maintenance"));
        assertTrue(shown.get(1), shown.get(1).matches("1 \\| 设备告警 \\| Smoke alarm"));
        assertTrue(shown.get(2), shown.get(2).matches("1 \\| 消息通知 \\| Light added"));

        // An alarm read elsewhere: the event reloads that row and its count goes.
        smoke.addProperty("is_read", true);
        // The alarm is marked read on the held object before the event, so the reload finds it
        // read and the alarm row drops its leading count.
        EventBus.getDefault().post(new RefreshMessageEvent(1, "FROM_DEVICE_ALARM"));
        until("the alarm count to go", () -> rows(list).get(1).equals("设备告警 | Smoke alarm"));

        // Each row opens its list.
        row(list, "社区公告").performClick();
        // The notice row passes the current house's project id on to SocialServiceActivity.
        assertEquals("p-garden", AppTest.next(info, SocialServiceActivity.class).getProjectId());
        row(list, "设备告警").performClick();
        AppTest.next(info, DeviceAlarmActivity.class);
        row(list, "消息通知").performClick();
        AppTest.next(info, MessageNotificationActivity.class);
    }

    @Test
    public void communityNoticeOpensItsDetailWhichMarksItRead() {
        int uid = AppTest.signIn("13900000802", PASSWORD);
        SocialServiceActivity notices = open(SocialServiceActivity.class,
                SocialServiceActivity.buildIntent(RuntimeEnvironment.getApplication(), "p-garden"));
        RecyclerView list = notices.findViewById(R.id.type_recycler);
        // Waits for at least the three seeded notices; the water notice is expected first.
        until("the seeded notices", () -> rows(list).size() >= 3);
        assertTrue(rows(list).toString(), rows(list).get(0).startsWith("Water supply maintenance | Water will be off"));
        assertTrue(row(list, "Community fair").findViewById(R.id.iv_unread).getVisibility() == View.VISIBLE);

        row(list, "Water supply maintenance").performClick();
        SocialServiceDetailActivity detail = AppTest.next(notices, SocialServiceDetailActivity.class);
        assertEquals("Water supply maintenance", ((TextView) detail.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("Water will be off on Saturday from 9:00 to 12:00 for pipe maintenance.",
                ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().trim());
        assertEquals("Property office", ((TextView) detail.findViewById(R.id.tv_message_detail_author)).getText().toString());
        // Opening the detail marks only that notice read on the server; notice 2 stays unread.
        until("the server to hold it read", () -> noticeReadBy(uid, "info-p-garden-1"));
        assertFalse(noticeReadBy(uid, "info-p-garden-2"));
        // The list's unread mark changes later than the server record, so it is polled too.
        until("the list to show it read", () ->
                row(list, "Water supply maintenance").findViewById(R.id.iv_unread).getVisibility() != View.VISIBLE);
    }

    @Test
    public void deviceAlarmsListMarkReadAndCancelTheWarning() throws Exception {
        int uid = AppTest.signIn("13900000803", PASSWORD);
        JsonObject door = alarm(uid, "Door open");
        // Back-dating the door alarm by 60,000 ms makes Water leak the newer one, which is
        // expected first.
        door.addProperty("create_date", Json.time(System.currentTimeMillis() - 60_000));
        JsonObject water = alarm(uid, "Water leak");
        // The warning the alarm push put in the notification bar (a fresh manager for this application).
        Field instance = NotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager.getInstance().notifyWarning(app, "Water leak", "Water leak went off", true);
        android.app.NotificationManager bar = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(bar).size());

        // The intent comes from the registered component service, the path other modules use to
        // open the alarm list.
        Intent intent = ComponentServiceFactory.getInstance()
                .getComponentService(cn.aldevia.component.message.IDeviceAlarmActivityService.class).createTargetIntent();
        DeviceAlarmActivity alarms = open(DeviceAlarmActivity.class, intent);
        assertEquals("the screen clears the warning", 0, shadowOf(bar).size());
        RecyclerView list = alarms.findViewById(R.id.type_recycler);
        until("both alarms", () -> rows(list).toString().contains("Door open") && rows(list).toString().contains("Water leak"));
        assertTrue(rows(list).toString(), rows(list).get(0).startsWith("Water leak"));
        assertTrue(rows(list).get(0).contains("Water leak went off"));

        // The click goes to the row's v_bg view, which marks that single alarm read.
        row(list, "Water leak").findViewById(R.id.v_bg).performClick();
        until("the alarm read on the server", () -> isRead(water));
        assertFalse(isRead(door));
        assertTrue(row(list, "Water leak").findViewById(R.id.id_unread_point).getVisibility() != View.VISIBLE);
        assertTrue(row(list, "Door open").findViewById(R.id.id_unread_point).getVisibility() == View.VISIBLE);

        // The toolbar action marks every alarm read; the door alarm, never clicked, is the one
        // polled.
        tap(alarms.findViewById(R.id.message_toolbar), "全部已读");
        until("all alarms read on the server", () -> isRead(door));
        until("no unread dot left", () -> row(list, "Door open").findViewById(R.id.id_unread_point).getVisibility() != View.VISIBLE);
    }

    @Test
    public void homeEventNoticesMarkOneAndAllRead() {
        int uid = AppTest.signIn("13900000804", PASSWORD);
        String homeId = newHome(uid);
        // Two events in one home let the test show that reading one leaves the other unread.
        JsonObject added = MessageHandler.homeEvent(store(), homeId, 1, "Light added", "A light joined the home");
        JsonObject joined = MessageHandler.homeEvent(store(), homeId, 2, "Member joined", "Anna joined the home");

        MessageNotificationActivity notices = open(MessageNotificationActivity.class,
                MessageNotificationActivity.buildIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = notices.findViewById(R.id.type_recycler);
        until("both notices", () -> rows(list).toString().contains("Light added") && rows(list).toString().contains("Member joined"));
        assertTrue(rows(list).toString().contains("A light joined the home"));

        row(list, "Light added").findViewById(R.id.v_bg).performClick();
        until("the notice read on the server", () -> eventReadBy(added, uid));
        assertFalse(eventReadBy(joined, uid));

        tap(notices.findViewById(R.id.message_toolbar), "全部已读");
        until("all read on the server", () -> eventReadBy(joined, uid));
        until("no unread dot left", () -> row(list, "Member joined").findViewById(R.id.id_unread_point).getVisibility() != View.VISIBLE);

        // The notices are gone on the server: a refresh shows the empty state and no old rows.
        store().remove("home_events", added.get("id").getAsString());
        store().remove("home_events", joined.get("id").getAsString());
        notices.onRefresh();
        until("no old rows behind the empty state", () -> rows(list).isEmpty()
                && notices.findViewById(R.id.view_common_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sceneLogScreenThroughItsRouteShowsTheRunsAndClearsThem() {
        int uid = AppTest.signIn("13900000805", PASSWORD);
        String homeId = newHome(uid);
        sceneLog(homeId, "Good night");

        // Park's home page reaches the screen through the ARouter path.
        ISceneLogActivityService service = (ISceneLogActivityService) ARouter.getInstance().build("/message/scenes_log").navigation();
        SceneLogActivity logs = open(SceneLogActivity.class, service.createTargetIntent(homeId));
        RecyclerView list = logs.findViewById(R.id.rv_scene_log);
        until("the run", () -> rows(list).toString().contains("Good night"));

        // Clicking the run expands it, so the first row then holds the run together with its
        // action lines.
        row(list, "Good night").performClick();
        until("its actions", () -> rows(list).toString().contains("设备离线"));
        String run = rows(list).get(0);
        assertTrue(run, run.contains("Hall light | power_switch | 成功"));
        assertTrue(run, run.contains("brightness | 设备离线"));

        // The right toolbar item asks to clear the logs; confirming removes every log of this home
        // from the server.
        logs.findViewById(R.id.toolbar_right_item).performClick();
        tapInDialog("确定");
        until("the empty state", () -> logs.findViewById(R.id.view_common_empty).getVisibility() == View.VISIBLE);
        assertTrue(AppTest.visibleTexts(logs.findViewById(R.id.view_common_empty)).contains("近7天暂无场景日志"));
        assertTrue(store().where("scene_logs", "home_id", homeId).isEmpty());
    }

    @Test
    public void sceneLogWithoutActionsShowsTheEmptyHint() {
        int uid = AppTest.signIn("13900000808", PASSWORD);
        String homeId = newHome(uid);
        // A run with no actions and no devices is not listed as a row; the screen shows the empty
        // hint instead.
        store().insert("scene_logs", Json.obj("home_id", homeId, "scene_id", "s-1", "name", "Idle", "create_time", Json.now(),
                "result", 0, "actions", new JsonArray(), "devices", new JsonArray()));

        SceneLogActivity logs = open(SceneLogActivity.class, SceneLogActivity.buildIntent(RuntimeEnvironment.getApplication(), homeId));
        until("the empty state", () -> logs.findViewById(R.id.view_common_empty).getVisibility() == View.VISIBLE);
        assertTrue(AppTest.visibleTexts(logs.findViewById(R.id.view_common_empty)).contains("近7天暂无场景日志"));
    }

    @Test
    public void smartHomeMessageCentreShowsAlarmsNoticesAndTheSceneLogTab() {
        int uid = AppTest.signIn("13900000806", PASSWORD);
        String homeId = newHome(uid);
        alarm(uid, "Gas alarm");
        MessageHandler.homeEvent(store(), homeId, 1, "Socket added", "A socket joined the home");
        sceneLog(homeId, "Leave home");
        // The current home id tells the centre which home's events and scene logs to load.
        HomeCacheManager.getInstance().getHomeCacheHelper().setCurrentHomeId(homeId);

        MessageCenterActivity centre = open(MessageCenterActivity.class,
                MessageCenterActivity.buildIntent(RuntimeEnvironment.getApplication()));
        ViewPager pager = centre.findViewById(R.id.message_pager);
        RecyclerView kinds = pager.getChildAt(0).findViewById(R.id.type_recycler);
        // Exactly two kind rows are expected, one for alarms and one for home notices.
        until("alarms and notices", () -> rows(kinds).size() == 2 && rows(kinds).toString().contains("Socket added")
                && rows(kinds).toString().contains("Gas alarm"));
        assertFalse("no community notices without a project", rows(kinds).toString().contains("社区公告"));

        // Page 1 is the scene-log tab; its list is looked up from the activity once the page
        // exists.
        pager.setCurrentItem(1);
        RecyclerView logs = centre.findViewById(R.id.rv_scene_log);
        until("the log tab's run", () -> rows(logs).toString().contains("Leave home"));
        centre.findViewById(R.id.toolbar_right_item).performClick();
        tapInDialog("确定");
        until("the logs cleared", () -> store().where("scene_logs", "home_id", homeId).isEmpty());
        // After clearing, the tab hides the log list instead of leaving it empty, so the wait
        // checks visibility.
        until("the tab's empty state", () -> logs.getVisibility() != View.VISIBLE);
    }

    @Test
    public void homePageMessageDataAndANoticeOpenedThroughTheArticleService() {
        int uid = AppTest.signIn("13900000807", PASSWORD);
        alarm(uid, "Window open");
        MessageHandler.homeEvent(store(), newHome(uid), 1, "Camera added", "A camera joined the home");
        IMessageService messages = ComponentServiceFactory.getInstance().getComponentService(IMessageService.class);

        // Slots 0 to 2 receive the three results. A failure also fills its slot, with a string, so
        // the wait ends and the cast or comparison below fails.
        Object[] got = new Object[3];
        // Page 0 with size 2 returns two notices, while unreadCount still counts all three unread
        // ones.
        messages.getSocialNoticeListOriginal("p-garden", 0, 2, callback(got, 0));
        messages.getUnreadDeviceAlarmListOriginal(0, 1, callback(got, 1));
        messages.getUnreadMessageNoticeCount(callback(got, 2));
        until("the home page's data", () -> got[0] != null && got[1] != null && got[2] != null);
        InformationData data = ((ResponseInformationGetInformationList) got[0]).data;
        assertEquals(2, data.list.size());
        assertEquals(3, data.unreadCount);
        assertEquals(1, ((ResponseUserGetMessages) got[1]).count);
        assertEquals(1, got[2]);
        Information first = data.list.get(0);
        assertEquals("the home list carries no content: it stays in the cache", "", first.messageContent);

        IArticleDetailActivityService articles = ComponentServiceFactory.getInstance().getComponentService(IArticleDetailActivityService.class);
        // The detail gets only id, title, time, creator and project, yet the content shows, so the
        // screen obtains it without this list item's empty content.
        SocialServiceDetailActivity detail = open(SocialServiceDetailActivity.class,
                articles.buildIntent(first.messageId, first.messageTitle, first.time, first.creator, 0, "p-garden"));
        assertEquals("Water will be off on Saturday from 9:00 to 12:00 for pipe maintenance.",
                ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().trim());
        until("the notice read", () -> noticeReadBy(uid, first.messageId));

        Object[] read = new Object[1];
        // Marks notice 3 read through the service, as the home page does.
        messages.setArticleRead("p-garden", java.util.Collections.singletonList("info-p-garden-3"), callback(read, 0));
        until("the home page's read", () -> read[0] != null);
        assertTrue(noticeReadBy(uid, "info-p-garden-3"));
    }

    /**
     * Both outcomes write the slot, so a poll for non-null ends either way; on failure the slot
     * holds text such as "failed: 500 msg".
     */
    static <T> OnResponseCallback<T> callback(Object[] into, int index) {
        return new OnResponseCallback<T>() {
            @Override
            public void onSuccess(T result) {
                into[index] = result;
            }

            @Override
            public void onFailed(int code, String msg) {
                into[index] = "failed: " + code + " " + msg;
            }
        };
    }
}
