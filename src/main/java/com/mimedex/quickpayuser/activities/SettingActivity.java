/*
 * Shows the activity_setting layout when created; it keeps no state and attaches no handlers or
 * listeners.
 */
package com.mimedex.quickpayuser.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mimedex.quickpayuser.R;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }
}
