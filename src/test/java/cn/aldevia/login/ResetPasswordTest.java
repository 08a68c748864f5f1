/*
 * Walks password recovery from the login screen to a login with the new password. It goes through
 * ResetPwdActivity with a code, the captcha retry and a confirm field that must match.
 * NEW_PASSWORD is used both for the reset and for the later login, so reaching MainActivity shows
 * the server took the change.
 */
package cn.aldevia.login;

import static cn.aldevia.login.LoginSteps.loginScreen;
import static cn.aldevia.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.login.view.ResetPwdActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;

/** Password recovery (ResetPwdActivity): code, image captcha, found-back, then login with the new password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private static final String NEW_PASSWORD = "new12345";

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void stopSdk() {
        LoginSteps.stopSdk();
    }

    @Test
    public void resetWithCodeAndCaptchaThenLoginWithTheNewPassword() {
        String phone = LoginSteps.registeredPhone();
        NewLoginActivity login = loginScreen();
        type(login, R.id.et_account, phone);
        LoginSteps.tap(login, R.id.tv_forget_password);
        ResetPwdActivity reset = AppTest.next(login, ResetPwdActivity.class);
        assertEquals(phone, LoginSteps.text(reset, R.id.et_account));

        LoginSteps.askCode(reset, phone);
        type(reset, R.id.et_verify_code, LoginSteps.askCodeAgainWithCaptcha(reset, phone));
        type(reset, R.id.et_password, NEW_PASSWORD);
        // A confirm value differing only in its last character is refused with
        // new_password_confirm_error. The screen stays open, so the confirm can be retyped.
        type(reset, R.id.et_password_confirm, "new12346");
        LoginSteps.tapForTip(reset, R.id.btn_submit, reset.getString(R.string.new_password_confirm_error));
        type(reset, R.id.et_password_confirm, NEW_PASSWORD);
        LoginSteps.tap(reset, R.id.btn_submit);

        // Success returns to the login screen with the phone kept, so only the new password is
        // typed before logging in.
        NewLoginActivity back = AppTest.next(reset, NewLoginActivity.class);
        assertEquals(phone, LoginSteps.text(back, R.id.et_account));
        type(back, R.id.et_password, NEW_PASSWORD);
        LoginSteps.tap(back, R.id.btn_login);
        AppTest.next(back, MainActivity.class);
    }
}
