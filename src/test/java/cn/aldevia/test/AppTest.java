package cn.aldevia.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Shared plumbing of the app's tests: the stand-in server on loopback with the settings pointed at it
 * (call {@link #server()} from a {@code @BeforeClass}, before the application starts), and waits that
 * run the main looper while the app's background requests come back.
 */
public final class AppTest {

    private static StandInServer server;

    private AppTest() {
    }

    /**
     * The stand-in server of this sandbox (Robolectric loads the classes once per configuration); started
     * once, on a free loopback port, and the settings pointed at it. Its cloud MQTT broker runs beside it
     * on a free port (settings cloud.host/cloud.port). With -Dstandin.external=true (the start command)
     * the settings given on the command line name servers started outside, and none is started here.
     */
    public static synchronized StandInServer server() {
        if (server == null && !Boolean.getBoolean("standin.external")) {
            try {
                server = StandInServer.start(0).startCloud(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.host", "http://127.0.0.1");
            System.setProperty("api.port", String.valueOf(server.port()));
            System.setProperty("cloud.host", "127.0.0.1");
            System.setProperty("cloud.port", String.valueOf(server.cloudPort()));
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity that {@code from} starts next and creates it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null
                    || !type.getName().equals(intent.getComponent().getClassName()))) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
