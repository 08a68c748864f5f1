/*
 * Covers registration started from the login screen. The phone typed there is carried into
 * RegisterActivity, a first code is requested, and a second request needs the image captcha.
 * Submitting with the protocol agreed then returns to NewLoginActivity with the phone filled in.
 * Two shorter tests build RegisterActivity directly: one follows the protocol link into
 * H5Activity, and one checks that an existing phone gets no code.
 */
package cn.aldevia.login;

import static cn.aldevia.login.LoginSteps.PASSWORD;
import static cn.aldevia.login.LoginSteps.loginScreen;
import static cn.aldevia.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.login.view.RegisterActivity;
import cn.aldevia.test.AppTest;
import cn.aldevia.tools.activity.H5Activity;

/** Registration by phone (RegisterActivity, AccountModel) with the server's code and image captcha. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @Test
    public void registerWithCodeAndCaptchaReturnsToLoginWithTheAccount() {
        String phone = LoginSteps.newPhone();
        NewLoginActivity login = loginScreen();
        type(login, R.id.et_account, phone);
        // Tapping register carries the typed phone into RegisterActivity's account field, which is
        // checked next.
        LoginSteps.tap(login, R.id.tv_register);
        RegisterActivity register = AppTest.next(login, RegisterActivity.class);
        assertEquals(phone, LoginSteps.text(register, R.id.et_account));

        // The first request gets a plain code. The helper on the next line repeats the request
        // through the captcha and returns the code sent last, which is the one typed.
        LoginSteps.askCode(register, phone);
        String code = LoginSteps.askCodeAgainWithCaptcha(register, phone);
        type(register, R.id.et_verify_code, code);
        type(register, R.id.et_password, PASSWORD);
        // Even with the code and password filled, submit stays disabled until the protocol box is
        // checked.
        assertFalse("protocol not agreed", register.findViewById(R.id.btn_submit).isEnabled());
        ((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
        assertTrue(register.findViewById(R.id.btn_submit).isEnabled());
        LoginSteps.tap(register, R.id.btn_submit);

        // On success the register screen finishes and the login screen opens with the phone
        // already typed.
        NewLoginActivity back = AppTest.next(register, NewLoginActivity.class);
        assertEquals(phone, LoginSteps.text(back, R.id.et_account));
        assertTrue(register.isFinishing());
    }

    @Test
    public void protocolLinkOpensTheH5Page() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView protocol = register.findViewById(R.id.tv_protocol);
        // The protocol text holds exactly two clickable spans; the first opens H5Activity with a
        // URL ending in the service protocol path.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(protocol);
        H5Activity h5 = AppTest.next(register, H5Activity.class);
        assertTrue(h5.getIntent().getStringExtra(H5Activity.KEY_URL).endsWith("/protocol/service.html"));
    }

    @Test
    public void aRegisteredPhoneGetsNoCode() {
        String phone = LoginSteps.registeredPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                RegisterActivity.buildIntent(RuntimeEnvironment.getApplication(), phone)).setup().get();
        // lastCode is read before the tap so the comparison after it shows that no new code was
        // issued for the existing phone.
        String before = AppTest.server().lastCode(phone);
        LoginSteps.tapForTip(register, R.id.btn_verify, register.getString(R.string.error_user_exist));
        assertEquals(before, AppTest.server().lastCode(phone));
        // The verify button stays enabled because the refused request starts no countdown.
        assertTrue("no countdown", register.findViewById(R.id.btn_verify).isEnabled());
    }
}
