/*
 * Lets a signed-in user file a request to add money. It first reads the available receiving
 * numbers from the database and shows them on four cards. It then takes the user's number, amount,
 * transaction ID and chosen method, and submits them. onCreate runs in a fixed order: initView
 * must come first, because fetchPayment uses the loading dialog and cards it creates; the click
 * and radio handlers attach after that. The radio handlers store the chosen method in
 * payment_type, which the confirm handler checks and send_money writes out. A request goes under
 * addMoney, keyed by the current millisecond time; only after that write succeeds do a matching
 * history entry and an admin notification follow.
 */
package com.mimedex.quickpayuser.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.extras.Constants;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.Helper;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;
import com.mimedex.quickpayuser.extras.SuccessDialog;
import com.mimedex.quickpayuser.model.PaymentMethod;
import com.mimedex.quickpayuser.notification.SendNotification;

import java.util.HashMap;
import java.util.Map;

public class AddMoneyActivity extends AppCompatActivity {
    private RadioButton radioBtn_1, radioBtn_2, radioBtn_3, radioBtn_4;
    private EditText payment_number, amount, transactionId;
    private Button confirm_btn;
    private CardView card_1, card_2, card_3, card_4;
    private TextView payment_1, payment_2, payment_3, payment_4;
    private TextView method_type1, method_type2, method_type3, method_type4;
    private ImageView back_btn;
    /**
     * Label of the chosen method. It stays null until a radio button is tapped, and the confirm
     * handler refuses to submit while it is null.
     */
    private String payment_type;
    /**
     * Root reference, built when the activity instance is created; fetchPayment reads the methods
     * node beneath it.
     */
    private DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    private CustomAlertDialog loading;
    private SharedPreferencesManager preferencesManager;
    private SuccessDialog successDialog;
    /**
     * Trimmed form inputs, captured again on every confirm tap.
     */
    private String payNumber, payAmount, transId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        // Must run before fetchPayment, which shows the loading dialog and fills cards that are
        // bound here.
        initView();
        fetchPayment();
        clickView();
        radioBtn();
    }

    /**
     * Each handler checks its own button and clears the other three by hand, so exactly one of the
     * four stays selected. It then records that method's label in payment_type, overwriting any
     * earlier choice.
     */
    private void radioBtn() {
        radioBtn_1.setOnClickListener(view -> {
            radioBtn_1.setChecked(true);
            radioBtn_2.setChecked(false);
            radioBtn_3.setChecked(false);
            radioBtn_4.setChecked(false);
            // The button was checked just above, so this branch is taken on every tap.
            if (radioBtn_1.isChecked()) {
                payment_type = "Bkash";
            }
            // Echoes the recorded label so the user sees which method will be submitted.
            Toast.makeText(AddMoneyActivity.this, "" + payment_type, Toast.LENGTH_SHORT).show();
        });

        radioBtn_2.setOnClickListener(view -> {
            radioBtn_1.setChecked(false);
            radioBtn_2.setChecked(true);
            radioBtn_3.setChecked(false);
            radioBtn_4.setChecked(false);
            if (radioBtn_2.isChecked()) {
                payment_type = "Nagad";
            }
            Toast.makeText(AddMoneyActivity.this, "" + payment_type, Toast.LENGTH_SHORT).show();
        });
        radioBtn_3.setOnClickListener(view -> {
            radioBtn_1.setChecked(false);
            radioBtn_2.setChecked(false);
            radioBtn_3.setChecked(true);
            radioBtn_4.setChecked(false);
            if (radioBtn_3.isChecked()) {
                payment_type = "Rocket";
            }
            Toast.makeText(AddMoneyActivity.this, "" + payment_type, Toast.LENGTH_SHORT).show();
        });

        radioBtn_4.setOnClickListener(view -> {
            radioBtn_1.setChecked(false);
            radioBtn_2.setChecked(false);
            radioBtn_3.setChecked(false);
            radioBtn_4.setChecked(true);
            if (radioBtn_4.isChecked()) {
                payment_type = "Upay";
            }
            Toast.makeText(AddMoneyActivity.this, "" + payment_type, Toast.LENGTH_SHORT).show();
        });
    }

    private void clickView() {
        back_btn.setOnClickListener(view -> {
            finish();
            // Called after finish so that the closing activity plays the zoom-out exit animation.
            overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
        });

        // Tapping a card copies the receiving number shown on it, and passes that card's method
        // label to the helper.
        card_1.setOnClickListener(view -> {
            Helper.copyToClipBoard(AddMoneyActivity.this, payment_1.getText().toString(), "Bkash");

        });
        card_2.setOnClickListener(view -> {
            Helper.copyToClipBoard(AddMoneyActivity.this, payment_2.getText().toString(), "Nagad");

        });
        card_3.setOnClickListener(view -> {
            Helper.copyToClipBoard(AddMoneyActivity.this, payment_3.getText().toString(), "Rocket");
        });
        card_4.setOnClickListener(view -> {
            Helper.copyToClipBoard(AddMoneyActivity.this, payment_4.getText().toString(), "Upay");

        });

        // Fields are checked in order and checking stops at the first failure, so one error shows
        // per tap. For example, a 10-character number reports the length error even when the
        // amount is also blank.
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payNumber = payment_number.getText().toString().trim();
                payAmount = amount.getText().toString().trim();
                transId = transactionId.getText().toString().trim();
                // The number must be exactly 11 characters after trimming; its characters
                // themselves are not inspected.
                if (payNumber.length() != 11) {
                    payment_number.setError("Required!");
                    payment_number.setFocusable(true);
                    Toast.makeText(AddMoneyActivity.this, "Number must be 11 digit...", Toast.LENGTH_SHORT).show();
                    Helper.hideKeyboard(AddMoneyActivity.this);

                } else if (payAmount.isEmpty()) {
                    amount.setError("Required!");
                    amount.setFocusable(true);
                    Helper.hideKeyboard(AddMoneyActivity.this);
                } else if (transId.isEmpty()) {
                    transactionId.setError("Required!");
                    transactionId.setFocusable(true);
                    Helper.hideKeyboard(AddMoneyActivity.this);
                } else if (payment_type == null) {
                    Toast.makeText(AddMoneyActivity.this, "Please select payment method!", Toast.LENGTH_SHORT).show();
                } else {
                    // payment_type is not passed as an argument; send_money reads it from the
                    // field.
                    send_money(payNumber, payAmount, transId);
                    Helper.hideKeyboard(AddMoneyActivity.this);
                }
            }
        });

    }

    /**
     * Builds two records from the same values and the same timestamp. The history map is the
     * request map without the device token. The request is written first; only when that write
     * succeeds is the history copy written and the admin notified. A signed-in user is required,
     * since currentUser is dereferenced directly.
     */
    private void send_money(String number, String amount, String transactionId) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // Every new request starts out as pending.
        String status = "pending";
        // This one timestamp is the child key under both addMoney and history, and is also stored
        // as the time string. For example, 1234567890123 gives addMoney/1234567890123 and
        // history/1234567890123.
        long tsLong = System.currentTimeMillis();

        Map<String, Object> addMoney_map = new HashMap<>();
        addMoney_map.put("name", "Add Money");
        addMoney_map.put("amount", amount);
        addMoney_map.put("email", currentUser.getEmail());
        addMoney_map.put("trxID", transactionId);
        addMoney_map.put("type", payment_type);
        addMoney_map.put("number", number);
        addMoney_map.put("status", status);
        // The device's messaging token, as cached by MainActivity under the key token, is recorded
        // with the request.
        addMoney_map.put("token", preferencesManager.getToken("token"));
        addMoney_map.put("time", String.valueOf(tsLong));
        addMoney_map.put("uid", currentUser.getUid());


        Map<String, Object> historyAdd_map = new HashMap<>();
        historyAdd_map.put("name", "Add Money");
        historyAdd_map.put("amount", amount);
        historyAdd_map.put("email", currentUser.getEmail());
        historyAdd_map.put("trxID", transactionId);
        historyAdd_map.put("type", payment_type);
        historyAdd_map.put("number", number);
        historyAdd_map.put("status", status);
        historyAdd_map.put("time", String.valueOf(tsLong));
        historyAdd_map.put("uid", currentUser.getUid());



        FirebaseDatabase database_addMoney = FirebaseDatabase.getInstance();
        DatabaseReference reference_addMoney = database_addMoney.getReference("addMoney").child(String.valueOf(tsLong));


        // The history write and the notification run only inside this callback, so a failed
        // request write leaves no history entry.
        reference_addMoney.setValue(addMoney_map).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                FirebaseDatabase database_history = FirebaseDatabase.getInstance();
                DatabaseReference reference_history = database_history.getReference("history").child(String.valueOf(tsLong));
                // This write is not awaited; the success feedback below is shown without waiting
                // for it.
                reference_history.setValue(historyAdd_map);

                // Uses the admin token that MainActivity's listener caches under adToken.
                SendNotification.sendNotification(AddMoneyActivity.this, preferencesManager.getAdminToken("adToken"), "New Request", "You have received a new Add Money request. ");
                Toast.makeText(AddMoneyActivity.this, "Done", Toast.LENGTH_SHORT).show();
                successDialog.show();
            } else {
                Toast.makeText(this, "Add Money Failed...", Toast.LENGTH_SHORT).show();
            }
            // Runs on both outcomes, after the success or failure feedback.
            loading.dismiss();
        });
    }

    /**
     * Reads the methods node once. Each child's payment_type picks one of the four cards. A
     * non-empty number shows that card with its number and type; an empty number hides it. A card
     * with no matching child keeps its layout visibility.
     */
    private void fetchPayment(){
        loading.setMessage("Please Wait...");
        loading.show();

        databaseReference.child(Constants.METHOD_DB_NAME).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The dialog is dismissed before the cards are filled, on success and on error
                // alike.
                loading.dismiss();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    PaymentMethod paymentMethod = dataSnapshot.getValue(PaymentMethod.class);

                    // If several children share a label, the last one read wins, because each
                    // fills the same card.
                    if (paymentMethod.getPayment_type().equals("Bkash")) {
                        if (!paymentMethod.getNumber().equals("")) {
                            card_1.setVisibility(View.VISIBLE);
                            payment_1.setText(paymentMethod.getNumber());
                            method_type1.setText(paymentMethod.getType());
                        } else {
                            card_1.setVisibility(View.GONE);
                        }
                    }

                    if (paymentMethod.getPayment_type().equals("Nagad")) {
                        if (!paymentMethod.getNumber().equals("")) {
                            card_2.setVisibility(View.VISIBLE);
                            payment_2.setText(paymentMethod.getNumber());
                            method_type2.setText(paymentMethod.getType());
                        } else {
                            card_2.setVisibility(View.GONE);
                        }
                    }

                    if (paymentMethod.getPayment_type().equals("Rocket")) {
                        if (!paymentMethod.getNumber().equals("")) {
                            card_3.setVisibility(View.VISIBLE);
                            payment_3.setText(paymentMethod.getNumber());
                            method_type3.setText(paymentMethod.getType());
                        } else {
                            card_3.setVisibility(View.GONE);
                        }
                    }

                    if (paymentMethod.getPayment_type().equals("Upay")) {
                        if (!paymentMethod.getNumber().equals("")) {
                            card_4.setVisibility(View.VISIBLE);
                            payment_4.setText(paymentMethod.getNumber());
                            method_type4.setText(paymentMethod.getType());
                        } else {
                            card_4.setVisibility(View.GONE);
                        }
                    }


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                loading.dismiss();
                // Prefixing an empty string turns a null message into the text null.
                Toast.makeText(AddMoneyActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Binds views and creates helpers. Card i pairs with payment_i and method_typei, so a change
     * to the layout ids must keep those pairs aligned.
     */
    private void initView() {
        radioBtn_1 = findViewById(R.id.pay_btn_1);
        radioBtn_2 = findViewById(R.id.pay_btn_2);
        radioBtn_3 = findViewById(R.id.pay_btn_3);
        radioBtn_4 = findViewById(R.id.pay_btn_4);
        card_1 = findViewById(R.id.card_1);
        card_2 = findViewById(R.id.card_2);
        card_3 = findViewById(R.id.card_3);
        card_4 = findViewById(R.id.card_4);
        payment_1 = findViewById(R.id.payment_1);
        payment_2 = findViewById(R.id.payment_2);
        payment_3 = findViewById(R.id.payment_3);
        payment_4 = findViewById(R.id.payment_4);
        method_type1 = findViewById(R.id.in_out_tv);
        method_type2 = findViewById(R.id.in_out_tv_1);
        method_type3 = findViewById(R.id.in_out_tv_3);
        method_type4 = findViewById(R.id.in_out_tv_4);
        payment_number = findViewById(R.id.payment_number_et);
        amount = findViewById(R.id.amountEt);
        transactionId = findViewById(R.id.transition_idEt);
        confirm_btn = findViewById(R.id.confirm_btn);
        back_btn = findViewById(R.id.back_btn);
        // Non-cancelable, so the user cannot dismiss it while the method list loads.
        loading = new CustomAlertDialog(this);
        loading.setCancelable(false);
        preferencesManager = new SharedPreferencesManager(this);
        // Also non-cancelable, so the user must act on the success dialog itself.
        successDialog = new SuccessDialog(this);
        successDialog.setCancelable(false);
    }
}
