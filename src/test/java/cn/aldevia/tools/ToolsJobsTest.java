/*
 * Drives the tools module's helpers in Robolectric from the screens that call them, against the
 * server that AppTest starts once for the class. Most tests sign in with their own phone number
 * and build a real activity. They trigger the helper by a click or a direct call. They then check
 * the intent it started, the shadow system service, or text that appears later, polling with
 * until. The polygon and vibration tests call the helpers directly, with no screen or sign-in.
 * Each test sets up the permissions, location fix, installed package or content provider it needs
 * on the application's shadows.
 */
package cn.aldevia.tools;

import static cn.aldevia.message.Screens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import cn.aldevia.base.fragment.FragmentLauncherActivity;
import cn.aldevia.house.HouseBean;
import cn.aldevia.login.view.NewLoginActivity;
import cn.aldevia.login.view.RegisterActivity;
import cn.aldevia.mine.house.view.SelectHouseActivity;
import cn.aldevia.park.modules.servicepage.subpage.visitor.VisitorAppointQrCodeFragment;
import cn.aldevia.park.modules.servicepage.view.EditServicesActivity;
import cn.aldevia.test.AppTest;
import cn.aldevia.tools.activity.H5Activity;
import cn.aldevia.tools.helper.location.LocationHelper;
import cn.aldevia.tools.helper.phone.PhoneHelper;

/**
 * The tools module's jobs from the screens that use them: the H5 page opened by the register
 * screen's protocol link, sharing from the visitor pass page, the location fix and reverse geocode
 * of the project picker, dialing and contact picking, and vibration. (The QR scan is in QrScanTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

    /**
     * One password for all accounts; each test that signs in uses a different phone number.
     */
    private static final String PASSWORD = "tools1234";

    @BeforeClass
    public static void startServer() {
        // Runs before any test, so the server is up before sign-in and page loads; the tests call
        // AppTest.server() again to build the URLs they expect.
        AppTest.server();
    }

    @Test
    public void registerScreensProtocolLinkOpensTheH5PageWithoutTitleBar() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = AppTest.next(login, RegisterActivity.class);

        TextView protocol = register.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        assertEquals("勾选即表示您同意用户协议和隐私协议", text.toString());
        // The protocol sentence must hold exactly two clickable spans; the first is taken as the
        // service agreement, which is why the URL checked below ends in service.html.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(protocol);

        H5Activity page = AppTest.next(register, H5Activity.class);
        // Robolectric's WebView shadow only records the last URL passed to it, so the page is
        // checked by that URL rather than by its content.
        assertEquals(AppTest.server().url() + "/protocol/service.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.top_toolbar).getVisibility());
    }

    @Test
    public void visitorPassIsSharedToWeChatAndBySms() {
        AppTest.signIn("13900000821", PASSWORD);
        // The current house fixes the project: its project id p-garden must come back as
        // project_id in the shared link checked at the end.
        HouseBean house = new HouseBean("h-p-garden-A-1-101", "101");
        house.setProjectId("p-garden");
        HouseBean.saveCurrentHouseBean(house);
        Application app = RuntimeEnvironment.getApplication();
        // Registers the package with the shadow package manager, so a check that this app is
        // installed finds it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // Of these arguments, v-42 must reappear as vistor_id in the link, the last one as the
        // smsto number, and the name and address in the message body.
        Activity pass = Robolectric.buildActivity(FragmentLauncherActivity.class, FragmentLauncherActivity.buildIntent(app,
                VisitorAppointQrCodeFragment.newInstance("v-42", "visitor-pass-42", "Building A 101", "2024-05-01 09:00",
                        "2024-05-01 18:00", "Anna", "13700000042"))).setup().get();
        pass.findViewById(R.id.btn_share_code).performClick();
        // The share options live in the latest dialog's window; the same sheet view is used for
        // both share clicks.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.tv_wechat).performClick();
        // The share finishes asynchronously; the only completion signal checked is a log entry
        // under tag zbj that begins with onResult, polled for by until.
        until("the share to finish", () -> ShadowLog.getLogsForTag("zbj").stream().anyMatch(l -> l.msg.startsWith("onResult")));

        sheet.findViewById(R.id.tv_sms).performClick();
        Intent sms = shadowOf(pass).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000042", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        // The body must carry the server base, the share path, project_id from the current house
        // and vistor_id from the pass, in that query order.
        assertTrue(body, body.contains(AppTest.server().url() + "/qrcode-share/#/qrcode-share?project_id=p-garden&vistor_id=v-42"));
        assertTrue(body, body.contains("Anna") && body.contains("Building A 101"));
    }

    @Test
    public void projectPickerLocatesTheCityAndListsItsProjects() {
        AppTest.signIn("13900000822", PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, so the picker does not stop at a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        // Only the network provider is enabled and given a last known fix, and no live updates are
        // pushed, so the located city can only come from this cached fix.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.5333);
        fix.setLongitude(113.9305);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        Activity picker = Robolectric.buildActivity(SelectHouseActivity.class,
                SelectHouseActivity.buildSelectProjectIntent(app, false)).setup().get();
        TextView city = picker.findViewById(R.id.tv_location);
        // Reverse geocoding and the project request both finish after setup returns, so each
        // result is polled for. Demo Business Park must stay absent, which shows that the list is
        // limited rather than showing every project.
        until("the located city", () -> "Shenzhen".contentEquals(city.getText()));
        until("its projects", () -> AppTest.visibleTexts(picker.getWindow().getDecorView()).contains("Demo Garden"));
        assertFalse(AppTest.visibleTexts(picker.getWindow().getDecorView()).contains("Demo Business Park"));
    }

    @Test
    public void polygonTestsTellInsideBoundaryAndOutside() {
        // A 4 by 4 square from (0,0) to (4,4). The point (1,3) is strictly inside and (5,1) lies
        // right of x=4. (4,2) sits on the right edge and (2,0) on the bottom edge. (2,2) is inside
        // but on no edge, so the boundary test is false for it.
        PointF[] fence = {new PointF(0, 0), new PointF(4, 0), new PointF(4, 4), new PointF(0, 4)};
        assertTrue(LocationHelper.isPolygonContainsPoint(fence, new PointF(1, 3)));
        assertFalse(LocationHelper.isPolygonContainsPoint(fence, new PointF(5, 1)));
        assertTrue(LocationHelper.isPointInPolygonBoundary(fence, new PointF(4, 2)));
        assertTrue(LocationHelper.isPointInPolygonBoundary(fence, new PointF(2, 0)));
        assertFalse(LocationHelper.isPointInPolygonBoundary(fence, new PointF(2, 2)));
    }

    @Test
    public void servicesScreenDialsOnceTheCallPermissionIsGranted() {
        AppTest.signIn("13900000823", PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        EditServicesActivity services = Robolectric.buildActivity(EditServicesActivity.class).setup().get();

        // Without CALL_PHONE the helper returns false and asks for the permission under
        // REQUEST_CALL_PERMISSION instead of dialing.
        assertFalse(PhoneHelper.getInstance().initCallPermission(services, "400-800-1234"));
        assertEquals(PhoneHelper.REQUEST_CALL_PERMISSION, shadowOf(services).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Grants on the shadow first, then hands the result to the screen by hand, as the system
        // would. The call that follows uses the number from the earlier call, so the helper must
        // keep it between the request and the result.
        services.onRequestPermissionsResult(PhoneHelper.REQUEST_CALL_PERMISSION,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent call = shadowOf(services).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    /** Contacts as the contacts app holds them: one person with two numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Paths under /contacts/ answer the picked-contact lookup with one person, id 7; any
            // other path is served as the phone table.
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                people.addRow(new Object[]{7, "Anna Lee"});
                return people;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Numbers come back only when the selection string is exactly CONTACT_ID=7; any other
            // query gets an empty phone cursor.
            if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
                // Two numbers written with spaces and dashes. The helper must take the last one
                // and strip its separators: 139 0000-0042 becomes 13900000042.
                phones.addRow(new Object[]{"010-1234 5678"});
                phones.addRow(new Object[]{"139 0000-0042"});
            }
            return phones;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedContactGivesItsNameAndLastNumberWithoutSeparators() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under the contacts authority, so ContactsContract URIs resolve to
        // it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        EditServicesActivity screen = Robolectric.buildActivity(EditServicesActivity.class).setup().get();

        // With READ_CONTACTS already granted, the helper returns true and starts the pick at once.
        assertTrue(PhoneHelper.getInstance().initContactsPermission(screen));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked URI ends in contact id 7, the id the provider's phone query matches.
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"));
        Map<String, String> contact = PhoneHelper.getInstance()
                .onGetContactsActivityResult(PhoneHelper.REQUEST_CONTACTS_CODE, Activity.RESULT_OK, picked);
        assertEquals("Anna Lee", contact.get("name"));
        assertEquals("13900000042", contact.get("phone"));
        // A cancelled pick yields an empty map, not null, so callers can test isEmpty without a
        // null check.
        assertTrue(PhoneHelper.getInstance().onGetContactsActivityResult(PhoneHelper.REQUEST_CONTACTS_CODE,
                Activity.RESULT_CANCELED, picked).isEmpty());
    }

    @Test
    public void vibrationRepeatsOnlyWhenAsked() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // A repeating vibration uses the duration for both the delay and the buzz, {400, 400}, and
        // repeats from index 0 until cancelled.
        PhoneHelper.getInstance().vibrate(400, true);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertArrayEquals(new long[]{400, 400}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
        PhoneHelper.getInstance().cancelVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());

        // Without repeat, the helper vibrates once for the given milliseconds.
        PhoneHelper.getInstance().vibrate(300, false);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
