/*
 * Fills the profile screen with the signed-in user's stored details and opens the edit screen from
 * its button. onCreateView binds the text and image views before it calls initData, because the
 * listener writes into those fields. initData keeps a listener on users/<uid>, so any later change
 * to that node, such as one saved from EditActivity, is written into the same views again.
 */
package com.mimedex.quickpayuser.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.activities.EditActivity;
import com.mimedex.quickpayuser.extras.Helper;
import com.mimedex.quickpayuser.model.UserModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends Fragment {

    private TextView nameTv, emailTv, phoneTv, countryTv, joinTv;
    private CircleImageView profileImg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        nameTv = view.findViewById(R.id.name_tv);
        emailTv = view.findViewById(R.id.email_tv);
        phoneTv = view.findViewById(R.id.phone_tv);
        countryTv = view.findViewById(R.id.country_tv);
        joinTv = view.findViewById(R.id.join_tv);
        profileImg = view.findViewById(R.id.profileImg);

        view.findViewById(R.id.editBtn).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), EditActivity.class));
            // This call comes right after startActivity so that the zoom animation applies to this
            // transition.
            requireActivity().overridePendingTransition(R.anim.zoom_in, R.anim.static_animation);
        });
        initData();
        return view;
    }

    private void initData() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                UserModel userModel = snapshot.getValue(UserModel.class);
                // A missing user node maps to null and is ignored. isAdded guards against a
                // callback that arrives after the fragment has left its activity, where
                // requireActivity would throw.
                if (userModel != null && isAdded()) {
                    nameTv.setText(userModel.getName());
                    emailTv.setText(userModel.getEmail());
                    phoneTv.setText(userModel.getPhone());
                    countryTv.setText(userModel.getCountry());
                    // If the user has no joined value, joinTv keeps the text the layout gave it.
                    if (userModel.getJoined() != null) {
                        Helper.dateTime(joinTv, userModel.getJoined());
                    }
                    // Glide shows the avater drawable as a placeholder while the picture loads.
                    Glide.with(requireActivity()).load(userModel.getProfile_img()).placeholder(R.drawable.avater).into(profileImg);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Joining with "" turns a null message into the text "null" instead of passing
                // null to makeText.
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
