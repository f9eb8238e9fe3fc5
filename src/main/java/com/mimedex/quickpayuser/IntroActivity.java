/*
 * Shows a static intro screen by inflating the activity_intro layout on creation; it has no other
 * logic.
 */
package com.mimedex.quickpayuser;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class IntroActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompat's window setup runs here and must happen before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
    }
}
