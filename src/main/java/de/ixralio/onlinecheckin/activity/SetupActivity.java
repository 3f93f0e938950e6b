/*
 * Edits the server address, token and checkpoint. The fields are prefilled from Settings. save
 * requires each field to be non-blank, stores the trimmed values and returns to MainActivity.
 */
package de.ixralio.onlinecheckin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import res.Ids;
import res.Layouts;
import res.Strings;

import base.BaseActivity;

/** Asks for the server URL, token and checkpoint, which the app needs before it can check in. */
public class SetupActivity extends BaseActivity {

    private EditText serverUrlInput;
    private EditText tokenInput;
    private EditText checkpointInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activitySetup);
        this.serverUrlInput = findViewById(Ids.serverUrlInput);
        this.tokenInput = findViewById(Ids.tokenInput);
        this.checkpointInput = findViewById(Ids.checkpointInput);
        // getServerUrl appends a trailing slash, so a saved URL shows up here with "/" added when
        // it is edited again.
        this.serverUrlInput.setText(settings.getServerUrl());
        this.tokenInput.setText(settings.getToken());
        this.checkpointInput.setText(settings.getCheckpoint());
        findViewById(Ids.saveButton).setOnClickListener(view -> save());
    }

    private void save() {
        // Checks the fields in order and stops at the first blank one, so only one error shows at
        // a time and nothing is saved.
        for (EditText field : new EditText[]{serverUrlInput, tokenInput, checkpointInput}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(Strings.fieldRequired));
                return;
            }
        }
        settings.save(serverUrlInput.getText().toString().trim(), tokenInput.getText().toString().trim(),
                checkpointInput.getText().toString().trim());
        // CLEAR_TOP removes the activities above an existing MainActivity in the task instead of
        // stacking another one, and finish then drops this screen.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
