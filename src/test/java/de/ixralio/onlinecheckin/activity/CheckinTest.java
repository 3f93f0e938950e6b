/*
 * Drives MainActivity end to end against the mock server. Check-in shows the guest, who clears
 * after the reset delay or on the back key. Switching to checkout needs confirmation, and device
 * registration works from the menu or the navigation. A refused code turns the screen red with the
 * server's message resolved, and network, HTTP and parse failures reach a Snackbar. Each test
 * queues the answer before scanning, since the request follows the scan.
 */
package de.ixralio.onlinecheckin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.ixralio.onlinecheckin.application.OnlineCheckinApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import res.Ids;

public class CheckinTest extends AppTestBase {

    /**
     * A successful answer with status "in", a barcode and one further guest.
     */
    private static final String GUEST = "{\"success\":true,\"firstname\":\"Anna\",\"lastname\":\"Huber\",\"age\":34,"
            + "\"program\":\"Wochenende\",\"barcode\":\"G1001\",\"status\":\"in\","
            + "\"further_guests\":[{\"firstname\":\"Lukas\",\"lastname\":\"Huber\"}]}";

    @Test
    public void checkinShowsGuestUntilTheResetOrTheBackKey() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the app creates, to check later that the sound was released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = launch().get();
        answer(200, GUEST);
        // Padded with spaces to show that the code is trimmed before it is sent.
        scan(activity, " G1001 ");
        JSONObject body = nextRequest("/api/token/checkin.php");
        assertEquals("G1001", body.getString("code"));
        assertEquals("secret", body.getString("token"));
        assertEquals("A", body.getString("checkpoint"));
        assertEquals(OnlineCheckinApp.getDeviceId(activity), body.getString("device"));
        // A scan sends nocheckin false, unlike the typed-code lookup in CodeAndCameraTest.
        assertEquals(false, body.getBoolean("nocheckin"));
        // Name and age appear as "first last (age)", so age 34 gives "(34)".
        await(() -> text(activity, Ids.primaryText).equals("Anna Huber (34)"));
        assertEquals("Wochenende", text(activity, Ids.programText));
        // One entry in further_guests gives a count of 1.
        assertEquals("1 further guests", text(activity, Ids.guestCountText));
        // Ten idle seconds pass the auto-reset delay and clear the guest; the player must then be
        // in END, meaning released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("", text(activity, Ids.primaryText));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        answer(200, GUEST);
        scan(activity, "G1002");
        nextRequest("/api/token/checkin.php");
        await(() -> !text(activity, Ids.primaryText).isEmpty());
        // The back key clears a second result at once, with no wait.
        activity.onBackPressed();
        assertEquals("", text(activity, Ids.primaryText));
    }

    @Test
    public void checkoutAsksFirstAndADeclinedSwitchKeepsCheckin() throws Exception {
        MainActivity activity = launch().get();
        BottomNavigationView nav = activity.findViewById(Ids.bottomNavigation);
        // Selecting checkout opens a dialog first, and its negative button turns the selection
        // back to check-in.
        nav.setSelectedItemId(Ids.navCheckout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> nav.getSelectedItemId() == Ids.navCheckin);
        // Only that one dialog has been shown so far.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        nav.setSelectedItemId(Ids.navCheckout);
        // Cancelling the dialog also keeps check-in, as the next request's path checkin.php
        // confirms.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        await(() -> nav.getSelectedItemId() == Ids.navCheckin);
        answer(200, GUEST);
        scan(activity, "G1001");
        nextRequest("/api/token/checkin.php");

        nav.setSelectedItemId(Ids.navCheckout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check-out?", shadowOf(dialog).getMessage().toString());
        // Confirming switches the mode, so the next scan posts to checkout.php.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !dialog.isShowing());
        answer(200, GUEST);
        scan(activity, "G1002");
        nextRequest("/api/token/checkout.php");

        answer(200, "{\"success\":false,\"message\":\"x\"}");
        // A failed registration shows the raw message "x", which matches no string resource. The
        // back key clears it and checkout mode survives, as the later scan still posts to
        // checkout.php.
        shadowOf(activity).clickMenuItem(Ids.menuRegisterDevice);
        await(() -> text(activity, Ids.messageText).equals("x"));
        activity.onBackPressed();
        answer(200, GUEST);
        scan(activity, "G1003");
        // Requests are read in sending order: device.php before checkout.php.
        nextRequest("/api/token/device.php");
        nextRequest("/api/token/checkout.php");
    }

    @Test
    public void registrationFromMenuAndNavigationGoesToDevicePhp() throws Exception {
        MainActivity activity = launch().get();
        answer(200, "{\"success\":true,\"message\":\"Device registered\"}");
        shadowOf(activity).clickMenuItem(Ids.menuRegisterDevice);
        // From the menu the code sent is "APP:" plus this install's device id.
        assertEquals("APP:" + OnlineCheckinApp.getDeviceId(activity), nextRequest("/api/token/device.php").getString("code"));
        await(() -> text(activity, Ids.primaryText).equals("Device registered"));
        answer(200, GUEST);
        scan(activity, "G1001");
        nextRequest("/api/token/checkin.php");

        ((BottomNavigationView) activity.findViewById(Ids.bottomNavigation)).setSelectedItemId(Ids.navRegisterDevice);
        answer(200, "{\"success\":true,\"message\":\"Device registered\"}");
        scan(activity, "DEVICE-7");
        assertEquals("DEVICE-7", nextRequest("/api/token/device.php").getString("code"));
    }

    @Test
    public void refusedCodeShowsRedScreenWithNamesAndMessage() throws Exception {
        MainActivity activity = launch().get();
        // The refusal still carries the names, which stay on screen beside the message.
        answer(200, "{\"success\":false,\"message\":\"already_checked_in\",\"firstname\":\"Anna\",\"lastname\":\"Huber\","
                + "\"program\":\"Wochenende\"}");
        scan(activity, "G1001");
        // "already_checked_in" is a resource name, so getMessageDict returns the app's sentence
        // for it.
        await(() -> text(activity, Ids.messageText).equals("This guest is already checked in"));
        assertEquals("Anna Huber", text(activity, Ids.primaryText));
        // A background of opaque red, 0xFFFF0000, marks the refusal.
        assertEquals(0xFFFF0000, ((ColorDrawable) activity.findViewById(Ids.rootLayout).getBackground()).getColor());
    }

    @Test
    public void unreachableServerLeavesTheScreenAsItWas() throws Exception {
        MainActivity activity = launch().get();
        // With the server gone the connection fails, and the result views must stay empty.
        server.shutdown();
        scan(activity, "G1001");
        await(() -> snackbar(activity).startsWith("Error: "));
        // The error Snackbar's text is red.
        assertEquals(0xFFFF0000, ((android.widget.TextView) activity.findViewById(
                com.google.android.material.R.id.snackbar_text)).getCurrentTextColor());
        assertEquals("", text(activity, Ids.primaryText));
    }

    @Test
    public void httpErrorIsToldAndItsBodyShown() throws Exception {
        MainActivity activity = launch().get();
        answer(403, "{\"success\":false,\"message\":\"invalid_token\"}");
        scan(activity, "G1001");
        // Status 403 puts "HTTP error 403" in the Snackbar, while the body's message key is still
        // resolved and shown.
        await(() -> snackbar(activity).equals("HTTP error 403"));
        assertTrue(text(activity, Ids.messageText).contains("token is not valid"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A 200 with HTML fails JSON parsing, and Gson's error text contains BEGIN_OBJECT.
        answer(200, "<html>");
        scan(activity, "G1002");
        await(() -> snackbar(activity).contains("BEGIN_OBJECT"));
        // The socket drops mid-body, so reading fails with an end-of-stream error.
        server.enqueue(new MockResponse().setBody(GUEST).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        scan(activity, "G1003");
        await(() -> snackbar(activity).contains("end of stream"));
    }
}
