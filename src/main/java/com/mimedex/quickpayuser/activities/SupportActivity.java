/*
 * Shows three support contact cards whose targets come from the database. On create it shows a
 * non-cancelable loading dialog and subscribes a value listener to the "sp_" child under the
 * supports node. When data arrives the listener stores the fb, tg and wp strings. Each card click
 * builds a view intent from the matching stored string and shows a toast when no app handles it.
 * The listener stays subscribed, so later database changes replace the strings, until onDestroy
 * removes it from the same reference path.
 */
package com.mimedex.quickpayuser.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.extras.Constants;

public class SupportActivity extends AppCompatActivity {

    /**
     * Contact identifiers filled in by the listener; they stay null until the first snapshot that
     * exists arrives.
     */
    private String fb;
    private String tg;
    private String wp;
    private CardView ms_card,wp_card,tg_card;
    private ImageView back_btn;
    /**
     * Kept so onDestroy can detach exactly this listener instance.
     */
    private ValueEventListener supportListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        ms_card = findViewById(R.id.ms_card);
        tg_card = findViewById(R.id.tg_card);
        wp_card = findViewById(R.id.wp_card);

        final ProgressDialog progressDialog = new ProgressDialog(SupportActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        // Both callbacks dismiss the dialog, so it closes when data arrives, when the node is
        // missing and when the read is cancelled.
        progressDialog.show();

        supportListener = FirebaseDatabase.getInstance().getReference().child(Constants.SUPPORTS_DB_NAME).child("sp_").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node leaves the three strings as they were (null on the first load)
                // and only shows a toast.
                if (snapshot.exists()) {
                    fb = snapshot.child("fb").getValue(String.class);
                    tg = snapshot.child("tg").getValue(String.class);
                    wp = snapshot.child("wp").getValue(String.class);
                }else {
                    Toast.makeText(SupportActivity.this, "Something went wrong...", Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(SupportActivity.this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

        ms_card.setOnClickListener(view -> {
            // The stored id follows the messenger user scheme; if no activity handles that scheme,
            // startActivity throws ActivityNotFoundException, which is caught below.
            Uri uri =Uri.parse("fb-messenger://user/" + fb);
            Intent intent_fb = new  Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent_fb);
            }catch (ActivityNotFoundException e){
                Toast.makeText(this, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
            }
        });

        tg_card.setOnClickListener(view -> {
            try {
                Intent intent_tg =new Intent(Intent.ACTION_VIEW);
                // An https link to the t.me base, so a browser can open it as well as the app.
                intent_tg.setData(Uri.parse("https://t.me/"+tg));
                startActivity(intent_tg);
            }catch (ActivityNotFoundException e){
                Toast.makeText(this, "Please Install Telegram", Toast.LENGTH_LONG).show();
            }
        });

        wp_card.setOnClickListener(view -> {
            try {
                // The stored number is appended after the fixed "+88" prefix in the phone query
                // parameter.
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=+88"+wp);
                Intent intent_wp = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent_wp);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });

        //back button
        back_btn = findViewById(R.id.backBtn);
        back_btn.setOnClickListener(view -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same path as onCreate; removing from a different path would leave the listener
        // attached and firing after the activity is gone.
        FirebaseDatabase.getInstance().getReference().child(Constants.SUPPORTS_DB_NAME).child("sp_").removeEventListener(supportListener);
    }
}
