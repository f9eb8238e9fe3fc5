/*
 * Collects a Nagad transfer request (an 11-digit number, an amount of at least 50, a PIN and an
 * agent or personal type) and writes it to Firebase as a pending request. onCreate calls initView,
 * which binds views and reads the saved PIN and the static dashboard balance, then clickView wires
 * the handlers. The send handler validates the fields and then the PIN, and only then calls
 * send_transfer_request. That method checks the amount against the current balance and writes a
 * "transfer" node. After that write succeeds, it lowers the user's balance, writes a "history"
 * node under the same timestamp key, notifies the admin token and shows the success dialog.
 */
package com.mimedex.quickpayuser.screens.nogod;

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

public class NagadActivity extends AppCompatActivity {
    private RadioButton agentBtn, personalBtn;
    private EditText numberEt, amountEt, pinEt;
    private TextView errorTextView, balanceTv;
    private AppCompatButton sendBtn;
    /**
     * Stays null until one of the radio buttons is clicked while checked, and the send handler
     * refuses to go on while it is null.
     */
    private String account_type;
    private SharedPreferencesManager preferencesManager;
    /**
     * PIN is read once from preferences in initView; BALANCE is first a copy of the dashboard
     * balance for the label and is read again before each transfer.
     */
    private int PIN, BALANCE;
    private SuccessDialog successDialog;
    private CustomAlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nagad);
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
        // Read only here, so a PIN saved to preferences later is not seen until the screen is
        // created again.
        PIN = preferencesManager.getPIN("app_pin");
        successDialog = new SuccessDialog(this);
        successDialog.setCancelable(false);

        loading = new CustomAlertDialog(this);

        balanceTv = findViewById(R.id.balanceTv);
        BALANCE = DashboardFragment.balance;
        balanceTv.setText("Your balance is: " + BALANCE + " BDT");
        clickView();
    }

    private void clickView() {

        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
        });

        accountType();

        sendBtn.setOnClickListener(v -> {
            String number = numberEt.getText().toString().trim();
            String amount = amountEt.getText().toString().trim();
            String pin = pinEt.getText().toString().trim();

            // The checks run in this order and stop at the first failure, so each tap shows one
            // error: "0171" fails here even when the amount is empty.
            if (number.length() != 11) {
                numberEt.setError("Must be 11 digit number...");
                numberEt.setFocusable(true);
            } else if (amount.isEmpty() || Helper.parseAmount(amount) < 50) {
                amountEt.setError("Minimum amount 50 ...");
                amountEt.setFocusable(true);
            } else if (pin.isEmpty() || pin.length() < 4) {
                pinEt.setError("Your pin should be at least 4 characters...");
                pinEt.setFocusable(true);
            } else if (account_type == null) {
                errorTextView.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Please select your sim type...", Toast.LENGTH_SHORT).show();
            } else {
                errorTextView.setVisibility(View.GONE);
                try {
                    // A non-numeric pin makes Integer.parseInt throw, which the catch below turns
                    // into a toast; a matching pin shows the non-cancelable loading dialog before
                    // the request starts.
                    if (Integer.parseInt(pin) == PIN) {
                        loading.setCancelable(false);
                        loading.setMessage("Nagad Transfer...");
                        loading.show();
                        Helper.hideKeyboard(this);
                        send_transfer_request(number, amount, account_type);
                    } else {
                        Toast.makeText(this, "Your pin is wrong...", Toast.LENGTH_SHORT).show();
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Invalid pin format", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void send_transfer_request(String number, String amount, String account_type) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The amount is parsed here as a whole number and used both for the balance check and for
        // the "amount" field.
        int transferAmount = Integer.parseInt(amount);
        // The balance as stored now (the dashboard follows it), not as it was when this screen opened
        BALANCE = DashboardFragment.balance;
        // Example: balance 500 and amount 200 give newBalance 300; amount 600 takes the
        // insufficient-balance branch and nothing is written.
        if (BALANCE >= transferAmount) {
            int newBalance = BALANCE - transferAmount;
            // The millisecond time is the key of both the transfer node and the history node, so
            // the two entries can be matched by key.
            long time = System.currentTimeMillis();
            Map<String, Object> transferMap = new HashMap<>();
            transferMap.put("number", number);
            transferMap.put("account_type", account_type);
            // The transfer record stores the amount as an integer, while the history record below
            // keeps the entered string.
            transferMap.put("amount", Integer.parseInt(amount));
            transferMap.put("token", preferencesManager.getToken("token"));
            transferMap.put("time_stamp", String.valueOf(time));
            transferMap.put("service", "Nagad");
            transferMap.put("email", firebaseUser.getEmail());
            transferMap.put("trxID", "");
            transferMap.put("status", "pending");
            transferMap.put("uid", firebaseUser.getUid());

            Map<String, Object> historyMap = new HashMap<>();
            historyMap.put("name", "Nagad");
            historyMap.put("amount", amount);
            historyMap.put("email", firebaseUser.getEmail());
            historyMap.put("trxID", "");
            historyMap.put("type", account_type);
            historyMap.put("status", "pending");
            historyMap.put("time", String.valueOf(time));
            historyMap.put("uid", firebaseUser.getUid());

            // The balance update, history write, notification and success dialog all wait for this
            // write to succeed; the history write and the notification do not wait for the balance
            // update.
            FirebaseDatabase.getInstance().getReference("transfer").child(String.valueOf(time)).setValue(transferMap).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // updateBalance writes only when this activity's fragment manager holds no
                    // fragment tagged "DashboardFragment".
                    updateBalance(firebaseUser.getUid(), newBalance);
                    FirebaseDatabase.getInstance().getReference("history").child(String.valueOf(time)).setValue(historyMap);
                    SendNotification.sendNotification(this, preferencesManager.getAdminToken("adToken"), "New Request", "You have received a new Nagad" + " transfer request. ");
                    successDialog.show();
                } else {
                    Toast.makeText(this, "Transfer Failed...", Toast.LENGTH_SHORT).show();
                }
                // Runs after either branch, so the loading dialog closes whether the write
                // succeeded or failed.
                loading.dismiss();
            });
        } else {
            Toast.makeText(this, "Insufficient balance for the transfer.", Toast.LENGTH_SHORT).show();
            loading.dismiss();
        }
    }

    /**
     * Each click unchecks the other button, so at most one stays checked, and account_type takes
     * the label text of the button that is checked after the click.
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
     * updateChildren changes only users/<uid>/balance and leaves the user's other fields as they
     * are. On success the static DashboardFragment.balance is set too, so the next transfer's
     * balance check sees the lowered amount.
     */
    private void updateBalance(String userId, int newBalance) {
        if (!isFragmentAttached()) {
            Map<String, Object> balanceMap = new HashMap<>();
            balanceMap.put("balance", newBalance);
            FirebaseDatabase.getInstance().getReference("users").child(userId).updateChildren(balanceMap).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    DashboardFragment.balance = newBalance;
                } else {
                    Toast.makeText(this, "Failed to update balance.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The lookup is by tag in this activity's own support fragment manager.
     */
    private boolean isFragmentAttached() {
        return getSupportFragmentManager().findFragmentByTag("DashboardFragment") != null;
    }
}
