package cn.aldevia.pjsip;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.aldevia.pjsip.service.PjSipService;
import cn.aldevia.pjsip.view.VideoScreenActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;
import standin.sippeer.SipPeer;

/**
 * Plumbing of the intercom tests: the SIP peer (registrar and door station) on a free loopback port
 * with the settings sip.server/sip.port pointed at it ({@link #peer()}, from a {@code @BeforeClass});
 * the PjSipService the application started, which Robolectric only records ({@link #startService()});
 * a signed-in owner of the seeded house h-p-garden-A-2-301 on the home tab ({@link #homeTab()}).
 */
public final class SipTest {

    /** The phone the property registered for h-p-garden-A-2-301 (stand-in Seed). */
    public static final String OWNER = "13800000002";
    /** The door intercom of that house's unit (stand-in Seed: intercom_devices). */
    static final String DOOR_UNIT = "ic-u-p-garden-A-2";

    private static SipPeer peer;
    private static ServiceController<PjSipService> service;
    private static final List<ActivityController<?>> activities = new ArrayList<>();

    private SipTest() {
    }

    static synchronized SipPeer peer() {
        if (peer == null) {
            try {
                peer = SipPeer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("sip.server", SipPeer.HOST);
            System.setProperty("sip.port", String.valueOf(peer.getPort()));
        }
        return peer;
    }

    /** The house's SIP number, its password made known to the peer's registrar. */
    static String houseNumber() {
        String number = AppTest.server().store().get("intercom_devices", DOOR_UNIT).get("sip_number").getAsString();
        String password = AppTest.server().store().get("intercom_devices", DOOR_UNIT).get("password").getAsString();
        peer().addAccount(number, password);
        return number;
    }

    /** Creates and starts the service the application asked for (startService is only recorded). */
    static PjSipService startService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(PjSipService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    /**
     * Closes the screens and stops the service of the last test (Robolectric keeps them, and the
     * service's static instance and the screens' listeners would reach into the next test).
     */
    public static void tearDown() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).pause().stop().destroy();
        }
        activities.clear();
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /**
     * Opens a screen the way a phone shows it: Robolectric leaves the window's app visibility off
     * (window visibility GONE), so views that run only while shown (Chronometer) would stay still.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        Object root = ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Signed in on the home tab with the house number registered at the peer; returns the number. */
    static String registeredAtHome() {
        String number = houseNumber();
        startService();
        homeTab();
        AppTest.waitFor("the house number registered", () -> PjSipService.instance().IsRegistered()
                && peer().isRegistered(number));
        return number;
    }

    /** The incoming-call screen the app opens (from the SIP thread, with the application context). */
    static VideoScreenActivity incomingCallScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        AppTest.waitFor("the incoming-call screen", () -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && !VideoScreenActivity.class.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        return open(VideoScreenActivity.class, started[0]);
    }

    /**
     * The owner signed in, identified as owner of the houses registered for the phone, with a location
     * fix near them, on the main screen: the home tab picks the house and saves it as the current one.
     */
    public static MainActivity homeTab() {
        AppTest.signIn(OWNER, "pass1234");
        AppTest.joinOwnerHouses(OWNER);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.5333);
        here.setLongitude(113.9305);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        return open(MainActivity.class, null);
    }

    /** Taps what shows the text: the list row holding it, else the view itself. */
    public static void tap(View root, String text) {
        View view = AppTest.find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\" in " + AppTest.visibleTexts(root));
        }
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        (row.getParent() instanceof RecyclerView ? row : view).performClick();
    }
}
