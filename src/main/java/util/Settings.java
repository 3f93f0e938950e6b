/*
 * Wraps the default SharedPreferences with typed getters. save stores the three server values that
 * isConfigured requires. The boolean getters read switches and apply a default when a key was
 * never written. Every call reads the live preferences, so values written elsewhere show on the
 * next call.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings in the default SharedPreferences: the server set in SetupActivity and the
 * switches of SettingsActivity, whose keys and defaults are those of res/xml/preferences.xml.
 */
public class Settings {

    private final SharedPreferences preferences;

    public Settings(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void save(String serverUrl, String token, String checkpoint) {
        // apply updates memory at once and disk later, so a getter called right after sees the new
        // values.
        preferences.edit()
                .putString("server_url", serverUrl)
                .putString("token", token)
                .putString("checkpoint", checkpoint)
                .apply();
    }

    /** Ends in "/", as the endpoints are appended to it. */
    public String getServerUrl() {
        String url = preferences.getString("server_url", "");
        return url.isEmpty() || url.endsWith("/") ? url : url + "/";
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    public String getCheckpoint() {
        return preferences.getString("checkpoint", "");
    }

    public boolean isConfigured() {
        // All three must be non-empty. Whitespace-only values are not rejected here; SetupActivity
        // trims before saving.
        return !getServerUrl().isEmpty() && !getToken().isEmpty() && !getCheckpoint().isEmpty();
    }

    public boolean isVibrationEnabled() {
        return preferences.getBoolean("vibration", true);
    }

    public boolean isSoundEnabled() {
        return preferences.getBoolean("sound", true);
    }

    public boolean isAutoResetEnabled() {
        return preferences.getBoolean("auto_reset", true);
    }

    public boolean isDuplicateFilterEnabled() {
        return preferences.getBoolean("duplicate_filter", true);
    }

    public boolean isCodeToastEnabled() {
        // Off by default, unlike most of the switches.
        return preferences.getBoolean("code_toast", false);
    }

    public boolean isOptionalMenuVisible() {
        return preferences.getBoolean("optional_menu", true);
    }

    public boolean isBeepEnabled() {
        return preferences.getBoolean("beep", true);
    }

    public boolean useCustomScanner() {
        return preferences.getBoolean("custom_scanner", false);
    }

    public boolean isDebugEnabled() {
        return preferences.getBoolean("debug", false);
    }
}
