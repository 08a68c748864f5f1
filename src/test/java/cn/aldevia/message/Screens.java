package cn.aldevia.message;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.aldevia.test.AppTest;

/**
 * What the message and tools tests read off and do on the screens: the rows of a list, a tap on a
 * row or on a word, the last toast; waits that also let the frames run (lists lay out their rows).
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper, frames included, until the condition holds (at most ten seconds). */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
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

    /** The visible texts of each row the list shows, one string a row ("a | b | c"). */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = AppTest.visibleTexts(list.getChildAt(i));
            if (!texts.isEmpty()) {
                rows.add(String.join(" | ", texts));
            }
        }
        return rows;
    }

    /** The row of the list that shows this text. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTest.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rows(list));
    }

    /** Taps the visible view under root that shows exactly this text. */
    public static void tap(View root, String text) {
        View view = AppTest.findTappable(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + ": " + AppTest.visibleTexts(root));
        }
        view.performClick();
    }

    /** Taps a word in the dialog on top. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        tap(dialog.getWindow().getDecorView(), text);
    }

    /**
     * ARouter keeps the Application of its first init in a static while Robolectric makes a new one for
     * every test, so a route started without a context (navigation()) would start its activity in the
     * first test's Application. Points the router at this test's Application.
     */
    public static void routeFromThisApplication() {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the last toast (the app's toasts carry their own view), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            return String.join(" ", AppTest.visibleTexts(toast.getView()));
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
