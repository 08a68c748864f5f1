package cn.aldevia.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;

import com.dou361.ijkplayer.widget.PlayerView;
import com.google.gson.JsonObject;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import cn.aldevia.park.modules.band.view.AddBindActivity;
import cn.aldevia.park.modules.band.view.BandAlarmListFragment;
import cn.aldevia.park.modules.band.view.BandActivity;
import cn.aldevia.park.modules.band.view.BandServiceActivity;
import cn.aldevia.park.modules.monitor.view.IJKVideoPalyActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;
import cn.aldevia.tools.helper.qrscan.QrCodeParserHandler;
import cn.aldevia.tools.helper.qrscan.ScanActivity;
import standin.server.Json;
import standin.server.Store;

/**
 * The smart watch service ("智能手表" on the services tab) against the band service: watches
 * added by their QR code and by hand, drawn on the indoor map, the fence switched on and off, the
 * alarms read, the cameras near the watches and their live video, renaming and unbinding.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /**
     * Two fixed watch IMEIs; they are the keys of the "bands" table, so watchPage and the
     * assertions look rows up by them directly.
     */
    private static final String IMEI_1 = "864000000000011";
    private static final String IMEI_2 = "864000000000022";

    /**
     * The owner's user id, set by watchPage or by the test itself before any rows are written, and
     * used to tie bands and alarms to the owner.
     */
    private int uid;

    @BeforeClass
    public static void servers() {
        Park.servers();
    }

    @After
    public void close() {
        Park.closeAll();
    }

    /** The watch page of the owner, whose bands are the given ones (imei, name; no position when name ends with "?"). */
    private BandServiceActivity watchPage(String... bands) {
        // The owner must be logged in first, because the uid is needed both to clear the old bands
        // and to tag the new ones.
        uid = Park.owner(Park.OWNER);
        Store store = Park.band().store();
        // Every existing band of this user is removed, so the page shows only the bands passed in
        // and earlier tests leave nothing behind.
        for (JsonObject band : store.where("bands", "user_id", uid)) {
            store.remove("bands", band.get("imei").getAsString());
        }
        // The arguments are read in pairs (imei, name), so an odd count throws on bands[i + 1].
        // For example, (IMEI_2, "Kid Two?") stores the name "Kid Two" with a null info, so that
        // watch has no position.
        for (int i = 0; i < bands.length; i += 2) {
            // A watch with a position is placed at the business park's coordinates with the
            // current time. The field names here must match what the page reads, so they are kept
            // exactly as they are.
            JsonObject info = bands[i + 1].endsWith("?") ? null
                    : Json.obj("latitude", Park.BUSINESS_PARK[0], "longtitude", Park.BUSINESS_PARK[1], "time", Json.now());
            store.put("bands", bands[i], Json.obj("imei", bands[i], "name", bands[i + 1].replace("?", ""), "user_id", uid,
                    "project_id", "p-park", "fence_open", false, "info", info));
        }
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        // The watch page is reached the way a user does it, by tapping the service on the services
        // tab.
        Park.service(main, "智能手表");
        return Park.next(main, BandServiceActivity.class);
    }

    @Test
    public void watchesAddedByQrCodeAndByHandShowOnTheMapAndTheFenceSwitches() {
        BandServiceActivity page = watchPage();
        // With no bands seeded the page shows the empty-state text "还没有添加手表".
        AppTest.waitFor("the empty list", () -> Park.texts(page).contains("还没有添加手表"));

        // by QR code: the scanner hands the code it read to the registered parsers
        Park.tap(page, "去添加手表");
        ScanActivity scan = Park.next(page, ScanActivity.class);
        // Instead of a camera, the code is handed to the registered parsers the same way a scan
        // would be; the IMEI is the part before "&sn=".
        QrCodeParserHandler.parserQrCodes(IMEI_1 + "&sn=W1");
        scan.finish();
        // Finishing the scanner and returning its result to the page starts the bind flow: first
        // the SIM confirmation dialog, then the name dialog, then the success dialog.
        Park.returnResult(page, scan);
        Park.tap(Park.dialog("请确认手表已开机并插入可用的SIM卡"), "确定");
        View named = Park.dialog("绑定手表");
        Park.type(named, R.id.et_band_name, "Kid One");
        Park.tap(named, "绑定");
        Park.tap(Park.dialog("绑定成功"), "确定");
        AppTest.waitFor("the first watch", () -> Park.texts(page).contains("Kid One"));

        // by hand: the scanner's "IMEI" button opens the form
        Park.click(page.findViewById(R.id.iv_add_band));
        ScanActivity scan2 = Park.next(page, ScanActivity.class);
        // The scanner's "IMEI" button ends the scan with a result that makes the page open the
        // manual form instead of binding.
        Park.tap(scan2, "IMEI");
        Park.returnResult(page, scan2);
        AddBindActivity form = Park.next(page, AddBindActivity.class);
        Park.type(form.getWindow().getDecorView(), R.id.et_imei_num, IMEI_2);
        Park.type(form.getWindow().getDecorView(), R.id.et_band_name, "Kid Two");
        Park.tap(form, "完成");
        // The form's result goes back to the page, which then runs the same confirmation and
        // success dialogs. No name dialog appears, because the form already carries the name.
        Park.returnResult(page, form);
        Park.tap(Park.dialog("请确认手表已开机并插入可用的SIM卡"), "确定");
        Park.tap(Park.dialog("绑定成功"), "确定");
        AppTest.waitFor("both watches", () -> Park.texts(page).containsAll(Arrays.asList("Kid One", "Kid Two")));
        Store bands = Park.band().store();
        assertEquals("Kid Two", bands.get("bands", IMEI_2).get("name").getAsString());
        // The bound watch is tied to the project the page runs under, "p-park".
        assertEquals("p-park", bands.get("bands", IMEI_1).get("project_id").getAsString());
        // Markers are drawn later than the list, so the test lets a second of main-thread time
        // pass before it counts them.
        Park.later(1000);
        assertEquals(2, markers(page));

        // One tap switches the fence for the owner's watches: the first gets fence_open and the
        // second gets a fence of 8 points. The button text flips to "关闭电子围栏" (switch off).
        Park.tap(page, "开启电子围栏");
        AppTest.waitFor("the fence on", () -> Park.texts(page).contains("关闭电子围栏"));
        assertTrue(bands.get("bands", IMEI_1).get("fence_open").getAsBoolean());
        assertEquals(8, bands.get("bands", IMEI_2).getAsJsonObject("fence").getAsJsonObject("data").getAsJsonArray("point").size());
        Park.tap(page, "关闭电子围栏");
        // Switching off goes through a confirmation dialog first; only after "确定" does fence_open
        // turn false.
        Park.tap(Park.dialog("关闭后，手表离开围栏区域时将不再告警，确定关闭吗？"), "确定");
        AppTest.waitFor("the fence off", () -> Park.texts(page).contains("开启电子围栏"));
        assertFalse(bands.get("bands", IMEI_2).get("fence_open").getAsBoolean());
    }

    @Test
    public void alarmsAreReadAndTheCamerasNearTheLocatedWatchPlayLive() throws Exception {
        Store bands = Park.band().store();
        uid = Park.owner(Park.OWNER);
        // Two unread alarms are inserted before the page opens, so the first load already finds
        // them and lights the bell.
        for (String text : new String[]{"Left the fence", "Low battery"}) {
            bands.insert("band_alerts", Json.obj("imei", IMEI_1, "name", "Kid One", "info", text, "time", Json.now(),
                    "project_id", "p-park", "user_id", uid, "type", 1, "read", false));
        }
        // the second watch has not reported a position yet
        BandServiceActivity page = watchPage(IMEI_1, "Kid One", IMEI_2, "Kid Two?");
        AppTest.waitFor("the watches", () -> Park.texts(page).containsAll(Arrays.asList("Kid One", "Kid Two")));
        // the bell lights for the unread alarms
        android.widget.ImageView bell = page.findViewById(R.id.toolbar_right_image);
        // The bell's image shows unread alarms through the drawable it was created from,
        // icon_notice_h, which is checked through the shadow.
        AppTest.waitFor("the lit bell", () -> bell.getDrawable() != null && shadowOf(bell.getDrawable()).getCreatedFromResId() == R.drawable.icon_notice_h);

        Park.click(page.findViewById(R.id.toolbar_right_item));
        BandActivity alarms = Park.next(page, BandActivity.class);
        AppTest.waitFor("the alarms", () -> Park.texts(alarms).containsAll(Arrays.asList("告警消息", "Left the fence", "Low battery")));
        // Opening the alarm list marks both alarms read on the server; the test waits on the
        // store, not on the screen.
        AppTest.waitFor("the alarms read", () -> bands.where("band_alerts", "read", true).size() == 2);
        // with the alarms gone a refresh leaves none on the list
        bands.table("band_alerts").clear();
        // The table is emptied and the fragment refreshed by hand; the list must then drop the old
        // entries instead of keeping them.
        Park.shown(alarms, BandAlarmListFragment.class).onRefresh();
        AppTest.waitFor("the emptied list", () -> !Park.texts(alarms).contains("Left the fence"));

        Park.tap(page, "周边监控");
        BandActivity cameras = Park.next(page, BandActivity.class);
        AppTest.waitFor("the camera at the watch", () -> Park.texts(cameras).contains("Gate camera T1"));
        // Only the camera near the located watch is listed. "Gate camera A" must not be listed,
        // and the message shows the texts on screen when that check fails.
        assertFalse(Park.texts(cameras).toString(), Park.texts(cameras).contains("Gate camera A"));
        Park.tap(cameras, "Gate camera T1");
        IJKVideoPalyActivity video = Park.next(cameras, IJKVideoPalyActivity.class);
        // The player sits in a private field named "player", so it is read by reflection to check
        // what it plays.
        Field field = IJKVideoPalyActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        PlayerView player = (PlayerView) field.get(video);
        JsonObject camera = AppTest.server().store().where("monitors", "name", "Gate camera T1").get(0);
        // The stream URL is built from the camera's mac in the server store; the test waits
        // because the source is set after the screen opens.
        AppTest.waitFor("the live stream", () -> ("rtmp://127.0.0.1/live/" + camera.get("mac").getAsString()).equals(player.getPlaySource()));
        // the playing stream holds the audio focus
        assertNotNull(shadowOf(video.getSystemService(AudioManager.class)).getLastAudioFocusRequest());
    }

    @Test
    public void theCamerasNearAWatchAreListedWhereDecimalsTakeAComma() {
        // Under the German locale decimals print with a comma. The coordinates sent to look up
        // nearby cameras must still work, so "Gate camera T1" has to appear.
        Locale.setDefault(Locale.GERMANY);
        BandServiceActivity page = watchPage(IMEI_1, "Kid One");
        AppTest.waitFor("the watch", () -> Park.texts(page).contains("Kid One"));
        Park.tap(page, "周边监控");
        BandActivity cameras = Park.next(page, BandActivity.class);
        AppTest.waitFor("the camera at the watch", () -> Park.texts(cameras).contains("Gate camera T1"));
    }

    @Test
    public void aWatchIsRenamedAndUnboundFromItsSettings() {
        BandServiceActivity page = watchPage(IMEI_1, "Kid One");
        AppTest.waitFor("the watch", () -> Park.texts(page).contains("Kid One"));

        // The minor toolbar icon opens the watch list, and tapping a watch there opens its
        // settings. Both are BandActivity instances, told apart only by the order they open in.
        Park.click(page.findViewById(R.id.toolbar_right_image_minor));
        BandActivity list = Park.next(page, BandActivity.class);
        AppTest.waitFor("the watch list", () -> Park.texts(list).contains("Kid One"));
        Park.tap(list, "Kid One");
        BandActivity settings = Park.next(list, BandActivity.class);
        assertTrue(Park.texts(settings).contains("IMEI：" + IMEI_1));

        Park.tap(settings, "昵称");
        BandActivity rename = Park.next(settings, BandActivity.class);
        Park.type(rename.getWindow().getDecorView(), R.id.et_band_setting_rename_name, "Kid 1");
        Park.tap(rename, "保存");
        // The rename is saved on the server before the toast; the store then holds "Kid 1", and
        // returning the result to settings shows the new name there.
        AppTest.waitFor("the new name saved", () -> "昵称已保存".equals(Park.toast()));
        assertEquals("Kid 1", Park.band().store().get("bands", IMEI_1).get("name").getAsString());
        Park.returnResult(settings, rename);
        assertTrue(Park.texts(settings).contains("Kid 1"));

        Park.tap(settings, "解除绑定");
        // Unbinding asks for confirmation. After it, the row is removed from the store, and
        // passing the results back closes the list and then the watch page in turn.
        Park.tap(Park.dialog("解绑手表后将无法继续在地图上查看宝贝的手表位置"), "确认解绑");
        AppTest.waitFor("the watch unbound", () -> "手表已解绑".equals(Park.toast()));
        assertNull(Park.band().store().get("bands", IMEI_1));
        Park.returnResult(list, settings);
        assertTrue(list.isFinishing());
        Park.returnResult(page, list);
        assertTrue(page.isFinishing());
    }

    /** The watch markers drawn on the indoor map. */
    private static int markers(Activity page) {
        // Counts every item in each FMImageLayer of the map and skips all other layer types; with
        // no image layers the result is 0.
        FMMapView map = page.findViewById(R.id.map_view);
        int n = 0;
        for (FMLayer layer : map.getFMMap().getLayers()) {
            if (layer instanceof FMImageLayer) {
                n += ((FMImageLayer) layer).getAll().size();
            }
        }
        return n;
    }
}
