/*
 * Tests the row of third-party login ways on NewLoginActivity. With the QQ package marked
 * installed, the first use leads to LoginWithVerifyActivity in bind-phone mode. After a new phone
 * is bound there, the same entry opens MainActivity at once. WeChat, with nothing installed, only
 * raises an alert and starts nothing. openPlatform taps an entry by its name and confirms the open
 * dialog.
 */
package cn.aldevia.login;

import static cn.aldevia.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.login.view.LoginWithVerifyActivity;
import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;

/** The QQ/WeChat row of the login screen (DefaultLoginWayProvider, LoginWayHelper, LoginThirdPartyPresenter). */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void stopSdk() {
        LoginSteps.stopSdk();
    }

    @Test
    public void qqAccountIsBoundToAPhoneThenSignsInDirectly() {
        // Installing the QQ package first lets the tap go on to binding; the WeChat test installs
        // nothing.
        LoginSteps.install("com.tencent.mobileqq");
        NewLoginActivity login = LoginSteps.loginScreen();
        openPlatform(login, R.string.login_way_qq);
        LoginWithVerifyActivity bind = AppTest.next(login, LoginWithVerifyActivity.class);
        // The bind_phone title shows the screen opened in bind mode rather than plain SMS login.
        assertEquals(bind.getString(R.string.bind_phone), LoginSteps.text(bind, R.id.tv_title));

        String phone = LoginSteps.newPhone();
        type(bind, R.id.et_account, phone);
        type(bind, R.id.et_verify_code, LoginSteps.askCode(bind, phone));
        ((CheckBox) bind.findViewById(R.id.cb_protocol)).setChecked(true);
        // The protocol box is checked first, as submit expects it.
        LoginSteps.tap(bind, R.id.btn_submit);
        AppTest.next(bind, MainActivity.class);

        // the QQ account is known now: the row signs in at once
        NewLoginActivity again = LoginSteps.loginScreen();
        openPlatform(again, R.string.login_way_qq);
        AppTest.next(again, MainActivity.class);
    }

    @Test
    public void wechatNotInstalledOnlyAlerts() {
        NewLoginActivity login = LoginSteps.loginScreen();
        openPlatform(login, R.string.login_way_wechat);
        LoginSteps.dialogWith(login.getString(R.string.not_installed_wechat));
        // idle runs pending work, so a late activity start would show up in the check that
        // follows.
        LoginSteps.idle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Taps the platform in the row of other login ways and agrees to open its app. */
    private static void openPlatform(NewLoginActivity login, int name) {
        View root = login.getWindow().getDecorView();
        // The entry may appear after setup, so the test waits until its name is found under the
        // window's root view.
        AppTest.waitFor("the login way row", () -> AppTest.find(root, login.getString(name)) != null);
        LoginSteps.tap(root, login.getString(name));
        LoginSteps.tap(LoginSteps.dialogWith(login.getString(R.string.open)).getWindow().getDecorView(),
                login.getString(R.string.open));
    }
}
