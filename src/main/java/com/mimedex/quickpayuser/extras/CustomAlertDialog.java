/*
 * Reusable loading popup: the constructor builds a themed AlertDialog around the
 * custom_alert_dialog layout once, and the other methods only change its message text or its show,
 * hide and cancel state. RegisterActivity and DB.fetchData call setMessage before show, then
 * dismiss from their callbacks.
 */
package com.mimedex.quickpayuser.extras;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mimedex.quickpayuser.R;

public class CustomAlertDialog {
    private TextView msgTv;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    public CustomAlertDialog(Context context){
        // Create an AlertDialog builder
        builder = new AlertDialog.Builder(context, R.style.CustomAlertDialogTheme);

        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.custom_alert_dialog, null);

        // Set the custom layout to the dialog builder
        builder.setView(dialogLayout);

        // Find the UI elements in the custom layout
        msgTv = dialogLayout.findViewById(R.id.msgTv);

        // Create the AlertDialog instance
        alertDialog = builder.create();
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));


    }

    public void setMessage(String msg) {
        msgTv.setText(msg);
    }

    public void show() {
        alertDialog.show();
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    /**
     * One flag sets both back-press cancelling and outside-touch cancelling.
     */
    public void setCancelable(boolean bool) {
        alertDialog.setCancelable(bool);
        alertDialog.setCanceledOnTouchOutside(bool);
    }
}
