/*
 * Collects a bKash transfer (an 11-character number, an amount of at least 50, a PIN and an agent
 * or personal type), checks them in order and, when the PIN matches the saved one, writes a
 * pending request under "transfer" keyed by the current millisecond time. send_transfer_request
 * rechecks the shared DashboardFragment.balance first. After a successful write it lowers the
 * stored balance, adds a "history" entry under the same key, notifies the admin token and shows
 * the success dialog. The loading dialog is closed on every path once the request is made.
 */
package com.mimedex.quickpayuser.screens.bkash;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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

public class BkashActivity extends AppCompatActivity {
    private RadioButton agentBtn, personalBtn;
    private EditText numberEt, amountEt, pinEt;
    private TextView errorTextView, balanceTV;
    private AppCompatButton sendBtn;
    private SharedPreferencesManager preferencesManager;
    /**
     * PIN is read once in initView; BALANCE mirrors DashboardFragment.balance at open and is
     * refreshed before each transfer.
     */
    private int PIN, BALANCE;
    /**
     * Stays null until agentBtn or personalBtn is checked, which blocks submission.
     */
    private String account_type;
    private SuccessDialog successDialog;
    private CustomAlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bkash);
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
        balanceTV = findViewById(R.id.balanceTv);
        preferencesManager = new SharedPreferencesManager(this);
        PIN = preferencesManager.getPIN("app_pin");
        successDialog = new SuccessDialog(this);
        successDialog.setCancelable(false);
        loading = new CustomAlertDialog(this);
        BALANCE = DashboardFragment.balance;
        // Shows the balance from when the screen opened; it is not refreshed after a transfer.
        balanceTV.setText("Your balance is: "+BALANCE+" BDT");
        clickView();
    }

    private void clickView() {
        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
        });
        accountType();
        sendBtn.setOnClickListener(view -> {
            String number = numberEt.getText().toString().trim();
            String amount = amountEt.getText().toString().trim();
            String pin = pinEt.getText().toString().trim();
            // The number must be exactly 11 characters long; its content is not checked here.
            if (number.length() != 11) {
                numberEt.setError("Must be 11 digit number...");
                numberEt.setFocusable(true);
                return;
            }
            // Refuses an empty amount or one that Helper.parseAmount puts below 50.
            if (amount.isEmpty() || Helper.parseAmount(amount) < 50) {
                amountEt.setError("Minimum amount 50 ...");
                amountEt.setFocusable(true);
                return;
            }
            // Only the length is checked; non-digit PINs fail Integer.parseInt below and show
            // "Invalid pin format".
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
                int enterdPin = Integer.parseInt(pin);
                // The comparison is numeric, so a typed "0123" matches a saved 123.
                if (enterdPin == PIN) {
                    // The loading dialog is made non-cancelable here, on each correct-PIN submit,
                    // rather than when it is created.
                    loading.setCancelable(false);
                    loading.setMessage("Bkash Transfer...");
                    loading.show();
                    //Hiding keyboard for proceeding the transfer...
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

    /**
     * The time value keys both the transfer node and the history node, so the two records share
     * one id.
     */
    private void send_transfer_request(String number, String amount, String account_type) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        int itemValue = Integer.parseInt(amount);
        long time = System.currentTimeMillis();
        // The balance as stored now (the dashboard follows it), not as it was when this screen opened
        BALANCE = DashboardFragment.balance;
        if (BALANCE >= itemValue) {
            // Worked out before the asynchronous write; a balance of 300 and a transfer of 50 give
            // 250.
            int newBalance = BALANCE - itemValue;
            Map<String, Object> map = new HashMap<>();
            map.put("number", number);
            map.put("account_type", account_type);
            map.put("amount", Integer.parseInt(amount));
            map.put("token", preferencesManager.getToken("token"));
            map.put("time_stamp", String.valueOf(time));
            map.put("service", "Bkash");
            map.put("email", user.getEmail());
            map.put("trxID", "");
            map.put("status", "pending");
            map.put("uid", user.getUid());

            Map<String, Object> historyMap = new HashMap<>();
            // In history the service name goes in "name" and the agent or personal choice in
            // "type", while the transfer node uses "service" and "account_type".
            historyMap.put("name", "Bkash");
            historyMap.put("amount", amount);
            historyMap.put("email", user.getEmail());
            historyMap.put("trxID", "");
            historyMap.put("type", account_type);
            historyMap.put("status", "pending");
            historyMap.put("time", String.valueOf(time));
            historyMap.put("uid", user.getUid());
            //Sending data to Database...
            FirebaseDatabase.getInstance().getReference("transfer").child(String.valueOf(time)).setValue(map).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // Not awaited; a failed balance update only shows a toast and does not undo
                    // the transfer record.
                    updateBalance(user.getUid(), newBalance);
                    FirebaseDatabase.getInstance().getReference("history").child(String.valueOf(time)).setValue(historyMap);
                    SendNotification.sendNotification(this, preferencesManager.getAdminToken("adToken"), "New Request", "You have received a new " + "Bkash" + " transfer request. ");
                    successDialog.show();
                } else {
                    Toast.makeText(this, "Transfer Failed...", Toast.LENGTH_SHORT).show();
                }
                loading.dismiss();
            });
        } else {
            // No write happens; the loading dialog shown by the click handler is closed.
            Toast.makeText(this, "Insufficient balance for the transfer.", Toast.LENGTH_SHORT).show();
            loading.dismiss();
        }
    }

    /**
     * Each button unchecks the other so only one type stays selected; account_type records the
     * clicked button's text while it is checked.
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
     * Runs only when no fragment tagged "DashboardFragment" is found; on success it copies the new
     * balance into DashboardFragment.balance for the next transfer check.
     */
    private void updateBalance(String uid, int newBalance) {
        if(!isFragmentAttached()) {
            Map<String, Object> updates = new HashMap<>();
            updates.put("balance", newBalance);
            FirebaseDatabase.getInstance().getReference("users").child(uid).updateChildren(updates)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            DashboardFragment.balance = newBalance;
                        } else {
                            Toast.makeText(this, "Failed to update balance.", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Returns true when this activity's support fragment manager holds a fragment tagged
     * "DashboardFragment".
     */
    private boolean isFragmentAttached() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("DashboardFragment");

        return fragment != null;
    }
}
