package cn.aldevia.smarthome_v2_android.ui.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IAssistantHouseFragmentService;
import cn.aldevia.component.base.ISmartHomePageFragmentService;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.shell.ShellApplication;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.AddDeviceFragment;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.DeviceListFragment;
import cn.aldevia.test.AppTest;
import cn.aldevia.user.UserInfo;
import cn.aldevia.user.UserInfoModel;
import standin.server.Devices;
import standin.server.Homes;
import standin.server.Json;
import standin.server.Store;

/**
 * Plumbing of the device screens' tests: a signed-in user with the SDK's cloud session, a home on the
 * stand-in server (rooms, a gateway and a lamp behind it), the devices tab of the smart-home tab, and
 * finding what a person sees and taps.
 */
final class DeviceScreens {

    private static final String PASSWORD = "secret123";

    private DeviceScreens() {
    }

    /**
     * A signed-in user whose cloud session is up (the SDK started as the login screen starts it) and
     * whose profile is loaded (as the splash loads it before the main screen).
     */
    static int user(String phone) {
        ShellApplication.getInstance().initXLinkSDK();
        XLinkSDK.start();
        int uid = AppTest.signIn(phone, PASSWORD);
        AppTest.waitFor("the cloud connection", () -> XLinkCloudConnectionManager.getInstance().isCloudConnected());
        boolean[] loaded = new boolean[1];
        UserInfoModel.getInstance().getUserInfo(null, new OnResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                loaded[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError("profile: " + code + " " + msg);
            }
        });
        AppTest.waitFor("the profile", () -> loaded[0]);
        return uid;
    }

    /** The screens a test opened, closed when it ends (their fragments stop listening to the caches and events). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Closes the test's screens and signs out; the SDK's logout notice empties the smart-home caches. */
    static void signOut() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = OPENED.get(i);
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        OPENED.clear();
        EventBus.getDefault().removeAllStickyEvents();
        XLinkSDK.logoutAndStop();
        XLinkAgent.getInstance().logout();
        AppTest.waitFor("the sign-out", () -> HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId() == null);
    }

    static Store store() {
        return AppTest.server().store();
    }

    /** The user's home: rooms "Living room" (default) and "Bedroom", an online gateway and a lamp behind it in the bedroom. */
    static final class Home {
        final JsonObject home;
        final JsonObject living;
        final JsonObject bedroom;
        final JsonObject gateway;
        final JsonObject lamp;

        Home(int uid) {
            this(uid, true);
        }

        /** Without the gateway and the lamp when {@code devices} is false. */
        Home(int uid, boolean devices) {
            synchronized (store()) {
                home = Homes.create(store(), "Test home", uid, null, 2);
                living = store().where("rooms", "home_id", id()).get(0);
                bedroom = room("Bedroom");
                gateway = devices ? device(uid, "prod-gateway", "Hub") : null;
                lamp = devices ? device(uid, "prod-light", "Lamp") : null;
                if (devices) {
                    lamp.addProperty("gateway_id", gateway.get("id").getAsInt());
                    put(lamp, bedroom);
                }
            }
        }

        String id() {
            return home.get("id").getAsString();
        }

        JsonObject room(String name) {
            return store().insert("rooms", Json.obj("home_id", id(), "name", name, "is_default", false,
                    "device_ids", new JsonArray(), "zone_ids", new JsonArray()));
        }

        /** A device of the product that the user subscribed and put in this home (hidden from members, as the app adds it). */
        JsonObject device(int uid, String product, String name) {
            JsonObject d = Devices.create(store(), product, store().randomHex(6).toUpperCase(), store().randomDigits(10), name);
            Devices.subscribe(store(), uid, d, 0, 1);
            d.addProperty("home_id", id());
            d.addProperty("home_authority", "HID");
            return d;
        }

        /** A lamp the gateway reported: the user is subscribed to it, it is in no home yet. */
        JsonObject reported(int uid, String name) {
            synchronized (store()) {
                JsonObject d = Devices.create(store(), "prod-light", store().randomHex(6), store().randomDigits(10), name);
                d.addProperty("gateway_id", gateway.get("id").getAsInt());
                Devices.subscribe(store(), uid, d, 0, 1);
                return d;
            }
        }

        void put(JsonObject device, JsonObject room) {
            room.getAsJsonArray("device_ids").add(device.get("id").getAsString());
        }
    }

    /** The main screen with its smart-home tab open (a build without the installer tab, which replaces it). */
    static MainActivity smartHomeTab() {
        ComponentServiceFactory.getInstance().setComponentService(IAssistantHouseFragmentService.class, null);
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class,
                MainActivity.buildIntent(RuntimeEnvironment.getApplication())));
        TabLayout tabs = main.findViewById(cn.aldevia.shell.R.id.main_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (ISmartHomePageFragmentService.class.getSimpleName().equals(tabs.getTabAt(i).getTag())) {
                ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
            }
        }
        // the main screen's update check runs a second after it opens (nothing published: no tip)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The device's page, opened by tapping its card in the devices tab. */
    static DeviceDetailActivity detail(MainActivity main, DeviceListFragment list, String name) {
        tapRow(list.getView().findViewById(R.id.recycler_view_device), name);
        return next(main, DeviceDetailActivity.class);
    }

    /** A home member who has an account (as registered on the server). */
    static int member(Home home, String phone, String nickname) {
        synchronized (store()) {
            JsonObject u = store().insertNumbered("users", Json.obj("phone", phone, "nickname", nickname, "status", 1,
                    "create_date", Json.now(), "properties", new JsonObject()));
            Homes.addMember(home.home, u.get("id").getAsInt(), 3, 2);
            return u.get("id").getAsInt();
        }
    }

    /** The add-device screen, opened with the "+" of the devices tab. */
    static AddDeviceActivity addDevice(MainActivity main, DeviceListFragment list) {
        tap(list.getParentFragment().getView().findViewById(R.id.iv_add));
        return next(main, AddDeviceActivity.class);
    }

    /** Taps a category of the add screen, then a product of it. */
    static void choose(AddDeviceActivity add, String category, String product) {
        tapRow(shown(add, AddDeviceFragment.class).getView().findViewById(R.id.listview), category);
        tapRow(shown(add, AddDeviceFragment.class).getView().findViewById(R.id.listview), product);
    }

    static <T extends Activity> T open(ActivityController<T> screen) {
        OPENED.add(screen);
        return screen.setup().get();
    }

    /** The screen {@code from} starts next (as AppTest.next), closed when the test ends. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(Robolectric.buildActivity(type, AppTest.nextIntent(from, type)));
    }

    /** The devices tab, once it shows the card of {@code name}. */
    static DeviceListFragment devicesTab(MainActivity main, String name) {
        DeviceListFragment[] list = new DeviceListFragment[1];
        AppTest.waitFor("the device list with " + name, () -> {
            list[0] = find(main.getSupportFragmentManager().getFragments(), DeviceListFragment.class);
            return list[0] != null && list[0].getView() != null && texts(list[0].getView()).contains(name);
        });
        return list[0];
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The fragment a screen of the activity shows on top, once it is of the type. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        Fragment[] top = new Fragment[1];
        AppTest.waitFor(type.getSimpleName(), () -> {
            List<Fragment> all = activity.getSupportFragmentManager().getFragments();
            top[0] = null;
            for (Fragment f : all) {
                if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                    top[0] = f;
                }
            }
            return type.isInstance(top[0]);
        });
        return type.cast(top[0]);
    }

    static List<String> texts(View root) {
        return AppTest.visibleTexts(root);
    }

    /** The visible view showing exactly this text. */
    static TextView text(View root, String text) {
        return (TextView) AppTest.find(root, text);
    }

    /** The row (item view) of a list that shows the text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps the row of the list that shows the text. */
    static void tapRow(RecyclerView list, String text) {
        tap(row(list, text));
    }

    /** Opens the filter menu of the devices tab; its content (device type and room chips). */
    static View filterMenu(DeviceListFragment list) {
        tap(list.getView().findViewById(R.id.cl_filter));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void tap(View view) {
        view.performClick();
        AppTest.waitFor("the tap", () -> true);
    }

    /** Waits until the screen's loading dialog is gone (the requests it waits for have come back). */
    static void settled() {
        AppTest.waitFor("the loading to end", () -> {
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            return loading == null || !loading.isShowing();
        });
    }

    /** The text of the latest tip (toast). */
    static String tip() {
        return ShadowToast.getLatestToast() == null ? null
                : String.valueOf(((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(cn.aldevia.base.R.id.tv_content)).getText());
    }

}
