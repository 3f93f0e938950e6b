/*
 * Checks, under Robolectric, that each hardware scanner path of MainActivity turns one scan into
 * one check-in request and stops once the activity is paused. Each test sets the manufacturer the
 * app reads, launches, feeds a code through the EMDK stub's trigger or a decode broadcast and
 * reads the request's code, then pauses and expects no request for a second code.
 */
package de.ixralio.onlinecheckin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Build;

import com.symbol.emdk.barcode.Scanner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import res.Ids;

public class HardwareScannerTest extends AppTestBase {

    @Test
    public void emdkTriggerSendsTheCodeUntilPaused() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Zebra Technologies");
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // pressTrigger ignores a scanner that is not reading, so pressing before the ready text
        // appears could be lost.
        await(() -> text(activity, Ids.statusText).equals("Press the trigger to scan"));
        answer(200, "{\"success\":true}");
        Scanner.pressTrigger("G1001");
        await(() -> server.getRequestCount() == 1);
        assertEquals("G1001", nextRequest("/api/token/checkin.php").getString("code"));

        controller.pause();
        Scanner.pressTrigger("G1002");
        await(() -> true);
        // The paused activity must send nothing: no request arrives within 300 ms.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void scanManagerBroadcastSendsTheCodeUntilPaused() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "UROVO");
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        answer(200, "{\"success\":true}");
        // A capture-image broadcast must not lead to a check-in, or the first request would not
        // carry G1001.
        activity.sendBroadcast(new Intent("scanner_capture_image_result").setPackage("de.ixralio.onlinecheckin"));
        activity.sendBroadcast(decoded("G1001xx"));
        await(() -> server.getRequestCount() == 1);
        assertEquals("G1001", nextRequest("/api/token/checkin.php").getString("code"));

        controller.pause();
        activity.sendBroadcast(decoded("G1002xx"));
        await(() -> true);
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    private static Intent decoded(String bytes) {
        // Only the first length bytes count: "G1001xx" with length 5 gives the expected code
        // "G1001".
        return new Intent("android.intent.ACTION_DECODE_DATA").setPackage("de.ixralio.onlinecheckin")
                .putExtra("barcode", bytes.getBytes()).putExtra("length", 5);
    }
}
