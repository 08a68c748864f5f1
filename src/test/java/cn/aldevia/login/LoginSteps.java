package cn.aldevia.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Objects;
import java.util.Random;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.login.model.AccountModel;
import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.test.AppTest;

/** What the login tests do on the screens: type, tap, ask the server's codes, read tips and dialogs. */
final class LoginSteps {

    static final String PASSWORD = "abc12345";
    private static final Random RANDOM = new Random();

    private LoginSteps() {
    }

    /** A phone number no other test uses. */
    static String newPhone() {
        return String.format("137%08d", RANDOM.nextInt(100_000_000));
    }

    /** A phone registered with {@link #PASSWORD} through the register screen's model (code from the server). */
    static String registeredPhone() {
        String phone = newPhone();
        Object[] result = new Object[1];
        OnResponseCallback<String> callback = new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                result[0] = "ok";
            }

            @Override
            public void onFailed(int code, String msg) {
                result[0] = code + " " + msg;
            }
        };
        AccountModel.getInstance().getPhoneRegisterVerify(phone, null, callback);
        AppTest.waitFor("the register code", () -> result[0] != null);
        result[0] = null;
        AccountModel.getInstance().phoneRegister(phone, AppTest.server().lastCode(phone), PASSWORD, callback);
        AppTest.waitFor("the registration", () -> result[0] != null);
        assertTrue("registration refused: " + result[0], "ok".equals(result[0]));
        return phone;
    }

    /**
     * A signed-in user (AppTest.signIn) once the login has stored the session: UserManager writes it on a
     * background thread, and the next start reads it from there. Returns the user id.
     */
    static int signedIn(String phone) {
        int userId = AppTest.signIn(phone, PASSWORD);
        AppTest.waitFor("the stored session",
                () -> !TextUtils.isEmpty(XLinkAgent.getInstance().getUserManager().getAuthorize()));
        return userId;
    }

    /**
     * Ends the SDK's in-memory session and stops it, as the end of the process would, so that no cloud
     * reconnect or token refresh of this test reaches the next one.
     */
    static void stopSdk() {
        XLinkUserManager.getInstance().cleanBeforeLogout();
        XLinkSDK.stop();
    }

    /** The login screen as the app opens it. */
    static NewLoginActivity loginScreen() {
        return Robolectric.buildActivity(NewLoginActivity.class).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A field's text without the spaces the phone formatting puts in. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().replace(" ", "");
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Taps the view showing this text (or its nearest clickable parent). */
    static void tap(View root, String text) {
        View v = AppTest.find(root, text);
        assertNotNull("nothing shows " + text + ": " + AppTest.visibleTexts(root), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** Asks the server for a code with the screen's verify button; returns the new code once the countdown runs. */
    static String askCode(Activity screen, String account) {
        String before = AppTest.server().lastCode(account);
        View verify = screen.findViewById(R.id.btn_verify);
        tap(screen, R.id.btn_verify);
        AppTest.waitFor("the code for " + account, () -> !Objects.equals(before, AppTest.server().lastCode(account))
                && !verify.isEnabled());
        return AppTest.server().lastCode(account);
    }

    /**
     * Asks again once the countdown is over: the first code is unused, so the server wants the image
     * captcha (4001154); the screen shows it and the captcha typed from it gets the new code.
     */
    static String askCodeAgainWithCaptcha(Activity screen, String account) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("verify button still counting down", screen.findViewById(R.id.btn_verify).isEnabled());
        String captchaBefore = AppTest.server().lastCaptcha(account);
        tapForTip(screen, R.id.btn_verify, screen.getString(R.string.need_image_verify_code));
        View field = screen.findViewById(R.id.et_image_verify_code);
        AppTest.waitFor("the image captcha", () -> field.isShown()
                && !Objects.equals(captchaBefore, AppTest.server().lastCaptcha(account)));
        type(screen, R.id.et_image_verify_code, AppTest.server().lastCaptcha(account));
        return askCode(screen, account);
    }

    /** Taps and waits for the tip (toast) the screen shows. */
    static void tapForTip(Activity screen, int id, String tip) {
        ShadowToast.reset();
        tap(screen, id);
        AppTest.waitFor("the tip \"" + tip + "\" (shown: " + tip() + ")", () -> tip.equals(tip()));
    }

    /** The text of the last tip, or null. */
    static String tip() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : String.join(" ", AppTest.visibleTexts(toast.getView()));
    }

    /** The showing dialog that holds this text. */
    static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        AppTest.waitFor("a dialog showing " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && AppTest.find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Puts a platform's app (QQ, WeChat) on the device. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
