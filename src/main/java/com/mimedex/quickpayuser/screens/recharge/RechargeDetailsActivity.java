/*
 * Shows a mobile recharge form for the phone number and operator passed in through the launching
 * intent. The user can switch operator from a bottom sheet and pick prepaid or postpaid. The
 * submit handler checks the amount, PIN length, sim type and the PIN stored in shared preferences,
 * then hands off to send_recharge_request. That method checks the balance cached in
 * DashboardFragment.balance and writes a pending order under "recharge" in Firebase Realtime
 * Database. Only after that write succeeds does it deduct the balance, add a "history" entry,
 * notify the admin token and show the success dialog.
 */
package com.mimedex.quickpayuser.screens.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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

public class RechargeDetailsActivity extends AppCompatActivity {

    private TextView showOperatorNumber, balanceTv, errorTextView;
    /**
     * operatorNumber stays fixed at the intent value. operatorType starts from the intent, is
     * replaced by reselectOperator, and whatever it holds at submit time is what gets sent.
     */
    private String operatorNumber, operatorType;
    private SharedPreferencesManager preferencesManager;
    private ImageView operatorIcon, changeOperator;
    private AppCompatButton rechargeBtn;
    private EditText amountEt, pinEt;
    /**
     * PIN is read once from preferences and compared as an int to the typed PIN. BALANCE is a copy
     * of DashboardFragment.balance, shown when the screen opens and read again before each balance
     * check.
     */
    private int PIN, BALANCE;
    private RadioButton prepaid, postpaid;
    /**
     * Null until the user taps prepaid or postpaid, and the submit handler will not proceed while
     * it is null. It holds the tapped button's label text, which is the value stored in the order.
     */
    private String recharge_type;
    private CustomAlertDialog loading;
    private SuccessDialog successDialog;
    /**
     * Set by a bottom-sheet tile just before being passed to reselectOperator, which copies it
     * into operatorType.
     */
    private String operator_type;
    private CardView gpLay, skittoLay, robiLay, airtelLay, blLay, teletalkLay;
    private BottomSheetDialog operatorBottomSheet;
    private ImageView cancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details);
        // AppCompatDelegate.setDefaultNightMode is app-wide, so this forces light mode beyond this
        // screen as well.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        initViews();
    }

    private void initViews() {
        preferencesManager = new SharedPreferencesManager(this);
        // Both extras are read without defaults, and setDataIcon calls equals on the operator
        // type, so the launching intent must supply "operator_type".
        operatorNumber = getIntent().getStringExtra("operator_number");
        operatorType = getIntent().getStringExtra("operator_type");

        showOperatorNumber = findViewById(R.id.operatorNumber);
        balanceTv = findViewById(R.id.balanceTv);
        operatorIcon = findViewById(R.id.operatorIcon);
        changeOperator = findViewById(R.id.selectOperator);
        prepaid = findViewById(R.id.prepaidBtn);
        postpaid = findViewById(R.id.postpaidBtn);
        amountEt = findViewById(R.id.amountEt);
        errorTextView= findViewById(R.id.errorTextView);
        pinEt = findViewById(R.id.pinEt);
        rechargeBtn = findViewById(R.id.rechargeBtn);

        PIN = preferencesManager.getPIN("app_pin");

        loading = new CustomAlertDialog(RechargeDetailsActivity.this);
        loading.setCancelable(false);

        successDialog = new SuccessDialog(RechargeDetailsActivity.this);
        successDialog.setCancelable(false);

        // Copied from a static field rather than fetched, so the shown figure is whatever the
        // dashboard last cached.
        BALANCE = DashboardFragment.balance;
        balanceTv.setText("Your balance is: "+ BALANCE + " BDT");

        setDataIcon(operatorType);
        initClick();

    }

    /**
     * Sets the number label and picks the icon by exact, case-sensitive match on the operator
     * name. A name outside the six handled ones leaves the icon as the layout set it.
     */
    private void setDataIcon(String operatorType) {
        showOperatorNumber.setText(operatorNumber);

        if (operatorType.equals("Grameenphone")) {
            Glide.with(this).load(R.drawable.grameenphone).into(operatorIcon);
        } else if (operatorType.equals("Skitto")) {
            Glide.with(this).load(R.drawable.skitto).into(operatorIcon);
        } else if (operatorType.equals("Robi")) {
            Glide.with(this).load(R.drawable.robi).into(operatorIcon);
        } else if (operatorType.equals("Airtel")) {
            Glide.with(this).load(R.drawable.airtel).into(operatorIcon);
        } else if (operatorType.equals("Banglalink")) {
            Glide.with(this).load(R.drawable.banglalink).into(operatorIcon);
        } else if (operatorType.equals("Teletalk")) {
            Glide.with(this).load(R.drawable.teletalk).into(operatorIcon);
        }
    }

    private void initClick() {
        // Calling overridePendingTransition right after finish makes the exit use the zoom-out
        // animation.
        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
        });

        changeOperator.setOnClickListener(v -> selectOperator());
        // Only installs the radio listeners and selects no default type, so recharge_type stays
        // null until a tap.
        rechargeType();
        rechargeBtn.setOnClickListener(v->{
            String amount = amountEt.getText().toString().trim();
            String pin = pinEt.getText().toString().trim();

            // Checks run in order and stop at the first failure: amount, then PIN length, then sim
            // type, then the PIN value. For example, amount "15" is rejected here even when the
            // PIN is correct.
            if (amount.isEmpty() || Helper.parseAmount(amount) < 20) {
                amountEt.setError("Minimum recharge 20 ...");
                amountEt.setFocusable(true);

            } else if (pin.isEmpty() || pin.length() < 4) {
                pinEt.setError("Your pin should be at least 4 characters...");
                pinEt.setFocusable(true);

            } else if (recharge_type == null) {
                errorTextView.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Please select your sim type...", Toast.LENGTH_SHORT).show();

            } else {
                errorTextView.setVisibility(View.GONE);

                // A PIN such as "12ab" passes the length check above but throws here, so it shows
                // the format toast instead of the wrong-PIN toast.
                try {
                    if (Integer.parseInt(pin) == PIN) {
                        Helper.hideKeyboard(RechargeDetailsActivity.this);
                        send_recharge_request(operatorNumber, operatorType, amount, recharge_type);
                    } else {
                        Toast.makeText(this, "Your pin is wrong...", Toast.LENGTH_SHORT).show();
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Invalid pin format", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * The balance check is local and nothing is deducted until the order is stored at
     * recharge/<timestamp>. The completion callback then updates the user balance, writes history,
     * sends the admin notification and shows success. If the write fails, only a toast is shown
     * and the balance is untouched.
     */
    private void send_recharge_request(String number, String operatorType, String amount, String recharge_type) {


        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();


        // Example: balance 500 and amount "150" give updatedBalance 350. Amount "600" takes the
        // insufficient-balance branch and nothing is written.
        int amountToTransfer = Integer.parseInt(amount);

        // The balance as stored now (the dashboard follows it), not as it was when this screen opened
        BALANCE = DashboardFragment.balance;
        if (BALANCE >= amountToTransfer) {
            int updatedBalance = BALANCE - amountToTransfer;

            // This one millisecond value is the key for both the recharge and history nodes and
            // also their stored time field, which ties the two records together.
            long timestamp = System.currentTimeMillis();

            Map<String, Object> data = new HashMap<>();
            data.put("number", number);
            data.put("operatorName", operatorType);
            // Stored as a number here, but the history map below stores the raw string.
            data.put("amount", Integer.parseInt(amount));
            data.put("recharge_type", recharge_type);
            data.put("token", preferencesManager.getToken("token"));
            data.put("time_stamp", String.valueOf(timestamp));
            data.put("email", user.getEmail());
            // The order starts as pending with an empty transaction id.
            data.put("trxID", "");
            data.put("status", "pending");
            data.put("uid", user.getUid());

            Map<String, Object> map = new HashMap<>();
            map.put("name", operatorType);
            map.put("amount", amount);
            map.put("status", "pending");
            map.put("email", user.getEmail());
            map.put("trxID", "");
            map.put("type", "Recharge");
            map.put("time", String.valueOf(timestamp));
            map.put("uid", user.getUid());

            loading.setMessage("Loading...");
            loading.show();

            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("recharge").child(String.valueOf(timestamp));

            reference.setValue(data).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {

                    updateBalance(user.getUid(), updatedBalance);
                    // The history write and the notification are not awaited, so the success
                    // dialog appears as soon as the recharge record is stored, whatever becomes of
                    // these.
                    FirebaseDatabase.getInstance().getReference("history").child(String.valueOf(timestamp)).setValue(map);
                    SendNotification.sendNotification(RechargeDetailsActivity.this, preferencesManager.getAdminToken("adToken"), "Recharge Order", "You have received a new recharge oder. ");
                    successDialog.show();
                } else {
                    Toast.makeText(RechargeDetailsActivity.this, "Recharge Failed...", Toast.LENGTH_SHORT).show();
                }
                // Dismissed after either outcome, so the non-cancelable loading dialog is closed
                // once the write completes.
                loading.dismiss();
            });
        } else {
            Toast.makeText(RechargeDetailsActivity.this, "Insufficient balance for the transfer.", Toast.LENGTH_SHORT).show();
            loading.dismiss();

        }

    }


    /**
     * Writes only the balance child of users/<uid>, leaving the user's other fields untouched. The
     * whole update, including the cached-balance refresh, is skipped when isFragmentAttached
     * returns true.
     */
    private void updateBalance(String userId, int newBalance) {
        if (isFragmentAttached()) {
            return;
        }

        Map<String, Object> updateBalanceData = new HashMap<>();
        updateBalanceData.put("balance", newBalance);

        FirebaseDatabase.getInstance().getReference("users").child(userId)
                .updateChildren(updateBalanceData)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // Keep the cached dashboard balance in sync with the stored one
                        DashboardFragment.balance = newBalance;
                    } else {
                        Toast.makeText(RechargeDetailsActivity.this, "Failed to update balance.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * True when this activity's own fragment manager holds a fragment tagged "DashboardFragment".
     */
    private boolean isFragmentAttached() {
        return getSupportFragmentManager().findFragmentByTag("DashboardFragment") != null;
    }

    private void selectOperator() {
        // A new sheet is built on each tap. Outside touches and back are disabled, so it closes
        // only through its cancel button or by picking an operator.
        operatorBottomSheet = new BottomSheetDialog(RechargeDetailsActivity.this, R.style.BottomSheetDialog);
        operatorBottomSheet.setContentView(R.layout.bottomsheet_operator);
        operatorBottomSheet.setCanceledOnTouchOutside(false);
        operatorBottomSheet.setCancelable(false);
        gpLay = operatorBottomSheet.findViewById(R.id.gpLay);
        skittoLay = operatorBottomSheet.findViewById(R.id.skittoLay);
        robiLay = operatorBottomSheet.findViewById(R.id.robiLay);
        airtelLay = operatorBottomSheet.findViewById(R.id.airtelLay);
        blLay = operatorBottomSheet.findViewById(R.id.blLay);
        teletalkLay = operatorBottomSheet.findViewById(R.id.teletalkLay);
        cancelBtn = operatorBottomSheet.findViewById(R.id.cancelBtn);

        cancelBtn.setOnClickListener(v -> {
            operatorBottomSheet.dismiss();
        });

        gpLay.setOnClickListener(v -> {
            operator_type = "Grameenphone";
            reselectOperator(operator_type, operatorBottomSheet);
        });

        skittoLay.setOnClickListener(v -> {
            operator_type = "Skitto";
            reselectOperator(operator_type, operatorBottomSheet);
        });

        robiLay.setOnClickListener(v -> {
            operator_type = "Robi";
            reselectOperator(operator_type, operatorBottomSheet);
        });

        airtelLay.setOnClickListener(v -> {
            operator_type = "Airtel";
            reselectOperator(operator_type, operatorBottomSheet);
        });

        blLay.setOnClickListener(v -> {
            operator_type = "Banglalink";
            reselectOperator(operator_type, operatorBottomSheet);
        });

        teletalkLay.setOnClickListener(v -> {
            operator_type = "Teletalk";
            reselectOperator(operator_type, operatorBottomSheet);
        });

        operatorBottomSheet.show();

    }

    /**
     * Changes only the operator and its icon; the number stays as received from the intent.
     */
    private void reselectOperator(String operator, BottomSheetDialog operatorBottomSheet) {
        operatorType = operator;
        if (operator.equals("Grameenphone")) {
            Glide.with(RechargeDetailsActivity.this).load(R.drawable.grameenphone).into(operatorIcon);
        } else if (operator.equals("Skitto")) {
            Glide.with(RechargeDetailsActivity.this).load(R.drawable.skitto).into(operatorIcon);
        } else if (operator.equals("Robi")) {
            Glide.with(RechargeDetailsActivity.this).load(R.drawable.robi).into(operatorIcon);
        } else if (operator.equals("Airtel")) {
            Glide.with(RechargeDetailsActivity.this).load(R.drawable.airtel).into(operatorIcon);
        } else if (operator.equals("Banglalink")) {
            Glide.with(RechargeDetailsActivity.this).load(R.drawable.banglalink).into(operatorIcon);
        } else if (operator.equals("Teletalk")) {
            Glide.with(RechargeDetailsActivity.this).load(R.drawable.teletalk).into(operatorIcon);
        }

        operatorBottomSheet.dismiss();
    }
    /**
     * The two buttons are kept mutually exclusive by hand: each click unchecks the other, and
     * recharge_type takes the clicked button's text only if that button ended up checked.
     */
    private void rechargeType() {
        prepaid.setOnClickListener(v -> {
            postpaid.setChecked(false);
            if (prepaid.isChecked()) {
                recharge_type = prepaid.getText().toString();
            }
        });

        postpaid.setOnClickListener(v -> {
            prepaid.setChecked(false);
            if (postpaid.isChecked()) {
                recharge_type = postpaid.getText().toString();
            }
        });
    }


    /**
     * Ends with the same closing animation as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
    }
}
