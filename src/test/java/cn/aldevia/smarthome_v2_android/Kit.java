package cn.aldevia.smarthome_v2_android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.widgets.CustomerToast;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.smarthome_v2_android.ui.home.HomeFragment;
import cn.aldevia.smarthome_v2_android.ui.member.MemberActivity;
import cn.aldevia.test.AppTest;
import cn.aldevia.user.UserInfo;
import cn.aldevia.user.UserInfoModel;
import standin.server.Devices;
import standin.server.Homes;
import standin.server.Store;

/**
 * What the smart-home tests do: users and homes on the stand-in server, the smart-home tab of the
 * main screen, taps on the words a person sees, the dialog on top and the last toast.
 */
final class Kit {

    static final String PASSWORD = "abc12345";
    private static int phones;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Kit() {
    }

    static Store store() {
        return AppTest.server().store();
    }

    /** A new user, signed in; the login screen's next step, loading the user's profile, is done too. */
    static int user() {
        return user(phone());
    }

    static int user(String phone) {
        int uid = AppTest.signIn(phone, PASSWORD);
        boolean[] loaded = new boolean[1];
        UserInfoModel.getInstance().getUserInfo(RuntimeEnvironment.getApplication(), String.valueOf(uid),
                new OnResponseCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        loaded[0] = true;
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        fail("no profile: " + msg);
                    }
                });
        until("the user's profile", () -> loaded[0]);
        return uid;
    }

    /** A fresh phone number for a new user of this test JVM. */
    static String phone() {
        return "1391" + String.format("%07d", (System.nanoTime() / 1000 + ++phones) % 10_000_000);
    }

    /** A home on the server with the user as its super admin (and its default room "Living room"). */
    static JsonObject home(int owner, String name) {
        return Homes.create(store(), name, owner, null, 2);
    }

    static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    /** What another user's app does on the server: a request with that user's session. */
    static JsonObject call(int uid, String method, String path, JsonObject body) {
        try {
            String token = AppTest.server().auth().issue(store().get("users", uid)).get("access_token").getAsString();
            HttpURLConnection c = (HttpURLConnection) new URL(AppTest.server().url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Access-Token", token);
            c.setRequestProperty("Content-Type", "application/json");
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() >= 300) {
                throw new AssertionError(method + " " + path + " -> " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A device of the product in the home, subscribed by the user (as after adding it). */
    static JsonObject device(int uid, JsonObject home, String productId, String name) {
        JsonObject d = Devices.create(store(), productId, store().randomHex(6), store().randomHex(4), name);
        d.addProperty("home_id", id(home));
        Devices.subscribe(store(), uid, d, 0, 1);
        return d;
    }

    /** A room of the home on the server. */
    static JsonObject room(JsonObject home, String name) {
        JsonObject room = new JsonObject();
        room.addProperty("home_id", id(home));
        room.addProperty("name", name);
        room.addProperty("is_default", false);
        room.add("device_ids", new JsonArray());
        room.add("zone_ids", new JsonArray());
        return store().insert("rooms", room);
    }

    /** A scene of the home on the server; actions: {"type": ..., ...} items. */
    static JsonObject scene(JsonObject home, String name, int type, JsonObject... actions) {
        JsonArray list = new JsonArray();
        for (JsonObject a : actions) {
            list.add(a);
        }
        JsonObject actionObject = new JsonObject();
        actionObject.add("list", list);
        JsonObject s = new JsonObject();
        s.addProperty("home_id", id(home));
        s.addProperty("name", name);
        s.addProperty("icon", "");
        s.addProperty("type", type);
        s.addProperty("status", 1);
        s.add("actions", actionObject);
        s.add("triggers", new JsonArray());
        return store().insert("scenes", s);
    }

    /** A scene action that switches another scene on or off. */
    static JsonObject enableAction(JsonObject scene, boolean enable) {
        JsonObject a = new JsonObject();
        a.addProperty("type", "scene_enable");
        a.addProperty("scene_id", id(scene));
        a.addProperty("enable", enable);
        return a;
    }

    /** The main screen with its smart-home tab shown, once it shows the text (the current home's name). */
    static HomeFragment homeTab(String homeName) {
        MainActivity main = start(MainActivity.class, MainActivity.buildIntent(RuntimeEnvironment.getApplication()));
        mainTab(main, "家居");
        HomeFragment[] tab = new HomeFragment[1];
        until("the smart-home tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && f.getView() != null && f.isVisible()) {
                    tab[0] = (HomeFragment) f;
                }
            }
            return tab[0] != null;
        });
        see(tab[0].getView(), homeName);
        return tab[0];
    }

    /** Selects the main screen's tab with this title. */
    static void mainTab(MainActivity main, String title) {
        TabLayout tabs = main.findViewById(cn.aldevia.shell.R.id.main_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            if (title.contentEquals(((TextView) tab.findViewById(cn.aldevia.shell.R.id.item_title)).getText())) {
                ((View) tab.getParent()).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Waits until the view shows the text. */
    static void see(View root, String text) {
        try {
            until("\"" + text + "\"", () -> texts(root).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; on screen: " + texts(root));
        }
    }

    /** Starts an activity (it is closed by {@link #close()}). */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        toasts();
        trackActivities();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * The app's list of live activities (its first and current activity) is kept by callbacks it
     * registers once a JVM, on the first test's application: each later test's application gets them too.
     */
    private static void trackActivities() {
        try {
            Field field = Class.forName("cn.aldevia.base.BaseActivityLifecycleCallbacks").getDeclaredField("sInstance");
            field.setAccessible(true);
            Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks) field.get(null);
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(callbacks);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the activities the test started: their screens stop observing the app's caches. */
    static void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        started.clear();
        toasts.clear();
        // the user signs out (the SDK's logout: the smart-home caches are emptied)
        XLinkUserManager.getInstance().logout();
        for (int i = 0; i < 3; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (RuntimeException afterAFailedTest) {
                // a screen left half drawn by a failed test: the next test starts clean anyway
            }
        }
    }

    /** The members screen, reached from the smart-home tab: the homes popup's "家庭管理". */
    static MemberActivity members(String homeName) {
        HomeFragment tab = homeTab(homeName);
        tap(tab.getView(), homeName);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView(), "家庭管理");
        return next(tab.getActivity(), MemberActivity.class);
    }

    /** The row (a child of a list) under root that shows this text. */
    static View row(View root, String text) {
        View[] row = new View[1];
        until("a row showing \"" + text + "\"", () -> {
            View v = AppTest.findTappable(root, text);
            while (v != null && !(v.getParent() instanceof RecyclerView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            row[0] = v;
            return v != null;
        });
        return row[0];
    }

    /** Types into a text field as a person does. */
    static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, frames included, until the condition holds (at most fifteen seconds). */
    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    static List<String> texts(View root) {
        return AppTest.visibleTexts(root);
    }

    /** Waits until the view shows the text, then taps it (or the clickable view holding it). */
    static void tap(View root, String text) {
        until("\"" + text + "\" on screen", () -> AppTest.findTappable(root, text) != null);
        AppTest.findTappable(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a word in the dialog on top. */
    static void tapInDialog(String text) {
        tap(dialog().getWindow().getDecorView(), text);
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        return dialog;
    }

    /** Waits for a toast with this text (the app's toasts share one view: every text set on it is kept). */
    static void toast(String text) {
        try {
            until("the toast \"" + text + "\"", () -> toasts().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; toasts: " + toasts());
        }
    }

    private static final List<String> toasts = new ArrayList<>();

    /** The texts the app's toast showed in this test. */
    static List<String> toasts() {
        TextView content;
        try {
            Field field = CustomerToast.class.getDeclaredField("mContent");
            field.setAccessible(true);
            content = (TextView) field.get(CustomerToast.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (content != null) {
            if (content.getTag(R.id.tv_content) == null) {
                content.setTag(R.id.tv_content, toasts);
                toasts.add(content.getText().toString());
                content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        toasts.add(s.toString());
                    }
                });
            }
        }
        return toasts;
    }

    /** Selects the page of a tab layout by its title. */
    static void tab(TabLayout tabs, String title) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** A page (child fragment) of the smart-home tab. */
    static <T extends Fragment> T page(HomeFragment tab, Class<T> type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Waits for the activity that {@code from} starts next and creates it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        until(type.getSimpleName() + " to be started", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null
                    || !type.getName().equals(intent.getComponent().getClassName()))) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        });
        return start(type, next[0]);
    }
}
