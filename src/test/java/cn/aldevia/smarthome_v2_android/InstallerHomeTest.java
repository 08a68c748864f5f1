/*
 * Runs the app as the installer edition, switched on by a system property that is set before the
 * class and cleared after it, so later classes in the same JVM get the owner edition. The test
 * takes a house already in the server's store and gives it one device point, and its home one
 * scene. It walks the installer tab down the house's levels to its page, checks both lists and
 * finishes the install, which the server records as house status 2.
 */
package cn.aldevia.smarthome_v2_android;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.aldevia.base.fragment.FragmentLauncherActivity;
import cn.aldevia.shell.ShellApplication;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;
import standin.server.Homes;

/**
 * The installer's page of a house (the installer edition's tab, a house, "开始安装"): its device points,
 * its scenes and log, and finishing the install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InstallerHomeTest {

    /**
     * Key of a house already in the server's store: its levels are the five tapped in order on the
     * installer tab, and the finished text names them.
     */
    private static final String HOUSE = "h-p-garden-A-2-201";

    @BeforeClass
    public static void installMode() {
        AppTest.server();
        System.setProperty(ShellApplication.KEY_INSTALL_MODE, "true");
    }

    @AfterClass
    public static void ownerMode() {
        System.clearProperty(ShellApplication.KEY_INSTALL_MODE);
    }

    @After
    public void close() {
        Kit.close();
    }

    @Test
    public void showsPointsAndScenesAndFinishesTheInstall() {
        JsonObject house = Kit.store().get("houses", HOUSE);
        JsonObject home = Homes.forHouse(Kit.store(), house);
        JsonObject point = new JsonObject();
        point.addProperty("id", "dp-1");
        point.addProperty("name", "Hall light");
        point.addProperty("product_id", "prod-light");
        // The point list is replaced by a one-item list, so the page shows only Hall light.
        house.add("device_points", new JsonArray());
        house.getAsJsonArray("device_points").add(point);
        Kit.scene(home, "Welcome", 1);
        Kit.user("13800000009");

        MainActivity main = Kit.start(MainActivity.class, MainActivity.buildIntent(RuntimeEnvironment.getApplication()));
        Kit.mainTab(main, "工程安装");
        View tab = main.getWindow().getDecorView();
        for (String level : new String[]{"Area 1", "Building A", "Unit 2", "2F", "201"}) {
            Kit.tap(tab, level);
        }
        // Tapping the last level starts a tips page, and its "开始安装" starts a second
        // FragmentLauncherActivity that holds the house page.
        FragmentLauncherActivity tips = Kit.next(main, FragmentLauncherActivity.class);
        Kit.tap(tips.getWindow().getDecorView(), "开始安装");
        FragmentLauncherActivity page = Kit.next(tips, FragmentLauncherActivity.class);
        View root = page.getWindow().getDecorView();
        Kit.see(root, "Hall light");
        Kit.see(root, "暂无安装");

        Kit.tab(root.findViewById(R.id.tab_layout_home), "场景");
        Kit.see(root, "Welcome");

        Kit.tap(root, "完成安装");
        Kit.tapInDialog("确定");
        // Finishing is confirmed by the server record reaching status 2 before the finished text
        // is looked for.
        Kit.until("the house installed", () -> house.get("status").getAsInt() == 2);
        Kit.see(root, "Demo Garden-Area 1-Building A-Unit 2-2F-201 已完成安装");
    }
}
