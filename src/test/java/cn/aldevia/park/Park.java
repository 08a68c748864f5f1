package cn.aldevia.park;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.pjsip.IPjSipService;
import cn.aldevia.component.pjsip.OnPjSipInitCompleteListener;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;
import standin.server.StandInServer;

/**
 * What the park tests share: the stand-in server with its band service, a signed-in owner with the
 * houses the property registered for the phone, MainActivity with its home and services tabs, and
 * taps on what a person sees.
 */
final class Park {

    /** Owner One: two houses in Demo Garden (Shenzhen) and a rented one in Demo Business Park (Guangzhou). */
    static final String OWNER = "13800000001";
    static final double[] GARDEN = {22.5333, 113.9305};
    static final double[] BUSINESS_PARK = {23.1064, 113.3245};

    /** The band service (the app reaches it on the API host at band.port). */
    private static StandInServer band;
    /** The intercom service the home page hands the door unit's SIP account to. */
    static final List<String> sipRegistrations = new ArrayList<>();
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();

    private Park() {
    }

    /** For a {@code @BeforeClass}: the API server and the band service, with the settings pointed at them. */
    static synchronized void servers() {
        AppTest.server();
        if (band == null) {
            try {
                band = StandInServer.start(0, 0, null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("band.port", String.valueOf(band.bandPort()));
        }
    }

    static StandInServer band() {
        return band;
    }

    /**
     * Signs the owner in; on the first time the owner proves the registered phone with its code, which
     * links the user to the houses registered for it. The band service learns the session.
     */
    static int owner(String phone) {
        int uid = AppTest.signIn(phone, "pass1234");
        StandInServer api = AppTest.server();
        if (api.store().where("house_users", "user_id", uid).isEmpty()) {
            AppTest.joinOwnerHouses(phone);
        }
        // one session for both services: the band service checks the same tokens
        for (String table : new String[]{"users", "tokens"}) {
            for (Map.Entry<String, com.google.gson.JsonObject> e : api.store().table(table).entrySet()) {
                band.store().put(table, e.getKey(), e.getValue());
            }
        }
        return uid;
    }

    /** MainActivity of the signed-in owner, located at {lat, lng}, once the home tab shows its services. */
    static MainActivity main(double[] at) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(at[0]);
        location.setLongitude(at[1]);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        ComponentServiceFactory.getInstance().setComponentService(IPjSipService.class, new SipRecorder());
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        try {
            AppTest.waitFor("the home tab's services", () -> AppTest.visibleTexts(tab(main, 0).getView()).contains("更多"));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + AppTest.visibleTexts(tab(main, 0).getView()), e);
        }
        return main;
    }

    /** Lets the time pass (the main looper's delayed work runs). */
    static void later(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Taps the service on the services tab. */
    static void service(MainActivity main, String name) {
        tap(main, "服务");
        View services = tab(main, 1).getView();
        AppTest.waitFor(name + " on the services tab", () -> AppTest.find(services, name) != null);
        tap(services, name);
    }

    /** The tab's fragment (0 home, 1 services). */
    static Fragment tab(MainActivity main, int index) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(index);
    }

    static List<String> texts(Activity activity) {
        return AppTest.visibleTexts(activity.getWindow().getDecorView());
    }

    /** Taps what shows the text: the nearest clickable view holding it. */
    static void tap(View root, String text) {
        View view = AppTest.find(root, text);
        assertNotNull("nothing shows \"" + text + "\" in " + AppTest.visibleTexts(root), view);
        click(view);
    }

    /** Taps the view, or its nearest clickable parent. */
    static void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(View root, int id) {
        return (T) root.findViewById(id);
    }

    /** The views of that type under the root, in layout order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.setText(text);
    }

    /** The dialog on screen that shows the text (its texts and buttons). */
    static View dialog(String text) {
        View[] found = new View[1];
        AppTest.waitFor("a dialog showing " + text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && AppTest.find(dialog.getWindow().getDecorView(), text) != null) {
                    found[0] = dialog.getWindow().getDecorView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of the last tip (toast) shown. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null : String.join(" ", AppTest.visibleTexts(toast.getView()));
    }

    /** Waits for the next activity {@code from} starts (of that type) and creates it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = AppTest.nextIntent(from, type);
        for (ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult(); r != null;
             r = shadowOf(from).getNextStartedActivityForResult()) {
            requestCodes.put(r.intent, r.requestCode);
        }
        return open(Robolectric.buildActivity(type, started));
    }

    /** Whether {@code from} has started a screen of that type (the started screens are used up). */
    static boolean started(Activity from, Class<? extends Activity> type) {
        boolean found = false;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            found |= i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    /** What the finished screen {@code launched} returns reaches {@code from}, which started it for a result. */
    static void returnResult(Activity from, Activity launched) {
        // by the request code it was started with (Robolectric's own lookup mixes up intents that differ in extras only)
        shadowOf(from).callOnActivityResult(requestCodes.remove(launched.getIntent()), shadowOf(launched).getResultCode(),
                shadowOf(launched).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Creates and shows the screen; {@link #closeAll} closes it. */
    static <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(0, controller);
        return controller.setup().get();
    }

    /** For an {@code @After}: the screens a test opened are closed, so nothing of them hears the next test's events. */
    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        requestCodes.clear();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The fragment the single-fragment host shows. */
    static <T extends Fragment> T shown(FragmentActivity host, Class<T> type) {
        AppTest.waitFor(type.getSimpleName(), () -> current(host, type) != null);
        return current(host, type);
    }

    private static <T extends Fragment> T current(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Stands in for the intercom module: records the SIP accounts it is asked to register. */
    private static final class SipRecorder implements IPjSipService {
        @Override
        public void setOnPjSipInitCompleteListener(OnPjSipInitCompleteListener l) {
        }

        @Override
        public void registerSip(String sipNumber, String password) {
            if (sipNumber != null) {
                sipRegistrations.add(sipNumber);
            }
        }

        @Override
        public void unregisterSip() {
        }

        @Override
        public void initPjSipService() {
        }

        @Override
        public void stopService() {
        }

        @Override
        public void init(Context context) {
        }
    }
}
