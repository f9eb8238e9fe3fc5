/*
 * Asks a signed-in user for a numeric PIN before opening MainActivity. onCreate sets up Firebase
 * and preferences, then initViews wires the submit button, loads the PIN saved under app_pin into
 * db_pin, shows the name passed as an intent extra, and starts initData. initData listens on the
 * user's record under users/<uid> and, on each change, refreshes the name and saves the PIN to
 * preferences again. user_validation compares the typed PIN with db_pin and, after a one-second
 * delay, either opens MainActivity or shows an error.
 */
package com.mimedex.quickpayuser.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.activities.MainActivity;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.Helper;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;
import com.mimedex.quickpayuser.model.UserModel;

public class PinActivity extends AppCompatActivity {
    private TextView nameTv;
    private TextInputEditText pinEt;
    private AppCompatButton submitBtn;
    private SharedPreferencesManager preferencesManager;
    private CustomAlertDialog alertDialog;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser user;
    /**
     * Copied from preferences once in initViews; later saves made by the database listener do not
     * change it while this screen is open.
     */
    private int db_pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("users");

        preferencesManager = new SharedPreferencesManager(this);

        initViews();
    }

    private void initViews() {
        nameTv = findViewById(R.id.nameTV);
        pinEt = findViewById(R.id.pinEt);
        submitBtn = findViewById(R.id.submit_btn);

        alertDialog = new CustomAlertDialog(this);

        initClick();
        // Read before initData starts the listener, so the value is the one LoginActivity saved.
        db_pin = preferencesManager.getPIN("app_pin");

        // The name extra shows at once and is replaced when the database record arrives.
        nameTv.setText(getIntent().getStringExtra("name"));
        initData();
    }

    private void initData() {
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Loading...");
        alertDialog.show();

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser != null) {

            Log.d("uid", firebaseUser.getUid());
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference usersRef = database.getReference().child("users").child(firebaseUser.getUid());

            // addValueEventListener stays registered, so onDataChange runs on the first load and
            // again on every later change to the record.
            usersRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        UserModel userModel = dataSnapshot.getValue(UserModel.class);
                        if (userModel != null) {
                            // The loading dialog closes one second after a record that maps to
                            // UserModel arrives.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    alertDialog.dismiss();
                                }
                            }, 1000);

                            nameTv.setText("" + userModel.getName());
                            // Keeps the stored app_pin in step with the database value.
                            preferencesManager.savePIN("app_pin", userModel.getPin());
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    alertDialog.dismiss();
                    Toast.makeText(PinActivity.this, "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    private void initClick() {
        submitBtn.setOnClickListener(v -> {
            String pin = pinEt.getText().toString().trim();
            // PINs shorter than 4 characters are rejected before any comparison.
            if (pin.isEmpty() || pin.length() < 4) {
                pinEt.setError("Enter secret pin at-least 4 characters.");
                pinEt.setFocusable(true);
            } else {
                // compare with the saved pin
                user_validation(pin);
                Helper.hideKeyboard(this);
            }
        });
    }

    private void user_validation(String pin) {
        alertDialog.setMessage("Checking...");
        alertDialog.setCancelable(false);
        alertDialog.show();

        // The text is parsed to an int and compared as a number, so typing 0123 or 123 both match
        // a stored 123. Either outcome waits one second with the Checking dialog up before it
        // acts.
        if (Integer.parseInt(pin) == db_pin) {
            // user is validate then login
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                    startActivity(new Intent(PinActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.zoom_in, R.anim.static_animation);
                    // Finishing drops the PIN screen, so going back from MainActivity does not
                    // return to it.
                    finish();
                }
            }, 1000);

        } else {
            // user is not validate, show him error
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                    Toast.makeText(PinActivity.this, "Wrong Pin...", Toast.LENGTH_SHORT).show();
                    // The error stays on the field after the toast, so the user can correct the
                    // PIN and submit again.
                    pinEt.setError("Wrong Pin...");
                    pinEt.setFocusable(true);

                }
            }, 1000);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
    }
}
