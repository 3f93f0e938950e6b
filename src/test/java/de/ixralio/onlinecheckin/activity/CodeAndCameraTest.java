/*
 * Covers the two other ways a code arrives. A code typed in CodeActivity is looked up by
 * MainActivity without checking in, and a button then checks it in. For the camera, a setting
 * picks zxing's stock CaptureActivity or CustomScannerActivity. Results go back through
 * receiveResult, as the platform does when the started activity finishes.
 */
package de.ixralio.onlinecheckin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import res.Ids;

public class CodeAndCameraTest extends AppTestBase {

    @Test
    public void typedCodeIsLookedUpAndTheButtonChecksItIn() throws Exception {
        MainActivity activity = launch().get();
        ((BottomNavigationView) activity.findViewById(Ids.bottomNavigation)).setSelectedItemId(Ids.navCode);
        // The navigation item starts CodeActivity for a result, and the same intent builds it
        // here.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class, started.intent).setup().get();
        ((EditText) code.findViewById(Ids.codeInput)).setText("G1001");
        code.findViewById(Ids.sendButton).performClick();
        // Sending a code finishes the screen; its result code and intent are then forwarded to
        // MainActivity.
        assertTrue(code.isFinishing());

        answer(200, "{\"success\":true,\"firstname\":\"Anna\",\"lastname\":\"Huber\",\"age\":34,\"program\":\"Wochenende\","
                + "\"barcode\":\"G1001\"}");
        shadowOf(activity).receiveResult(started.intent, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        JSONObject lookup = nextRequest("/api/token/checkin.php");
        assertEquals("G1001", lookup.getString("code"));
        // A typed code is only looked up, so nocheckin is true.
        assertTrue(lookup.getBoolean("nocheckin"));
        // The answer's barcode field is shown as "Code: " followed by the value.
        await(() -> text(activity, Ids.barcodeText).equals("Code: G1001"));
        assertEquals("Anna Huber (34)", text(activity, Ids.primaryText));
        assertEquals("Wochenende", text(activity, Ids.programText));

        answer(200, "{\"success\":true}");
        // The checkoutButton view on the looked-up result repeats the request with nocheckin
        // false.
        activity.findViewById(Ids.checkoutButton).performClick();
        assertFalse(nextRequest("/api/token/checkin.php").getBoolean("nocheckin"));
    }

    @Test
    public void codeActivityRefusesAnEmptyField() {
        // Built without an intent; a blank field gets an error and the activity stays open.
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class).setup().get();
        code.findViewById(Ids.sendButton).performClick();
        assertNotNull(((EditText) code.findViewById(Ids.codeInput)).getError());
        assertFalse(code.isFinishing());
    }

    @Test
    public void cameraScanStartsTheChosenScannerAndSendsItsCode() throws Exception {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(Ids.menuCameraScan);
        // With custom_scanner never written, useCustomScanner defaults to false and zxing's
        // CaptureActivity starts.
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Settings reads preferences on each call, so the next click sees this value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("custom_scanner", true).commit();
        shadowOf(activity).clickMenuItem(Ids.menuCameraScan);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomScannerActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity checks that its layout holds the scanner view initializeContent
        // returns.
        assertNotNull(Robolectric.buildActivity(CustomScannerActivity.class, started).setup().get()
                .findViewById(Ids.zxingBarcodeScanner));

        answer(200, "{\"success\":true}");
        // The scanner's SCAN_RESULT extra is sent unchanged as the code.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "G1003"));
        assertEquals("G1003", nextRequest("/api/token/checkin.php").getString("code"));
    }
}
