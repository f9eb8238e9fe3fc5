/*
 * Lists bank names in a picker dialog and writes the chosen name into a text view that the caller
 * owns. That view's current text is the only selection state. Each bind compares the text to the
 * row's name to choose either the selected drawable or a white background. A click sets the text
 * and dismisses the dialog 200 ms later.
 */
package com.mimedex.quickpayuser.adaperts;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.model.BankModel;

import java.util.ArrayList;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.ViewHolder>
{

    private ArrayList<BankModel> list;
    private Activity activity;
    private TextView bankNameTv;
    /**
     * Dialog that hosts the list; it may be null, and then a click still selects a bank but closes
     * nothing.
     */
    private AlertDialog alertDialog;

    // constructor
    public BankAdapter(Activity activity, ArrayList<BankModel> list, TextView bankNameTv, AlertDialog alertDialog) {
        this.activity = activity;
        this.list = list;
        this.bankNameTv = bankNameTv;
        this.alertDialog = alertDialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.bank_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bankName.setText(list.get(position).getName());

        // Exact string match, so a row is highlighted only when its name equals the text character
        // for character; for example "Bank A" against "bank a" stays white.
        if (bankNameTv.getText().toString().equals(list.get(position).getName())) {
            holder.bankLay.setBackgroundResource(R.drawable.bank_selected);
        }else {
            holder.bankLay.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }

        holder.itemView.setOnClickListener(view -> {
            // Only the clicked row is repainted here; other rows keep their current background
            // until they are bound again.
            holder.bankLay.setBackgroundResource(R.drawable.bank_selected);
            bankNameTv.setText(list.get(position).getName());
            // The short delay lets the selected background show before the dialog closes; the
            // no-argument Handler uses the current thread's Looper, which is the main thread
            // because clicks arrive there.
            new Handler().postDelayed(() -> {
                // Close the dialog after a delay
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }, 200);
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout bankLay;
        private TextView bankName;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bankLay = itemView.findViewById(R.id.bankLay);
            bankName = itemView.findViewById(R.id.bankName);
        }
    }
}
