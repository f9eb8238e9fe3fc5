/*
 * Shows the signed-in user's profile and lets them change name, phone and password. initView binds
 * views, reads the locally saved password, starts a live listener on the user's node under users
 * that refills the fields, and attaches handlers. Saving merges only name and phone into that
 * node. A password change first checks the typed current password against the saved copy, then
 * re-authenticates with it and updates the account password. After that it refreshes the saved
 * copy. onDestroy detaches the user listener.
 */
package com.mimedex.quickpayuser.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.Helper;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;
import com.mimedex.quickpayuser.model.UserModel;

import java.util.HashMap;
import java.util.Map;

public class EditActivity extends AppCompatActivity {
    private ImageView backBtn;
    private TextInputEditText nameEt, mobileEt, emailEt, countryEt, currentPass, newPass, conPass;
    private AppCompatButton updateBtn;
    private AppCompatButton changePasswordBtn;
    /**
     * oldPassword is the saved password, read once in initView and replaced after a successful
     * change; the password handler compares against it.
     */
    private String name, phone, oldPassword;
    private DatabaseReference userRef;
    private FirebaseUser user;
    private CustomAlertDialog loading;
    private SharedPreferencesManager preferencesManager;
    /**
     * Kept so that onDestroy can detach this same listener.
     */
    private ValueEventListener userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        initView();

    }
    private void initView(){
        backBtn = findViewById(R.id.backBtn);
        nameEt = findViewById(R.id.nameEt);
        mobileEt = findViewById(R.id.phoneEt);
        emailEt = findViewById(R.id.emailEt);
        countryEt = findViewById(R.id.countryEt);
        updateBtn = findViewById(R.id.update_btn);
        currentPass = findViewById(R.id.currentEt);
        newPass = findViewById(R.id.newPassEt);
        conPass = findViewById(R.id.conPassEt);
        changePasswordBtn = findViewById(R.id.update_pass_btn);

        loading = new CustomAlertDialog(this);
        loading.setCancelable(false);
        // Every read and write in this activity goes to the child of this node keyed by the
        // current uid.
        userRef = FirebaseDatabase.getInstance().getReference().child("users");
        user = FirebaseAuth.getInstance().getCurrentUser();
        preferencesManager = new SharedPreferencesManager(this);
        // Must be read before clickView attaches the password handler that compares against it.
        oldPassword = preferencesManager.getPassword("pass");
        initData();
        clickView();
    }

    /**
     * Shows the loading dialog, then subscribes to the user's node. The dialog is dismissed when
     * the node is missing, on error, or one second after user data arrives.
     */
    private void initData() {
        loading.setMessage("Please Wait...");
        loading.show();

        // With no signed-in user no listener is attached, and userListener stays null; onDestroy
        // checks for that null.
        if (user != null) {
            Log.d("uid", user.getUid());
            // A persistent listener: every later change to the node refills the fields, replacing
            // whatever has been typed into them.
            userListener = userRef.child(user.getUid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        UserModel userModel = snapshot.getValue(UserModel.class);
                        if (userModel != null) {
                            // Dismissal is delayed one second on a Handler, while the fields below
                            // are filled at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            },1000);
                            // The empty-string prefix turns a null field into the text null
                            // instead of failing.
                            nameEt.setText("" + userModel.getName());
                            mobileEt.setText("" + userModel.getPhone());
                            emailEt.setText("" + userModel.getEmail());
                            countryEt.setText("" + userModel.getCountry());

                        }
                    } else {
                        loading.dismiss();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    loading.dismiss();
                    Toast.makeText(EditActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    private void clickView() {
        backBtn.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
        });

        // Name and phone must be non-empty after trimming. Email and country are shown but never
        // sent.
        updateBtn.setOnClickListener(view -> {
            name = nameEt.getText().toString().trim();
            phone = mobileEt.getText().toString().trim();
            if (name.isEmpty()) {
                nameEt.setError("Required");
                nameEt.setFocusable(true);
            } else if (phone.isEmpty()) {
                mobileEt.setError("Required");
                mobileEt.setFocusable(true);
            } else {
                updateInfo(name, phone);
                Helper.hideKeyboard(EditActivity.this);

            }
        });

        // Checks run in order: the current password must equal the saved copy, the new one must be
        // at least 6 characters, and the confirmation must match it. For example, a new password
        // of abc12 stops at the length check.
        changePasswordBtn.setOnClickListener(view -> {

            //input old new confirm password
            String pass = currentPass.getText().toString().trim();
            String npass = newPass.getText().toString().trim();
            String cpass = conPass.getText().toString().trim();

            // Compared against the locally saved value, so a mismatch is rejected without
            // contacting the server.
            if (!oldPassword.equals(pass)) {
                currentPass.setError("Old password didn't match...");
                currentPass.setFocusable(true);
                Toast.makeText(EditActivity.this, "Current Password Not Matched!", Toast.LENGTH_LONG).show();
            } else if (npass.isEmpty() || npass.length() < 6) {
                newPass.setError("Password at least 6 digit!");
                newPass.setFocusable(true);
                Toast.makeText(EditActivity.this, "Password at least 6 digit!", Toast.LENGTH_SHORT).show();

            } else if (cpass.isEmpty() || !npass.equals(cpass)) {

                conPass.setFocusable(true);
                conPass.setError("Password didn't match!");
                Toast.makeText(EditActivity.this, "Password didn't match!", Toast.LENGTH_SHORT).show();

            } else {
                Helper.hideKeyboard(EditActivity.this);
                update_password(pass, npass);
            }

        });

    }

    /**
     * Chains two tasks: it re-authenticates with the typed current password, and only on success
     * updates the account to npass. Each failure path dismisses the dialog and shows its own
     * message.
     */
    private void update_password(final String pass, final String npass) {
        loading.setMessage("Checking Password...");
        loading.show();

        //authenticate user
        AuthCredential authCredential = EmailAuthProvider.getCredential(user.getEmail(), pass);

        if (user != null) {
            user.reauthenticate(authCredential).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Only the message changes; the dialog stays on screen for the second
                        // task.
                        loading.setMessage("Changing Password...");
                        loading.show();
                        //successfully authenticated , begin update

                        user.updatePassword(npass).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                                if (task.isSuccessful()) {
                                    makeToast("Password updated");
                                    loading.dismiss();
                                    // Keeps the saved copy in step with the account, so the next
                                    // change is compared against the new password.
                                    preferencesManager.savePassword("pass", npass);
                                    oldPassword = npass;

                                    // Clears all three fields so that the old values are not left
                                    // on screen.
                                    currentPass.setText("");
                                    newPass.setText("");
                                    conPass.setText("");
                                } else {
                                    loading.dismiss();
                                    makeToast("Error: Password not updated");
                                }
                            }
                        });

                    } else {
                        loading.dismiss();
                        makeToast("Incorrect old password");
                    }
                }
            });
        }

    }

    //update name,phone
    private void updateInfo(String name, String phone) {
        // updateChildren merges only name and phone, leaving the user's other fields as they are.
        loading.setMessage("Updating...");
        loading.show();
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("phone", phone);

        //update to database
        userRef.child(user.getUid()).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    loading.dismiss();
                    Toast.makeText(EditActivity.this, "Profile update successfully done...", Toast.LENGTH_SHORT).show();
                } else {
                    loading.dismiss();
                    Toast.makeText(EditActivity.this, "Update Failed...", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userListener != null) {
            // Detaches the listener that initData registered on the same uid path.
            userRef.child(user.getUid()).removeEventListener(userListener);
        }
    }

    private void makeToast(String meg) {
        Toast.makeText(EditActivity.this.getApplicationContext(), meg, Toast.LENGTH_SHORT).show();
    }
}
