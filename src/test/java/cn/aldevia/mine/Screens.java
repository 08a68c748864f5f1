package cn.aldevia.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.aldevia.base.model.BaseModel;
import cn.aldevia.component.base.IMineFragmentService;
import cn.aldevia.house.HouseModel;
import cn.aldevia.mine.house.model.GeographyModel;
import cn.aldevia.mine.manager.BusinessIdentifyManager;
import cn.aldevia.mine.manager.IdentifyManager;
import cn.aldevia.mine.setting.view.SettingActivity;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.test.AppTest;
import cn.aldevia.user.UserInfoModel;
import standin.server.Json;
import standin.server.Store;

/** What the mine tests do on the screens: open the main activity's tabs, find, type, click, read tips. */
final class Screens {

    private Screens() {
    }

    /** The screens a test opened; closed after it, so nothing of one test keeps running into the next. */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Waits for the activity that {@code from} starts next and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        AppTest.waitFor(type.getSimpleName() + " to be started", () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
                i = shadowOf(from).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        });
        return open(type, started[0]);
    }

    static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the app
            }
        }
        OPEN.clear();
        EDITION.forEach(System::clearProperty);
        EDITION.clear();
        // the file provider keeps the directories of the test's application; the next one has its own
        try {
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the models share one request among waiting callers; an answer the last test did not wait for would hold the next
        for (BaseModel model : new BaseModel[]{UserInfoModel.getInstance(), HouseModel.getInstance(),
                IdentifyManager.getInstance(), BusinessIdentifyManager.getInstance(), GeographyModel.getInstance()}) {
            model.clearCache();
        }
    }

    /** The main activity (the user is signed in) with the tab whose tag is {@code tag} selected. */
    static MainActivity main(String tag) {
        MainActivity main = open(MainActivity.class, MainActivity.buildIntent(RuntimeEnvironment.getApplication()));
        TabLayout tabs = main.findViewById(cn.aldevia.shell.R.id.main_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tag.equals(tabs.getTabAt(i).getTag())) {
                ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
            }
        }
        return main;
    }

    /** The main activity on the mine tab, once the user's phone number is shown. */
    static MainActivity mineTab(String phone) {
        MainActivity main = main(IMineFragmentService.class.getSimpleName());
        waitText(main, phone);
        return main;
    }

    /** The settings keys of the edition a test started (see {@link #startAs}); cleared after it. */
    private static final List<String> EDITION = new ArrayList<>();

    /**
     * Starts the app as the edition these settings keys select (each set to "true", e.g. business
     * edition, house flags): the test is marked {@code @LazyApplication(ON)}, so the app starts here.
     */
    static void startAs(String... keys) {
        for (String key : keys) {
            System.setProperty(key, "true");
            EDITION.add(key);
        }
        RuntimeEnvironment.getApplication();
    }

    /** The settings screen, reached from the mine tab's last row. */
    static SettingActivity settings(String phone) {
        MainActivity main = mineTab(phone);
        click(main, "设置");
        return next(main, SettingActivity.class);
    }

    /** The fragment of this type the activity shows, once its view is up. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        AppTest.waitFor(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The root view of an activity or a fragment. */
    static View root(Object screen) {
        return screen instanceof View ? (View) screen : screen instanceof Fragment ? ((Fragment) screen).getView()
                : ((Activity) screen).getWindow().getDecorView();
    }

    /** The shown view (text or hint) carrying this text, or null. */
    static View find(View view, String text) {
        return AppTest.find(view, shown -> shown instanceof TextView && (text.equals(((TextView) shown).getText().toString())
                || shown instanceof EditText && text.equals(String.valueOf(((TextView) shown).getHint()))));
    }

    static View waitText(Object screen, String text) {
        try {
            AppTest.waitFor("\"" + text + "\"", () -> find(root(screen), text) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + screen.getClass().getSimpleName() + ", which shows "
                    + AppTest.visibleTexts(root(screen)) + (toast() != null ? ", tip: " + toast() : ""));
        }
        return find(root(screen), text);
    }

    /** Taps what shows this text (the nearest clickable view holding it). */
    static void click(Object screen, String text) {
        View v = waitText(screen, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppTest.waitFor("the tap", () -> true);
    }

    static void click(Object screen, int id) {
        View v = root(screen).findViewById(id);
        assertNotNull("no view " + id, v);
        assertTrue("a tap on a disabled " + v.getClass().getSimpleName(), v.isEnabled());
        v.performClick();
        AppTest.waitFor("the tap", () -> true);
    }

    /** Taps the button that asks for an SMS code to this phone and returns the code the server sends, once its countdown runs. */
    static String smsCode(Object screen, int button, String phone) {
        String before = AppTest.server().lastCode(phone);
        click(screen, button);
        AppTest.waitFor("the SMS code", () -> AppTest.server().lastCode(phone) != null
                && !AppTest.server().lastCode(phone).equals(before));
        // the app starts the countdown on the answer, which can come after the server stored the code
        AppTest.waitFor("the countdown", () -> !root(screen).findViewById(button).isEnabled());
        return AppTest.server().lastCode(phone);
    }

    /** The user answers the system's permission dialog the activity (or one of its fragments) raised. */
    static void answerPermissions(Activity activity, boolean grant) {
        AppTest.waitFor("a permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AppTest.waitFor("the answer", () -> true);
    }

    /** Lets time pass on the main thread (countdowns, delayed closes). */
    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void type(Object screen, int id, String text) {
        EditText field = root(screen).findViewById(id);
        field.setText(text);
    }

    /** The action or text of a dialog on the screen (the newest that shows it), or null. */
    static View inDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? find(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The newest dialog on the screen holding a view with this id. */
    static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog with view " + id);
    }

    /** Taps an action of a dialog. */
    static void clickInDialog(String text) {
        AppTest.waitFor("\"" + text + "\" in a dialog", () -> inDialog(text) != null);
        inDialog(text).performClick();
        AppTest.waitFor("the tap", () -> true);
    }

    /** The text of the last tip (the app's toasts carry their own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.join(" ", AppTest.visibleTexts(toast.getView()));
    }

    static void waitToast(String text) {
        try {
            AppTest.waitFor("the tip \"" + text + "\"", () -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", the last tip is \"" + toast() + "\"");
        }
    }

    /** The next activity {@code from} starts, answered as an outside app would (for-result starts). */
    static Intent started(Activity from, String action) {
        Intent[] found = new Intent[1];
        AppTest.waitFor(action + " to be started", () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && !action.equals(i.getAction())) {
                i = shadowOf(from).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /**
     * ARouter keeps the Application of its first init in a static, Robolectric makes one per test:
     * points the router (routes started without a context) at this test's Application.
     */
    static void routeFromThisApplication() {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next start of this activity, also from the application context (ARouter, module services). */
    static Intent startedFromApp(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        AppTest.waitFor(type.getSimpleName() + " to be started", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /** Plays the outside app (camera, gallery, cropper) that {@code from} started for a result. */
    static void answer(Activity from, Intent request, int resultCode, Intent data) {
        shadowOf(from).receiveResult(request, resultCode, data);
        AppTest.waitFor("the result", () -> true);
    }

    /** A small JPEG photo, as a camera or cropper writes it. */
    static File photo(File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40, 120, 200));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    // ---------------------------------------------------------------- what the back office enters

    /** The reviewer's verdict on the user's ID: an application with status 1 pending, 2 passed, 3 rejected. */
    static void identityOnServer(int userId, String name, String idNumber, int status) {
        AppTest.server().store().insert("identity_certificates", Json.obj("user_id", userId, "user_name", name,
                "certificate_id", idNumber, "certificate_type", 1, "status", status,
                "approval_remarks", status == 3 ? "photo unclear" : null, "create_time", Json.now(),
                "config", Json.obj("certificate_id_front", "f-front", "certificate_id_back", "f-back")));
    }

    /** An approved house certificate: the user lives in the house. */
    static void houseOnServer(int userId, String houseId) {
        Store s = AppTest.server().store();
        JsonObject h = s.get("houses", houseId);
        s.put("house_users", houseId + ":" + userId, Json.obj("id", houseId + ":" + userId, "house_id", houseId,
                "user_id", userId, "house_role", 1, "type", h.get("type"), "push_ack", false));
        s.insert("reviews", Json.obj("house_id", houseId, "project_id", h.get("project_id"), "house_full_name",
                h.get("full_name"), "user_id", userId, "status", 1, "create_time", Json.now(), "update_time", Json.now()));
    }
}
