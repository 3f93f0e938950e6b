/*
 * Hosts the preference screen built from R.xml.preferences in the window's content view. Each
 * switch is stored in the default SharedPreferences, where util.Settings reads it.
 */
package de.ixralio.onlinecheckin.activity;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import de.ixralio.onlinecheckin.R;

import base.BaseActivity;

/** The switches that util.Settings reads. */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commitNow attaches the fragment synchronously, before onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commitNow();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
