/*
 * Drives the scenes page of HomeFragment and the SceneActivity editor. The tests create manual and
 * automatic scenes, reopen a saved automatic scene, run a manual scene from the list, and switch a
 * scene off and delete it. scenesPage selects the 场景 tab and returns the SceneListFragment's view.
 * newScene taps the tab's "+" and picks the scene type from the popup, which Robolectric records
 * as the latest PopupWindow. Scenes are seeded with Kit.scene and changed in place as JsonObjects,
 * and each test reads the store's scenes and scene_logs collections to check what was saved.
 */
package cn.aldevia.smarthome_v2_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.aldevia.smarthome_v2_android.ui.home.HomeFragment;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneActivity;
import cn.aldevia.smarthome_v2_android.ui.scene.fragment.SceneListFragment;
import cn.aldevia.test.AppTest;
import standin.server.Json;

/** The scenes page of the smart-home tab: the list, running a scene, the two editors, enabling, deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SceneTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void close() {
        Kit.close();
    }

    private static View scenesPage(HomeFragment tab) {
        Kit.tab(tab.getView().findViewById(R.id.tab_layout), "场景");
        // The view is fetched anew on each call, so it is current again after an editor closes.
        return Kit.page(tab, SceneListFragment.class).getView();
    }

    /** The editor for a new scene of the type ("自动场景", "手动场景"), from the tab's "+". */
    private static SceneActivity newScene(HomeFragment tab, String type) {
        scenesPage(tab);
        View add = tab.getView().findViewById(R.id.iv_add);
        // The add button belongs to the tab and is tapped only once it is visible.
        Kit.until("the add button", () -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // The "+" opens a PopupWindow rather than a dialog, so the type choice is found through
        // the application shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Kit.tap(popup.getContentView(), type);
        // The editor is the activity started from the tab's own activity.
        return Kit.next(tab.getActivity(), SceneActivity.class);
    }

    @Test
    public void manualEditorAddsASceneThatSwitchesALightOn() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Scene House");
        JsonObject lamp = Kit.device(uid, home, "prod-light", "Lamp");
        HomeFragment tab = Kit.homeTab("Scene House");
        SceneActivity editor = newScene(tab, "手动场景");
        View root = editor.getWindow().getDecorView();
        // The manual editor is recognised by its add-action row.
        Kit.see(root, "添加执行动作");
        Kit.type(root.findViewById(R.id.et_scene_name), "回家");
        Kit.tap(root, "添加执行动作");
        Kit.tap(root, "执行设备动作");
        Kit.tap(root, "Lamp");
        Kit.tap(root, "power_switch");
        // The action is built by choosing the device, then its power_switch property, then the 开
        // value.
        Kit.tap(root, "开");
        // Three 保存 taps fall on successive screens: after the first, the test expects the
        // choose-an-action prompt; after the second, the summary row "Lamp power_switch开"; the
        // third saves the scene.
        Kit.tap(root, "保存");
        Kit.see(root, "请选择设置的执行动作");
        Kit.tap(root, "保存");
        Kit.see(root, "Lamp power_switch开");
        Kit.tap(root, "保存");
        Kit.until("the new scene", () -> Kit.store().first("scenes", "name", "回家") != null);
        // The saved scene's actions.list holds this action as its first entry.
        JsonObject action = Kit.store().first("scenes", "name", "回家").getAsJsonObject("actions")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("invoke_service", action.get("type").getAsString());
        assertEquals(lamp.get("id").getAsString(), action.get("thing_id").getAsString());
        // 开 is stored as boolean true under input.power_switch; the action has type invoke_service
        // and points at the lamp by thing_id.
        assertTrue(action.getAsJsonObject("input").get("power_switch").getAsBoolean());
        Kit.until("the editor closes", editor::isFinishing);
    }

    @Test
    public void automaticEditorAddsATimedSceneThatEnablesAnother() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Auto House");
        JsonObject guard = Kit.scene(home, "Guard", 1);
        HomeFragment tab = Kit.homeTab("Auto House");
        SceneActivity editor = newScene(tab, "自动场景");
        View root = editor.getWindow().getDecorView();
        Kit.see(root, "添加触发条件");
        Kit.type(root.findViewById(R.id.et_scene_name), "夜间");
        Kit.tap(root, "添加触发条件");
        Kit.tap(root, "时间");
        // Only 一 is ticked and the time is left as it was, which the summary then shows as 00:00
        // 周一.
        Kit.tap(root, "一");
        Kit.tap(root, "保存");
        Kit.see(root, "00:00 周一");
        Kit.tap(root, "添加执行动作");
        Kit.tap(root, "启用或停用场景");
        Kit.tap(root, "Guard");
        // 关闭 makes the action switch Guard off, which is stored as enable false.
        Kit.tap(root, "关闭");
        Kit.tap(root, "保存");
        Kit.see(root, "关闭【Guard】");
        Kit.tap(root, "保存");
        Kit.until("the new scene", () -> Kit.store().first("scenes", "name", "夜间") != null);
        JsonObject scene = Kit.store().first("scenes", "name", "夜间");
        // The automatic editor saves type 1, the same value the seeded Guard scene is given, and
        // its first trigger has type timer.
        assertEquals(1, scene.get("type").getAsInt());
        assertEquals("timer", scene.getAsJsonArray("triggers").get(0).getAsJsonObject().get("type").getAsString());
        JsonObject action = scene.getAsJsonObject("actions").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(Kit.id(guard), action.get("scene_id").getAsString());
        assertFalse(action.get("enable").getAsBoolean());
    }

    @Test
    public void savingAReopenedAutomaticSceneKeepsItsDeviceAndWeatherRows() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Rows House");
        JsonObject lamp = Kit.device(uid, home, "prod-light", "Lamp");
        // Night is an automatic scene whose single action enables another scene; its triggers and
        // conditions are replaced below.
        JsonObject night = Kit.scene(home, "Night", 1, Kit.enableAction(Kit.scene(home, "Guard", 1), true));
        // The fragments are written with single quotes and become valid JSON when every quote is
        // replaced with a double quote before parsing.
        String device = "'xnms':'standin','thing_id':'" + Kit.id(lamp) + "','product_id':'prod-light','mac':'"
                + lamp.get("mac").getAsString() + "'";
        // weather and beijing differ in both xnms and thing_id, so the editor's rows for the two
        // places can be told apart.
        String weather = "'xnms':'xlink/weather/CN/44/4403','thing_id':'CN_44_4403'";
        String beijing = "'xnms':'xlink/weather/CN/11/1101','thing_id':'CN_11_1101'";
        String on = "[{'field':'power_switch','compare_type':'==','compare_value':'1'}]";
        String hot = "[{'field':'temperature','compare_type':'>','compare_value':'30'}]";
        String sunny = "[{'field':'phenomenon_code','compare_type':'=','compare_value':'0'}]";
        String humid = "[{'field':'humidity','compare_type':'>','compare_value':'80'}]";
        // There are three triggers: the lamp's power_switch equal to 1, temperature above 30 for
        // the first weather place, and humidity above 80 for the second.
        night.add("triggers", JsonParser.parseString(("[{'type':'tml','event':'device_attribute_sync_event'," + device
                + ",'extra':{'condition':" + on + "}},{'type':'tml','event':'weather_update'," + weather
                + ",'extra':{'condition':" + hot + "}},{'type':'tml','event':'weather_update'," + beijing
                + ",'extra':{'condition':" + humid + "}}]").replace('\'', '"')));
        // The conditions are joined with and: the lamp's power_switch check, and a phenomenon_code
        // check for the second weather place.
        night.add("conditions", JsonParser.parseString(("{'operation_type':'and','list':[{'type':'tml_attribute'," + device
                + ",'condition':" + on + "},{'type':'tml_attribute'," + beijing + ",'condition':" + sunny + "}]}")
                .replace('\'', '"')));
        HomeFragment tab = Kit.homeTab("Rows House");
        Kit.tap(scenesPage(tab), "Night");
        SceneActivity editor = Kit.next(tab.getActivity(), SceneActivity.class);
        View root = editor.getWindow().getDecorView();
        // Each seeded trigger and condition is expected as its own row, with the threshold and
        // unit in its text.
        Kit.see(root, "Lamp power_switch1");
        Kit.see(root, "ChinaGuangdongShenzhen 室外温度高于30°C");
        Kit.see(root, "ChinaBeijingBeijing 室外湿度高于80%");
        Kit.see(root, "ChinaBeijingBeijing 天气为晴");
        // The scene is saved without changes, so any difference in the stored rows comes from the
        // editor's round trip.
        Kit.tap(root, "保存");
        Kit.until("the editor closes", editor::isFinishing);
        // the saved scene reads back with its device and weather rows
        JsonArray triggers = night.getAsJsonArray("triggers");
        JsonArray conditions = night.getAsJsonObject("conditions").getAsJsonArray("list");
        // Indexes 0 and 1 cover the device trigger, the first weather trigger and both conditions;
        // the loop stops at 2 because conditions holds only two entries.
        for (int i = 0; i < 2; i++) {
            assertEquals("tml", Json.str(triggers.get(i), "type"));
            assertEquals("tml_attribute", Json.str(conditions.get(i), "type"));
        }
        // The third trigger, for the second weather place, is checked on its own.
        assertEquals("tml", Json.str(triggers.get(2), "type"));
    }

    @Test
    public void listShowsTheScenesAndRunsAManualOne() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "List House");
        JsonObject guard = Kit.scene(home, "Guard", 1);
        // Guard starts with status 0, so running Leave home can be seen turning it to 1.
        guard.addProperty("status", 0);
        Kit.scene(home, "Leave home", 2, Kit.enableAction(guard, true));
        HomeFragment tab = Kit.homeTab("List House");
        View page = scenesPage(tab);
        Kit.see(page, "Guard");
        // 执行 is tapped inside the Leave home row, because Guard's row is on the same page.
        Kit.tap(Kit.row(page, "Leave home"), "执行");
        Kit.until("the scene run", () -> guard.get("status").getAsInt() == 1);
        // The run also writes a scene_logs row for the home.
        Kit.until("the run logged", () -> !Kit.store().where("scene_logs", "home_id", Kit.id(home)).isEmpty());
    }

    @Test
    public void editorSwitchesAnAutomaticSceneOffAndDeletesIt() {
        int uid = Kit.user();
        JsonObject home = Kit.home(uid, "Edit Scenes");
        JsonObject guard = Kit.scene(home, "Guard", 1);
        JsonObject leave = Kit.scene(home, "Leave home", 2, Kit.enableAction(guard, true));
        JsonObject night = Kit.scene(home, "Night", 1, Kit.enableAction(leave, true));
        // Night gets a timer trigger before the editor opens it.
        night.add("triggers", JsonParser.parseString(
                "[{\"type\":\"timer\",\"parms\":{\"cron\":\"0 00 22 ? * 2\"}}]"));
        HomeFragment tab = Kit.homeTab("Edit Scenes");
        Kit.tap(scenesPage(tab), "Night");
        SceneActivity editor = Kit.next(tab.getActivity(), SceneActivity.class);
        View root = editor.getWindow().getDecorView();
        // The switch_linkage toggle turns the label from 场景已启用 to 场景已停用, and saving stores status
        // 0.
        Kit.see(root, "场景已启用");
        root.findViewById(R.id.switch_linkage).performClick();
        Kit.see(root, "场景已停用");
        Kit.tap(root, "保存");
        Kit.until("the scene switched off", () -> night.get("status").getAsInt() == 0);

        // Night is opened again from the list for the delete step.
        Kit.tap(scenesPage(tab), "Night");
        editor = Kit.next(tab.getActivity(), SceneActivity.class);
        View again = editor.getWindow().getDecorView();
        Kit.tap(again, "删除场景");
        Kit.tapInDialog("确定");
        // Deletion counts as done once the store no longer holds the scene's id.
        Kit.until("the scene deleted", () -> Kit.store().get("scenes", Kit.id(night)) == null);
    }
}
