/*
 * Application class holding getDeviceId, the per-install id that goes into requests and the about
 * dialog.
 */
package de.ixralio.onlinecheckin.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OnlineCheckinApp extends Application {

    /** A random id made on the first call and kept for as long as the app is installed. */
    public static synchronized String getDeviceId(Context context) {
        // Kept in its own "device" preferences file, apart from the default preferences that
        // Settings uses.
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // synchronized stops two first callers from making different ids; apply updates memory
            // at once, so later reads see the id.
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }
}
