/*
 * Collects a CellFin transfer request (recipient number, amount, account type and PIN) and, once
 * local checks pass, writes it to the Firebase Realtime Database as a pending record. The send
 * button's listener validates the input in a fixed order and compares the PIN with the one kept by
 * SharedPreferencesManager. send_transfer_request then checks the amount against the static
 * DashboardFragment.balance. Only after the transfer write succeeds does it lower the balance,
 * write a history entry, notify the admin token and show the success dialog.
 */
package com.mimedex.quickpayuser.screens.cellfin;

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

public class CellfinActivity extends AppCompatActivity {

  private EditText numberEt;
  private EditText amountEt;
  private EditText pinEt;
  private TextView errorTextView;
  private AppCompatButton sendBtn;
  private TextView balanceTv;
  private SharedPreferencesManager preferencesManager;
  private RadioButton agentBtn;
  private RadioButton personalBtn;

  /**
   * Stored app PIN as an int, loaded once in initView and compared with the typed PIN after
   * Integer.parseInt.
   */
  private int PIN;
  private SuccessDialog successDialog;
  private CustomAlertDialog loading;
  /**
   * Label of the radio button last clicked while checked; it stays null until then, and the null
   * blocks sending.
   */
  private String account_type;
  /**
   * Balance copied from DashboardFragment.balance, once for display on open and again just before
   * the balance check.
   */
  private int BALANCE;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cellfin);

    initView();
  }

  private void initView() {
    agentBtn=findViewById(R.id.agentBtn);
    personalBtn=findViewById(R.id.personalBtn);
    numberEt=findViewById(R.id.numberEt);
    amountEt=findViewById(R.id.amountEt);
    pinEt=findViewById(R.id.pinEt);
    errorTextView=findViewById(R.id.errorTextView);
    sendBtn=findViewById(R.id.submitBtn);
    balanceTv=findViewById(R.id.balanceTv);
    preferencesManager=new SharedPreferencesManager(this);
    PIN = preferencesManager.getPIN("app_pin");
    successDialog=new SuccessDialog(this);
    successDialog.setCancelable(false);
    loading=new CustomAlertDialog(this);
    BALANCE=DashboardFragment.balance;
    balanceTv.setText("Your balance is: "+BALANCE+" BDT");
    clickView();
  }



  private void clickView() {
    findViewById(R.id.backBtn).setOnClickListener(v -> {
      finish();
      overridePendingTransition(R.anim.static_animation,R.anim.zoom_out);
    });
    // The radio-button listeners set account_type, so they are registered here before the send
    // listener that requires it.
    accountType();

    sendBtn.setOnClickListener(v->{
      String number=numberEt.getText().toString().trim();
      String amount=amountEt.getText().toString().trim();
      String pin=pinEt.getText().toString().trim();

      // Only the length is checked, so an entry of 10 or 12 characters stops here and marks the
      // number field.
      if (number.length()!=11){
        numberEt.setError("Must be 11 digit number...");
        numberEt.setFocusable(true);
        return;
      }

      // Checks run in order and the first failure returns, so after a bad number the amount, PIN
      // and type are not examined; an amount that Helper.parseAmount puts below 50, such as 40, is
      // rejected.
      if (amount.isEmpty() || Helper.parseAmount(amount)<50){
        amountEt.setError("Minimum amount 50 ...");
        amountEt.setFocusable(true);
        return;
      }

      if (pin.isEmpty() || pin.length()<4){
        pinEt.setError("Your pin should be at least 4 characters...");
        pinEt.setFocusable(true);
        return;
      }

      // Shows the inline error and a toast when neither radio button has been clicked into the
      // checked state.
      if (account_type==null){
        errorTextView.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Please select your sim type...", Toast.LENGTH_SHORT).show();
        return;
      }else {
        errorTextView.setVisibility(View.GONE);
      }

      boolean isMatching = false;
      try {
        // A PIN containing non-digits makes parseInt throw, and the catch shows the format toast;
        // a wrong numeric PIN only shows the wrong-PIN toast.
        isMatching = (Integer.parseInt(pin) == PIN);
        if (isMatching){
          loading.setCancelable(false);
          loading.setMessage("CellFin Transfer...");
          loading.show();
          Helper.hideKeyboard(this);
          // The loading dialog is already showing and cannot be cancelled; both branches of the
          // balance check in send_transfer_request dismiss it.
          send_transfer_request(number,amount,account_type);
        }else {
          Toast.makeText(this, "Your pin is wrong...", Toast.LENGTH_SHORT).show();
        }
      } catch (NumberFormatException e) {
        Toast.makeText(this, "Invalid pin format", Toast.LENGTH_SHORT).show();
      }

    });

  }

  private void send_transfer_request(String number, String amount, String account_type) {
    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();


    int amountInt = Integer.parseInt(amount);

    // The balance as stored now (the dashboard follows it), not as it was when this screen opened
    BALANCE = DashboardFragment.balance;
    // Example: a balance of 500 and an amount of 120 pass and give newBalance 380; an amount of
    // 600 takes the else branch.
    if (BALANCE >= amountInt) {

      int newBalance = BALANCE - amountInt;
      // The millisecond time is the child key under both the transfer and history nodes, which
      // links the two records; it is also stored as a string.
      long timeStamp=System.currentTimeMillis();
      Map<String,Object> store_data=new HashMap<>();
      store_data.put("number",number);
      store_data.put("account_type",account_type);
      // The transfer record keeps the amount as an int, while the history map keeps the raw
      // string.
      store_data.put("amount",Integer.parseInt(amount));
      store_data.put("token",preferencesManager.getToken("token"));
      store_data.put("time_stamp",String.valueOf(timeStamp));
      store_data.put("service","CellFin");
      store_data.put("email",currentUser.getEmail());
      store_data.put("trxID","");
      store_data.put("status","pending");
      store_data.put("uid",currentUser.getUid());

      Map<String,Object> history=new HashMap<>();
      history.put("name","CellFin");
      history.put("amount",amount);
      history.put("email",currentUser.getEmail());
      history.put("trxID","");
      history.put("type",account_type);
      history.put("status","pending");
      history.put("time",String.valueOf(timeStamp));
      history.put("uid",currentUser.getUid());

      String uid=currentUser.getUid();

      // The steps after this write run only in its completion listener, so a failed write leaves
      // the balance and history untouched.
      FirebaseDatabase.getInstance().getReference("transfer")
        .child(String.valueOf(timeStamp)).setValue(store_data)
        .addOnCompleteListener(task -> {
          if (task.isSuccessful()){
            updateBalance(uid,newBalance);
            // The history write and the notification are started without waiting for or checking
            // their results.
            FirebaseDatabase.getInstance().getReference("history").child(String.valueOf(timeStamp)).setValue(history);
            SendNotification.sendNotification(this,
              preferencesManager.getAdminToken("adToken"),
              "New Request","You have received a new "+"CellFin"+" transfer request. ");
            successDialog.show();
          }else {
            Toast.makeText(this, "Transfer Failed...", Toast.LENGTH_SHORT).show();
          }
          loading.dismiss();
        });


    } else {
      // Insufficient balance, show a toast message
      Toast.makeText(this, "Insufficient balance for the transfer.", Toast.LENGTH_SHORT).show();
      loading.dismiss();
    }
  }


  /**
   * The buttons are unchecked by hand, each click clearing the other; account_type takes the
   * clicked button's label only if that button ended up checked.
   */
  private void accountType() {
    agentBtn.setOnClickListener(view -> {
      personalBtn.setChecked(false);
      if (agentBtn.isChecked())
        account_type=agentBtn.getText().toString();
    });
    personalBtn.setOnClickListener(view -> {
      agentBtn.setChecked(false);
      if (personalBtn.isChecked())
        account_type=personalBtn.getText().toString();
    });
  }


  /**
   * Writes newBalance to users/<uid>/balance and, on success, copies it into the static
   * DashboardFragment.balance that the next request reads.
   */
  private void updateBalance(String uid, int newBalance) {

    // The write happens only when this activity's fragment manager holds no fragment tagged
    // DashboardFragment; otherwise nothing is updated.
    if (!isFragmentAttached()) {
      Map<String, Object> updates = new HashMap<>();
      updates.put("balance", newBalance);

      FirebaseDatabase.getInstance().getReference("users").child(uid)
        .updateChildren(updates)
        .addOnCompleteListener(updateTask -> {
          if (updateTask.isSuccessful()) {
            // Balance updated successfully
            DashboardFragment.balance=newBalance;

          } else {
            Toast.makeText(this, "Failed to update balance.", Toast.LENGTH_SHORT).show();
          }
        });
    }


  }

  private boolean isFragmentAttached() {
    return getSupportFragmentManager().findFragmentByTag("DashboardFragment") != null;
  }

}
