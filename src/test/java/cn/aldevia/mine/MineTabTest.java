package cn.aldevia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.aldevia.mine.user.view.MineGuideActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;

/** The "mine" tab: who is signed in, the identity and house states, the first-login guide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineTabTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void mineTabShowsUserIdentityAndHousesAndGuidesOnce() {
        int uid = AppTest.signIn("13900000101", "abc12345");
        MainActivity main = Screens.mineTab("13900000101");
        // first login, nothing verified: the guide comes up; skip leads back to the main screen
        MineGuideActivity guide = Screens.next(main, MineGuideActivity.class);
        Screens.waitText(guide, "欢迎使用Aldevia，完成实名认证和房屋认证后即可使用全部功能");
        Screens.click(guide, "跳过");
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // the reviewer passes the ID and the property company approves a house; the next start shows both
        Screens.identityOnServer(uid, "张三", "11010519491231002X", 2);
        Screens.houseOnServer(uid, "h-p-garden-A-1-101");
        MainActivity again = Screens.mineTab("13900000101");
        Screens.waitText(again, "已实名");
        Screens.waitText(again, "张三");
        Screens.waitText(again, "已认证");
        for (Intent i = shadowOf(again).getNextStartedActivity(); i != null; i = shadowOf(again).getNextStartedActivity()) {
            assertNotEquals("the guide shows on the first login only", MineGuideActivity.class.getName(),
                    String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
    }
}
