package cn.aldevia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.aldevia.mine.setting.view.AboutFragment;
import cn.aldevia.mine.setting.view.ChangeMobileFragment;
import cn.aldevia.mine.setting.view.ChangePwdFragment;
import cn.aldevia.mine.setting.view.InitializePasswordFragment;
import cn.aldevia.mine.setting.view.IntercomStateFragment;
import cn.aldevia.mine.setting.view.SettingActivity;
import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.test.AppTest;
import cn.aldevia.tools.activity.H5Activity;
import standin.server.Json;
import standin.server.StandInServer;

/** The settings screen: mobile number, passwords, talk-back, about, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void closeScreens() {
        // closeAll destroys this test's screens newest first and clears the edition properties and
        // FileProvider's path cache. It also clears the shared models' caches, so a request this
        // test never waited for cannot hold up the next test.
        Screens.closeAll();
    }

    @Test
    public void changeMobileWithSmsCode() {
        int uid = AppTest.signIn("13900000103", "abc12345");
        SettingActivity settings = Screens.settings("13900000103");
        Screens.click(settings, "手机号");
        ChangeMobileFragment page = Screens.fragment(settings, ChangeMobileFragment.class);
        Screens.type(page, R.id.et_change_mobile_account, "13900000203");
        // smsCode returns only after the server holds a new code for the new number and the send
        // button has gone disabled, so the code typed here is the one just sent.
        Screens.type(page, R.id.et_change_mobile_verify_code, Screens.smsCode(page, R.id.btn_change_mobile_verify, "13900000203"));
        Screens.click(page, R.id.btn_change_mobile_submit);
        Screens.waitToast("手机号修改成功");
        assertEquals("13900000203", AppTest.server().store().get("users", uid).get("phone").getAsString());
    }

    /** A second code for the same number needs the image captcha (4001154); a wrong one is refused (4001155). */
    @Test
    public void secondSmsCodeNeedsTheImageCaptcha() {
        AppTest.signIn("13900000109", "abc12345");
        SettingActivity settings = Screens.settings("13900000109");
        Screens.click(settings, "手机号");
        ChangeMobileFragment page = Screens.fragment(settings, ChangeMobileFragment.class);
        StandInServer server = AppTest.server();
        Screens.type(page, R.id.et_change_mobile_account, "13900000209");
        String first = Screens.smsCode(page, R.id.btn_change_mobile_verify, "13900000209");
        // Lets 61 seconds pass on the main looper so the first code's countdown can end;
        // click(screen, id) asserts the button is enabled before tapping it.
        Screens.pass(61);
        Screens.click(page, R.id.btn_change_mobile_verify);
        Screens.waitToast("请输入图形验证码");
        View captchaField = page.getView().findViewById(R.id.et_change_mobile_image_verify_code);
        assertEquals(View.VISIBLE, captchaField.getVisibility());
        ImageView image = page.getView().findViewById(R.id.iv_change_mobile_image_verify_code);
        AppTest.waitFor("the captcha picture", () -> image.getDrawable() != null);
        // Keeps the current drawable so the refreshed captcha can be detected later by a change of
        // object, not by comparing pictures.
        Drawable shown = image.getDrawable();
        String captcha = server.lastCaptcha("13900000209");

        // A wrong captcha must bring a new captcha and no SMS; the next assertions check that the
        // captcha changed and the last code is still the first one.
        Screens.type(page, R.id.et_change_mobile_image_verify_code, "0000");
        Screens.click(page, R.id.btn_change_mobile_verify);
        AppTest.waitFor("a new captcha picture", () -> image.getDrawable() != shown);
        assertNotEquals(captcha, server.lastCaptcha("13900000209"));
        assertEquals(first, server.lastCode("13900000209"));
        // The correct answer is read from the server's newest captcha, which replaced the one
        // shown before the wrong try.
        Screens.type(page, R.id.et_change_mobile_image_verify_code, server.lastCaptcha("13900000209"));
        Screens.click(page, R.id.btn_change_mobile_verify);
        AppTest.waitFor("the second SMS code", () -> !first.equals(server.lastCode("13900000209")));

        // a malformed code is refused with the SMS-code tip, not the captcha one
        Screens.type(page, R.id.et_change_mobile_verify_code, "12-456");
        Screens.click(page, R.id.btn_change_mobile_submit);
        Screens.waitToast(settings.getString(R.string.number_verify_code_error));
    }

    @Test
    public void changePasswordRefusesWrongInput() {
        AppTest.signIn("13900000110", "abc12345");
        SettingActivity settings = Screens.settings("13900000110");
        Screens.click(settings, "修改密码");
        ChangePwdFragment page = Screens.fragment(settings, ChangePwdFragment.class);
        Screens.type(page, R.id.et_change_pwd_old, "abc12345");
        Screens.type(page, R.id.et_change_pwd_new, "xyz98765");
        Screens.type(page, R.id.et_change_pwd_new_confirm, "xyz98766");
        // The new password and its confirmation differ by one digit, so the app refuses this on
        // its own with the confirmation tip.
        Screens.click(page, R.id.btn_change_pwd_submit);
        Screens.waitToast(settings.getString(R.string.new_password_confirm_error));
        Screens.type(page, R.id.et_change_pwd_old, "wrong123");
        Screens.type(page, R.id.et_change_pwd_new_confirm, "xyz98765");
        // With matching new passwords but a wrong old one, the refusal comes as the server's
        // "密码错误" tip and the screen stays open.
        Screens.click(page, R.id.btn_change_pwd_submit);
        Screens.waitToast("密码错误");
        assertFalse(settings.isFinishing());
        // Signing in with the old password afterwards shows that the refused change left the
        // password as it was.
        AppTest.signIn("13900000110", "abc12345");
    }

    @Test
    public void changePasswordThenSignInAgain() {
        AppTest.signIn("13900000104", "abc12345");
        SettingActivity settings = Screens.settings("13900000104");
        Screens.click(settings, "修改密码");
        ChangePwdFragment page = Screens.fragment(settings, ChangePwdFragment.class);
        Screens.type(page, R.id.et_change_pwd_old, "abc12345");
        Screens.type(page, R.id.et_change_pwd_new, "xyz98765");
        Screens.type(page, R.id.et_change_pwd_new_confirm, "xyz98765");
        Screens.click(page, R.id.btn_change_pwd_submit);
        Screens.waitToast("密码修改成功，请重新登录");
        // After success the login screen is started from the application context, not from the
        // settings activity, so only startedFromApp finds it.
        Screens.startedFromApp(NewLoginActivity.class);
        AppTest.signIn("13900000104", "xyz98765");
    }

    @Test
    public void initializePasswordOfAThirdPartyAccount() {
        int uid = AppTest.signIn("13900000105", "abc12345");
        // Removing the stored hash makes this account one without a password, which is the case
        // where the settings screen offers the "设置密码" row.
        AppTest.server().store().get("users", uid).remove("password_hash");
        SettingActivity settings = Screens.settings("13900000105");
        Screens.click(settings, "设置密码");
        InitializePasswordFragment page = Screens.fragment(settings, InitializePasswordFragment.class);
        Screens.type(page, R.id.et_initialize_pwd_new, "new12345");
        Screens.type(page, R.id.et_initialize_pwd_new_confirm, "new12345");
        Screens.click(page, R.id.btn_initialize_pwd_submit);
        AppTest.waitFor("the success alert", () -> Screens.inDialog("设置密码成功") != null);
        assertTrue(AppTest.server().store().get("users", uid).has("password_hash"));
    }

    @Test
    public void talkBackSwitch() {
        int uid = AppTest.signIn("13900000106", "abc12345");
        SettingActivity settings = Screens.settings("13900000106");
        Screens.click(settings, "对讲提醒");
        IntercomStateFragment page = Screens.fragment(settings, IntercomStateFragment.class);
        Switch sw = page.getView().findViewById(R.id.switch_talk_back_state);
        // The switch's current state is read first, so the test works whichever way it starts; the
        // server property must end up as its opposite.
        boolean was = sw.isChecked();
        sw.performClick();
        AppTest.waitFor("the property on the server", () -> {
            JsonObject p = AppTest.server().store().get("users", uid).getAsJsonObject("properties");
            return p != null && p.has("cloud_intercom_state") && p.get("cloud_intercom_state").getAsBoolean() == !was;
        });
    }

    @Test
    public void aboutChecksTheServersVersionAndOpensTheProtocol() {
        AppTest.signIn("13900000107", "abc12345");
        SettingActivity settings = Screens.settings("13900000107");
        Screens.click(settings, "关于");
        AboutFragment about = Screens.fragment(settings, AboutFragment.class);
        String appId = MineApplication.getMineConfig().getAppId();
        Screens.click(about, "检查新版本"); // nothing published yet
        Screens.waitToast("当前已是最新版本");
        // Clears the tips so the next waitToast cannot be satisfied by the toast already on
        // screen.
        ShadowToast.reset();
        // Version 0.0.1 is published, and the check must still answer "已是最新版本"; only 99.0.0 below
        // brings the update dialog.
        AppTest.server().store().put("apk_versions", appId, Json.obj("app_id", appId, "version", "0.0.1",
                "url", AppTest.server().url() + "/apk/old.apk", "illustration", "old"));
        Screens.click(about, "检查新版本");
        Screens.waitToast("当前已是最新版本");
        AppTest.server().store().put("apk_versions", appId, Json.obj("app_id", appId, "version", "99.0.0",
                "url", AppTest.server().url() + "/apk/new.apk", "illustration", "faster"));
        Screens.click(about, "检查新版本");
        AppTest.waitFor("the update dialog", () -> Screens.inDialog("发现新版本：99.0.0") != null);
        Screens.clickInDialog("下次再说");
        // The protocol page is routed through ARouter without a context, so the router is pointed
        // at this test's Application before the tap.
        Screens.routeFromThisApplication();
        Screens.click(about, "服务协议");
        Intent h5 = Screens.startedFromApp(H5Activity.class);
        assertEquals(AppTest.server().url() + "/protocol/service.html", h5.getStringExtra("H5_URL"));
    }

    @Test
    public void logoutLeadsToLogin() {
        AppTest.signIn("13900000108", "abc12345");
        SettingActivity settings = Screens.settings("13900000108");
        Screens.click(settings, "退出登录");
        // The logout asks for confirmation first; the login screen starts only after "确定" is
        // tapped.
        Screens.clickInDialog("确定");
        Screens.startedFromApp(NewLoginActivity.class);
        assertFalse("the session is gone", XLinkSDK.getUserManager().isUserAuthorized());
    }
}
