package cn.aldevia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.sdk.core.java.CoreDataNotifier;
import cn.aldevia.sdk.core.model.KickOffPacket;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;

/** Kick-off and token expiry reach LoginApplication's observer: one alert, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void stopSdk() {
        LoginSteps.stopSdk();
    }

    @Test
    public void kickOffThenExpiryShowOneAlertThenLogin() {
        String phone = LoginSteps.newPhone();
        LoginSteps.signedIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the cloud's kick-off packet (another device signed in)
        KickOffPacket packet = new KickOffPacket();
        packet.reason = KickOffPacket.REASON_SINGLE_LOGIN;
        CoreDataNotifier.getInstance().notifyKickOff(packet);
        Dialog alert = LoginSteps.dialogWith(main.getString(R.string.kick_off));
        // the refresh refused as well: the same alert now tells that
        XLinkUserManager.getInstance().onReauthorization();
        assertSame(alert, LoginSteps.dialogWith(main.getString(R.string.token_expired)));

        LoginSteps.tap(alert.getWindow().getDecorView(), "我知道了");
        NewLoginActivity login = AppTest.next(main, NewLoginActivity.class);
        assertEquals(phone, LoginSteps.text(login, R.id.et_account));
    }
}
