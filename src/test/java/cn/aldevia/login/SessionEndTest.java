/*
 * Checks two ways a signed-in session ends. In the first, another MQTT client connects to the
 * server's cloud port with the same user id and authorize token. In the second, all of the user's
 * sessions are revoked at the server, so the next refresh is refused. Both paths must show an
 * alert and then the login screen with the phone kept. The @After method stops the SDK so the next
 * test begins signed out.
 */
package cn.aldevia.login;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.mine.setting.view.SettingActivity;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;

/**
 * A second sign-in of the account kicks the first off through the cloud, and a session the server ended is
 * told when a refresh is refused: LoginApplication's alert, then the login screen.
 */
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
    public void aSecondSignInKicksTheFirstOffThenLogin() throws Exception {
        String phone = LoginSteps.newPhone();
        int uid = LoginSteps.signedIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second client connects only after the app's own cloud connection is up, so there is
        // a first session to be kicked off.
        AppTest.waitFor("the cloud connection", () -> XLinkCloudConnectionManager.getInstance().isCloudConnected());

        // the same account signs in to the cloud on another device
        MqttClient other = new MqttClient("tcp://127.0.0.1:" + AppTest.server().cloudPort(), "A:" + uid + ":other", new MemoryPersistence());
        // The user name and password are the uid and the app's current authorize token, and the
        // client id uses the same uid with another suffix, so the server sees the same account
        // elsewhere.
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(String.valueOf(uid));
        options.setPassword(XLinkAgent.getInstance().getUserManager().getAuthorize().toCharArray());
        other.connect(options);
        try {
            Dialog alert = LoginSteps.dialogWith(main.getString(R.string.kick_off));
            // Dismissing the kick-off alert is what leads to NewLoginActivity.
            LoginSteps.tap(alert.getWindow().getDecorView(), "我知道了");
            NewLoginActivity login = AppTest.next(main, NewLoginActivity.class);
            assertEquals(phone, LoginSteps.text(login, R.id.et_account));
        } finally {
            // Disconnecting in finally frees the second client even when an assertion fails, so it
            // does not stay connected into later tests.
            other.disconnect();
        }
    }

    @Test
    public void aSessionEndedAtTheServerShowsTheExpiryAndLogoutLeadsToLogin() {
        String phone = LoginSteps.newPhone();
        // signedIn returns the user id, and its sessions are revoked before any screen is opened.
        AppTest.server().auth().revokeAll(LoginSteps.signedIn(phone));

        // the logout's request meets the refused refresh
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LoginSteps.tap(settings, R.id.btn_logout);
        // Two dialogs come in order, the logout confirmation and then the token_expired alert;
        // each is found by its text before its button is tapped.
        LoginSteps.tap(LoginSteps.dialogWith(settings.getString(R.string.logout_dialog_content)).getWindow()
                .getDecorView(), settings.getString(R.string.ensure));
        LoginSteps.tap(LoginSteps.dialogWith(settings.getString(R.string.token_expired)).getWindow().getDecorView(), "我知道了");
        NewLoginActivity login = AppTest.next(settings, NewLoginActivity.class);
        assertEquals(phone, LoginSteps.text(login, R.id.et_account));
        // The session is dropped after the screen change, so it is polled rather than asserted at
        // once.
        AppTest.waitFor("the session to be dropped", () -> !XLinkAgent.getInstance().getUserManager().hasLogin());
    }
}
