/*
 * Displays a name and number row for each phone model and passes only the tapped row's number to a
 * listener the caller supplies. The adapter keeps the caller's list reference rather than copying
 * it, so the caller's changes appear after a notify call.
 */
package com.mimedex.quickpayuser.adaperts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.model.PhoneModel;

import java.util.ArrayList;

public class PhoneNumberAdapter extends RecyclerView.Adapter<PhoneNumberAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<PhoneModel> phoneNumberList;
    /**
     * Must be non-null, because the click handler calls it without a check.
     */
    private OnItemClickListener onItemClickListener;

    public PhoneNumberAdapter(Activity activity, ArrayList<PhoneModel> phoneNumberList, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.phoneNumberList = phoneNumberList;
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_number, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PhoneModel phoneNumber = phoneNumberList.get(position);
        holder.nameTv.setText(phoneNumber.getName());
        holder.numberTv.setText(phoneNumber.getNumber());
    }

    @Override
    public int getItemCount() {
      return phoneNumberList.size();
    }

    /**
     * Non-static inner class, so the click handler can reach the adapter's list and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public TextView numberTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.contactName);
            numberTv = itemView.findViewById(R.id.contactNumber);

            // The listener is set once per holder, not on every bind, and looks up the row at
            // click time, so it follows items that moved after binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION is returned while the holder is being removed or before a layout
                    // pass reflects a data change; such clicks are ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        String number = phoneNumberList.get(position).getNumber();
                        onItemClickListener.onItemClick(number);
                    }
                }
            });
        }
    }

    /**
     * Callback that receives the tapped row's number string.
     */
    public interface OnItemClickListener {
        void onItemClick(String phoneNumber);
    }
}
