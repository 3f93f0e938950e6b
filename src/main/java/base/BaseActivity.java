/*
 * Base for the app's screens. onCreate builds the Settings object that subclasses read after
 * calling super.onCreate. The helpers post Snackbars over the content view and handle the menu
 * items every screen shares: showMessage goes through showColoredMessage in white, the about item
 * reads the version and device id, and the optional item hands over to SetupActivity.
 */
package base;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import de.ixralio.onlinecheckin.activity.SetupActivity;
import de.ixralio.onlinecheckin.application.OnlineCheckinApp;

import okhttp3.MediaType;

import res.Strings;

import util.Settings;

/** The app's activities' base: its settings, messages to the user and the menu's shared items. */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The media type for JSON request bodies sent through OkHttp.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * Null until onCreate runs, so subclasses must call super.onCreate before touching it.
     */
    protected Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settings = new Settings(this);
    }

    protected void showMessage(String message) {
        showColoredMessage(message, getColor(android.R.color.white));
    }

    /** May be called from any thread. */
    protected void showColoredMessage(String message, int color) {
        // runOnUiThread runs at once on the UI thread and posts otherwise; the Snackbar anchors to
        // the window's content view and stays for LENGTH_LONG.
        runOnUiThread(() -> Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setTextColor(color)
                .show());
    }

    /** Shows the app's version and the device id. */
    protected void onBaseMenuItemSelected() {
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package falls back to "?" so the dialog still opens.
            version = "?";
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(Strings.aboutFormat, version, OnlineCheckinApp.getDeviceId(getApplicationContext())))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Opens SetupActivity to change the server URL, token and checkpoint. */
    protected void onOptionalMenuItemSelected() {
        startActivity(new Intent(this, SetupActivity.class));
    }
}
