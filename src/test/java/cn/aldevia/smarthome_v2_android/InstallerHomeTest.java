package cn.aldevia.smarthome_v2_android;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.aldevia.base.fragment.FragmentLauncherActivity;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IAssistantHomeInstallFragmentService;
import cn.aldevia.test.AppTest;
import standin.server.Homes;

/**
 * The installer's page of a house being installed (opened from the installer tab of the mine module):
 * its device points, its scenes, its log, and finishing the install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InstallerHomeTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void close() {
        Kit.close();
    }

    @Test
    public void showsPointsAndScenesAndFinishesTheInstall() {
        String phone = Kit.phone();
        JsonObject installer = new JsonObject();
        installer.addProperty("phone", phone);
        JsonArray projects = new JsonArray();
        projects.add("p-garden");
        installer.add("project_ids", projects);
        Kit.store().put("installers", phone, installer);
        int uid = Kit.user(phone);
        JsonObject house = Kit.store().get("houses", "h-p-garden-B-2-302");
        // the installer starts the install (the installer tab's confirmation)
        JsonObject start = new JsonObject();
        start.addProperty("status", 1);
        Kit.call(uid, "PUT", "/v3/realty-master-data/houses/h-p-garden-B-2-302/status", start);
        JsonObject home = Homes.forHouse(Kit.store(), house);
        JsonObject point = new JsonObject();
        point.addProperty("id", "dp-1");
        point.addProperty("name", "Hall light");
        point.addProperty("product_id", "prod-light");
        house.add("device_points", new JsonArray());
        house.getAsJsonArray("device_points").add(point);
        Kit.scene(home, "Welcome", 1);

        // what the installer tab does for a house in installation
        IAssistantHomeInstallFragmentService service =
                ComponentServiceFactory.getInstance().getComponentService(IAssistantHomeInstallFragmentService.class);
        service.onUpdateHouseInfo("Demo Garden", "h-p-garden-B-2-302", "Building B Unit 2 302", Kit.id(home), 1);
        FragmentLauncherActivity page = Kit.start(FragmentLauncherActivity.class,
                FragmentLauncherActivity.buildIntent(RuntimeEnvironment.getApplication(), service.getFragment("")));
        View root = page.getWindow().getDecorView();
        Kit.see(root, "Hall light");
        Kit.see(root, "暂无安装");

        Kit.tab(root.findViewById(R.id.tab_layout_home), "场景");
        Kit.see(root, "Welcome");

        Kit.tap(root, "完成安装");
        Kit.tapInDialog("确定");
        Kit.until("the house installed", () -> house.get("status").getAsInt() == 2);
        Kit.see(root, "Demo Garden-Building B Unit 2 302 已完成安装");
    }
}
