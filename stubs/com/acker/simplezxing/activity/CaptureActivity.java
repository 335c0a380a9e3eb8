/*
 * Stand-in for the simplezxing camera scanner (a device; the library is not served). In place of
 * the camera picture it shows a text field and a button: the button answers the caller RESULT_OK
 * with the typed text as the extra SCAN_RESULT, as the scanner does with a decoded code; back
 * answers RESULT_CANCELED.
 */
package com.acker.simplezxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("扫描内容");
        Button done = new Button(this);
        done.setText("扫描");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code.getText().toString()));
            finish();
        });
        root.addView(code);
        root.addView(done);
        setContentView(root);
    }
}
