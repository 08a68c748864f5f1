/*
 * Drives the intercom list from the settings screen for the owner's current house and checks both
 * app states. One test stores a version record and an APK file on the test server, then follows
 * the tap through the update and download dialogs to the installer. The other registers the app's
 * package and launcher activity with the shadow package manager, and checks the launch intent and
 * its extras.
 */
package cn.aldevia.intercom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import cn.aldevia.house.HouseBean;
import cn.aldevia.intercom.modules.intercoms.view.IntercomActivity;
import cn.aldevia.mine.setting.view.SettingActivity;
import cn.aldevia.pjsip.SipTest;
import cn.aldevia.test.AppTest;

/**
 * The intercom app list, from settings' "可视对讲" row with the house's project as key: the ABB app
 * configured for that project is listed first; not installed, a tap checks for its APK and downloads
 * it; installed, a tap launches it with the user's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomAppListTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void close() {
        SipTest.tearDown();
    }

    @Test
    public void notInstalledAppIsCheckedForUpdateAndDownloaded() throws Exception {
        // The file record holds the bytes "APK" base64-encoded, stored under the id abb-apk.
        JsonObject apk = new JsonObject();
        apk.addProperty("content_type", "application/vnd.android.package-archive");
        apk.addProperty("data", Base64.getEncoder().encodeToString("APK".getBytes(StandardCharsets.UTF_8)));
        AppTest.server().store().put("files", "abb-apk", apk);
        JsonObject version = new JsonObject();
        version.addProperty("app_id", "abb-intercom");
        version.addProperty("version", "1.0.0");
        // The version's URL points at that file through the test server's own port, so the
        // download hits this server.
        version.addProperty("url", "http://127.0.0.1:" + AppTest.server().port() + "/v2/x-file/abb-apk");
        version.addProperty("illustration", "First release");
        AppTest.server().store().put("apk_versions", "abb-intercom", version);

        IntercomActivity list = openFromSettings();
        // Not installed, the list shows the app name followed by its status text.
        assertEquals(Arrays.asList(IntercomConstants.ABB_INTERCOM_APP_NAME, "未安装"), rows(list));
        SipTest.tap(list.getWindow().getDecorView(), IntercomConstants.ABB_INTERCOM_APP_NAME);
        // Waits for a dialog naming version 1.0.0, the version stored above.
        AppTest.waitFor("the new version", () -> ShadowDialog.getLatestDialog() != null
                && AppTest.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 1.0.0"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        SipTest.tap(dialog.getWindow().getDecorView(), list.getString(R.string.upgrade_now));
        // AppUpdate asks once more, then downloads the APK and opens the installer
        AppTest.waitFor("the download offer", () -> ShadowDialog.getLatestDialog() != dialog);
        SipTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级");
        // The download lands in the external cache dir as the app name plus ".apk.apk".
        File apkFile = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(),
                IntercomConstants.ABB_INTERCOM_APP_NAME + ".apk.apk");
        Intent[] installer = new Intent[1];
        // Each poll takes the next started intent, and getNextStartedActivity removes it, so
        // polling skips earlier intents until an ACTION_VIEW one turns up.
        AppTest.waitFor("the installer", () -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(installer[0].getAction()));
        // The bytes match the stored "APK", so the file came from the server record.
        assertEquals("APK", new String(Files.readAllBytes(apkFile.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void installedAppIsLaunchedWithTheUsersPhone() {
        // Installs the package and a launcher activity with a MAIN/LAUNCHER filter, so the app can
        // resolve a launch for it.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo abb = new PackageInfo();
        abb.packageName = IntercomConstants.ABB_INTERCOM_APP_PACKAGE;
        abb.versionName = "1.0.0";
        pm.installPackage(abb);
        ComponentName main = new ComponentName(abb.packageName, IntercomConstants.COMMON_INTERCOM_APP_ENTRANCE);
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        IntercomActivity list = openFromSettings();
        // Installed, only the name row shows, with no status text.
        assertEquals(Arrays.asList(IntercomConstants.ABB_INTERCOM_APP_NAME), rows(list));
        SipTest.tap(list.getWindow().getDecorView(), IntercomConstants.ABB_INTERCOM_APP_NAME);
        Intent launched = shadowOf(list).getNextStartedActivity();
        assertEquals(main, launched.getComponent());
        // The extras carry the owner's account and the service-start action.
        assertEquals(SipTest.OWNER, launched.getStringExtra(IntercomConstants.KEY_ACCOUNT));
        assertEquals(IntercomConstants.COMMON_INTERCOM_ACTION_SERVICE_START, launched.getStringExtra(IntercomConstants.KEY_SERVICE_ACTION));
    }

    /** The owner on the home tab (the house of project p-garden becomes current), then settings' intercom row. */
    private static IntercomActivity openFromSettings() {
        SipTest.homeTab();
        AppTest.waitFor("the current house", () -> HouseBean.getCurrentHouseBean() != null);
        // The list is keyed by this project, so the house must be current before settings opens.
        assertEquals("p-garden", HouseBean.getCurrentHouseBean().getProjectId());
        SettingActivity settings = SipTest.open(SettingActivity.class, null);
        SipTest.tap(settings.getWindow().getDecorView(), settings.getString(cn.aldevia.mine.R.string.setting_intercom));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The intent from the settings tap is passed to open, so its extras reach the list screen.
        assertEquals(IntercomActivity.class.getName(), intent.getComponent().getClassName());
        return SipTest.open(IntercomActivity.class, intent);
    }

    private static List<String> rows(IntercomActivity list) {
        return AppTest.visibleTexts(list.findViewById(R.id.rv_intercoms));
    }
}
