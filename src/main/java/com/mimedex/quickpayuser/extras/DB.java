/*
 * Firebase Realtime Database helpers sharing one root reference. fetchData shows the loading
 * dialog, then keeps a live query on drive_packages filtered by operator, refilling the caller's
 * list and toggling the list or empty-image views on every delivery. get_privacy_policy keeps
 * Constants.privacy_policy in step with the privacy_policy node. Both attach persistent listeners,
 * which fire again on every change until removed.
 */
package com.mimedex.quickpayuser.extras;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mimedex.quickpayuser.adaperts.drive.DriveAdapter;
import com.mimedex.quickpayuser.model.DriveModel;

import java.util.ArrayList;

public class DB {
    /**
     * Root of the default database, created when the class first loads; every path used here is a
     * child of it.
     */
    public static final DatabaseReference DATABASE_REFERENCE = FirebaseDatabase.getInstance().getReference();


    // Gives the attached listener: the caller removes it from DATABASE_REFERENCE.child(Constants.DB_DRIVE) when its view goes.
    public static ValueEventListener fetchData(ArrayList<DriveModel> packages_list, CustomAlertDialog loading, RecyclerView recyclerView, ImageView noDataImg, DriveAdapter adapter, String operator) {
        loading.setMessage("Loading...");
        loading.show();
        // equalTo is an exact, case-sensitive match on each record's operator child.
        return DATABASE_REFERENCE.child(Constants.DB_DRIVE).orderByChild("operator").equalTo(operator).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared on every delivery, so a change replaces the list instead of appending
                // duplicates; loading is dismissed on all three outcomes.
                packages_list.clear();
                if (snapshot.exists()) {
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataImg.setVisibility(View.GONE);
                    for (DataSnapshot ps : snapshot.getChildren()) {
                        DriveModel driveModel = ps.getValue(DriveModel.class);
                        packages_list.add(driveModel);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    loading.dismiss();
                    recyclerView.setVisibility(View.GONE);
                    noDataImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                loading.dismiss();
                Log.e("TAG", error.getDetails());
            }
        });
    }

    public static void get_privacy_policy() {
        // This listener is never removed here, so each later change to the node is copied again.
        DATABASE_REFERENCE.child(Constants.POPUP_PRIVACY_NAME).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // If the policy child is missing, getValue yields null and that null is
                    // stored.
                    Constants.privacy_policy = snapshot.child("policy").getValue(String.class);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", error.getDetails());
            }
        });
    }

}
