/*
 * Lets a signed-in user request a SureCash transfer from a form with an 11-digit number, an
 * amount, a PIN and an agent or personal choice. A send click validates these in a fixed order,
 * and a matching PIN shows a blocking progress dialog before handing off to the request step. That
 * step compares the amount with the shared DashboardFragment.balance and writes a pending record
 * under "transfer". Only once that write succeeds does it add a history entry, notify the stored
 * admin token and possibly write the reduced balance. The account choice lives in a field that the
 * two radio buttons' click handlers set.
 */
package com.mimedex.quickpayuser.screens.rocket;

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
import com.google.firebase.database.DatabaseReference;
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

/**
 * Holds the view references plus the PIN and balance read in initView; BALANCE is read again from
 * DashboardFragment before each request is checked.
 */
public class RocketActivity extends AppCompatActivity {
    private EditText numberEt, amountEt, pinEt;
    private AppCompatButton sendBtn;
    private TextView errorTextView, balanceTv;
    private RadioButton agentBtn, personalBtn;
    /**
     * Null until one of the radio buttons is clicked while checked; the send handler stops while
     * it is null, so a freshly opened screen cannot submit without a choice.
     */
    private String account_type;
    /**
     * PIN holds the value stored under "app_pin" and is compared as an int with the typed text, so
     * the typed "0123" parses to 123 before the comparison.
     */
    private int PIN, BALANCE;
    private SharedPreferencesManager preferencesManager;
    private CustomAlertDialog loading;
    private SuccessDialog successDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rocket);
        initView();
    }

    /**
     * Binds views and reads stored state first, then registers listeners; clickView runs last so
     * every field its lambdas touch is already assigned.
     */
    private void initView() {

        agentBtn = findViewById(R.id.agentBtn);
        personalBtn = findViewById(R.id.personalBtn);
        numberEt = findViewById(R.id.numberEt);
        amountEt = findViewById(R.id.amountEt);
        pinEt = findViewById(R.id.pinEt);
        errorTextView = findViewById(R.id.errorTextView);
        sendBtn = findViewById(R.id.submitBtn);
        preferencesManager = new SharedPreferencesManager(RocketActivity.this);
        PIN = preferencesManager.getPIN("app_pin");
        successDialog = new SuccessDialog(RocketActivity.this);
        successDialog.setCancelable(false);
        loading = new CustomAlertDialog(RocketActivity.this);
        balanceTv = findViewById(R.id.balanceTv);

        // Used for the label only; send_transfer_request reads the static again before the funds
        // check.
        BALANCE = DashboardFragment.balance;

        balanceTv.setText("Your balance is: "+BALANCE+" BDT");

        clickView();
    }

    private void clickView() {
        // Closes the screen and plays the zoom-out exit, which overridePendingTransition applies
        // only when called right after finish.
        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
        });

        accountType();
        sendBtn.setOnClickListener(v -> {
            String number = numberEt.getText().toString().trim();
            String amount = amountEt.getText().toString().trim();
            String pin = pinEt.getText().toString().trim();

            // Checks run in this order and each returns on failure, so one click marks at most one
            // field; only the number's length is tested here.
            if (number.length() != 11) {
                numberEt.setError("Must be 11 digit number...");
                numberEt.setFocusable(true);
                return;
            }
            // Empty text is tested first so Helper.parseAmount is never given an empty string;
            // anything it values under 50 is rejected.
            if (amount.isEmpty() || Helper.parseAmount(amount) < 50) {
                amountEt.setError("Minimum amount 50 ...");
                amountEt.setFocusable(true);
                return;
            }

            // Length only: a non-numeric PIN such as "abcd" passes here and is caught by the
            // NumberFormatException handler below.
            if (pin.isEmpty() || pin.length() < 4) {
                pinEt.setError("Your pin should be at least 4 characters...");
                pinEt.setFocusable(true);
                return;
            }
            // errorTextView appears only for a missing account type and is hidden again on a later
            // click once a type is chosen, so the message does not linger.
            if (account_type == null) {

                errorTextView.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Please select your sim type...", Toast.LENGTH_SHORT).show();

                return;
            } else {
                errorTextView.setVisibility(View.GONE);
            }
            // The progress dialog is shown only on the matching-PIN branch; send_transfer_request
            // dismisses it on the insufficient-balance path and when the write completes.
            try {
                int pinValue = Integer.parseInt(pin);
                if (pinValue==PIN){
                    loading.setCancelable(false);
                    loading.setMessage("Bkash Transfer...");
                    loading.show();
                    Helper.hideKeyboard(RocketActivity.this);
                    send_transfer_request(number, amount, account_type);

                }else {
                    Toast.makeText(RocketActivity.this, "Your pin is wrong...", Toast.LENGTH_SHORT).show();
                }
            } catch (NumberFormatException e) {
                // Handle the exception if the entered pin is not a valid integer
                Toast.makeText(RocketActivity.this, "Invalid pin format", Toast.LENGTH_SHORT)
                        .show();
            }

        });
    }

    /**
     * Takes the validated form values and builds two records keyed by one millisecond timestamp,
     * so a transfer and its history entry share a key; the history record is written only after
     * the transfer write succeeds.
     */
    private void send_transfer_request(String number, String amount, String account_type) {

        String service = "Rocket";

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();

        int transferAmount = Integer.parseInt(amount);


        // The balance as stored now (the dashboard follows it), not as it was when this screen opened
        BALANCE = DashboardFragment.balance;
        // Example: a balance of 500 and an amount of 200 give newBalance 300; an amount of 600
        // skips every write and shows only the insufficient-balance toast.
        if (BALANCE >= transferAmount) {

            // Deduct the transfer amount from the current balance
            int newBalance = BALANCE - transferAmount;

            long timestamp = System.currentTimeMillis();

            // The transfer record stores amount as an int, while the history record below keeps
            // the raw text; both start with an empty trxID and status "pending".
            Map<String, Object> transferDataMap = new HashMap<>();
            transferDataMap.put("number", number);
            transferDataMap.put("account_type", account_type);
            transferDataMap.put("amount", Integer.parseInt(amount));
            transferDataMap.put("token", preferencesManager.getToken("token"));
            transferDataMap.put("time_stamp", String.valueOf(timestamp));
            transferDataMap.put("service", service);
            transferDataMap.put("email", currentUser.getEmail());
            transferDataMap.put("trxID", "");
            transferDataMap.put("status", "pending");
            transferDataMap.put("uid", currentUser.getUid());

            Map<String, Object> historyDataMap = new HashMap<>();
            historyDataMap.put("name", service);
            historyDataMap.put("amount", amount);
            historyDataMap.put("email", currentUser.getEmail());
            historyDataMap.put("trxID", "");
            historyDataMap.put("type", account_type);
            historyDataMap.put("status", "pending");
            historyDataMap.put("time", String.valueOf(timestamp));
            historyDataMap.put("uid", currentUser.getUid());

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // The timestamp string is both the child key here and the key under "history", tying
            // the two records together.
            DatabaseReference transferRef = database.getReference("transfer").child(String.valueOf(timestamp));

            transferRef.setValue(transferDataMap)
                    .addOnCompleteListener(task -> {
                        // The balance update, history write and notification start only after the
                        // transfer node is saved; their own results are not awaited, so the
                        // success dialog shows regardless, and a failed transfer write leaves
                        // balance and history untouched.
                        if (task.isSuccessful()) {
                            // Update the user's balance in the database
                            updateBalance(currentUser.getUid(), newBalance);

                            // Insert the transaction in the history
                            DatabaseReference historyRef = database.getReference("history").child(String.valueOf(timestamp));
                            historyRef.setValue(historyDataMap);

                            // Get the token of the admin
                            String adminToken = preferencesManager.getAdminToken("adToken");
                            // Send the notification
                            String notificationTitle = "New Request";
                            String notificationBody = "You have received a new " + service + " transfer request. ";
                            SendNotification.sendNotification(RocketActivity.this, adminToken, notificationTitle, notificationBody);

                            successDialog.show();
                        } else {
                            Toast.makeText(RocketActivity.this, "Transfer Failed...", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after either branch, so the non-cancelable dialog is removed once
                        // the transfer write finishes, whatever its result.
                        loading.dismiss();
                    });
        } else {
            // Display an error message indicating insufficient balance
            Toast.makeText(RocketActivity.this, "Insufficient balance for the transfer.", Toast.LENGTH_SHORT).show();
            loading.dismiss();
        }
    }
    /**
     * Each click clears the other button and, if its own button is checked, stores that button's
     * visible label as account_type, so the value saved to the database is whatever text the
     * layout gives it.
     */
    private void accountType() {
        agentBtn.setOnClickListener(v -> {
            personalBtn.setChecked(false);
            if (agentBtn.isChecked()) {
                account_type = agentBtn.getText().toString();
            }
        });

        personalBtn.setOnClickListener(v -> {
            agentBtn.setChecked(false);
            if (personalBtn.isChecked()) {
                account_type = personalBtn.getText().toString();
            }
        });
    }
    /**
     * Writes newBalance only when no fragment tagged "DashboardFragment" is found here; when one
     * is found, this method writes nothing. A successful write also sets the shared static, so
     * later checks on any screen see the reduced value.
     */
    private void updateBalance(String userId, int newBalance) {
        if (!isFragmentAttached()) {
            // The fragment is not attached, update the balance in the database
            // and in the static variable to keep the change consistent
            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("users")
                    .child(userId);
            Map<String, Object> updates = new HashMap<>();
            updates.put("balance", newBalance);
            userRef.updateChildren(updates)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // Update the static variable in the DashboardFragment to reflect the
                            // new balance
                            DashboardFragment.balance = newBalance;
                        } else {
                            Toast.makeText(RocketActivity.this, "Failed to update balance.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        }
    }
    /**
     * Searches only this activity's support fragment manager by tag, so a fragment held by another
     * activity's manager is not found.
     */
    private boolean isFragmentAttached() {
        return getSupportFragmentManager().findFragmentByTag("DashboardFragment") != null;
    }
}
