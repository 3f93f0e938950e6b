/*
 * A plain data holder that Gson fills from the server's JSON by field name; only further_guests
 * needs a mapped name. The getters add defaults for missing parts: a null guest list becomes
 * empty, and an absent status gives the checked-in icon. getMessageDict turns a message key into
 * app text when a string resource of that name exists.
 */
package de.ixralio.onlinecheckin.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import res.Drawables;

/** The check-in server's answer, as Gson reads it from its JSON. */
public class ApiResponse {

    /**
     * Fields missing from the JSON keep Java defaults: false, null or 0.
     */
    private boolean success;
    private String message;
    private String firstname;
    private String lastname;
    private int age;
    private String program;
    private String barcode;
    /** "in" or "out": the guest's state after the request. */
    private String status;
    @SerializedName("further_guests")
    private List<Guest> furtherGuests;

    /** Another guest of the same booking. */
    public static class Guest {
        private String firstname;
        private String lastname;

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /** The app's text for a message key such as unknown_code, else the message as sent. */
    public String getMessageDict(Context context) {
        // Looks the message up as a string resource name. "already_checked_in" resolves to the
        // app's sentence, while "x" finds no resource (id 0) and is returned unchanged. A null
        // message returns null.
        int id = message == null ? 0 : context.getResources().getIdentifier(message, "string", context.getPackageName());
        return id == 0 ? message : context.getString(id);
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public int getAge() {
        return age;
    }

    public String getProgram() {
        return program;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getStatusIcon() {
        // Only an exact "out" gives the checked-out icon; "in", null or any other value gives
        // checked-in.
        return "out".equals(status) ? Drawables.statusCheckedOut : Drawables.statusCheckedIn;
    }

    public List<Guest> getFurtherGuests() {
        // Never null, so callers can count and iterate without checking.
        return furtherGuests == null ? Collections.emptyList() : furtherGuests;
    }

    public int getFurtherGuestsCount() {
        return getFurtherGuests().size();
    }
}
