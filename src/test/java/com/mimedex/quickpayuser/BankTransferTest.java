/*
 * Drives the bank transfer screen: the user picks a bank from a list dialog, fills in branch,
 * name, account, amount and PIN, and submits. The first test checks the stored order, its history
 * entry, the lowered balance and the admin notification. The second checks each validation message
 * and that nothing reaches bank_transfer.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mimedex.quickpayuser.screens.banking.BankingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Bank transfer, opened from its dashboard tile. */
public class BankTransferTest extends AppTest {

    /** Opens the bank list and taps its second row; returns the list dialog. */
    private static Dialog pickBank(BankingActivity screen) {
        click(screen, R.id.bankSelect);
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView banks = list.findViewById(R.id.bank_recy);
        // The list holds 45 banks, and tapping position 1 picks the bank whose name the button
        // then shows.
        assertEquals(45, banks.getAdapter().getItemCount());
        click(banks.findViewHolderForAdapterPosition(1).itemView);
        // Advances the clock 200 ms before returning; by then, the first test finds the dialog
        // closed.
        later(200);
        return list;
    }

    @Test
    public void aTransferToTheChosenBankIsSentAndLowersTheBalance() throws Exception {
        signedIn("Rahim", 1234, 1000);
        BankingActivity screen = fromDashboard(R.id.bankingLay, BankingActivity.class);
        assertEquals("Select Bank", text(screen, R.id.bankSelect));
        assertFalse(pickBank(screen).isShowing());
        assertEquals("Agrani Bank", text(screen, R.id.bankSelect));
        type(screen, R.id.branchEt, "Motijheel");
        type(screen, R.id.nameEt, "Rahim Uddin");
        type(screen, R.id.bankAcountNumberEt, "0200012345");
        type(screen, R.id.amountEt, "400");
        type(screen, R.id.pinEt, "1234");
        click(screen, R.id.submitBtn);

        Map<?, ?> orders = (Map<?, ?>) read("bank_transfer");
        String ts = (String) orders.keySet().iterator().next();
        Map<?, ?> order = (Map<?, ?>) orders.get(ts);
        // token is removed before the comparison because the test does not fix its value.
        order.remove("token");
        // amount is stored as a number and every other field as text. trxID is empty, status
        // starts as pending, and time_stamp repeats the key.
        assertEquals(map("send_to", "Agrani Bank", "branch", "Motijheel", "name", "Rahim Uddin", "accountNumber",
                "0200012345", "amount", 400L, "email", email, "trxID", "", "time_stamp", ts, "status", "pending",
                "uid", uid), order);
        Map<?, ?> history = (Map<?, ?>) read("history/" + ts);
        assertEquals("Bank Transfer", history.get("type"));
        assertEquals("Agrani Bank", history.get("name"));
        // Sending 400 out of 1000 leaves 600.
        assertEquals(600L, read("users/" + uid + "/balance"));
        JSONObject push = notification().getJSONObject("notification");
        assertEquals("You have received a new Bank transfer request. ", push.getString("body"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bankAndFieldsAreRequiredAndTheMinimumIs100() {
        signedIn("Karim", 1234, 1000);
        BankingActivity screen = fromDashboard(R.id.bankingLay, BankingActivity.class);
        type(screen, R.id.branchEt, "Motijheel");
        type(screen, R.id.nameEt, "Karim");
        type(screen, R.id.bankAcountNumberEt, "0200012345");
        type(screen, R.id.amountEt, "400");
        type(screen, R.id.pinEt, "1234");
        click(screen, R.id.submitBtn);
        // With no bank picked, submitting shows errorTextView.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorTextView).getVisibility());

        pickBank(screen);
        Object[][] checks = {
                {R.id.branchEt, "Branch Name is required..."},
                {R.id.nameEt, "Name is required..."},
                {R.id.bankAcountNumberEt, "Account Number is required..."},
        };
        // Each pass blanks one field, submits, checks that field's message and then restores the
        // saved text, so all the other fields stay valid.
        for (Object[] check : checks) {
            String kept = text(screen, (int) check[0]);
            type(screen, (int) check[0], "");
            click(screen, R.id.submitBtn);
            assertEquals(check[1], error(screen, (int) check[0]));
            type(screen, (int) check[0], kept);
        }
        type(screen, R.id.amountEt, "99");
        click(screen, R.id.submitBtn);
        assertEquals("Minimum amount is 100...", error(screen, R.id.amountEt));
        // 99999999999 is larger than an int's 2147483647, yet it gets the same message as 99.
        type(screen, R.id.amountEt, "99999999999");
        click(screen, R.id.submitBtn);
        assertEquals("Minimum amount is 100...", error(screen, R.id.amountEt));
        // None of the failed submits wrote an order.
        assertNull(read("bank_transfer"));
    }
}
