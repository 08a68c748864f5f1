package cn.aldevia.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import cn.aldevia.message.view.DeviceAlarmActivity;
import cn.aldevia.park.modules.homepage.view.WeatherFragment;
import cn.aldevia.park.modules.house.view.ChangeHouseActivity;
import cn.aldevia.park.modules.info.view.InfoActivity;
import cn.aldevia.shell.ShellApplication;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;
import standin.server.MessageHandler;

/**
 * The home tab as the owner sees it on MainActivity: the house nearest to where the phone is, the
 * project's notices and banner ads, "my services" with "more", the last scene, a new device alarm,
 * the door unit's intercom account, and the icons and names that lead on (scan, messages, houses).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private static final String PARK_HOUSE = "Area 1-Building T1-Unit 1-1F-101";
    private static final String GARDEN_HOUSE = "Area 1-Building A-Unit 1-1F-101";

    @BeforeClass
    public static void servers() {
        Park.servers();
        // The smart-home tab is left out (install mode puts the assistant tab in its place): its
        // presenter polls the same unread alarms and stores the newest as "alerted" without showing
        // it, so with it the home tab's alarm pop-up would depend on which answer comes first.
        System.setProperty(ShellApplication.KEY_INSTALL_MODE, "true");
    }

    @AfterClass
    public static void normalMode() {
        System.clearProperty(ShellApplication.KEY_INSTALL_MODE);
    }

    @After
    public void close() {
        Park.closeAll();
    }

    @Test
    public void homeShowsTheNearestHouseWithItsNoticesAdsServicesAlarmAndIntercom() {
        int uid = Park.owner(Park.OWNER);
        MessageHandler.notify(AppTest.server().store(), uid, 1, "alert", "Smoke alarm", "Kitchen smoke detector", null);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        View home = Park.tab(main, 0).getView();

        List<String> texts = AppTest.visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Demo Business Park", PARK_HOUSE,
                "呼叫电梯", "访客预约", "二维码开门", "服务热线", "更多")));
        assertTrue(texts.toString(), texts.contains("【Water supply maintenance】Water will be off on Saturday from 9:00 to 12:00 for pipe maintenance."));
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner_ad).getVisibility());
        // the door unit's SIP account goes to the intercom
        assertTrue(Park.sipRegistrations.toString(), Park.sipRegistrations.contains(
                AppTest.server().store().get("intercom_devices", "ic-u-p-park-T1-1").get("sip_number").getAsString()));

        // the new alarm pops up once; "look" opens the device alarms
        View alarm = Park.dialog("设备告警");
        assertTrue(AppTest.visibleTexts(alarm).contains("Smoke alarm\nKitchen smoke detector"));
        Park.tap(alarm, "查看");
        assertEquals(DeviceAlarmActivity.class.getName(), nextStarted(main));

        Park.click(home.findViewById(R.id.iv_scan));
        assertEquals("cn.aldevia.tools.helper.qrscan.ScanActivity", nextStarted(main));
        Park.click(home.findViewById(R.id.cl_last_scene));
        assertEquals("cn.aldevia.message.view.SceneLogActivity", nextStarted(main));
        // the banner shows its own entries, with their pictures
        android.widget.ImageView ad = home.findViewById(R.id.iv_ad);
        AppTest.waitFor("the banner's picture", () -> ad.getDrawable() != null);
        Park.click(ad);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.aldevia.message.view.SocialServiceDetailActivity", detail.getComponent().getClassName());
        assertEquals("home_banner", AppTest.server().store().get("informations", detail.getStringExtra("TAG_ID")).get("release_point_id").getAsString());

        Park.click(home.findViewById(R.id.iv_message));
        FragmentActivity info = Park.next(main, InfoActivity.class);
        assertFalse(info.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void switchingHouseThenOfferingTheHouseOfTheCityTheOwnerIsIn() {
        Park.owner(Park.OWNER);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        View home = Park.tab(main, 0).getView();
        Park.tap(home, PARK_HOUSE);
        ChangeHouseActivity houses = Park.next(main, ChangeHouseActivity.class);
        assertTrue(Park.texts(houses).toString(), Park.texts(houses).containsAll(Arrays.asList("Demo Business Park-" + PARK_HOUSE,
                "Demo Garden-" + GARDEN_HOUSE, "Demo Garden-Area 1-Building B-Unit 1-2F-202")));
        Park.tap(houses, "Demo Garden-" + GARDEN_HOUSE);
        assertTrue(houses.isFinishing());
        AppTest.waitFor("the garden house on the home tab", () -> AppTest.visibleTexts(home).contains(GARDEN_HOUSE));
        assertTrue(AppTest.visibleTexts(home).contains("Demo Garden"));

        // next start, still in the business park's city: the app offers that house
        Park.closeAll();
        MainActivity again = Park.main(Park.BUSINESS_PARK);
        Park.tap(Park.dialog("检测到您当前位于其他小区，是否切换到该小区的房屋？"), "切换");
        View home2 = Park.tab(again, 0).getView();
        AppTest.waitFor("the park house again", () -> AppTest.visibleTexts(home2).contains(PARK_HOUSE));
    }

    /** The weather widget (no screen of the build shows it; hosted here on its own) for where the phone is. */
    @Test
    public void weatherWidgetShowsTheWeatherAndAirOfTheCityThePhoneIsIn() {
        Park.owner(Park.OWNER);
        Park.main(Park.BUSINESS_PARK);
        FragmentActivity host = Park.open(Robolectric.buildActivity(FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WeatherFragment()).commitNow();
        // the reverse geocoder places the phone in Guangzhou, the known city nearest to it
        JsonObject guangzhou = AppTest.server().store().get("weather", "CN4401");
        AppTest.waitFor("the weather", () -> Park.texts(host).containsAll(Arrays.asList(
                String.valueOf(guangzhou.get("temperature").getAsDouble()), String.valueOf(guangzhou.get("humidity").getAsDouble()),
                guangzhou.get("pm25").getAsString())));
    }

    private static String nextStarted(FragmentActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
    }
}
