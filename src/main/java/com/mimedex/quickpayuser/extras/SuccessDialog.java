/*
 * Non-cancelable success popup whose only way out is its close button, which sends the user to
 * MainActivity. The constructor builds the dialog from the success_dialog layout, turns off
 * back-press and outside-touch cancelling, and wires the button through closeButton, so show is
 * all a caller needs.
 */
package com.mimedex.quickpayuser.extras;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.mimedex.quickpayuser.R;
import com.mimedex.quickpayuser.activities.MainActivity;

public class SuccessDialog {
    private ImageView closeBtn;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    public SuccessDialog(Activity activity){
        // Create an AlertDialog builder
        builder = new AlertDialog.Builder(activity);

        // Inflate the custom layout
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.success_dialog, null);

        // Set the custom layout to the dialog builder
        builder.setView(dialogLayout);

        // Find the UI elements in the custom layout
        closeBtn = dialogLayout.findViewById(R.id.closeBtn);

        // Create the AlertDialog instance
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        // The transparent window background lets the layout's own shape show instead of the
        // default frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));

        closeButton(activity);
    }

    public void show() {
        alertDialog.show();
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    /**
     * Can re-enable the cancelling that the constructor turned off.
     */
    public void setCancelable(boolean bool) {
        alertDialog.setCancelable(bool);
        alertDialog.setCanceledOnTouchOutside(bool);
    }


    public void closeButton(Activity activity) {
        closeBtn.setOnClickListener(v -> {
            try {
                // Starts MainActivity, applies the reverse zoom transition, finishes the host
                // activity and then dismisses the dialog; any exception in these steps is printed,
                // and dismiss is skipped if it comes earlier.
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.overridePendingTransition(R.anim.static_animation, R.anim.zoom_out);
                activity.finish();
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
