/*
 * Runs resident house certification from the mine tab under Robolectric, checking results on
 * screen and in the local server's store. Most tests go through applyFromHouseList, which stores a
 * checked identity and opens the application form, and then apply, which fills the form, lets a
 * per-test step choose the project, walks the house levels and answers the SMS check before
 * submitting. One test seeds a building with no unit level to check how the house picker moves
 * between levels. The last test covers owner matching by SMS through the fragment launcher.
 */
package cn.aldevia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import cn.aldevia.base.fragment.FragmentLauncherActivity;
import cn.aldevia.mine.house.view.HouseIdentifyListActivity;
import cn.aldevia.mine.house.view.HouseIdentitySuccessfullyActivity;
import cn.aldevia.mine.house.view.SelectCityFragment;
import cn.aldevia.mine.house.view.SelectFinalHouseFragment;
import cn.aldevia.mine.house.view.SelectHouseActivity;
import cn.aldevia.mine.house.view.SelectProjectFragment;
import cn.aldevia.mine.house.view.UnitaryHouseIdentifyActivity;
import cn.aldevia.mine.owner.view.OwnerHouseMatchFragment;
import cn.aldevia.mine.owner.view.OwnerIdentifyFragment;
import cn.aldevia.mine.user.view.MineGuideActivity;
import cn.aldevia.shell.ShellApplication;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;
import standin.server.Store;
import standin.server.Json;

/** House certification from the mine tab: applying with the pickers, the joined-house page, the list's cancel and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HouseTest {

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
    public void ownerAppliesWithThePickersJoinsAndExits() {
        // Only the exit-house key is passed; the business test passes the business key as well.
        Screens.startAs(ShellApplication.KEY_MINE_EXIT_HOUSE);
        int uid = AppTest.signIn("13800000001", "abc12345");
        HouseIdentifyListActivity list = applyFromHouseList(uid, "13800000001", "Owner One");
        // the house: city, project, then area/building/unit/floor/house
        UnitaryHouseIdentifyActivity apply = apply(list, "Owner One", "13800000001", select -> {
            // The project step goes through the city picker: the location text, then Shenzhen,
            // then Demo Garden in the refetched project fragment.
            Screens.click(Screens.fragment(select, SelectProjectFragment.class), R.id.tv_location);
            Screens.click(Screens.fragment(select, SelectCityFragment.class), "Shenzhen");
            Screens.click(Screens.fragment(select, SelectProjectFragment.class), "Demo Garden");
        }, "Building A", "101");
        HouseIdentitySuccessfullyActivity joined = Screens.next(apply, HouseIdentitySuccessfullyActivity.class);
        // The success page shows the house's full name, its levels joined by spaces rather than
        // hyphens.
        Screens.waitText(joined, "恭喜您\n您已成功加入房屋\nDemo Garden Area 1 Building A Unit 1 101\n点击“完成”开始使用您的房屋吧");
        Screens.click(joined, R.id.btn_complete);
        // Finishing the success page leads to the main screen; the house list opened earlier is
        // still used by the next steps.
        Screens.next(joined, MainActivity.class);

        // the approved row offers to leave the house
        Screens.waitText(list, "认证通过");
        // The exit is followed straight by the failure text, with no dialog tapped in between.
        Screens.click(list, "退出房屋");
        Screens.waitText(list, "失败原因：已退出房屋");
        // The membership record, keyed by house id, colon and user id, is gone after leaving.
        assertNull(AppTest.server().store().get("house_users", "h-p-garden-A-1-101:" + uid));
    }

    /** A house the phone is not registered for waits for review; the applicant cancels it. */
    @Test
    public void pendingApplicationIsCancelled() {
        int uid = AppTest.signIn("13800000002", "abc12345");
        HouseIdentifyListActivity list = applyFromHouseList(uid, "13800000002", "Owner Two");
        UnitaryHouseIdentifyActivity apply = apply(list, "Owner Two", "13800000002", select -> {
            SelectProjectFragment projects = Screens.fragment(select, SelectProjectFragment.class);
            // Refuses the permission prompt, then waits for the project list's text before typing
            // into the search field.
            Screens.answerPermissions(select, false);
            Screens.waitText(projects, "全部");
            Screens.type(projects, R.id.et_search_project, "garden");
            // The project is tapped inside the search-result list, which typing "garden" has
            // filled.
            Screens.click(projects.getView().findViewById(R.id.rv_search_result), "Demo Garden");
        }, "Building B", "102");
        // Building B room 102 is left for review: the submitted toast appears and the form closes.
        Screens.waitToast("认证申请已提交，请等待审核");
        assertTrue(apply.isFinishing());
        Screens.waitText(list, "认证中");
        Screens.click(list, "取消认证");
        Screens.waitText(list, "失败原因：用户主动取消认证");
        // Takes the user's first review row; the cancel set its status to -2.
        JsonObject review = AppTest.server().store().where("reviews", "user_id", uid).get(0);
        assertEquals(-2, review.get("status").getAsInt());
    }

    /** A building without units, opened after a unit of another building, lists its own floors and houses. */
    @Test
    public void buildingWithoutUnitsAfterAUnitOfAnother() {
        Store s = AppTest.server().store();
        // Adds to the garden project a building with no unit level: its floor and its house carry
        // the building id and no unit id.
        s.put("buildings", "b-p-garden-N", Json.obj("id", "b-p-garden-N", "name", "Building N", "project_id", "p-garden",
                "area_id", "a-p-garden"));
        s.put("floors", "f-p-garden-N", Json.obj("id", "f-p-garden-N", "name", "NF", "project_id", "p-garden",
                "area_id", "a-p-garden", "building_id", "b-p-garden-N"));
        s.put("houses", "h-p-garden-N", Json.obj("id", "h-p-garden-N", "name", "N01", "full_name", "Demo Garden Area 1 Building N N01",
                "type", 1, "project_id", "p-garden", "area_id", "a-p-garden", "building_id", "b-p-garden-N",
                "floor_id", "f-p-garden-N", "status", 2));
        int uid = AppTest.signIn("13800000077", "abc12345");
        HouseIdentifyListActivity list = applyFromHouseList(uid, "13800000077", "Owner N");
        UnitaryHouseIdentifyActivity apply = Screens.next(list, UnitaryHouseIdentifyActivity.class);
        Screens.click(apply, R.id.et_unitary_house_select);
        SelectHouseActivity select = Screens.next(apply, SelectHouseActivity.class);
        Screens.click(Screens.fragment(select, SelectProjectFragment.class), R.id.tv_location);
        Screens.click(Screens.fragment(select, SelectCityFragment.class), "Shenzhen");
        Screens.click(Screens.fragment(select, SelectProjectFragment.class), "Demo Garden");
        SelectFinalHouseFragment houses = Screens.fragment(select, SelectFinalHouseFragment.class);
        // First opens a unit of Building A and waits for its floor 1F, so the picker already holds
        // a unit level when the other building is chosen.
        for (String level : new String[]{"Area 1", "Building A", "Unit 1"}) {
            Screens.click(houses, level);
        }
        Screens.waitText(houses, "1F");
        // " > Area 1" is the path entry that goes back to the area's buildings; from there
        // Building N leads straight to floor NF and house N01.
        for (String level : new String[]{" > Area 1", "Building N", "NF", "N01"}) {
            Screens.click(houses, level);
        }
        // The result has no unit segment: "Area 1-Building N-NF-N01", where a unit house reads
        // "Area 1-Building A-Unit 1-1F-101".
        Screens.waitText(apply, "Demo Garden，Area 1-Building N-NF-N01");
    }

    /** Gives the signed-in owner a checked ID, opens the mine tab's house list and asks to apply for a house. */
    private static HouseIdentifyListActivity applyFromHouseList(int uid, String phone, String name) {
        // Every applicant gets the same ID number with status 2; only the name changes from test
        // to test.
        Screens.identityOnServer(uid, name, "11010519491231002X", 2);
        MainActivity main = Screens.mineTab(phone);
        Screens.click(main, "房屋认证");
        HouseIdentifyListActivity list = Screens.next(main, HouseIdentifyListActivity.class);
        Screens.click(list, "认证房屋");
        return list;
    }

    /** Fills the unitary application: name, ID, the house through the pickers, the (second) SMS code; submits. */
    private static UnitaryHouseIdentifyActivity apply(HouseIdentifyListActivity list, String name, String phone,
                                                      Consumer<SelectHouseActivity> project, String building, String room) {
        UnitaryHouseIdentifyActivity apply = Screens.next(list, UnitaryHouseIdentifyActivity.class);
        Screens.type(apply, R.id.et_unitary_user_name, name);
        Screens.type(apply, R.id.et_unitary_identity_id, "11010519491231002X");
        Screens.click(apply, R.id.et_unitary_house_select);
        SelectHouseActivity select = Screens.next(apply, SelectHouseActivity.class);
        // The caller's step picks the project; the house fragment is looked up only afterwards,
        // once the flow has reached the house levels.
        project.accept(select);
        SelectFinalHouseFragment houses = Screens.fragment(select, SelectFinalHouseFragment.class);
        for (String level : new String[]{"Area 1", building, "Unit 1", "1F", room}) {
            Screens.click(houses, level);
        }
        // The picker closes after the last level; waiting for that first means the address check
        // reads the form only after the choice has come back.
        AppTest.waitFor("the picker to close", select::isFinishing);
        Screens.waitText(apply, "Demo Garden，Area 1-" + building + "-Unit 1-1F-" + room);
        // no SMS came: after the countdown the user asks again, and a second code is sent
        Screens.smsCode(apply, R.id.btn_unitary_verify, phone);
        Screens.pass(60);
        // Only the code from the second request is typed in.
        Screens.type(apply, R.id.et_unitary_verify_code, Screens.smsCode(apply, R.id.btn_unitary_verify, phone));
        Screens.click(apply, R.id.btn_unitary_submit);
        return apply;
    }

    @Test
    @LazyApplication(LazyLoad.ON)
    public void ownerMatchedBySms() throws Exception {
        // Started with the match-owner key, the mine tab leads to the owner guide screen.
        Screens.startAs(ShellApplication.KEY_MINE_MATCH_OWNER);
        AppTest.signIn("13800000002", "abc12345");
        MainActivity main = Screens.mineTab("13800000002");
        MineGuideActivity guide = Screens.next(main, MineGuideActivity.class);
        Screens.waitText(guide, "欢迎使用Aldevia，验证物业登记的手机号即可加入您的房屋");
        Screens.click(main, "业主认证");
        FragmentLauncherActivity launcher = Screens.next(main, FragmentLauncherActivity.class);
        OwnerIdentifyFragment owner = Screens.fragment(launcher, OwnerIdentifyFragment.class);
        // The holder is a static map read by reflection; checking its values shows the page the
        // launcher took is not still referenced there.
        Field held = FragmentLauncherActivity.class.getDeclaredField("sFragmentHolder");
        held.setAccessible(true);
        assertFalse("the launcher no longer holds the page it took", ((Map<?, ?>) held.get(null)).containsValue(owner));
        Screens.type(owner, R.id.et_owner_identify_verify_code,
                Screens.smsCode(owner, R.id.btn_owner_identify_verify, "13800000002"));
        // After submitting, the same launcher shows the match page, which lists the matched house
        // as a bullet line ending in a newline.
        Screens.click(owner, R.id.btn_owner_identify_submit);
        OwnerHouseMatchFragment matched = Screens.fragment(launcher, OwnerHouseMatchFragment.class);
        Screens.waitText(matched, "● Demo Garden-Area 1-Building A-Unit 2-3F-301\n");
    }
}
