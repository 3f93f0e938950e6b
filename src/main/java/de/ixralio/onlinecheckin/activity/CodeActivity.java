/*
 * A screen for typing a code by hand. The send button trims the input and refuses an empty field
 * with an error on it. Otherwise it finishes with RESULT_OK and the trimmed code, so the caller
 * can look the code up.
 */
package de.ixralio.onlinecheckin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import res.Ids;
import res.Layouts;
import res.Strings;

import base.BaseActivity;

/** Takes a typed code and returns it in the extra "CODE"; the back key cancels. */
public class CodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityCode);
        EditText codeInput = findViewById(Ids.codeInput);
        findViewById(Ids.sendButton).setOnClickListener(view -> {
            // Trimmed first, so a field of only spaces counts as empty, gets the error and keeps
            // the screen open.
            String code = codeInput.getText().toString().trim();
            if (code.isEmpty()) {
                codeInput.setError(getString(Strings.fieldRequired));
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("CODE", code));
            finish();
        });
    }
}
