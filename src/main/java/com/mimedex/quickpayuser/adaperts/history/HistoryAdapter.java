/*
 * Binds a list of HistoryModel transaction records into history_item rows, and opens a detail
 * dialog built from history_item_popup when a row is tapped. onCreateViewHolder inflates a row,
 * ViewHolder looks up its five text views once, and onBindViewHolder fills them from the record at
 * the given position. The adapter keeps the caller's list reference rather than copying it, so
 * getItemCount follows that list's current size and the caller must notify the adapter after
 * changing it.
 */
package com.mimedex.quickpayuser.adaperts.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.extras.Helper;
import com.mimedex.quickpayuser.model.HistoryModel;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Used as the inflater context for rows, for resolving status colors, and as the owner of each
     * detail dialog.
     */
    private final Activity activity;
    private final ArrayList<HistoryModel> list;


    public HistoryAdapter(Activity activity, ArrayList<HistoryModel> list) {
        this.activity = activity;
        this.list = list;
    }


    @NonNull
    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_item, parent, false);
        return new HistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.ViewHolder holder, int position) {
        final HistoryModel item = list.get(position);

        // With a type, the row reads name, three spaces, then type: name Top-up and type Mobile
        // give "Top-up   Mobile". A null type shows the name alone.
        if (item.getType() != null) {
            holder.idTv.setText(item.getName() + "   " + item.getType());
        }else {
            holder.idTv.setText(item.getName());
        }

        // The transaction-ID line is shown only for a non-empty ID and is set back to GONE
        // otherwise, so a recycled row does not keep a previous item's ID.
        if (!item.getTrxID().equals("")){
            holder.historyNameTv.setVisibility(View.VISIBLE);
            holder.historyNameTv.setText("TrxID: "+item.getTrxID());
        }else {
            holder.historyNameTv.setVisibility(View.GONE);
        }

        // The list puts the taka sign before the amount, so 500 shows as "৳ 500", while the dialog
        // puts it after, as "500৳".
        holder.priceTv.setText("৳ " + item.getAmount());
        holder.statusTv.setText(item.getStatus());
        Helper.dateTime(holder.dateTv, item.getTime());

        // Status is compared exactly and case-sensitively: pending is pink, success green and
        // cancelled red, and any other value leaves the text color untouched.
        if (item.getStatus().equals("pending")) {
            holder.statusTv.setTextColor(ContextCompat.getColor(activity, R.color.pink));
        } else if (item.getStatus().equals("success")) {
            holder.statusTv.setTextColor(ContextCompat.getColor(activity, R.color.green_10));
        }else if (item.getStatus().equals("cancelled")) {
            holder.statusTv.setTextColor(ContextCompat.getColor(activity, R.color.red_transparent));
        }

        // A new dialog is built on every tap from the item captured in this binding, so it shows
        // the record bound to the row at that moment.
        holder.itemView.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Inflated with a null parent because the dialog provides its own window to host the
            // view.
            View view = activity.getLayoutInflater().inflate(R.layout.history_item_popup, null);
            builder.setView(view);

            TextView serviceName = view.findViewById(R.id.serviceName);
            TextView transactionId = view.findViewById(R.id.transitionID);
            TextView time = view.findViewById(R.id.timeTv);
            TextView number = view.findViewById(R.id.numberTv);
            TextView amount = view.findViewById(R.id.amountTV);
            TextView type = view.findViewById(R.id.type);
            TextView status = view.findViewById(R.id.statusTv);

            serviceName.setText(item.getName());
            Helper.dateTime(time, item.getTime());
            transactionId.setText(item.getTrxID());
            number.setText(item.getName());
            amount.setText(item.getAmount() + "৳");
            type.setText(item.getType());
            status.setText(item.getStatus());

            // The dialog's status view repeats the row's status-to-color mapping.
            if (item.getStatus().equals("pending")) {
                status.setTextColor(ContextCompat.getColor(activity, R.color.pink));
            } else if (item.getStatus().equals("success")) {
                status.setTextColor(ContextCompat.getColor(activity, R.color.green_10));
            }else if (item.getStatus().equals("cancelled")) {
                status.setTextColor(ContextCompat.getColor(activity, R.color.red_transparent));
            }

            AlertDialog dialog = builder.create();
            // A transparent window background lets the popup layout's own shape show through.
            // DialogAnimation is set on the window attributes before show(), so it applies when
            // the dialog opens.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's text views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView historyNameTv;
        private final TextView idTv;
        private final TextView statusTv;
        private final TextView priceTv;
        private final TextView dateTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            historyNameTv = itemView.findViewById(R.id.historyNameTv);
            idTv = itemView.findViewById(R.id.order_id);
            statusTv = itemView.findViewById(R.id.statusTv);
            priceTv = itemView.findViewById(R.id.priceTv);
            dateTv = itemView.findViewById(R.id.date_tv);
        }
    }
}
