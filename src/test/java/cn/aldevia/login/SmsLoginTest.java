/*
 * Tests login with an SMS code on LoginWithVerifyActivity, reached from the login screen or built
 * directly with a phone in its intent. The first test walks the code request, the countdown and
 * the captcha the next request needs. It then sends a wrong captcha that issues no code, and a
 * submit that opens MainActivity. The second test checks the tips for a wrong code and for a phone
 * without an account. Codes and captchas are read back from the server with lastCode and
 * lastCaptcha.
 */
package cn.aldevia.login;

import static cn.aldevia.login.LoginSteps.loginScreen;
import static cn.aldevia.login.LoginSteps.tapForTip;
import static cn.aldevia.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.login.view.LoginWithVerifyActivity;
import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;

/** SMS-code login (LoginWithVerifyActivity) with the code and image captcha the server sends. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void stopSdk() {
        LoginSteps.stopSdk();
    }

    @Test
    public void smsLoginWithCodeAndImageCaptcha() {
        String phone = LoginSteps.registeredPhone();
        NewLoginActivity login = loginScreen();
        type(login, R.id.et_account, phone);
        LoginSteps.tap(login, R.id.tv_sms_login);
        LoginWithVerifyActivity sms = AppTest.next(login, LoginWithVerifyActivity.class);
        assertEquals(phone, LoginSteps.text(sms, R.id.et_account));

        // The code sent first is kept to show later that a wrong captcha issues none and a right
        // one issues a different code.
        String first = LoginSteps.askCode(sms, phone);
        assertFalse("counting down", sms.findViewById(R.id.btn_verify).isEnabled());
        // asked again: image captcha (4001154); a wrong one (4001155) brings a new image
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tapForTip(sms, R.id.btn_verify, sms.getString(R.string.need_image_verify_code));
        AppTest.waitFor("the captcha", () -> AppTest.server().lastCaptcha(phone) != null);
        String captcha = AppTest.server().lastCaptcha(phone);
        // A captcha other than the one sent is refused: the server makes a new image, the image
        // view stays shown, and lastCode still equals the first code.
        type(sms, R.id.et_image_verify_code, "1111");
        LoginSteps.tap(sms, R.id.btn_verify);
        AppTest.waitFor("a new captcha", () -> !captcha.equals(AppTest.server().lastCaptcha(phone)));
        assertTrue(sms.findViewById(R.id.iv_verify).isShown());
        assertEquals(first, AppTest.server().lastCode(phone));
        // The fresh captcha read from the server lets askCode get a new code.
        type(sms, R.id.et_image_verify_code, AppTest.server().lastCaptcha(phone));
        String code = LoginSteps.askCode(sms, phone);
        assertNotEquals(first, code);

        type(sms, R.id.et_verify_code, code);
        // Submit enables once a code is typed.
        assertTrue(sms.findViewById(R.id.btn_submit).isEnabled());
        LoginSteps.tap(sms, R.id.btn_submit);
        AppTest.next(sms, MainActivity.class);
        AppTest.waitFor("the stored session", () -> XLinkAgent.getInstance().getUserManager().hasLogin());
    }

    @Test
    public void wrongCodeOrUnknownPhoneShowsTheMappedMessage() {
        String phone = LoginSteps.registeredPhone();
        LoginWithVerifyActivity sms = smsScreen(phone);
        LoginSteps.askCode(sms, phone);
        // Picks whichever of "000000" and "111111" differs from the code sent, so the typed code
        // is wrong in every case.
        type(sms, R.id.et_verify_code, "000000".equals(AppTest.server().lastCode(phone)) ? "111111" : "000000");
        tapForTip(sms, R.id.btn_submit, sms.getString(R.string.error_number_verify_code_error));

        String stranger = LoginSteps.newPhone();
        LoginWithVerifyActivity other = smsScreen(stranger);
        // A phone without an account still receives a code, and submitting it shows
        // error_user_not_exist.
        type(other, R.id.et_verify_code, LoginSteps.askCode(other, stranger));
        tapForTip(other, R.id.btn_submit, other.getString(R.string.error_user_not_exist));
        // The first screen started no activity after its wrong code.
        assertNull(shadowOf(sms).getNextStartedActivity());
    }

    /**
     * Builds the screen directly with the phone in its intent, skipping the login screen.
     */
    private static LoginWithVerifyActivity smsScreen(String phone) {
        return Robolectric.buildActivity(LoginWithVerifyActivity.class,
                LoginWithVerifyActivity.buildIntent(RuntimeEnvironment.getApplication(), phone)).setup().get();
    }
}
