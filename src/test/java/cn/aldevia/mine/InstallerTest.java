/*
 * Runs the installer edition's house tab against the test server: browsing a project's areas down
 * to houses, checking remaining-install counts and starting installs. A class-wide system property
 * switches the app into install mode, and it is cleared after all tests. The store persists across
 * the tests of the class, so seeding helpers either add rows under new ids or check for an
 * existing project first. installAndFinish carries the install past the other module's screen by
 * writing the finished status into the store and posting the status-change event, after which the
 * tests read the lowered counts.
 */
package cn.aldevia.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.FragmentLauncherActivity;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IAssistantHouseFragmentService;
import cn.aldevia.mine.assistant.view.AssistantHouseFragment;
import cn.aldevia.mine.assistant.view.AssistantInstallStatusFragment;
import cn.aldevia.mine.assistant.view.AssistantInstallTipsFragment;
import cn.aldevia.mine.house.view.SelectProjectFragment;
import cn.aldevia.shell.ShellApplication;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;
import standin.server.Json;
import standin.server.Store;

/** The installer edition's tab: the installer's project drilled down to houses, with what is left to install. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InstallerTest {

    /**
     * The service interface's simple name is the key Screens.main is given to open the installer
     * tab.
     */
    private static final String TAB = IAssistantHouseFragmentService.class.getSimpleName();

    @BeforeClass
    public static void installMode() {
        AppTest.server();
        // Set before any test opens the main screen, so every screen in this class starts in
        // install mode.
        System.setProperty(ShellApplication.KEY_INSTALL_MODE, "true");
    }

    @AfterClass
    public static void ownerMode() {
        // Cleared once all tests are done, so later test classes in the same run do not inherit
        // install mode.
        System.clearProperty(ShellApplication.KEY_INSTALL_MODE);
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
        // Drops the tab service registered during the test, so the next test's main screen does
        // not reuse it.
        ComponentServiceFactory.getInstance().setComponentService(IAssistantHouseFragmentService.class, null);
    }

    @Test
    public void installerMarksAHouseInstalled() {
        // houses to install in a building outside any area: two in Demo Garden, one in Demo Business Park
        Store s = AppTest.server().store();
        // Each pair is a project id and a house number; two pairs target p-garden and one targets
        // p-park.
        for (String[] house : new String[][]{{"p-garden", "1"}, {"p-garden", "2"}, {"p-park", "1"}}) {
            // For the first pair this gives building b-p-garden-0 and house h-p-garden-0-1, so
            // each project gets its own building.
            String building = "b-" + house[0] + "-0", id = "h-" + house[0] + "-0-" + house[1];
            s.put("buildings", building, Json.obj("id", building, "name", "Building 0", "project_id", house[0]));
            // No area_id is set, so each house belongs to its project's default area; the name is
            // 00 followed by the number, giving 001, 002 and 001.
            s.put("houses", id, Json.obj("id", id, "name", "00" + house[1], "type", 1, "project_id", house[0],
                    "building_id", building, "status", 0));
        }
        AppTest.signIn("13800000009", "abc12345");
        MainActivity main = Screens.main(TAB);
        AssistantHouseFragment tab = Screens.fragment(main, AssistantHouseFragment.class);
        Screens.waitText(tab, "Demo Garden");
        Screens.waitText(tab, "剩余24套未安装完成");
        // the default area counts the houses outside any area of the shown project only
        Screens.waitText((View) Screens.waitText(tab, "默认分区").getParent(), "剩余2套未安装完成");
        Screens.click(tab, "切换项目");
        Screens.click(Screens.fragment(Screens.next(main, FragmentLauncherActivity.class), SelectProjectFragment.class), "Demo Business Park");
        Screens.waitText(tab, "剩余12套未安装完成");
        // After switching to Demo Business Park the same row counts the single house added to
        // p-park.
        Screens.waitText((View) Screens.waitText(tab, "默认分区").getParent(), "剩余1套未安装完成");
        Screens.click(tab, "切换项目");
        Screens.click(Screens.fragment(Screens.next(main, FragmentLauncherActivity.class), SelectProjectFragment.class), "Demo Garden");
        Screens.waitText(tab, "剩余24套未安装完成");
        // Clicks down the levels one at a time, from area through building and unit to floor, so
        // the floor's houses are listed.
        for (String level : new String[]{"Area 1", "Building A", "Unit 1", "1F"}) {
            Screens.click(tab, level);
        }
        Screens.waitText(tab, "102");
        Screens.click(tab, "101");
        FragmentLauncherActivity launcher = Screens.next(main, FragmentLauncherActivity.class);
        AssistantInstallTipsFragment tips = Screens.fragment(launcher, AssistantInstallTipsFragment.class);
        Screens.click(tips, "开始安装");
        // Starting the install must move house 101 to status 1 in the store before the tab can
        // show it as installing.
        AppTest.waitFor("the house to be installing", () ->
                AppTest.server().store().get("houses", "h-p-garden-A-1-101").get("status").getAsInt() == 1);
        Screens.waitText(tab, "安装中");
        // the devices are installed on the smart-home module's screen, which takes the place of this one
        AppTest.waitFor("the home-install screen", () -> {
            Intent next = shadowOf(launcher).getNextStartedActivity();
            return next != null && FragmentLauncherActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The tips screen finishes, leaving the install screen that replaced it on top.
        assertTrue(launcher.isFinishing());
    }

    /**
     * When the home is installed, every enclosing level counts one house less, the sub-area that
     * is not the first of its parent included.
     */
    @Test
    public void finishedInstallLowersTheCountsOfItsAreas() {
        towerWithSubAreas();
        AppTest.signIn("13800000009", "abc12345");
        MainActivity main = Screens.main(TAB);
        AssistantHouseFragment tab = Screens.fragment(main, AssistantHouseFragment.class);
        Screens.click(tab, "切换项目");
        FragmentLauncherActivity projects = Screens.next(main, FragmentLauncherActivity.class);
        Screens.click(Screens.fragment(projects, SelectProjectFragment.class), "Demo Tower");
        Screens.waitText(tab, "North");
        for (String level : new String[]{"North", "Zone Y"}) {
            Screens.click(tab, level);
        }
        // Both Zone Y houses are still uninstalled at this point.
        Screens.waitText(tab, "剩余2套未安装完成");
        for (String level : new String[]{"Building Y", "Unit Y1", "1F", "Y101"}) {
            Screens.click(tab, level);
        }
        // The open floor lists Y101, whose id is h-y-1.
        installAndFinish(main, "h-y-1");
        // The breadcrumb entry leads back up to North's list of sub-areas, where Zone Y's count is
        // read again.
        Screens.click(tab, " > North");
        Screens.waitText(tab, "Zone Y");
        // One of the two Zone Y houses is now done, so the count drops from 2 to 1.
        Screens.waitText(tab, "剩余1套未安装完成");
    }

    /** A sub-area opened again (its buildings loaded before) is the one a finished install counts down. */
    @Test
    public void finishedInstallLowersTheSubAreaOpenedAgain() {
        towerWithSubAreas();
        // Gives Zone X a building so that opening it loads a building list, as Zone Y's was loaded
        // earlier.
        AppTest.server().store().put("buildings", "b-x", Json.obj("id", "b-x", "name", "Building X", "project_id", "p-tower",
                "area_id", "a-zone-X"));
        AppTest.signIn("13800000009", "abc12345");
        MainActivity main = Screens.main(TAB);
        AssistantHouseFragment tab = Screens.fragment(main, AssistantHouseFragment.class);
        Screens.click(tab, "切换项目");
        Screens.click(Screens.fragment(Screens.next(main, FragmentLauncherActivity.class), SelectProjectFragment.class), "Demo Tower");
        for (String level : new String[]{"North", "Zone Y", "Building Y"}) {
            Screens.click(tab, level);
        }
        Screens.waitText(tab, "Unit Y1");
        Screens.click(tab, " > North");
        Screens.click(tab, "Zone X");
        Screens.waitText(tab, "Building X");
        // Returns to Zone Y after Zone X was opened, then goes down to Y102, whose id is h-y-2.
        for (String level : new String[]{" > North", "Zone Y", "Building Y", "Unit Y1", "1F", "Y102"}) {
            Screens.click(tab, level);
        }
        installAndFinish(main, "h-y-2");
        Screens.click(tab, " > North");
        // The count is read from Zone Y's own row, so it is this sub-area that must have dropped
        // to 1.
        Screens.waitText((View) Screens.waitText(tab, "Zone Y").getParent(), "剩余1套未安装完成");
    }

    /** The houses of a sub-sub-area count in the top area too. */
    @Test
    public void topAreaCountsTheHousesOfItsSubSubAreas() {
        Store s = AppTest.server().store();
        // The store persists across tests, so the deep project is seeded only the first time.
        if (s.get("projects", "p-deep") == null) {
            s.put("projects", "p-deep", Json.obj("id", "p-deep", "name", "Demo Deep", "project_type", 1, "type", 1,
                    "city", "F001444404", "city_name", "Zhuhai", "address", "3 Demo Road, Zhuhai"));
            // The installer's project list must include the new project for it to be offered when
            // switching projects.
            s.get("installers", "13800000009").getAsJsonArray("project_ids").add("p-deep");
            String parent = null;
            // Each area is parented on the one before: Top has no parent, Middle sits under Top
            // and Bottom under Middle.
            for (String area : new String[]{"Top", "Middle", "Bottom"}) {
                s.put("areas", "a-" + area, Json.obj("id", "a-" + area, "name", area, "project_id", "p-deep", "parent_id", parent));
                parent = "a-" + area;
            }
            // After the loop parent is a-Bottom, so the building and house sit two levels below
            // Top.
            s.put("buildings", "b-deep", Json.obj("id", "b-deep", "name", "Building D", "project_id", "p-deep", "area_id", parent));
            s.put("houses", "h-deep", Json.obj("id", "h-deep", "name", "D101", "type", 1, "project_id", "p-deep",
                    "area_id", parent, "building_id", "b-deep", "status", 0));
        }
        AppTest.signIn("13800000009", "abc12345");
        MainActivity main = Screens.main(TAB);
        AssistantHouseFragment tab = Screens.fragment(main, AssistantHouseFragment.class);
        Screens.click(tab, "切换项目");
        Screens.click(Screens.fragment(Screens.next(main, FragmentLauncherActivity.class), SelectProjectFragment.class), "Demo Deep");
        // Top's row must count the one house found two levels down.
        Screens.waitText((View) Screens.waitText(tab, "Top").getParent(), "剩余1套未安装完成");
    }

    /**
     * Starts the install of a house from its tips page; the smart-home install screen (another module) then finishes
     * it and says so.
     */
    private static void installAndFinish(MainActivity main, String houseId) {
        FragmentLauncherActivity launcher = Screens.next(main, FragmentLauncherActivity.class);
        Screens.click(Screens.fragment(launcher, AssistantInstallTipsFragment.class), "开始安装");
        // Waits for the tips screen's request to set the house to status 1 before overwriting it,
        // so the two writes cannot land in the wrong order.
        AppTest.waitFor("the house to be installing",
                () -> AppTest.server().store().get("houses", houseId).get("status").getAsInt() == 1);
        // The test carries out the other module's part itself: it sets the finished status
        // directly in the store.
        AppTest.server().store().get("houses", houseId).addProperty("status", 2);
        // Posts the status-change event with the finished status on the default bus; the count
        // checks that follow depend on the tab handling it.
        EventBus.getDefault().post(new CommonEvent("HOUSE_INSTALL_STATUS_CHANGED", 2));
    }

    /** A third project for the installer: area North with the sub-areas Zone X and Zone Y, two houses in Zone Y. */
    private static void towerWithSubAreas() {
        Store s = AppTest.server().store();
        // Houses are put on every call, before the existence check, so each test starts with both
        // Zone Y houses at status 0 even after an earlier test finished one.
        for (int n = 1; n <= 2; n++) {
            s.put("houses", "h-y-" + n, Json.obj("id", "h-y-" + n, "name", "Y10" + n, "full_name", "Demo Tower Y10" + n,
                    "type", 1, "project_id", "p-tower", "area_id", "a-zone-Y", "building_id", "b-y", "unit_id", "u-y",
                    "floor_id", "f-y", "status", 0));
        }
        // The project and its areas and buildings only need to be added once per run.
        if (s.get("projects", "p-tower") != null) {
            return;
        }
        s.put("projects", "p-tower", Json.obj("id", "p-tower", "name", "Demo Tower", "project_type", 1, "type", 1,
                "city", "F001444404", "city_name", "Zhuhai", "address", "2 Demo Road, Zhuhai"));
        // Adds the project to this installer's list so it can be chosen in the project picker.
        s.get("installers", "13800000009").getAsJsonArray("project_ids").add("p-tower");
        s.put("areas", "a-north", Json.obj("id", "a-north", "name", "North", "project_id", "p-tower", "parent_id", null));
        for (String zone : new String[]{"X", "Y"}) {
            s.put("areas", "a-zone-" + zone, Json.obj("id", "a-zone-" + zone, "name", "Zone " + zone,
                    "project_id", "p-tower", "parent_id", "a-north"));
        }
        s.put("buildings", "b-y", Json.obj("id", "b-y", "name", "Building Y", "project_id", "p-tower", "area_id", "a-zone-Y"));
        // The unit and floor carry the same project, area and building ids as the houses so the
        // whole path can be browsed.
        s.put("units", "u-y", Json.obj("id", "u-y", "name", "Unit Y1", "project_id", "p-tower", "area_id", "a-zone-Y",
                "building_id", "b-y"));
        s.put("floors", "f-y", Json.obj("id", "f-y", "name", "1F", "project_id", "p-tower", "area_id", "a-zone-Y",
                "building_id", "b-y", "unit_id", "u-y"));
    }

    @Test
    public void installedHouseShowsItsStatusPage() {
        // Marks the seeded house 302 as installed before sign-in, so tapping it opens the status
        // page rather than the install tips.
        AppTest.server().store().get("houses", "h-p-garden-B-2-302").addProperty("status", 2);
        AppTest.signIn("13800000009", "abc12345");
        MainActivity main = Screens.main(TAB);
        AssistantHouseFragment tab = Screens.fragment(main, AssistantHouseFragment.class);
        for (String level : new String[]{"Area 1", "Building B", "Unit 2", "3F", "302"}) {
            Screens.click(tab, level);
        }
        FragmentLauncherActivity launcher = Screens.next(main, FragmentLauncherActivity.class);
        AssistantInstallStatusFragment status = Screens.fragment(launcher, AssistantInstallStatusFragment.class);
        // The status text joins the project, area, building, unit, floor and house names with
        // dashes.
        Screens.waitText(status, "Demo Garden-Area 1-Building B-Unit 2-3F-302 已完成安装");
    }
}
