/*
 * Lets a signed-in user request a transfer from their app balance to a bank account. Tapping the
 * bank field opens a dialog that lists banks. Submit checks the fields in order, compares the
 * entered PIN with the one stored in preferences, and only then calls send_bank_request, which
 * checks the balance held in DashboardFragment.balance. A successful request writes a pending
 * record under bank_transfer, then deducts the balance through updateBalance, pushes a notice to
 * the admin token, shows the success dialog and writes a history entry. Both records are keyed by
 * the same timestamp. The loading dialog stays up from submit until the write completes.
 */
package com.mimedex.quickpayuser.screens.banking;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.adaperts.BankAdapter;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.Helper;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;
import com.mimedex.quickpayuser.extras.SuccessDialog;
import com.mimedex.quickpayuser.fragments.DashboardFragment;
import com.mimedex.quickpayuser.model.BankModel;
import com.mimedex.quickpayuser.notification.SendNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BankingActivity extends AppCompatActivity {

    private ImageView backBtn;
    private TextView selectBank,errorTextView,balanceTv;
    private EditText nameEt,accountNumberEt,amountEt,branchEt,pinEt;
    private AppCompatButton submitBtn;
    private SharedPreferencesManager preferencesManager;
    /**
     * PIN is read once from preferences when the screen opens, so a PIN changed elsewhere while
     * this screen is open is not seen here. BALANCE starts as a copy of the dashboard's static
     * balance, used for display.
     */
    private int PIN,BALANCE;
    private CustomAlertDialog loading;
    private SuccessDialog successDialog;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banking);

        initView();
    }

    private void initView(){
        selectBank = findViewById(R.id.bankSelect);
        backBtn = findViewById(R.id.backBtn);
        branchEt = findViewById(R.id.branchEt);
        nameEt = findViewById(R.id.nameEt);
        accountNumberEt = findViewById(R.id.bankAcountNumberEt);
        amountEt = findViewById(R.id.amountEt);
        pinEt = findViewById(R.id.pinEt);
        submitBtn = findViewById(R.id.submitBtn);
        errorTextView = findViewById(R.id.errorTextView);
        balanceTv = findViewById(R.id.balanceTv);

        preferencesManager = new SharedPreferencesManager(this);
        PIN = preferencesManager.getPIN("app_pin");
        successDialog = new SuccessDialog(this);
        // The success dialog and the loading dialog below are made non-cancelable, so back presses
        // and outside taps cannot close them while a transfer runs or its result is shown.
        successDialog.setCancelable(false);

        loading = new CustomAlertDialog(this);
        loading.setCancelable(false);

        BALANCE = DashboardFragment.balance;
        // The text is set once here and is not refreshed after a transfer made on this screen.
        balanceTv.setText("Your balance is: " + BALANCE + " BDT");


        clickView();
    }

    private void clickView(){

        selectBank.setOnClickListener(v->{
            showBank();
        });

        backBtn.setOnClickListener(v->{
            finish();
            overridePendingTransition(R.anim.static_animation,R.anim.zoom_out);
        });

        // Reads all fields on each tap. The else-if chain flags only the first problem, in the
        // order bank, branch, name, account number, amount, PIN, so a form missing both branch and
        // name shows only the branch error.
        submitBtn.setOnClickListener(v->{
            String send_to = selectBank.getText().toString();
            String name = nameEt.getText().toString().trim();
            String branch = branchEt.getText().toString().trim();
            String accountNumber = accountNumberEt.getText().toString().trim();
            String amount = amountEt.getText().toString().trim();
            String pin = pinEt.getText().toString().trim();

            // A bank field that still shows its placeholder text counts as no bank chosen. The
            // error view is hidden again only when every check passes.
            if (send_to.equals("Select Bank")) {
                errorTextView.setVisibility(View.VISIBLE);
            } else if (branch.isEmpty()) {
                branchEt.setError("Branch Name is required...");
                branchEt.setFocusable(true);
            } else if (name.isEmpty()) {
                nameEt.setError("Name is required...");
                nameEt.setFocusable(true);
            }
            else if (accountNumber.isEmpty()) {
                accountNumberEt.setError("Account Number is required...");
                accountNumberEt.setFocusable(true);
            }
            else if (amount.isEmpty() || Helper.parseAmount(amount) < 100) {
                amountEt.setError("Minimum amount is 100...");
                amountEt.setFocusable(true);
            } else if (pin.isEmpty() || pin.length() < 4) {
                pinEt.setError("Your pin should be at least 5 characters...");
                pinEt.setFocusable(true);
            } else {
                errorTextView.setVisibility(View.GONE);

                try {
                    // The PIN is compared as a number, so input such as "12a4" throws and shows
                    // the invalid-format toast rather than the wrong-PIN one.
                    int enteredPin = Integer.parseInt(pin);
                    if (enteredPin == PIN) {
                        // The loading dialog is shown and the keyboard hidden before the request,
                        // so the fields cannot be edited while the write runs. send_bank_request
                        // dismisses the dialog when the write finishes or the balance is too low.
                        loading.setMessage("Transfer Bank...");
                        loading.show();
                        Helper.hideKeyboard(this);
                        send_bank_request(send_to,name,accountNumber,amount,branch);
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
     * Works out the new balance before any write. With a balance of 500 and an amount of 200,
     * newBalance is 300. An amount of 600 skips all writes and shows the insufficient-balance
     * toast instead.
     */
    private void send_bank_request(String send_to,String name,String accountNumber,String amount,String branch) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        int amountToTransfer = Integer.parseInt(amount);
        // The balance as stored now (the dashboard follows it), not as it was when this screen opened
        BALANCE = DashboardFragment.balance;
        if (BALANCE >= amountToTransfer) {
            int newBalance = BALANCE - amountToTransfer;
            long timestamp = System.currentTimeMillis();

            // The transfer record holds the amount as a number, a blank trxID, status "pending",
            // and this device's stored push token.
            Map<String, Object> map = new HashMap<>();
            map.put("accountNumber",accountNumber);
            map.put("send_to",send_to);
            map.put("name",name);
            map.put("amount",Integer.parseInt(amount));
            map.put("branch",branch);
            map.put("email",user.getEmail());
            map.put("trxID","");
            map.put("token",preferencesManager.getToken("token"));
            map.put("time_stamp", String.valueOf(timestamp));
            map.put("status","pending");
            map.put("uid",user.getUid());

            // The history entry stores the bank name under "name" and keeps the amount as the
            // entered text, unlike the numeric amount in the transfer record.
            Map<String, Object> hMap = new HashMap<>();
            hMap.put("name",send_to);
            hMap.put("amount",amount);
            hMap.put("email",user.getEmail());
            hMap.put("trxID","");
            hMap.put("type","Bank Transfer");
            hMap.put("status","pending");
            hMap.put("time",String.valueOf(timestamp));
            hMap.put("uid",user.getUid());

            // The transfer and the history entry are written under the same timestamp key, so the
            // two can be matched by key.
            FirebaseDatabase.getInstance().getReference("bank_transfer").child(String.valueOf(timestamp))
                    .setValue(map)
                    .addOnCompleteListener(bankTransferTask -> {
                        if (bankTransferTask.isSuccessful()) {
                            // The balance is deducted only after the transfer record is saved, so
                            // a failed write leaves the balance untouched. The success dialog is
                            // shown without waiting for the balance update or the history write,
                            // and the history write has no completion listener.
                            updateBalance(user.getUid(), newBalance);
                            SendNotification.sendNotification(this,preferencesManager.getAdminToken("adToken"),"New Request","You have received a new Bank transfer request. ");
                            successDialog.show();

                            FirebaseDatabase.getInstance().getReference("history").child(String.valueOf(timestamp))
                                    .setValue(hMap);
                        } else {
                            Toast.makeText(this, "Transfer Failed...", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is dismissed on both success and failure, so the
                        // non-cancelable loading dialog does not stay up after the write finishes.
                        loading.dismiss();
                    });
        } else {
            Toast.makeText(this, "Insufficient balance for the transfer.", Toast.LENGTH_SHORT).show();
            loading.dismiss();
        }
    }

    // Helper method to update the user's balance
    private void updateBalance(String userId, int newBalance) {

        if (isFragmentAttached()) {
            return;
        }

        Map<String, Object> updates = new HashMap<>();
        updates.put("balance", newBalance);

        // updateChildren changes only the balance field of users/<uid> and leaves the user's other
        // fields as they are.
        FirebaseDatabase.getInstance().getReference("users").child(userId)
                .updateChildren(updates)
                .addOnCompleteListener(updateTask -> {
                    if (updateTask.isSuccessful()) {
                        // Update the static balance variable in DashboardFragment
                        DashboardFragment.balance = newBalance;
                    } else {
                        Toast.makeText(this, "Failed to update balance.", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Builds a new dialog and a new bank list on each tap, and stores the dialog in alertDialog so
     * that field always refers to the latest one.
     */
    private void showBank() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customView = getLayoutInflater().inflate(R.layout.bank_dialog, null);
        builder.setView(customView);

        alertDialog = builder.create();
        // The transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame. The animation style is set on the window before show().
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.show();

        // The list is fixed in code and displayed in the order the entries are added.
        ArrayList<BankModel> arrayList = new ArrayList<>();

        arrayList.add(new BankModel("AB Bank Limited"));
        arrayList.add(new BankModel("Agrani Bank"));
        arrayList.add(new BankModel("Al-Arafah Islami"));
        arrayList.add(new BankModel("Al-Falah Bank"));
        arrayList.add(new BankModel("Commerce Bank"));
        arrayList.add(new BankModel("Development Bank"));
        arrayList.add(new BankModel("Krishi Bank"));
        arrayList.add(new BankModel("Shilpa Bank"));
        arrayList.add(new BankModel("Shilpa Rin Sangstha"));

        arrayList.add(new BankModel("Bank Asia Limited"));
        arrayList.add(new BankModel("BASIC Bank LImited"));
        arrayList.add(new BankModel("BRAC Bank Limited"));
        arrayList.add(new BankModel("CitiBank N.A"));
        arrayList.add(new BankModel("Dhaka Bank Limited"));
        arrayList.add(new BankModel("Dutch-Bangla Bank"));
        arrayList.add(new BankModel("Eastern Bank"));
        arrayList.add(new BankModel("EXIM Bank Limited"));
        arrayList.add(new BankModel("First Security"));
        arrayList.add(new BankModel("Habib Bank Limited"));
        arrayList.add(new BankModel("IFIC Bank Limited"));
        arrayList.add(new BankModel("Islami Bank Ltd"));
        arrayList.add(new BankModel("Jamuna Bank Ltd"));
        arrayList.add(new BankModel("Janata Bank Ltd"));
        arrayList.add(new BankModel("Mercantile Bank"));
        arrayList.add(new BankModel("Mutual Trust Bank"));
        arrayList.add(new BankModel("National Bank"));
        arrayList.add(new BankModel("National Bank Pakistan"));
        arrayList.add(new BankModel("National Credit Commerce"));
        arrayList.add(new BankModel("One Bank Limited"));
        arrayList.add(new BankModel("Prime Bank Ltd"));
        arrayList.add(new BankModel("Pubali Bank Ltd"));
        arrayList.add(new BankModel("Rajshahi Krishi Unnayan Bank"));
        arrayList.add(new BankModel("Rupali Bank Limited"));
        arrayList.add(new BankModel("Shahjalal Bank Limited"));
        arrayList.add(new BankModel("Social Islami Bank Ltd"));
        arrayList.add(new BankModel("Sonali Bank Limited"));
        arrayList.add(new BankModel("Southeast Bank Limited"));
        arrayList.add(new BankModel("Standard Bank Limited"));
        arrayList.add(new BankModel("Standard Chartered Bank"));
        arrayList.add(new BankModel("State Bank of India"));
        arrayList.add(new BankModel("The City Bank Ltd"));
        arrayList.add(new BankModel("The HSBC Bank"));
        arrayList.add(new BankModel("Trust Bank Limited"));
        arrayList.add(new BankModel("United Commercial Bank Limited"));
        arrayList.add(new BankModel("Uttara Bank Limited"));

        RecyclerView recyclerView = customView.findViewById(R.id.bank_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BankAdapter bankAdapter = new BankAdapter(this,arrayList,selectBank,alertDialog);
        recyclerView.setAdapter(bankAdapter);
    }

    /**
     * True when a fragment tagged "DashboardFragment" is currently held by this activity's support
     * fragment manager.
     */
    private boolean isFragmentAttached() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentByTag("DashboardFragment") != null;
    }


}
