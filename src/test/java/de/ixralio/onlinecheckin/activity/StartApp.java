/*
 * Runs the app as a test method, so it can be driven from the command line. Setup is filled in
 * only if MainActivity finished, and MainActivity is then rebuilt from the intent that setup
 * started. For each code it snapshots the visible texts, scans, and runs the main looper until the
 * texts change before printing them.
 */
package de.ixralio.onlinecheckin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.Ids;

/**
 * The app's start, with Robolectric as its Android host (not one of the tests): starts the app from
 * the launcher, fills in SetupActivity on a first start with -Dserver, -Dtoken and -Dcheckpoint, hands
 * each of -Dcodes (comma-separated) to the app as the camera scanner's result and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestBase.registerSounds();
        MainActivity main = AppTestBase.launch().get();
        // A finishing MainActivity means it handed off to setup, as on a first start.
        if (main.isFinishing()) {
            Intent setupIntent = shadowOf(main).getNextStartedActivity();
            SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, setupIntent).setup().get();
            ((EditText) setup.findViewById(Ids.serverUrlInput)).setText(System.getProperty("server", ""));
            ((EditText) setup.findViewById(Ids.tokenInput)).setText(System.getProperty("token", ""));
            ((EditText) setup.findViewById(Ids.checkpointInput)).setText(System.getProperty("checkpoint", ""));
            setup.findViewById(Ids.saveButton).performClick();
            // Setup finishes with an intent for MainActivity, which is built again to take the
            // scans.
            main = Robolectric.buildActivity(MainActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
        }
        // With no codes property, "".split(",") gives one empty string, so one empty code is still
        // scanned.
        for (String code : System.getProperty("codes", "").split(",")) {
            String before = screen(main);
            AppTestBase.scan(main, code);
            // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so posted
            // results reach the views; if nothing changes, the unchanged screen is printed.
            for (int i = 0; i < 500 && screen(main).equals(before); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("--- after code " + code + ":\n" + screen(main));
        }
    }

    /** The visible texts on the activity's screen, one a line. */
    private static String screen(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // EditText and Button are TextViews too, so entered text and button labels are printed;
        // hidden and empty views are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
