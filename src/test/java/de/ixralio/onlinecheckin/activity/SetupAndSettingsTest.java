/*
 * Tests MainActivity's first-start setup flow, its duplicate filter and its menu under
 * Robolectric. Setup is driven through the views SetupActivity shows and then read back through
 * Settings. The filter tests scan a code twice and count the check-in requests the server gets,
 * with the filter on in a fresh state and a click on its preference turning it off.
 */
package de.ixralio.onlinecheckin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import de.ixralio.onlinecheckin.application.OnlineCheckinApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import res.Ids;

import util.Settings;

public class SetupAndSettingsTest extends AppTestBase {

    @Test
    public void firstStartAsksForTheServerAndRefusesAnEmptyField() {
        // Empty preferences make this a first start, so MainActivity finishes at once and starts
        // SetupActivity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        MainActivity main = launch().get();
        assertTrue(main.isFinishing());
        Intent setupIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), setupIntent.getComponent().getClassName());

        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, setupIntent).setup().get();
        ((EditText) setup.findViewById(Ids.serverUrlInput)).setText("http://127.0.0.1:8080/api");
        ((EditText) setup.findViewById(Ids.tokenInput)).setText("secret");
        setup.findViewById(Ids.saveButton).performClick();
        // With an empty checkpoint the save is refused: the field shows an error and nothing is
        // started.
        assertNotNull(((EditText) setup.findViewById(Ids.checkpointInput)).getError());
        assertNull(shadowOf(setup).getNextStartedActivity());

        ((EditText) setup.findViewById(Ids.checkpointInput)).setText("A");
        setup.findViewById(Ids.saveButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        Settings settings = new Settings(setup);
        // The saved server URL gains a trailing slash: ".../api" is read back as ".../api/".
        assertEquals("http://127.0.0.1:8080/api/", settings.getServerUrl());
        assertEquals("secret", settings.getToken());
        assertEquals("A", settings.getCheckpoint());
    }

    @Test
    public void switchedOffDuplicateFilterLetsTheSameCodeThrough() throws Exception {
        SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settingsActivity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Clicking the duplicate_filter preference switches the filter off, since the test below
        // shows it on without this click.
        fragment.findPreference("duplicate_filter").performClick();

        MainActivity activity = launch().get();
        for (int i = 0; i < 2; i++) {
            answer(200, "{\"success\":true}");
            scan(activity, "G1001");
            // Each pass waits for its own request, so the second scan of the same code must reach
            // the server.
            nextRequest("/api/token/checkin.php");
        }
    }

    @Test
    public void duplicateFilterDropsTheSameCodeWithinFiveSeconds() throws Exception {
        MainActivity activity = launch().get();
        answer(200, "{\"success\":true}");
        scan(activity, "G1001");
        // The immediate repeat of the same code is dropped: one request arrives, and none within
        // the next 500 ms.
        scan(activity, "G1001");
        nextRequest("/api/token/checkin.php");
        assertNull(server.takeRequest(500, java.util.concurrent.TimeUnit.MILLISECONDS));
    }

    @Test
    public void menuShowsDeviceIdAndOpensSetup() {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(Ids.menuBaseItem);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The dialog's message is the version line, then the device id on a second line.
        assertEquals("Version 1.0\nDevice ID: " + OnlineCheckinApp.getDeviceId(activity), message);
        // The second menu item reopens setup.
        shadowOf(activity).clickMenuItem(Ids.menuOptionalItem);
        assertEquals(SetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
