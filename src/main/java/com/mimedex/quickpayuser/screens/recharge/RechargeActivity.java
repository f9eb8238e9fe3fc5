/*
 * Lets the user type a phone number or pick one from the device contacts, choose a mobile operator
 * and pass both on to RechargeDetailsActivity. onCreate binds the views, attaches an empty list to
 * the RecyclerView and asks for the contacts permission. When the permission is granted,
 * LoadContactsTask reads the contacts on a worker thread and appends them to the list that the
 * adapter shows. Tapping a row fills the number field through onItemClick. The submit button
 * checks the number's length and opens an operator bottom sheet, and picking an operator starts
 * the details screen and closes this one.
 */
package com.mimedex.quickpayuser.screens.recharge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.adaperts.PhoneNumberAdapter;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.Helper;
import com.mimedex.quickpayuser.model.PhoneModel;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends AppCompatActivity implements PhoneNumberAdapter.OnItemClickListener {
    private ImageView backBtn, submitBtn, cancelBtn;
    private EditText rechargeEdit;
    private BottomSheetDialog operatorBottomSheet;
    private CardView gpLay, skittoLay, robiLay, airtelLay, blLay, teletalkLay;
    /**
     * Set by each operator tile; sendDetailsIntent receives the same name as its own parameter and
     * puts that in the intent.
     */
    private String operator_type;
    private CustomAlertDialog loading;
    private RecyclerView recyclerView;
    private PhoneNumberAdapter adapter;
    /**
     * The same list object is handed to the adapter, so rows come from appending here and then
     * notifying the adapter.
     */
    private ArrayList<PhoneModel> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        IDs();
        setRecyclerView();
        checkPermission();
    }

    /**
     * The loading dialog is made non-cancelable here once, and it is later reused for the contact
     * load.
     */
    private void IDs() {
        recyclerView = findViewById(R.id.recyclerView);
        rechargeEdit = findViewById(R.id.rechargeEdit);
        backBtn = findViewById(R.id.backBtn);
        submitBtn = findViewById(R.id.submitBtn);
        loading = new CustomAlertDialog(this);
        loading.setCancelable(false);
        clickView();
    }

    private void clickView() {
        backBtn.setOnClickListener(v -> {
            onBackPressed();
            overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
        });

        submitBtn.setOnClickListener(v -> {
            String number = rechargeEdit.getText().toString();

            // Only the length is checked here: an 11-character entry passes, while a 10-character
            // one shows the field error and the toast.
            if (!number.isEmpty() && number.length() >= 11) {
                Helper.hideKeyboard(this);
                selectOperator(number);
            } else {
                rechargeEdit.setError("Enter your valid number with country code");
                rechargeEdit.setFocusable(true);
                Toast.makeText(this, "Enter your valid number with country code", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void selectOperator(String number) {
        // A new sheet is built on each valid submit. With outside touches and cancel both
        // disabled, only the cancel button or an operator tile closes it.
        operatorBottomSheet = new BottomSheetDialog(this, R.style.BottomSheetDialog);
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

        cancelBtn.setOnClickListener(v -> operatorBottomSheet.dismiss());

        gpLay.setOnClickListener(v -> {
            operator_type = "Grameenphone";
            sendDetailsIntent("Grameenphone", operatorBottomSheet, number);
        });
        skittoLay.setOnClickListener(v -> {
            operator_type = "Skitto";
            sendDetailsIntent("Skitto", operatorBottomSheet, number);
        });
        robiLay.setOnClickListener(v -> {
            operator_type = "Robi";
            sendDetailsIntent("Robi", operatorBottomSheet, number);
        });
        airtelLay.setOnClickListener(v -> {
            operator_type = "Airtel";
            sendDetailsIntent("Airtel", operatorBottomSheet, number);
        });
        blLay.setOnClickListener(v -> {
            operator_type = "Banglalink";
            sendDetailsIntent("Banglalink", operatorBottomSheet, number);
        });
        teletalkLay.setOnClickListener(v -> {
            operator_type = "Teletalk";
            sendDetailsIntent("Teletalk", operatorBottomSheet, number);
        });
        operatorBottomSheet.show();

    }

    /**
     * The sheet is dismissed before the next screen starts, and finish() takes this screen off the
     * back stack, so going back from the details screen does not return here.
     */
    private void sendDetailsIntent(String operator_type, BottomSheetDialog operatorBottomSheet, String number) {
        operatorBottomSheet.dismiss();
        startActivity(new Intent(RechargeActivity.this, RechargeDetailsActivity.class).putExtra("operator_type", operator_type).putExtra("operator_number", number));
        overridePendingTransition(R.anim.zoom_in, R.anim.static_animation);
        finish();
    }

    private void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        adapter = new PhoneNumberAdapter(this, list, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Dexter asks for READ_CONTACTS. If the user refuses, nothing happens: the list stays empty
     * and the number has to be typed. When a rationale is due, the request goes on without showing
     * one.
     */
    private void checkPermission() {
        Dexter.withContext(this).withPermission(Manifest.permission.READ_CONTACTS).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                new LoadContactsTask().execute(); // Load contacts asynchronously
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }

    @Override
    public void onItemClick(String number) {
        rechargeEdit.setText(number);
    }

    /**
     * The lint check on getColumnIndex possibly returning -1 is suppressed; the columns read are
     * the contacts contract's own.
     */
    @SuppressLint("Range")
    private List<PhoneModel> getContactList() {
        // Runs on the worker thread from doInBackground, and returns an empty list rather than
        // null when there are no contacts or the query gives no cursor.
        List<PhoneModel> contacts = new ArrayList<>();

        ContentResolver contentResolver = getContentResolver();
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        // Sorting by display name ascending makes the list come out in alphabetical order.
        Cursor cursor = contentResolver.query(contactUri, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC", null);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // Retrieve the phone number
                Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                // A separate query runs for each contact to fetch its phone rows by contact id.
                Cursor phoneCursor = contentResolver.query(phoneUri, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null, null);

                if (phoneCursor != null) {
                    // Only the first phone row is used: a contact with two numbers appears once,
                    // and a contact with no number is left out.
                    if (phoneCursor.moveToNext()) {
                        String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        PhoneModel contact = new PhoneModel();
                        contact.setName(name);
                        contact.setNumber(number);
                        contacts.add(contact);
                    }
                    // Each phone cursor is closed inside the loop, so one cursor per contact is
                    // not left open until the end.
                    phoneCursor.close();
                }
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return contacts;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, so the dialog
     * and the adapter are only touched from the UI thread.
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, List<PhoneModel>> {
        @Override
        protected void onPreExecute() {
            loading.setMessage("Load Contacts...");
            loading.show();
        }

        @Override
        protected List<PhoneModel> doInBackground(Void... voids) {
            return getContactList();
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void onPostExecute(List<PhoneModel> contacts) {
            loading.dismiss();
            if (contacts != null) {
                // Appends to the adapter's list and redraws all rows; the task runs once per
                // onCreate, so the contacts are added once.
                list.addAll(contacts);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(RechargeActivity.this, "Failed to load contacts", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
