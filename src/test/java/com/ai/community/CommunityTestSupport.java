/*
 * Activities are opened through open, which sets them up, pumps requests and lays out the decor
 * view at 720 by 2400; follow and clickRow build on open and layout. pump alternates idling the
 * main looper with running the next recorded service intent by calling onHandleIntent directly, so
 * results posted back may start further requests that the next round picks up. staff and get reach
 * the server from the test side over plain HttpURLConnection.
 */
package com.ai.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.community.remoteapi.MyRequestService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.data.RemoteRequestManager;
import standin.server.StandInServer;

/**
 * Shared plumbing of the community tests: the stand-in server on loopback, the settings pointed at
 * it, and a pump that runs the request service's started intents (Robolectric records
 * startService without running it) and delivers their results on the main looper.
 */
final class CommunityTestSupport {

    /**
     * Default community, user id and phone that the tests pass to screens as extras.
     */
    static final String COMMUNITY = "100001";
    static final String USER = "u001";
    static final String PHONE = "13800000000";

    private CommunityTestSupport() {
    }

    static StandInServer startServer() throws IOException {
        // Port 0 lets the system choose a free port; the resulting URL is published as
        // community.server, so code that reads that property reaches this instance.
        StandInServer server = StandInServer.start(0);
        System.setProperty("community.server", server.url());
        return server;
    }

    /** A fresh request manager for this test's application. */
    static void resetRequestManager() {
        // The next user of the request manager must create a new one.
        RemoteRequestManager.instance = null;
    }

    /** Runs every request the screens start, and whatever their results start, until none is left. */
    static void pump() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // At most 100 rounds; a chain of requests that never ends fails the test instead of
        // looping forever.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = app.getNextStartedService();
            if (intent == null) {
                return;
            }
            // The service is created for its lifecycle, but its work runs through onHandleIntent
            // on the test thread, so the request is done before the following idle delivers its
            // results.
            MyRequestService service = Robolectric.buildService(MyRequestService.class, intent).create().get();
            service.onHandleIntent(intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("requests keep coming");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        pump();
        layout(controller.get());
        return controller.get();
    }

    /** Opens the activity that the given one started last. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A null intent means nothing was started; both that and a different activity fail with
        // the intent shown.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return open(type, next);
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A fixed exact size, so lists lay out real rows for clickRow; rows below 2400 pixels get
        // no view holder.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
    }

    static void clickRow(Activity activity, RecyclerView list, int position) {
        layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " (rows: " + list.getAdapter().getItemCount() + ")");
        }
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A POST to the stand-in server as the property office; returns the JSON reply. */
    static JsonObject staff(StandInServer server, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter reads the whole body as one token; an empty body is parsed as {}.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
        }
    }

    static byte[] get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
