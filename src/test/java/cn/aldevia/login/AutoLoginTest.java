/*
 * Checks start-up with a stored session and logout. Each test registers a fresh phone, waits for
 * the session to be stored, marks the guide as seen, and builds SplashActivity as a cold start
 * would. A valid session must reach MainActivity, and logout must return to login. A session the
 * server revoked must send the user to login with the phone filled in. The SDK is stopped after
 * each test.
 */
package cn.aldevia.login;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.mine.setting.view.SettingActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.shell.splash.view.SplashActivity;
import cn.aldevia.test.AppTest;

/**
 * The next start with a stored session (SplashPresenterImpl.autoLogin: initXLinkSDK, XLinkRefreshTokenTask,
 * profile) and the logout back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void stopSdk() {
        // Without this, a refresh or reconnect from this test's SDK could run into the next test.
        LoginSteps.stopSdk();
    }

    @Test
    public void nextStartSignsInByItselfAndLogoutLeadsToLogin() {
        String phone = LoginSteps.newPhone();
        LoginSteps.signedIn(phone);
        SharedPreferencesUtil.keepShared("KEY_IS_APP_NEVER_USED", true); // the guide was seen before

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No credentials are typed, so reaching MainActivity shows the stored session alone signed
        // the user in.
        AppTest.next(splash, MainActivity.class);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LoginSteps.tap(settings, R.id.btn_logout);
        LoginSteps.tap(LoginSteps.dialogWith(settings.getString(R.string.logout_dialog_content)).getWindow()
                .getDecorView(), settings.getString(R.string.ensure));
        NewLoginActivity login = AppTest.next(settings, NewLoginActivity.class);
        // The login screen keeps the phone number even after logout.
        assertEquals(phone, LoginSteps.text(login, R.id.et_account));
        AppTest.waitFor("the session to be dropped", () -> !XLinkAgent.getInstance().getUserManager().hasLogin());
    }

    @Test
    public void refusedStoredSessionLeadsToLoginWithTheAccount() {
        String phone = LoginSteps.newPhone();
        int userId = LoginSteps.signedIn(phone);
        SharedPreferencesUtil.keepShared("KEY_IS_APP_NEVER_USED", true);
        AppTest.server().auth().revokeAll(userId); // the server ended the session meanwhile

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With every session revoked, the splash goes to login instead of MainActivity.
        NewLoginActivity login = AppTest.next(splash, NewLoginActivity.class);
        assertEquals(phone, LoginSteps.text(login, R.id.et_account));
        AppTest.waitFor("the stored session to be dropped", () -> !XLinkAgent.getInstance().getUserManager().hasLogin());
    }
}
