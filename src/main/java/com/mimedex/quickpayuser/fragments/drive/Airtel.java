/*
 * Lists the Airtel drive packages. onCreateView inflates the layout, and initView finds the views
 * and builds the dialogs and the preferences manager. set_recycler_view then hands all of them to
 * a DriveAdapter and to DB.fetchData. The ValueEventListener returned by fetchData is stored and
 * later removed from the drive node in onDestroyView, so each created view owns one listener.
 */
package com.mimedex.quickpayuser.fragments.drive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ValueEventListener;
import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.adaperts.drive.DriveAdapter;
import com.mimedex.quickpayuser.extras.Constants;
import com.mimedex.quickpayuser.extras.CustomAlertDialog;
import com.mimedex.quickpayuser.extras.DB;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;
import com.mimedex.quickpayuser.extras.SuccessDialog;
import com.mimedex.quickpayuser.fragments.DashboardFragment;
import com.mimedex.quickpayuser.model.DriveModel;

import java.util.ArrayList;

public class Airtel extends Fragment {

    private DriveAdapter adapter;
    private ArrayList<DriveModel> list;
    private ImageView no_data;
    private CustomAlertDialog loading;
    private SharedPreferencesManager preferencesManager;
    private SuccessDialog dialog;
    private RecyclerView recyclerView;
    /**
     * Holds the listener that set_recycler_view registered, so that onDestroyView can detach that
     * exact one.
     */
    private ValueEventListener packagesListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_airtel, container, false);
        initView(root);
        return root;
    }

    /**
     * Every field assigned here is passed on by set_recycler_view, so that call must stay last.
     */
    private void initView(View root) {
        recyclerView = root.findViewById(R.id.operator_recycler);
        no_data = root.findViewById(R.id.no_data);
        loading = new CustomAlertDialog(requireActivity());
        loading.setCancelable(false);
        preferencesManager = new SharedPreferencesManager(requireActivity());
        dialog = new SuccessDialog(requireActivity());
        dialog.setCancelable(false);

        set_recycler_view();
    }

    private void set_recycler_view() {
        // The adapter and DB.fetchData share this one list object, so any entry put into it is
        // what the adapter shows.
        list = new ArrayList<>();
        // DashboardFragment.balance is read here, when the adapter is built, and again by each order.
        adapter = new DriveAdapter(requireActivity(), list, R.drawable.airtel, Constants.AIRTEL_OPERATOR_NAME, preferencesManager, dialog, loading, DashboardFragment.balance, requireActivity().getSupportFragmentManager());
        LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        // With reverse layout and stack-from-end together, the last list entry is drawn at the top
        // and the rest follow backwards.
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 13 off-screen rows bound before they go to the recycled pool.
        recyclerView.setItemViewCacheSize(13);
        recyclerView.setAdapter(adapter);
        // fetchData gets the same operator name as the adapter, and the listener it returns is
        // what onDestroyView removes.
        packagesListener = DB.fetchData(list, loading, recyclerView, no_data, adapter, Constants.AIRTEL_OPERATOR_NAME);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The packages listener fills this view only; a new view attaches its own.
        DB.DATABASE_REFERENCE.child(Constants.DB_DRIVE).removeEventListener(packagesListener);
    }
}
