/*
 * Each test signs an owner in through Park.owner, which also copies the users and tokens tables to
 * the band service, and most then open MainActivity with Park.main. They drive the screens with
 * Park's tap, type and click helpers and check the outcome in the latest toast, in the intents a
 * screen started, or in the band service's store. Permission answers are delivered by hand: the
 * test changes the grant on the application shadow, then calls onRequestPermissionsResult with the
 * request code the shadow recorded. Screens opened through Park.open or Park.next are destroyed
 * after each test, so their listeners and looper work don't reach the next test.
 */
package cn.aldevia.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IHomePageFragmentService;
import cn.aldevia.park.modules.band.view.AddBindActivity;
import cn.aldevia.park.modules.band.view.BandListFragment;
import cn.aldevia.park.modules.band.view.BandServiceActivity;
import cn.aldevia.park.modules.servicepage.subpage.SubServicePageActivity;
import cn.aldevia.park.modules.servicepage.view.EditServicesActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;
import cn.aldevia.tools.helper.phone.PhoneHelper;
import cn.aldevia.tools.helper.qrscan.QrCodeParserHandler;
import cn.aldevia.tools.helper.qrscan.ScanActivity;
import standin.server.Json;

/**
 * The rules and error paths of the park screens: the watch IMEI and name checks, a watch bound
 * twice, services of a user without a house, the band permission asked from the services tab, a
 * call allowed after the permission question dialling the asked number, a newly identified house
 * becoming the current one, and a watch page opened before its storage permission loading only
 * once set up.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkRulesTest {

    /**
     * The API server is started once for the class; Park.servers only starts the band service
     * while its field is still null, so later test classes reuse the same one.
     */
    @BeforeClass
    public static void servers() {
        Park.servers();
    }

    /**
     * Destroys every controller that Park.open registered and clears the stored request codes,
     * then idles the main looper so that teardown work finishes before the next test.
     */
    @After
    public void close() {
        Park.closeAll();
    }

    @Test
    public void watchImeiNeedsFifteenCharactersAndTheNameOneToTen() {
        // The form is opened directly, without MainActivity, so signing in is the only setup it
        // needs.
        Park.owner(Park.OWNER);
        AddBindActivity form = Park.open(Robolectric.buildActivity(AddBindActivity.class));
        View root = form.getWindow().getDecorView();
        // Traced cases: the first IMEI has 14 characters and is refused, the name " " is refused
        // as empty, and "Eleven Char" has 11 characters, one more than the limit.
        String[][] cases = {{"86400000000001", "Kid", "请输入正确的IMEI号（至少15位）"},
                {"864000000000011", " ", "请输入手表昵称"},
                {"864000000000011", "Eleven Char", "昵称不能超过10个字"}};
        for (String[] c : cases) {
            Park.type(root, R.id.et_imei_num, c[0]);
            Park.type(root, R.id.et_band_name, c[1]);
            Park.tap(form, "完成");
            // Park.toast reads only the latest toast, so each case has to raise its own toast for
            // this check to mean anything.
            assertEquals(c[2], Park.toast());
            // After each refused entry the form has to stay open for the next case.
            assertFalse(form.isFinishing());
        }
        // The IMEI with spaces around it must be returned trimmed to its 15 digits, and "Ten
        // Chars!" is exactly 10 characters, which is the upper bound.
        Park.type(root, R.id.et_imei_num, " 864000000000011 ");
        Park.type(root, R.id.et_band_name, "Ten Chars!");
        Park.tap(form, "完成");
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("864000000000011", shadowOf(form).getResultIntent().getStringExtra(AddBindActivity.EXTRA_BAND_IMEI));
        assertEquals("Ten Chars!", shadowOf(form).getResultIntent().getStringExtra(AddBindActivity.EXTRA_BAND_NAME));
    }

    @Test
    public void aWatchScannedAgainIsReportedAsBoundAlready() {
        int uid = Park.owner(Park.OWNER);
        // The watch is already in the band store under this user, so scanning the same IMEI has to
        // hit an existing binding.
        Park.band().store().put("bands", "864000000000033", Json.obj("imei", "864000000000033", "name", "Kid Three",
                "user_id", uid, "project_id", "p-park", "fence_open", false, "info", null));
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        Park.service(main, "智能手表");
        BandServiceActivity page = Park.next(main, BandServiceActivity.class);
        AppTest.waitFor("the watch", () -> Park.texts(page).contains("Kid Three"));

        Park.click(page.findViewById(R.id.iv_add_band));
        ScanActivity scan = Park.next(page, ScanActivity.class);
        // Feeds the scanned text to the parser as though the camera had read it; finishing the
        // scan screen then lets its result reach the watch page through the request code Park.next
        // recorded.
        QrCodeParserHandler.parserQrCodes("864000000000033");
        scan.finish();
        Park.returnResult(page, scan);
        // Confirms the notice about the watch's power and SIM card, which comes before the naming
        // dialog.
        Park.tap(Park.dialog("请确认手表已开机并插入可用的SIM卡"), "确定");
        View named = Park.dialog("绑定手表");
        Park.type(named, R.id.et_band_name, "");
        Park.tap(named, "绑定");
        assertEquals("请输入手表昵称", Park.toast());
        // "Kid Three Again" has 15 characters, so the length rule rejects it before anything is
        // sent.
        Park.type(named, R.id.et_band_name, "Kid Three Again");
        Park.tap(named, "绑定");
        assertEquals("昵称不能超过10个字", Park.toast());
        Park.type(named, R.id.et_band_name, "Again");
        Park.tap(named, "绑定");
        View failed = Park.dialog("绑定失败");
        assertTrue(AppTest.visibleTexts(failed).contains("手表已绑定"));
        // The stored name is still the first one, so the refused second binding did not overwrite
        // the record.
        assertEquals("Kid Three", Park.band().store().get("bands", "864000000000033").get("name").getAsString());
    }

    @Test
    public void withoutAHouseTheHomeWelcomesAndTheHouseServicesAreNotOpen() {
        // This phone's owner is expected to have no house, so the home greets by phone number
        // instead.
        Park.owner("13800000007");
        MainActivity main = Park.main(Park.GARDEN);
        assertTrue(AppTest.visibleTexts(Park.tab(main, 0).getView()).contains("您好，13800000007"));
        Park.service(main, "呼叫电梯");
        assertEquals("该服务暂未开通，请先认证房屋", Park.toast());
        // Park.started drains every intent MainActivity started, so this checks that none of them
        // opened a service page.
        assertFalse(Park.started(main, SubServicePageActivity.class));
    }

    @Test
    public void theWatchServiceAsksForStorageFromTheServicesTabAndOpensOnceGranted() {
        Park.owner(Park.OWNER);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        // Park.main granted storage, so it is denied here, after setup, to make the services tab
        // ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Park.service(main, "智能手表");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertFalse(Park.started(main, BandServiceActivity.class));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric doesn't answer permission requests, so the grant is delivered by hand with
        // the recorded request code; only then may the watch page start.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Park.next(main, BandServiceActivity.class);
    }

    @Test
    public void aWatchPageOpenedBeforeItsStoragePermissionLoadsOnlyOnceSetUp() {
        int uid = Park.owner(Park.OWNER);
        Park.band().store().put("bands", "864000000000044", Json.obj("imei", "864000000000044", "name", "Kid Four",
                "user_id", uid, "project_id", "p-park", "fence_open", false, "info", null));
        // MainActivity is opened only for the sign-in setup; the watch page is then built from its
        // own intent, the way a notification opens it.
        Park.main(Park.BUSINESS_PARK);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // opened as the fence warning notification opens it
        ActivityController<BandServiceActivity> controller = Robolectric.buildActivity(
                BandServiceActivity.class, BandServiceActivity.buildIntent(RuntimeEnvironment.getApplication(), "p-park"));
        BandServiceActivity page = Park.open(controller);
        // Two seconds of delayed main-looper work run while the permission is denied, and the
        // watch must still not be listed.
        Park.later(2000);
        assertFalse(Park.texts(page).contains("Kid Four"));

        // the permission dialog answers, and the page resumes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Pausing and resuming after the grant is what makes the page load; the list fragment then
        // has to be visible and resumed.
        controller.pause().resume();
        AppTest.waitFor("the watch", () -> Park.texts(page).contains("Kid Four"));
        assertTrue(Park.shown(page, BandListFragment.class).isResumed());
    }

    @Test
    public void aNewlyIdentifiedHouseBecomesTheCurrentOne() {
        Park.owner(Park.OWNER);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        View home = Park.tab(main, 0).getView();
        // In the business park the home starts on the owner's rented house in tower T1.
        assertTrue(AppTest.visibleTexts(home).contains("Area 1-Building T1-Unit 1-1F-101"));
        // Announcing a house id switches the home to that house without any tap.
        ComponentServiceFactory.getInstance().getComponentService(IHomePageFragmentService.class)
                .onIdentifyNewHouse("h-p-garden-B-1-202");
        AppTest.waitFor("the new house", () -> AppTest.visibleTexts(home).contains("Area 1-Building B-Unit 1-2F-202"));
    }

    @Test
    public void aCallAllowedAfterThePermissionQuestionDialsTheAskedNumber() {
        Park.owner(Park.OWNER);
        MainActivity main = Park.main(Park.BUSINESS_PARK);
        // Calling is denied after setup so that initCallPermission has to ask for it instead of
        // dialling at once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        String[] asked = {Manifest.permission.CALL_PHONE};
        int[] granted = {PackageManager.PERMISSION_GRANTED};

        PhoneHelper.getInstance().initCallPermission(main, "0755-00000001");
        // On the home tab the answer is delivered to the tab's fragment, whereas on the edit
        // screen below it goes to the activity.
        Park.tab(main, 0).onRequestPermissionsResult(PhoneHelper.REQUEST_CALL_PERMISSION, asked, granted);
        assertCall(main, "tel:0755-00000001");

        Park.tap(Park.tab(main, 0).getView(), "更多");
        EditServicesActivity edit = Park.next(main, EditServicesActivity.class);
        PhoneHelper.getInstance().initCallPermission(edit, "0755-00000002");
        assertEquals(PhoneHelper.REQUEST_CALL_PERMISSION, shadowOf(edit).getLastRequestedPermission().requestCode);
        edit.onRequestPermissionsResult(PhoneHelper.REQUEST_CALL_PERMISSION, asked, granted);
        assertCall(edit, "tel:0755-00000002");
    }

    /**
     * Skips the other started intents until the first ACTION_CALL; if there is none, the number is
     * compared with null and the assertion fails.
     */
    private static void assertCall(Activity from, String number) {
        Intent call = shadowOf(from).getNextStartedActivity();
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction())) {
            call = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(number, call == null ? null : call.getDataString());
    }
}
