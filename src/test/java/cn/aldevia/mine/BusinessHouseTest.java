/*
 * Runs the business edition's house certification through the mine tab under Robolectric, checking
 * both the screens and the local server's store. The app is started with the business and
 * exit-house keys, and the user gets an identity record on the server before the certification
 * list is opened. The private apply helper fills the application screen, runs the project and
 * house pickers, submits, and returns once that screen is finishing. The test then works the
 * list's exit and cancel actions on what was applied for.
 */
package cn.aldevia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import cn.aldevia.mine.house.view.BusinessHouseIdentifyActivity;
import cn.aldevia.mine.house.view.BusinessHouseIdentifyListActivity;
import cn.aldevia.mine.house.view.SelectFinalHouseFragment;
import cn.aldevia.mine.house.view.SelectHouseActivity;
import cn.aldevia.mine.house.view.SelectProjectFragment;
import cn.aldevia.shell.ShellApplication;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;

/** The business edition's house certification: project and house pickers, the sorted lists, exit and cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusinessHouseTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    @LazyApplication(LazyLoad.ON)
    public void tenantAppliesLeavesAndCancels() {
        Screens.startAs(ShellApplication.KEY_MINE_BUSINESS, ShellApplication.KEY_MINE_EXIT_HOUSE);
        int uid = AppTest.signIn("13800000001", "abc12345");
        Screens.identityOnServer(uid, "Tenant Three", "11010519491231002X", 2);
        MainActivity main = Screens.mineTab("13800000001");
        Screens.click(main, "房屋认证");
        BusinessHouseIdentifyListActivity list = Screens.next(main, BusinessHouseIdentifyListActivity.class);

        // registered for this house: approved at once, listed under "认证通过", and left again
        Screens.click(list, "认证房屋");
        apply(list, "101");
        Screens.waitText(list, "认证通过");
        Screens.click(list, "退出房屋");
        Screens.clickInDialog("确定");
        Screens.waitText(list, "失败原因：已退出房屋");
        // The membership key is the house id, a colon and the user id; after leaving, no record is
        // stored under it.
        assertNull(AppTest.server().store().get("house_users", "h-p-park-T1-1-101:" + uid));

        // not registered for this one: it waits under "认证中" until the tenant cancels it
        Screens.click(list, R.id.toolbar_right_item);
        apply(list, "102");
        Screens.click(list, "取消认证");
        Screens.waitText(list, "失败原因：用户主动取消认证");
        // Cancelling keeps the business review row and sets its status to -2.
        assertEquals(-2, AppTest.server().store().where("reviews_business", "house_id", "h-p-park-T1-1-102")
                .get(0).get("status").getAsInt());
    }

    private static void apply(BusinessHouseIdentifyListActivity list, String room) {
        BusinessHouseIdentifyActivity apply = Screens.next(list, BusinessHouseIdentifyActivity.class);
        Screens.type(apply, R.id.et_house_identify_new_user_name, "Tenant Three");
        Screens.click(apply, R.id.et_house_identify_new_project_select);
        SelectHouseActivity projects = Screens.next(apply, SelectHouseActivity.class);
        // Refuses the permission prompt, after which the project is still tapped by its name in
        // the list.
        Screens.answerPermissions(projects, false);
        Screens.click(Screens.fragment(projects, SelectProjectFragment.class), "Demo Business Park");
        Screens.waitText(apply, "Demo Business Park");
        Screens.click(apply, R.id.et_house_identify_new_house_select);
        SelectHouseActivity houses = Screens.next(apply, SelectHouseActivity.class);
        SelectFinalHouseFragment picker = Screens.fragment(houses, SelectFinalHouseFragment.class);
        // Walks the picker one level at a time: area, building, unit, floor, then the room passed
        // in.
        for (String level : new String[]{"Area 1", "Building T1", "Unit 1", "1F", room}) {
            Screens.click(picker, level);
        }
        // The chosen path comes back as the project, a full-width comma, then the levels joined by
        // hyphens, for room 101 "Demo Business Park，Area 1-Building T1-Unit 1-1F-101".
        Screens.waitText(apply, "Demo Business Park，Area 1-Building T1-Unit 1-1F-" + room);
        Screens.click(apply, R.id.btn_house_identify_new_submit);
        // Returns only after the application screen is finishing, which the test takes to mean the
        // request was sent.
        AppTest.waitFor("the application to be sent", apply::isFinishing);
    }
}
