/*
 * Sign-up screen: it validates the form field by field, creates an email/password account with
 * Firebase Auth, then writes a profile record under users/<uid> in the Realtime Database. onCreate
 * sets up the auth and database handles and the prefs manager before initView binds the views, so
 * every click handler can rely on them. The country picker feeds both the country field and the
 * phone field's dial-code prefix through the listener set in getCountryCode. Only after the
 * database write succeeds does the screen store the PIN and password in shared preferences, open
 * PinActivity and finish.
 */
package com.mimedex.quickpayuser.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.hbb20.CountryCodePicker;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.Helper;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {
    private TextInputEditText nameEt, emailEt, countryEt, phoneEt, pinEt, conPinEt, passEt, conPassEt;
    private CountryCodePicker countryCodePicker;
    /**
     * Last picker choice, written by the listener set in getCountryCode; defaultCountry is the
     * picker's starting country name, shown before any choice.
     */
    private String selectedCountryName, selectedCountryCode, defaultCountry;
    private AppCompatButton registerBtn;
    private TextView loginBtn;
    private ImageView backBtn;
    private FirebaseAuth mAuth;
    private FirebaseDatabase database;
    private DatabaseReference reference;
    private CustomAlertDialog loading;
    /**
     * Trimmed form values, refreshed on every register click before validation runs.
     */
    private String name, email, country, phone, pin, conPin, pass, conPass, UID;
    private FirebaseUser user;
    private SharedPreferencesManager sharedPreferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        //init
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        // Every profile record lives under this users node, keyed by the account's uid (see
        // registerUser).
        reference = database.getReference("users");
        //pref
        sharedPreferencesManager = new SharedPreferencesManager(this);
        // Views are bound only after mAuth, reference and the prefs manager exist, since the click
        // handlers set up inside use them.
        initView();
    }

    private void initView() {
        nameEt = findViewById(R.id.nameEt);
        emailEt = findViewById(R.id.emailEt);
        countryEt = findViewById(R.id.countryEt);
        phoneEt = findViewById(R.id.phoneEt);
        pinEt = findViewById(R.id.pinEt);
        conPinEt = findViewById(R.id.conPinEt);
        passEt = findViewById(R.id.passEt);
        conPassEt = findViewById(R.id.conPassEt);
        countryCodePicker = findViewById(R.id.countryCodePicker);
        loginBtn = findViewById(R.id.login_btn);
        registerBtn = findViewById(R.id.register_btn);
        backBtn = findViewById(R.id.back_btn);
        loading = new CustomAlertDialog(RegisterActivity.this);
        // Not cancelable, so back press and outside taps cannot hide the loading dialog; only the
        // dismiss calls in registerUser's callbacks close it.
        loading.setCancelable(false);
        // The picker starts on the country with name code BD; the country field gets its name and
        // the phone field its dial code, so the user types the number after that prefix.
        countryCodePicker.setDefaultCountryUsingNameCode("BD");
        countryCodePicker.setAutoDetectedCountry(true);
        defaultCountry = countryCodePicker.getDefaultCountryName();
        countryEt.setText(defaultCountry);
        phoneEt.setText(countryCodePicker.getDefaultCountryCode());

        //clicks
        initClick();
        // Registers the listener that keeps both fields in step with later picker choices.
        getCountryCode();
    }

    private void initClick() {
        // The country field opens the picker instead of taking typed text; a choice then rewrites
        // it through the getCountryCode listener.
        countryEt.setOnClickListener(v -> countryCodePicker.launchCountrySelectionDialog());
        loginBtn.setOnClickListener(v -> {
            // Both the login link and the back arrow open LoginActivity with the reverse zoom
            // transition; this screen is not finished.
            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
            backAnim();
        });
        backBtn.setOnClickListener(v -> {
            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
            backAnim();
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = nameEt.getText().toString().trim();
                email = emailEt.getText().toString().trim();
                country = countryEt.getText().toString().trim();
                phone = phoneEt.getText().toString().trim();
                pin = pinEt.getText().toString().trim();
                conPin = conPinEt.getText().toString().trim();
                pass = passEt.getText().toString().trim();
                conPass = conPassEt.getText().toString().trim();
                // Checks run top to bottom and stop at the first failing field, which gets the
                // error; registerUser runs only when every check passes. Example: PIN "123" fails
                // the length check, while "1234" with confirmation "1234" moves on to the password
                // checks.
                if (name.isEmpty()) {
                    nameEt.setError("Required");
                    nameEt.setFocusable(true);
                } else if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailEt.setError("Invalid Email");
                    emailEt.setFocusable(true);
                } else if (country.isEmpty()) {
                    countryEt.setError("Required");
                    countryEt.setFocusable(false);
                } else if (phone.isEmpty()) {
                    phoneEt.setError("Required");
                    phoneEt.setFocusable(true);
                } else if (pin.isEmpty() || (pin.length() < 4)) {
                    pinEt.setError("Please set a pin at-least 4 characters");
                    pinEt.setFocusable(true);
                } else if (conPin.isEmpty() || !pin.equals(conPin)) {
                    conPinEt.setFocusable(true);
                    conPinEt.setError("Pin didn't match!");
                } else if (pass.isEmpty() || (pass.length() < 6)) {
                    passEt.setError("Please set a pin at-least 6 characters");
                    passEt.setFocusable(true);
                } else if (conPass.isEmpty() || !pass.equals(conPass)) {
                    conPassEt.setFocusable(true);
                    conPassEt.setError("Password didn't match!");
                } else {
                    registerUser(name, email, country, phone, pin, pass);
                    // registerUser returns at once and the account work continues in callbacks, so
                    // the keyboard is hidden while the loading dialog shows.
                    Helper.hideKeyboard(RegisterActivity.this);
                }
            }
        });

    }

    private void registerUser(String name, String email, String country, String phone, String pin, String password) {
        loading.setMessage("Creating...");
        loading.show();
        // Taken at click time, before the network call, and stored later as a decimal string in
        // joined, the epoch-millisecond form Helper.dateTime parses.
        long timestamp = System.currentTimeMillis();
        // On success Firebase signs the new account in, which is why the current user read next is
        // that account; the callback runs on the main thread.
        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                //user successfully created
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    String uid = user.getUid();
                    Map<String, Object> userdata = new HashMap<>();
                    userdata.put("name", name);
                    userdata.put("email", email);
                    userdata.put("country", country);
                    // The phone field starts with the picker's dial code, so the stored number is
                    // a plus sign, that code and the typed digits.
                    userdata.put("phone", "+" + phone);
                    // The PIN is stored as a number, so leading zeros drop: "0123" becomes 123,
                    // here and in shared preferences.
                    userdata.put("pin", Integer.parseInt(pin));
                    // A new record starts with zero amounts, false flags and empty image and token
                    // strings.
                    userdata.put("deposit", 0);
                    userdata.put("balance", 0);
                    userdata.put("status", false);
                    userdata.put("googleReg", false);
                    userdata.put("con", false);
                    userdata.put("joined", String.valueOf(timestamp));
                    userdata.put("profile_img", "");
                    userdata.put("uid", uid);
                    userdata.put("token", "");
                    // Only the PBKDF2 hash goes to the database, salted with the uid; checking a
                    // password later needs the same uid to rebuild the same string.
                    userdata.put("password", Helper.passwordHash(password, uid));
                    // setValue replaces the whole users/<uid> node with this map.
                    reference.child(uid).setValue(userdata)
                            .addOnSuccessListener(aVoid -> {
                                loading.dismiss();
                                //user data stored to database, go to PIN screen
                                Intent intent = new Intent(this, PinActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.zoom_in, R.anim.static_animation);
                                //SHARED-PREF
                                sharedPreferencesManager.savePIN("app_pin", Integer.parseInt(pin));
                                sharedPreferencesManager.savePassword("pass", password);
                                finish();
                            })
                            .addOnFailureListener(e -> {
                                loading.dismiss();
                                // On a failed write the auth account already exists; the user only
                                // sees the error text.
                                Toast.makeText(RegisterActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            });
                }
            } else {
                loading.dismiss();
                Exception exception = task.getException();
                // Firebase's own message follows the fixed prefix, for example when the email is
                // already in use.
                String errorMessage = "Account creation failed: " + exception.getLocalizedMessage();
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getCountryCode() {
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Both fields are overwritten on every selection, so a number typed before
                // changing country is replaced by the new dial code.
                selectedCountryName = countryCodePicker.getSelectedCountryName();
                selectedCountryCode = countryCodePicker.getSelectedCountryCode();
                //get name
                countryEt.setText(selectedCountryName);
                //get ph code
                phoneEt.setText(selectedCountryCode);
            }
        });
    }

    private void backAnim() {
        overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
    }

    @Override
    public void onBackPressed() {
        // The reverse zoom transition is applied after the default back handling finishes the
        // screen, the same one backAnim uses.
        super.onBackPressed();
        overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
    }

}
