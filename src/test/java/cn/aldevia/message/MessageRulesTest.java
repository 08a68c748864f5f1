/*
 * Seeds thirteen notices for one project once per class, then drives the notice list and the scene
 * log screen under Robolectric. Every wait goes through Screens.until, which runs the main looper
 * so the lists lay out their rows. Read marks and stored logs are read back from the local
 * server's store through helpers of MessageJobsTest. Each test signs in with its own phone number,
 * so the read marks set in one test are not seen by another test's user. The expected list sizes
 * follow from the seed: twelve plain notices and one link notice make a first page of ten and a
 * second page of three.
 */
package cn.aldevia.message;

import static cn.aldevia.message.MessageJobsTest.PASSWORD;
import static cn.aldevia.message.MessageJobsTest.newHome;
import static cn.aldevia.message.MessageJobsTest.noticeReadBy;
import static cn.aldevia.message.MessageJobsTest.open;
import static cn.aldevia.message.MessageJobsTest.sceneLog;
import static cn.aldevia.message.MessageJobsTest.store;
import static cn.aldevia.message.Screens.row;
import static cn.aldevia.message.Screens.rows;
import static cn.aldevia.message.Screens.tap;
import static cn.aldevia.message.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.aldevia.message.view.SceneLogActivity;
import cn.aldevia.message.view.SocialServiceActivity;
import cn.aldevia.test.AppTest;
import cn.aldevia.tools.activity.H5Activity;
import standin.server.Json;

/**
 * Rules and error paths of the message screens: notices come ten a page and the next page loads at
 * the end of the list; a notice whose content is a link (contentSource 2) opens the H5 page with
 * its title bar and is marked read; "all read" marks every notice of the project; the scene log
 * screen shows the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    /**
     * Project id on every seeded notice; the page counts asserted below assume that this seed is
     * all the project holds.
     */
    private static final String PROJECT = "p-msg-rules";

    @BeforeClass
    public static void startServer() {
        AppTest.server();
        // Seeds only when notice 1 is missing, so running the class again against a store that
        // already holds the seed does not write it a second time.
        if (store().get("informations", PROJECT + "-1") == null) {
            long now = System.currentTimeMillis();
            for (int i = 1; i <= 12; i++) {
                String id = PROJECT + "-" + i;
                // Notice i is released i hours before now, so notice 1 is the newest and notice 12
                // is twelve hours old; each has an HTML body with content_source 1.
                store().put("informations", id, Json.obj("information_id", id, "project_id", PROJECT, "release_point_id", "SQFW789456", "title", "Notice " + i,
                        "summary", "Summary " + i, "content", "<p>Text " + i + "</p>", "content_source", 1,
                        "creator", "Office", "release_time", Json.time(now - i * 3_600_000L)));
            }
            // The link points back at the local server, so the H5 test can compare the URL the
            // WebView loaded with this exact string.
            String link = AppTest.server().url() + "/h5/events";
            // Released thirteen hours back, older than every plain notice, this thirteenth record
            // is found on the second page.
            store().put("informations", PROJECT + "-link", Json.obj("information_id", PROJECT + "-link", "project_id", PROJECT, "release_point_id", "SQFW789456",
                    "title", "Spring events", "summary", "See the page", "content", link, "content_source", 2,
                    "creator", "Office", "release_time", Json.time(now - 13 * 3_600_000L)));
        }
    }

    /**
     * Waits for more than one adapter item, so callers assert on a loaded first page and not on an
     * empty list or a list holding a single row.
     */
    private static RecyclerView noticeList(SocialServiceActivity notices) {
        RecyclerView list = notices.findViewById(R.id.type_recycler);
        until("the first page", () -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    @Test
    public void noticesPageByTenThenAllAreMarkedRead() {
        int uid = AppTest.signIn("13900000811", PASSWORD);
        SocialServiceActivity notices = open(SocialServiceActivity.class,
                SocialServiceActivity.buildIntent(RuntimeEnvironment.getApplication(), PROJECT));
        RecyclerView list = noticeList(notices);
        // Ten notices plus the load-more row: 10 + 1 = 11.
        assertEquals("ten and the load-more row", 11, list.getAdapter().getItemCount());

        // Showing position 10, the load-more row, asks for the next page; the three remaining
        // notices give 13 rows plus the footer, 14 in all.
        list.scrollToPosition(10);
        until("the second page", () -> list.getAdapter().getItemCount() == 14);
        // Position 13 is the footer again; with all thirteen notices loaded it shows the no-more
        // text.
        list.scrollToPosition(13);
        until("the end of the list", () -> rows(list).contains("没有更多了"));
        // Scrolling through both pages has not marked notice 1 read for this user before the
        // all-read action.
        assertFalse(noticeReadBy(uid, PROJECT + "-1"));

        tap(notices.findViewById(R.id.message_toolbar), "全部已读");
        // Checks the newest notice on page one and the link notice on page two, so read marks that
        // covered only the first page would time out here.
        until("every notice read", () -> noticeReadBy(uid, PROJECT + "-1") && noticeReadBy(uid, PROJECT + "-link"));
        // The row of the link notice hides its unread dot once the read marks have reached the
        // list.
        assertTrue(row(list, "Spring events").findViewById(R.id.iv_unread).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aLinkedNoticeOpensTheH5PageWithItsTitleBarAndIsMarkedRead() {
        int uid = AppTest.signIn("13900000814", PASSWORD);
        SocialServiceActivity notices = open(SocialServiceActivity.class,
                SocialServiceActivity.buildIntent(RuntimeEnvironment.getApplication(), PROJECT));
        RecyclerView list = noticeList(notices);
        list.scrollToPosition(10);
        until("the second page", () -> list.getAdapter().getItemCount() == 14);
        list.scrollToPosition(12);
        // The link notice is the thirteenth, so the test loads page two and scrolls to position 12
        // before it can tap the row.
        until("the linked notice", () -> rows(list).toString().contains("Spring events"));

        // Must run before the click, or the route started by the click would open in an earlier
        // test's Application and no started intent would be recorded here.
        Screens.routeFromThisApplication();
        row(list, "Spring events").performClick();
        // The one-slot array lets the lambda keep the intent it takes, because
        // getNextStartedActivity removes each intent as it returns it.
        Intent[] started = new Intent[1];
        until("the H5 route started", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent h5 = started[0];
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        // Starts the H5 activity by hand with the captured intent, so its WebView and title bar
        // can be read.
        H5Activity page = open(H5Activity.class, h5);
        assertEquals(AppTest.server().url() + "/h5/events",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.top_toolbar).getVisibility());
        until("the linked notice read", () -> noticeReadBy(uid, PROJECT + "-link"));
        // Only the tapped notice is marked read; notice 1 stays unread for this user.
        assertFalse(noticeReadBy(uid, PROJECT + "-1"));
        assertTrue(row(list, "Spring events").findViewById(R.id.iv_unread).getVisibility() != View.VISIBLE);
    }

    @Test
    public void sceneLogErrorsAreShown() {
        // The owner creates a home, then a second account signs in, so every request the log
        // screen makes comes from a user who is not a member.
        int owner = AppTest.signIn("13900000812", PASSWORD);
        String othersHome = newHome(owner);
        AppTest.signIn("13900000813", PASSWORD);

        SceneLogActivity logs = open(SceneLogActivity.class, SceneLogActivity.buildIntent(RuntimeEnvironment.getApplication(), othersHome));
        // Exactly one toast, from the refused load of the logs.
        until("the refusal shown", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("not a member of this home", Screens.lastToast());
        // After the failed load, the screen shows its empty view.
        assertEquals(View.VISIBLE, logs.findViewById(R.id.view_common_empty).getVisibility());

        // Clearing another's logs is refused too, and said so.
        sceneLog(othersHome, "Wake up");
        // Clearing logs takes the toolbar button and then the confirm button of the dialog.
        logs.findViewById(R.id.toolbar_right_item).performClick();
        Screens.tapInDialog("确定");
        until("the second refusal shown", () -> ShadowToast.shownToastCount() == 2);
        // The home still holds its one log, so the refused clear deleted nothing.
        assertEquals(1, store().where("scene_logs", "home_id", othersHome).size());
    }
}
