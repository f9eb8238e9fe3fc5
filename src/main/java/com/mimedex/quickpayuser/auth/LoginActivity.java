/*
 * Signs a user in with email and password, checks the account record in the Realtime Database,
 * then hands over to PinActivity. onCreate sets up FirebaseAuth and calls initView, which builds
 * the loading dialog and preferences manager before initClick attaches the listeners. A login tap
 * validates the input, then loginWithEmail, checkConField and the database callback run in that
 * order, each starting only when the previous asynchronous step completes. A separate bottom sheet
 * sends a password-reset email. The shared loading dialog is shown at the start of each
 * asynchronous path and dismissed on each of its outcomes.
 */
package com.mimedex.quickpayuser.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.DB;
import com.mimedex.quickpayuser.extras.Helper;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    private TextView forgotBtn, registrationBtn;
    private AppCompatButton loginBtn;
    private TextInputEditText emailEt, passwordEt;
    private BottomSheetDialog bottomSheetDialog;

    /**
     * The latest values read from the form on a login tap; loginWithEmail and checkConField
     * receive them as arguments.
     */
    private String email, password;

    private FirebaseAuth mAuth;
    private SharedPreferencesManager preferencesManager;
    /**
     * One loading dialog serves both login and reset, with its message changed before each show.
     */
    private CustomAlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();


        initView();

    }

    private void initView() {
        forgotBtn = findViewById(R.id.forgot_pass);
        registrationBtn = findViewById(R.id.reg_btn);
        loginBtn = findViewById(R.id.login_btn);

        emailEt = findViewById(R.id.emailEt);
        passwordEt = findViewById(R.id.passEt);

        // alert dialog
        loading = new CustomAlertDialog(this);
        // Prevent dismissing by touching outside the dialog
        loading.setCancelable(false);

        // shared preferences
        preferencesManager = new SharedPreferencesManager(this);


        // Listeners are attached last, after the loading dialog and preferences manager exist,
        // because the click paths use both.
        initClick();
    }

    private void initClick() {
        forgotBtn.setOnClickListener(v -> {
            Toast.makeText(this, "forgot", Toast.LENGTH_SHORT).show();
        });

        registrationBtn.setOnClickListener(v -> {
            startActivity(new Intent(this, RegisterActivity.class));
            overridePendingTransition(R.anim.zoom_in, R.anim.static_animation);
        });

        // The email must be non-empty and match Android's EMAIL_ADDRESS pattern before the
        // password is looked at, so each tap shows at most one field error.
        loginBtn.setOnClickListener(v -> {
            email = emailEt.getText().toString().trim();
            password = passwordEt.getText().toString().trim();

            if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailEt.setError("Invalid Email");
                emailEt.setFocusable(true);
            } else {
                // Email provided
                if (password.isEmpty() || password.length() < 6) {
                    // A 5-character password such as "abcde" is rejected here and never sent to
                    // Firebase.
                    passwordEt.setError("Please set a pin at-least 6 characters");
                    passwordEt.setFocusable(true);
                } else {
                    // Login
                    loginWithEmail(email, password);
                    // The keyboard is hidden right after the asynchronous sign-in starts, while
                    // the loading dialog is already showing.
                    Helper.hideKeyboard(this);
                }
            }
        });

        // Tapping forgot opens the recovery bottom sheet.
        forgotBtn.setOnClickListener(v -> {
            resetDialog();
        });
    }

    // reset dialog
    private void resetDialog() {
        // A new sheet is created each time it opens. Its local emailEt refers to the sheet's own
        // field, not the login form's field of the same name.
        bottomSheetDialog = new BottomSheetDialog(LoginActivity.this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.forgot_pass_popup);
        bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.BottomSheetAnimation;

        EditText emailEt = bottomSheetDialog.findViewById(R.id.emailEt);
        AppCompatButton recoveryBtn = bottomSheetDialog.findViewById(R.id.recoveryBtn);

        recoveryBtn.setOnClickListener(v -> {
            String email = emailEt.getText().toString().trim();

            // Only an empty email is rejected here; no pattern check is made, unlike the login
            // form.
            if (email.isEmpty()) {
                emailEt.setError("Invalid Email");
                emailEt.setFocusable(true);
            } else {
                sendResetLink(email, bottomSheetDialog);
            }
        });

        bottomSheetDialog.show();
    }

    // password reset
    private void sendResetLink(String email, BottomSheetDialog bottomSheetDialog) {
        // The sheet closes before the request, so only the loading dialog stays up until the task
        // completes on success or failure.
        loading.setMessage("Loading...");
        loading.show();
        bottomSheetDialog.dismiss();
        mAuth.sendPasswordResetEmail(email)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Toast.makeText(this, "Reset link send your inbox...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Failed to send link...", Toast.LENGTH_SHORT).show();
                    }
                    loading.dismiss();
                });
    }

    // email login
    private void loginWithEmail(String email, String password) {

        // The loading dialog stays up through both the sign-in and the database query that
        // follows; here only the failure branch dismisses it.
        loading.setMessage("Logging...");
        loading.show();

        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // Runs only after a successful sign-in, so mAuth.getUid() and the current
                        // user are set when checkConField uses them.
                        checkConField(email, password);
                    } else {
                        loading.dismiss();
                        Toast.makeText(this, "Invalid email and password", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Reads once the users records whose email child equals the signed-in email. The hashed
     * password is prepared first but written only if the account passes the con check.
     */
    private void checkConField(String email, String password) {
        Map<String, Object> pass = new HashMap<>();
        // Helper.passwordHash receives the signed-in user's uid as its second argument.
        pass.put("pass", Helper.passwordHash(password, mAuth.getUid()));

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference usersReference = database.getReference("users");


        // Query the database based on the email
        usersReference.orderByChild("email").equalTo(email).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Dismissed first, so every branch below runs with the loading dialog closed.
                loading.dismiss();
                // Check if the query returned a result
                if (dataSnapshot.exists()) {
                    // User data found, you can access it here
                    for (DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                        // Access user data fields
                        boolean con = userSnapshot.child("con").getValue(Boolean.class);
                        // The pin is read as an Integer and later stored in preferences as
                        // app_pin, where PinActivity reads it.
                        int pin = userSnapshot.child("pin").getValue(Integer.class);
                        String name = userSnapshot.child("name").getValue(String.class);

                        // A true con flag blocks login in this app: the user is signed out and
                        // stays on the login screen.
                        if (con) {
                            // Account may not log in here
                            Toast.makeText(LoginActivity.this, "Sorry, You can't login here... ", Toast.LENGTH_SHORT).show();
                            mAuth.signOut();
                        } else {
                            // updateChildren writes only the pass key under users/<uid> and leaves
                            // the rest of the record as it is.
                            DB.DATABASE_REFERENCE.child("users").child(user.getUid()).updateChildren(pass);

                            startActivity(new Intent(LoginActivity.this, PinActivity.class)
                                    .putExtra("name", name));

                            // The password and PIN are kept locally under pass and app_pin;
                            // PinActivity reads app_pin when it starts.
                            preferencesManager.savePassword("pass", password);
                            preferencesManager.savePIN("app_pin", pin);

                            overridePendingTransition(R.anim.zoom_in, R.anim.static_animation);

                            // Finishing removes the login screen, so going back from PinActivity
                            // does not return here.
                            finish();
                        }
                    }
                } else {
                    // User data not found
                    Toast.makeText(LoginActivity.this, "User data not found in the database.", Toast.LENGTH_SHORT).show();
                    // No record for this email means the new auth session is ended again.
                    mAuth.signOut();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Handle errors here: close the wait and sign out again, as when no user data is found
                Log.e("LoginActivity", "Database error: " + databaseError.getMessage());
                loading.dismiss();
                Toast.makeText(LoginActivity.this, "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                mAuth.signOut();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the zoom_in transition used when opening screens from here.
        super.onBackPressed();
        overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
    }
}
