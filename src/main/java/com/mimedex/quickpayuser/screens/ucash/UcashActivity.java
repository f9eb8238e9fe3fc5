/*
 * Collects a uCash transfer request, checks it against the saved PIN and against the balance held
 * in DashboardFragment.balance, and records it in Firebase Realtime Database. onCreate builds the
 * screen through initView, which loads the stored PIN and balance and then calls clickView to wire
 * the back, account-type and send buttons. The send handler validates the form, shows the loading
 * dialog and calls send_transfer_request. That method writes a pending record under "transfer". If
 * the write succeeds, it calls updateBalance, writes a matching "history" record, notifies the
 * admin token and shows the success dialog.
 */
package com.mimedex.quickpayuser.screens.ucash;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.Helper;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;
import com.mimedex.quickpayuser.extras.SuccessDialog;
import com.mimedex.quickpayuser.fragments.DashboardFragment;
import com.mimedex.quickpayuser.notification.SendNotification;

import java.util.HashMap;
import java.util.Map;

public class UcashActivity extends AppCompatActivity {

    private RadioButton agentBtn, personalBtn;
    private EditText numberEt, amountEt, pinEt;
    private TextView errorTextView, balanceTv;
    private AppCompatButton sendBtn;
    /**
     * Stored app PIN, read once in initView; the send handler compares the parsed entry against it
     * as an int.
     */
    private int PIN;
    private SuccessDialog successDialog;
    /**
     * Label text of the last clicked account radio button; stays null until one is clicked, and
     * the send handler refuses to continue while it is null.
     */
    private String account_type;
    /**
     * Shown by the send handler just before send_transfer_request, which dismisses it on every
     * outcome.
     */
    private CustomAlertDialog loading;
    private SharedPreferencesManager preferencesManager;
    /**
     * Filled from DashboardFragment.balance in initView for the label, and read again at the start
     * of each transfer.
     */
    private int BALANCE; // Maintain balance in memory

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucash);
        initView();
    }

    private void initView() {
        agentBtn = findViewById(R.id.agentBtn);
        personalBtn = findViewById(R.id.personalBtn);
        numberEt = findViewById(R.id.numberEt);
        amountEt = findViewById(R.id.amountEt);
        pinEt = findViewById(R.id.pinEt);
        errorTextView = findViewById(R.id.errorTextView);
        sendBtn = findViewById(R.id.submitBtn);

        preferencesManager = new SharedPreferencesManager(this);
        // Read only here, so a PIN saved after this screen opens is not seen until the activity is
        // created again.
        PIN = preferencesManager.getPIN("app_pin");

        successDialog = new SuccessDialog(this);
        successDialog.setCancelable(false);

        loading = new CustomAlertDialog(this);

        balanceTv = findViewById(R.id.balanceTv);
        BALANCE = DashboardFragment.balance; // Initialize balance
        // The label is set only here, so after a transfer on this screen it still shows the
        // opening balance.
        balanceTv.setText("Your balance is: " + BALANCE + " BDT");

        clickView();
    }

    private void clickView() {
        // Closes the screen and replaces the default exit animation with the zoom-out one.
        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
        });

        // Installs the radio listeners that set account_type, which the send handler checks below.
        accountType();

        sendBtn.setOnClickListener(view -> {
            // The checks run in order (number, amount, PIN, account type), and each failure
            // returns at once, so only the first problem is reported per tap.
            String number = numberEt.getText().toString().trim();
            String amount = amountEt.getText().toString().trim();
            String pin = pinEt.getText().toString().trim();

            // Validation logic
            if (number.length() != 11) {
                numberEt.setError("Must be 11 digit number...");
                numberEt.setFocusable(true);
                return;
            }

            // Rejects an empty amount, or one whose Helper.parseAmount value is below 50.
            if (amount.isEmpty() || Helper.parseAmount(amount) < 50) {
                amountEt.setError("Minimum amount 50 ...");
                amountEt.setFocusable(true);
                return;
            }

            // Only the length is checked here; whether the PIN is right is decided by the numeric
            // comparison with PIN further down.
            if (pin.isEmpty() || pin.length() < 4) {
                pinEt.setError("Your pin should be at least 4 characters...");
                pinEt.setFocusable(true);
                return;
            }

            if (account_type == null) {
                errorTextView.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Please select your sim type...", Toast.LENGTH_SHORT).show();
                return;
            }

            errorTextView.setVisibility(View.GONE);

            try {
                // Compared as an int, so "0123" parses to 123 and matches a stored 123; text such
                // as "12a4" throws and shows the format toast instead.
                int enteredPin = Integer.parseInt(pin);
                if (enteredPin == PIN) {
                    // The dialog is shown before the request because send_transfer_request
                    // dismisses it in both the success and the insufficient-balance paths.
                    loading.setCancelable(false);
                    loading.setMessage("Ucash Transfer...");
                    loading.show();
                    Helper.hideKeyboard(this);

                    send_transfer_request(number, amount, account_type);
                } else {
                    Toast.makeText(this, "Your pin is wrong...", Toast.LENGTH_SHORT).show();
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Invalid pin format", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void send_transfer_request(String number, String amount, String accountType) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        int amountToDeduct = Integer.parseInt(amount);

        // The balance as stored now (the dashboard follows it), not as it was when this screen opened
        BALANCE = DashboardFragment.balance;
        // Example: with a balance of 1200 and amount "500", newBalance is 700; with amount "1500"
        // the insufficient-balance toast is shown and nothing is written.
        if (BALANCE >= amountToDeduct) {
            int newBalance = BALANCE - amountToDeduct; // Calculate new balance

            // The same millisecond value keys both the "transfer" and "history" records and is
            // also stored inside each as a string.
            long time_stamp = System.currentTimeMillis();
            Map<String, Object> transferMap = new HashMap<>();
            transferMap.put("number", number);
            transferMap.put("account_type", accountType);
            // Stored as an int here, while the history record below keeps the original amount
            // string.
            transferMap.put("amount", Integer.parseInt(amount));
            transferMap.put("token", preferencesManager.getToken("token"));
            transferMap.put("time_stamp", String.valueOf(time_stamp));
            transferMap.put("service", "uCash");
            transferMap.put("email", user.getEmail());
            // New requests start with an empty trxID and status "pending".
            transferMap.put("trxID", "");
            transferMap.put("status", "pending");
            transferMap.put("uid", user.getUid());


            // Mirrors the transfer record under different keys: "name" for the service, "type" for
            // the account type and "time" for the timestamp.
            Map<String, Object> history = new HashMap<>();
            history.put("name","uCash");
            history.put("amount",amount);
            history.put("email",user.getEmail());
            history.put("trxID","");
            history.put("type",accountType);
            history.put("status","pending");
            history.put("time",String.valueOf(time_stamp));
            history.put("uid",user.getUid());



            // Save to Firebase
            FirebaseDatabase.getInstance().getReference("transfer").child(String.valueOf(time_stamp))
                    .setValue(transferMap)
                    .addOnCompleteListener(task -> {
                        // The balance update, history record, notification and success dialog all
                        // depend on the transfer write succeeding; on failure only a toast is
                        // shown.
                        if (task.isSuccessful()) {

                            // Update balance in Firebase
                            updateBalance(user.getUid(), newBalance);

                            // Save history
                            FirebaseDatabase.getInstance().getReference("history").child(String.valueOf(time_stamp))
                                    .setValue(history);



                            // Goes to the admin token saved in preferences under "adToken".
                            SendNotification.sendNotification(UcashActivity.this,preferencesManager.getAdminToken("adToken"),"New Request","You have received a new "+"uCash"+" transfer request. ");
                            successDialog.show();

                        } else {
                            Toast.makeText(this, "Transfer Failed...", Toast.LENGTH_SHORT).show();
                        }
                        loading.dismiss();
                    });
        } else {
            Toast.makeText(this, "Insufficient balance for the transfer.", Toast.LENGTH_SHORT).show();
            loading.dismiss();
        }
    }

    /**
     * The two radio buttons clear each other by hand, so only one stays checked, and account_type
     * takes the label of the one just checked.
     */
    private void accountType() {
        agentBtn.setOnClickListener(view -> {
            personalBtn.setChecked(false);
            if (agentBtn.isChecked()) {
                account_type = agentBtn.getText().toString();
            }
        });

        personalBtn.setOnClickListener(view -> {
            agentBtn.setChecked(false);
            if (personalBtn.isChecked()) {
                account_type = personalBtn.getText().toString();
            }
        });
    }


    /**
     * Updates only the "balance" child of users/<uid> through updateChildren, so the user's other
     * fields stay as they are. While a DashboardFragment is found, this method writes nothing and
     * leaves DashboardFragment.balance unchanged.
     */
    private void updateBalance(String userId, int newBalance) {
        if (!isFragmentAttached()) { // Only when the DashboardFragment is not attached
            Map<String, Object> balanceMap = new HashMap<>();
            balanceMap.put("balance", newBalance);

            FirebaseDatabase.getInstance().getReference("users")
                    .child(userId)
                    .updateChildren(balanceMap)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // After the earlier example, the next send_transfer_request reads 700
                            // from here.
                            DashboardFragment.balance = newBalance; // Update the shared balance
                        } else {
                            Toast.makeText(this, "Failed to update balance.", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }



    /**
     * Looks up the tag only in this activity's support fragment manager.
     */
    private boolean isFragmentAttached() {
        // Check if the DashboardFragment is attached to the activity
        return getSupportFragmentManager().findFragmentByTag("DashboardFragment") != null;
    }
}
