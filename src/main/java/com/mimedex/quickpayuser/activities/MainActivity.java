/*
 * Hosts the three main tabs and keeps messaging tokens current. On create it fetches this device's
 * messaging token; when a user is signed in, it writes the token into that user's node under users
 * and caches it. It also listens to the admin token node and caches that token on every change;
 * AddMoneyActivity reads it to notify the admin. The bottom navigation maps ids 1, 2 and 3 to the
 * history, dashboard and profile fragments, swapped into one container.
 */
package com.mimedex.quickpayuser.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.extras.Constants;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;
import com.mimedex.quickpayuser.fragments.DashboardFragment;
import com.mimedex.quickpayuser.fragments.HistoryFragment;
import com.mimedex.quickpayuser.fragments.ProfileFragment;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    private MeowBottomNavigation bottomNavigation;
    private FirebaseAuth mAuth;
    private FirebaseDatabase database;
    private DatabaseReference reference;
    private CustomAlertDialog loading;
    private SharedPreferencesManager preferencesManager;
    /**
     * Held so that onDestroy can detach this same listener.
     */
    private ValueEventListener adminTokenListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        reference = database.getReference("users");
        preferencesManager = new SharedPreferencesManager(this);

        // Runs asynchronously after onCreate returns; if the fetch fails, nothing is written or
        // cached.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Get new FCM registration token
                    String uid = mAuth.getUid();
                    String token = task.getResult();
                    Map<String, Object> token_map = new HashMap<>();
                    token_map.put("token", token);

                    // The token is stored only while someone is signed in, both in the database
                    // and locally under the key token.
                    if (uid != null) {
                        reference.child(uid).updateChildren(token_map);
                        preferencesManager.saveToken("token", token);
                    }

                });


        // A persistent listener, so each change to the admin token node overwrites the cached
        // adToken.
        adminTokenListener = FirebaseDatabase.getInstance().getReference().child(Constants.FIREBASE_TOKEN_DB).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // A missing token child yields null, which is passed on to the preferences
                    // unchanged.
                    String adToken = snapshot.child("token").getValue(String.class);
                    preferencesManager.saveAdminToken("adToken", adToken);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference().child(Constants.FIREBASE_TOKEN_DB).removeEventListener(adminTokenListener);
    }

    private void initView() {
        bottomNavigation = findViewById(R.id.bottomNavigation);


        loading = new CustomAlertDialog(this);
        loading.setCancelable(false);

        // The dashboard is shown first, matching tab 2, which setBottomNavigation marks as
        // selected.
        replaceFragment(new DashboardFragment());
        setBottomNavigation();

        initClick();
    }

    private void initClick() {
        // Menu ids match the models added in setBottomNavigation; any other id starts a new
        // MainActivity.
        bottomNavigation.setOnClickMenuListener(model -> {
            switch (model.getId()) {
                case 1:
                    replaceFragment(new HistoryFragment());
                    break;

                case 2:
                    replaceFragment(new DashboardFragment());
                    break;
                case 3:
                    replaceFragment(new ProfileFragment());
                    break;
                default:
                    startActivity(new Intent(MainActivity.this, MainActivity.class));
                    break;
            }
            // The callback's Kotlin signature requires a return value, so null is returned.
            return null;
        });
    }


    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // Allowing state loss means a tab switch after the state is saved does not throw, though
        // that change may then be lost.
        transaction.commitAllowingStateLoss();
    }

    private void setBottomNavigation() {
        // Selects id 2 with animation, before the three models are added.
        bottomNavigation.show(2, true);

        bottomNavigation.add(new MeowBottomNavigation.Model(1, R.drawable.history));
        bottomNavigation.add(new MeowBottomNavigation.Model(2, R.drawable.ic_home));
        bottomNavigation.add(new MeowBottomNavigation.Model(3, R.drawable.ic_profile));
    }
}
