/*
 * Checks SLEntryActivity, which reads access_token and open_id from its intent. With both extras
 * and an open id the server does not know, it hands over to LoginWithVerifyActivity titled for
 * phone binding and finishes. With no extras it only shows an alert, and it finishes once the
 * alert's confirm button is tapped. find and clickable locate that button in the alert's view
 * tree.
 */
package com.lansavik.smarthome.sl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.berwin.cocoadialog.CocoaDialog;

import cn.aldevia.login.R;
import cn.aldevia.login.view.LoginWithVerifyActivity;
import cn.aldevia.test.AppTest;

/** The exported third-party entry: extras access_token and open_id, or the alert alone. */
@RunWith(RobolectricTestRunner.class)
public class SLEntryActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @Test
    public void unknownSignInGoesOnToPhoneBinding() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SLEntryActivity.class)
                .putExtra("access_token", "sl-token")
                .putExtra("open_id", "sl-" + UUID.randomUUID());
        SLEntryActivity entry = Robolectric.buildActivity(SLEntryActivity.class, intent).setup().get();
        LoginWithVerifyActivity bind = AppTest.next(entry, LoginWithVerifyActivity.class);
        assertEquals(bind.getString(R.string.bind_phone), ((TextView) bind.findViewById(R.id.tv_title)).getText());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutCredentialsOnlyTheAlert() {
        SLEntryActivity entry = Robolectric.buildActivity(SLEntryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = new ArrayList<>();
        // Only CocoaDialog instances count, so any other kind of dialog does not affect the
        // expected count of one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CocoaDialog) {
                shown.add(d);
            }
        }
        assertEquals("the alert and no sign-in's loading dialog", 1, shown.size());
        View root = shown.get(0).getWindow().getDecorView();
        assertTrue(AppTest.visibleTexts(root).contains(entry.getString(R.string.operation_not_supported_cause_error_data)));
        assertNull("nothing signs in", shadowOf(entry).getNextStartedActivity());
        assertFalse(entry.isFinishing());

        // The confirm label may sit inside the view that holds the click listener, so clickable
        // walks up from it before clicking.
        clickable(find(root, entry.getString(R.string.confirm))).performClick();
        assertTrue(entry.isFinishing());
    }

    private static View find(View view, String text) {
        // Depth-first search for a TextView whose text equals text; contentEquals compares the
        // String with any CharSequence, styled text included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View clickable(View view) {
        // Requires some ancestor to have a click listener; the walk goes up one parent at a time
        // until it finds one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
