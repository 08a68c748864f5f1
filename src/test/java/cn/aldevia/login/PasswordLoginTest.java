/*
 * Exercises password login on NewLoginActivity in three cases. A good login opens MainActivity and
 * stores the session, and a wrong password shows a mapped tip and stays on the screen. Bad input
 * either keeps the login button disabled or is refused by the tap with a tip before any screen
 * opens. LoginSteps helpers type into fields and tap views, and AppTest.next asserts which
 * activity was started next.
 */
package cn.aldevia.login;

import static cn.aldevia.login.LoginSteps.PASSWORD;
import static cn.aldevia.login.LoginSteps.loginScreen;
import static cn.aldevia.login.LoginSteps.tapForTip;
import static cn.aldevia.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.manager.UserManager;
import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;

/** Password login on NewLoginActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void stopSdk() {
        LoginSteps.stopSdk();
    }

    @Test
    public void passwordLoginOpensMainAndKeepsTheSession() {
        // The phone must already have an account with PASSWORD, since the login below is expected
        // to reach MainActivity.
        String phone = LoginSteps.registeredPhone();
        NewLoginActivity login = loginScreen();
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, PASSWORD);
        LoginSteps.tap(login, R.id.btn_login);

        // Only the screen change is asserted here; the stored session is polled below with
        // waitFor.
        AppTest.next(login, MainActivity.class);
        UserManager user = XLinkAgent.getInstance().getUserManager();
        // Both checks must hold, so a session left over for another account does not end the wait.
        AppTest.waitFor("the stored session", () -> user.hasLogin() && phone.equals(user.getAccount()));
    }

    @Test
    public void wrongPasswordShowsTheMappedMessageAndStays() {
        String phone = LoginSteps.registeredPhone();
        NewLoginActivity login = loginScreen();
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "wrong1234");
        // tapForTip taps and then expects the tip text of error_password_error on screen.
        tapForTip(login, R.id.btn_login, login.getString(R.string.error_password_error));

        // With no started activity and the screen not finishing, the user stays on the login
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        NewLoginActivity login = loginScreen();
        View button = login.findViewById(R.id.btn_login);
        // The button enables only with an 11-character account and a password of at least 6
        // characters. For example, "abc12" (5) keeps it off, "abc123" (6) turns it on, and a
        // 10-digit account turns it off again.
        assertFalse("empty fields", button.isEnabled());
        type(login, R.id.et_account, "13712345678");
        assertFalse("no password", button.isEnabled());
        type(login, R.id.et_password, "abc12");
        assertFalse("password under 6", button.isEnabled());
        type(login, R.id.et_password, "abc123");
        assertTrue(button.isEnabled());
        type(login, R.id.et_account, "1371234567");
        assertFalse("10 digits", button.isEnabled());

        // 11 characters pass the button, the tap's checks refuse them
        type(login, R.id.et_account, "23712345678");
        // This number differs from the accepted one only in its first digit, yet the tap refuses
        // it with account_error and marks the account field selected.
        tapForTip(login, R.id.btn_login, login.getString(R.string.account_error));
        assertTrue(login.findViewById(R.id.et_account).isSelected());
        type(login, R.id.et_account, "13712345678");
        // The space keeps the length at 7, so the button stays enabled and only the tap's format
        // check refuses it, selecting the password field.
        type(login, R.id.et_password, "abc 123");
        tapForTip(login, R.id.btn_login, login.getString(R.string.password_format_error));
        assertTrue(login.findViewById(R.id.et_password).isSelected());
        // Neither refused tap started an activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
