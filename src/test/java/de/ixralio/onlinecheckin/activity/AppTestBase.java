/*
 * Shared Robolectric setup for the activity tests. Before each test a MockWebServer starts, and
 * its /api URL, a token and checkpoint "A" are committed so that MainActivity opens configured;
 * the app's sounds are registered too. After each test the server shuts down. Tests queue answers
 * with answer, drive MainActivity through launch and scan, read requests back in sending order
 * with nextRequest, and poll the UI with await, text and snackbar.
 */
package de.ixralio.onlinecheckin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import res.Ids;
import res.Sounds;

/** A configured app against a MockWebServer, with the helpers that its tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        // commit rather than apply, so the values are written before any activity is built. The
        // URL has no trailing slash; Settings adds one, and requests land under /api/.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url("/api").toString())
                .putString("token", "secret")
                .putString("checkpoint", "A")
                .commit();
        registerSounds();
    }

    /** Lets Robolectric's MediaPlayer play the app's sounds. */
    static void registerSounds() {
        for (int sound : new int[]{Sounds.success, Sounds.error}) {
            // Robolectric's MediaPlayer needs MediaInfo for each data source it is given. The URI
            // built from the package name and raw id must match the one the app plays; the sound
            // is registered as 100 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://de.ixralio.onlinecheckin/" + sound),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs the activity through create, start, resume and visible, so its views and menu
        // exist on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    protected void answer(int status, String json) {
        // Answers are served in queue order, one per request, so each must be queued before the
        // request it answers.
        server.enqueue(new MockResponse().setResponseCode(status).setBody(json));
    }

    /** The next request, with its JSON body; fails when none comes. */
    protected JSONObject nextRequest(String path) throws Exception {
        // Waits up to five seconds because requests come from a worker thread; a missing request
        // fails the test instead of hanging it.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        org.junit.Assert.assertNotNull("no request", request);
        org.junit.Assert.assertEquals(path, request.getPath());
        return new JSONObject(request.getBody().readUtf8());
    }

    /** Runs the main looper until condition holds, as the UI thread would while the worker answers. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass runs the queued main-looper tasks, checks the condition and sleeps 10 ms so
        // the worker can progress, failing after five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Hands code to the app as the camera scanner's result, started from the menu. */
    protected static void scan(MainActivity activity, String code) {
        shadowOf(activity).clickMenuItem(Ids.menuCameraScan);
        // The menu item must start an activity for a result; its intent is fed back with the code
        // in SCAN_RESULT, the extra zxing returns.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    protected static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Hidden or absent views read as "", so tests take an empty string to mean cleared.
        return view != null && view.isShown() ? view.getText().toString() : "";
    }

    protected static String snackbar(Activity activity) {
        // Reads the Snackbar's message view through Material's id.
        return text(activity, com.google.android.material.R.id.snackbar_text);
    }
}
