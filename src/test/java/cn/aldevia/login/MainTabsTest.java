/*
 * Drives MainActivity under Robolectric after a sign-in. It checks that the tab row lists the
 * titles of the registered page services, and that tabs, the pager and ToPageEvent stay in step.
 * Each test signs in a fresh phone, and the @After method stops the SDK so the next test starts
 * without a session. The second test swaps a component service in and clears it again in a finally
 * block.
 */
package cn.aldevia.login;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IAssistantHouseFragmentService;
import cn.aldevia.component.base.IServicePageFragmentService;
import cn.aldevia.mine.assistant.service.AssistantHouseFragmentService;
import cn.aldevia.shell.event.ToPageEvent;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;

/** MainActivity, the tab host: one tab for each page service the modules registered. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void startServer() {
        // Runs once per class so the server is up before any test signs in; the returned server is
        // not used here.
        AppTest.server();
    }

    @After
    public void stopSdk() {
        // Stopping the SDK after every test keeps one test's login from carrying into the next.
        LoginSteps.stopSdk();
    }

    @Test
    public void tabsOfTheRegisteredServicesSwitchThePages() {
        LoginSteps.signedIn(LoginSteps.newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        ViewPager pager = main.findViewById(R.id.main_pager);
        assertEquals(Arrays.asList("首页", "服务", "家居", "我的"), titles(tabs));

        ((View) tabs.getTabAt(3).getCustomView().getParent()).performClick();
        assertEquals(3, pager.getCurrentItem());
        // Posting the simple name of the service interface asks MainActivity to switch to that
        // service's page. idle() lets the event and the pager update run before the checks, which
        // expect index 1, the second title.
        EventBus.getDefault().post(new ToPageEvent(IServicePageFragmentService.class.getSimpleName()));
        LoginSteps.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void installerTabTakesTheSmartHomePlace() {
        LoginSteps.signedIn(LoginSteps.newPhone());
        // Registering the assistant service before the activity is built is what makes its title
        // replace the third tab's.
        ComponentServiceFactory.getInstance().setComponentService(IAssistantHouseFragmentService.class,
                new AssistantHouseFragmentService());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(Arrays.asList("首页", "服务", "工程安装", "我的"), titles(main.findViewById(R.id.main_tab)));
        } finally {
            // Setting the service back to null in finally keeps later tests from getting it, even
            // when the assertion above fails.
            ComponentServiceFactory.getInstance().setComponentService(IAssistantHouseFragmentService.class, null);
        }
    }

    /**
     * Reads each tab's title from its custom view in tab order, so list index i matches
     * getTabAt(i).
     */
    private static List<String> titles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }
}
