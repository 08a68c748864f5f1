package cn.aldevia.pjsip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Switch;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.aldevia.mine.setting.view.SettingActivity;
import cn.aldevia.test.AppTest;
import standin.sippeer.SipPeer;

/**
 * SIP registration of the house's intercom number: the home tab fetches it (TalkBackModel) once the
 * app's initPjSipService has the service up and registers it at the SIP server; the talk-back switch
 * in settings unregisters and registers it again; so does the network going down and up.
 */
@RunWith(RobolectricTestRunner.class)
public class SipRegistrationTest {

    @BeforeClass
    public static void servers() {
        AppTest.server();
        SipTest.peer();
    }

    @After
    public void stop() {
        SipTest.tearDown();
    }

    @Test
    public void homeTabRegistersTheHouseNumberAndTheSwitchAndNetworkToggleIt() {
        String number = SipTest.registeredAtHome();
        SipPeer peer = SipTest.peer();

        // Settings > 对讲提醒: the talk-back switch
        SettingActivity settings = SipTest.open(SettingActivity.class, null);
        SipTest.tap(settings.getWindow().getDecorView(), settings.getString(cn.aldevia.mine.R.string.intercom_alert));
        AppTest.waitFor("the switch", () -> settings.findViewById(cn.aldevia.mine.R.id.switch_talk_back_state) != null);
        Switch talkBack = settings.findViewById(cn.aldevia.mine.R.id.switch_talk_back_state);
        AppTest.waitFor("the switch on", talkBack::isChecked);
        talkBack.performClick();
        AppTest.waitFor("unregistered", () -> !peer.isRegistered(number));
        talkBack.performClick();
        AppTest.waitFor("registered again", () -> peer.isRegistered(number));

        // The network goes down and comes back
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        assertTrue(network != null && network.isAvailable());
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTest.waitFor("unregistered without network", () -> !peer.isRegistered(number));
        shadowOf(cm).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTest.waitFor("registered again with network", () -> peer.isRegistered(number));
    }
}
