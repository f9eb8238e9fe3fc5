/*
 * Shows data offers for one operator and runs the purchase flow for a tapped offer. A click opens
 * a bottom sheet that takes an 11-character phone number. The flow then checks
 * DashboardFragment.balance against the offer's sale price and writes an order record under
 * drive_order, keyed by the current time. Only after that write succeeds does it write a matching
 * history record, call updateBalance, notify the admin token and show the success dialog.
 * updateBalance writes the reduced balance to the user's node and mirrors it into
 * DashboardFragment.balance, but only when no fragment tagged DashboardFragment is found.
 */
package com.mimedex.quickpayuser.adaperts.drive;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;
import com.mimedex.quickpayuser.extras.SuccessDialog;
import com.mimedex.quickpayuser.fragments.DashboardFragment;
import com.mimedex.quickpayuser.model.DriveModel;
import com.mimedex.quickpayuser.notification.SendNotification;

import java.util.ArrayList;
import java.util.HashMap;

public class DriveAdapter extends RecyclerView.Adapter<DriveAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<DriveModel> list;
    /**
     * Drawable resource id of the operator logo, which Glide loads into each row and into the
     * order sheet.
     */
    private int logo;
    private String operatorName;
    private SuccessDialog dialog;
    private CustomAlertDialog loading;
    /**
     * Starts as the constructor argument but is overwritten from DashboardFragment.balance on
     * every submit, so only the static value decides the check.
     */
    private  int BALANCE;
    private FragmentManager fragmentManager;
    private SharedPreferencesManager preferencesManager;

    public DriveAdapter(Activity activity, ArrayList<DriveModel> list, int logo, String operatorName, SharedPreferencesManager preferencesManager, SuccessDialog dialog, CustomAlertDialog loading, int balance, FragmentManager fragmentManager) {
        this.activity = activity;
        this.list = list;
        this.logo = logo;
        this.operatorName = operatorName;
        this.preferencesManager = preferencesManager;
        this.dialog = dialog;
        this.loading = loading;
        BALANCE = balance;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.drive_offer_item_lay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DriveModel driveModel = list.get(position);
        // getDiscount holds the sale price, not the amount off, and the shown discount is regular
        // minus that price: regular 300 and price 250 give "Discount ৳50". Both strings must parse
        // as integers, or binding throws NumberFormatException.
        int regularPrice = Integer.parseInt(driveModel.getRegularPrice());
        int price = Integer.parseInt(driveModel.getDiscount());
        int discount = regularPrice - price;
        holder.min_mb_tv.setText(driveModel.getOfferName());
        holder.discount_tv.setText("Discount ৳" + discount);
        holder.duration_tv.setText(driveModel.getDuration() + " Days");
        holder.regular_tv.setText("Regular ৳" + driveModel.getRegularPrice());
        holder.price_tv.setText("৳" + driveModel.getDiscount());

        Glide.with(activity)
                .load(logo)
                .into(holder.operator_logo);
            // The lambda captures this row's model and logo at bind time.
            holder.itemView.setOnClickListener(view -> {
                open_order_bottom_dialog(driveModel, logo);
            });
    }

    /**
     * A new sheet is built on every tap and wired to this one offer and logo.
     */
    private void open_order_bottom_dialog(DriveModel driveModel, int operatorLogo) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.bottom_lay);
        bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.BottomSheetAnimation;
        // These two flags stop outside taps and the back key from closing the sheet, so only the
        // cancel button or a submit with enough balance dismisses it.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);

        TextView offerNameTv, priceTv;
        EditText numberEt;
        ImageView operatorIcon, cancelBtn;
        AppCompatButton submitBtn;

        offerNameTv = bottomSheetDialog.findViewById(R.id.offerNameTv);
        priceTv = bottomSheetDialog.findViewById(R.id.priceTv);
        numberEt = bottomSheetDialog.findViewById(R.id.numberEt);
        operatorIcon = bottomSheetDialog.findViewById(R.id.operatorIcon);
        cancelBtn = bottomSheetDialog.findViewById(R.id.cancelBtn);
        submitBtn = bottomSheetDialog.findViewById(R.id.submitBtn);

        offerNameTv.setText(driveModel.getOfferName() + "  " + driveModel.getDuration() + " Days");
        priceTv.setText(driveModel.getDiscount() + " BDT");

        Glide.with(activity)
                .load(operatorLogo)
                .into(operatorIcon);

        cancelBtn.setOnClickListener(view -> bottomSheetDialog.dismiss());

        submitBtn.setOnClickListener(view -> {

            String number = numberEt.getText().toString().trim();
            // Only the trimmed length is checked: "12345 67890" (11 characters including the
            // space) passes and a 10-digit entry fails.
            if (number.length() != 11) {
                numberEt.setError("Phone number must be 11 digits");
                numberEt.requestFocus();
            } else {
                final FirebaseAuth auth = FirebaseAuth.getInstance();
                final FirebaseUser user = auth.getCurrentUser();
                // Sale price, the same field the list shows as the price.
                final int price = Integer.parseInt(driveModel.getDiscount());
                // The balance as stored now (the dashboard follows it), not as it was when this list was built
                BALANCE = DashboardFragment.balance;

                // Balance 500 and price 250 give a newBalance of 250; a balance of 200 fails and
                // shows the toast without touching the database.
                if (BALANCE >= price) {
                    int newBalance = BALANCE - price;

                    // One timestamp keys both the order node and the history node and fills their
                    // time fields, so the two records share an id.
                    final long currentTimeMillis = System.currentTimeMillis();

                    HashMap<String, Object> orderMap = new HashMap<>();
                    orderMap.put("offerName", offerNameTv.getText().toString());
                    orderMap.put("operator", operatorName);
                    orderMap.put("order_time", String.valueOf(currentTimeMillis));
                    orderMap.put("order_duration", driveModel.getDuration());
                    orderMap.put("price", driveModel.getDiscount());
                    orderMap.put("number", number);
                    orderMap.put("email", user.getEmail());
                    orderMap.put("trxID", "");
                    orderMap.put("status", "pending");
                    String UID = user.getUid();
                    orderMap.put("uid", UID);
                    // Saves the device token from preferences with the order.
                    orderMap.put("token", preferencesManager.getToken("token"));

                    HashMap<String, Object> history_map = new HashMap<>();
                    // The history name joins the sheet's displayed offer text, which already
                    // includes the days suffix, and the operator with an underscore.
                    history_map.put("name", offerNameTv.getText().toString() + "_" + operatorName);
                    history_map.put("amount", driveModel.getDiscount());
                    history_map.put("status", "pending");
                    history_map.put("email", user.getEmail());
                    history_map.put("trxID", "");
                    history_map.put("type", "Drive Pack");
                    history_map.put("time", String.valueOf(currentTimeMillis));
                    history_map.put("uid", UID);

                    loading.setMessage("Ordering...");
                    loading.show();
                    // The sheet closes before the write starts, and the loading dialog covers the
                    // wait.
                    bottomSheetDialog.dismiss();
                    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("drive_order").child(String.valueOf(currentTimeMillis));
                    // The balance, history and notification steps run only after the order write
                    // succeeds; on failure nothing else is written and the stored balance is
                    // unchanged.
                    databaseReference.setValue(orderMap).addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            updateBalance(UID, newBalance);
                            FirebaseDatabase.getInstance().getReference("history").child(String.valueOf(currentTimeMillis)).setValue(history_map);
                            bottomSheetDialog.dismiss();
                            SendNotification.sendNotification(activity,
                                    preferencesManager.getAdminToken("adToken"),
                                    "Drive Order",
                                    "You have received a new Drive oder. ");
                            dialog.show();
                        } else {
                            Toast.makeText(activity, "Order Failed...", Toast.LENGTH_SHORT).show();
                        }
                        // Runs in both branches, so the loading dialog closes whenever the order
                        // write completes.
                        loading.dismiss();
                    });
                } else {
                    Toast.makeText(activity, "Insufficient balance for the transfer.", Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                }

            }
        });

        bottomSheetDialog.show();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds each row's views, looked up once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView min_mb_tv, duration_tv, discount_tv, regular_tv, price_tv;
        private final ImageView operator_logo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            min_mb_tv = itemView.findViewById(R.id.min_mb_tv);
            duration_tv = itemView.findViewById(R.id.duration_tv);
            discount_tv = itemView.findViewById(R.id.discount_tv);
            regular_tv = itemView.findViewById(R.id.regular_tv);
            price_tv = itemView.findViewById(R.id.price_tv);
            operator_logo = itemView.findViewById(R.id.operator_logo);
        }
    }

    /**
     * updateChildren writes only the balance child and leaves the user's other fields intact; on
     * success the static field takes the same value, so later checks in this session use it.
     */
    private void updateBalance(String uid, int newBalance) {
        // The whole update is skipped when a fragment tagged DashboardFragment is present.
        if (!isFragmentAttached()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("balance", newBalance);
            FirebaseDatabase.getInstance().getReference("users").child(uid).updateChildren(map)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            DashboardFragment.balance = newBalance;
                        } else {
                            Toast.makeText(activity, "Failed to update balance.", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    // True when a fragment tagged "DashboardFragment" is registered with the fragment manager
    private boolean isFragmentAttached() {

        String fragTag = "DashboardFragment";
        Fragment fragment = fragmentManager.findFragmentByTag(fragTag);
        return fragment != null;
    }

}
