/*
 * Lists the signed-in user's "history" entries with the newest at the top, and shows an
 * empty-state view instead when there are none. onCreateView inflates the layout and passes it to
 * initView, which binds the RecyclerView to a HistoryAdapter built on the fragment's own ArrayList
 * and then calls fetchHistory. The database listener refills that same list in place and then
 * notifies the adapter, so the list has to be mutated rather than replaced. A non-cancelable
 * loading dialog covers the wait, and either listener callback closes it.
 */
package com.mimedex.quickpayuser.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.adaperts.history.HistoryAdapter;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.DB;
import com.mimedex.quickpayuser.model.HistoryModel;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {

    private RecyclerView historyRecycler;
    private View noData;
    private ArrayList<HistoryModel> list;
    private HistoryAdapter adapter;
    private CustomAlertDialog loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        historyRecycler = root.findViewById(R.id.historyRecycler);
        noData = root.findViewById(R.id.noData);
        loading = new CustomAlertDialog(requireActivity());
        // The back button cannot close the wait, so the dialog closes only when onDataChange or
        // onCancelled dismisses it.
        loading.setCancelable(false);

        list = new ArrayList<>();
        adapter = new HistoryAdapter(requireActivity(), list);
        // Keys are order times, so the newest entry is drawn at the top.
        LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        historyRecycler.setLayoutManager(manager);
        historyRecycler.setAdapter(adapter);
        fetchHistory();
    }

    // The signed-in user's entries under "history".
    private void fetchHistory() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With nobody signed in, no query runs and the dialog never shows, so the list stays empty
        // and both views keep the visibility the layout gave them.
        if (user == null) {
            return;
        }
        loading.setMessage("Loading...");
        loading.show();
        // The query keeps only the children whose uid equals the current user's uid. The listener
        // stays attached, so it fires once now and again on every later change.
        DB.DATABASE_REFERENCE.child("history").orderByChild("uid").equalTo(user.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                loading.dismiss();
                // Each callback carries the whole filtered set, so clearing the list first stops
                // entries from doubling on later changes.
                list.clear();
                for (DataSnapshot ps : snapshot.getChildren()) {
                    list.add(ps.getValue(HistoryModel.class));
                }
                adapter.notifyDataSetChanged();
                // With zero matches the list is hidden and noData is shown; with one or more
                // matches it is the other way round.
                historyRecycler.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                noData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                loading.dismiss();
                Log.e("TAG", error.getDetails());
            }
        });
    }
}
