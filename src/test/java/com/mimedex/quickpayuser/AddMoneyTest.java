/*
 * Drives the add-money screen, opened from its dashboard tile, against payment methods seeded in
 * the database. addMoney signs a user in with a chosen balance, writes three methods and opens the
 * screen. The tests then fill the form and read back addMoney, history, the balance and the admin
 * notification that was POSTed. The first test checks a full request, the second an empty
 * payment_method node, and the third each required field in turn.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.mimedex.quickpayuser.activities.AddMoneyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Add money, opened from its dashboard tile; the admin's payment numbers fill the cards. */
public class AddMoneyTest extends AppTest {

    private AddMoneyActivity addMoney(int balance) {
        signedIn("Rahim", 1234, balance);
        seed("payment_method/m1", map("payment_type", "Bkash", "number", "01711111111", "type", "Personal"));
        seed("payment_method/m2", map("payment_type", "Nagad", "number", "01822222222", "type", "Agent"));
        seed("payment_method/m3", map("payment_type", "Rocket", "number", "", "type", "Personal"));
        return fromDashboard(R.id.addMoneyLay, AddMoneyActivity.class);
    }

    @Test
    public void aRequestIsSentAndTheBalanceIsLeftAlone() throws Exception {
        AddMoneyActivity screen = addMoney(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_1).getVisibility());
        assertEquals("01711111111", text(screen, R.id.payment_1));
        assertEquals("Personal", text(screen, R.id.in_out_tv));
        assertEquals("Agent", text(screen, R.id.in_out_tv_1));
        // Three methods are seeded, and the last one has an empty number, yet only the first two
        // cards show.
        assertEquals(View.GONE, screen.findViewById(R.id.card_3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.card_4).getVisibility());
        // Tapping a card copies that method's number, so tapping card_2 puts the second method's
        // number on the clipboard.
        click(screen, R.id.card_2);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("01822222222", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // pay_btn_2 picks the second method, which is why the stored request and its history entry
        // carry that method's payment_type.
        click(screen, R.id.pay_btn_2);
        type(screen, R.id.payment_number_et, "01933333333");
        type(screen, R.id.amountEt, "1000");
        type(screen, R.id.transition_idEt, "8N7A6D5C");
        click(screen, R.id.confirm_btn);

        Map<?, ?> requests = (Map<?, ?>) read("addMoney");
        // The request's key is its timestamp, and the same key indexes its history entry.
        String ts = (String) requests.keySet().iterator().next();
        Map<?, ?> request = (Map<?, ?>) requests.get(ts);
        assertEquals("Nagad", request.get("type"));
        assertEquals("01933333333", request.get("number"));
        assertEquals("1000", request.get("amount"));
        assertEquals("8N7A6D5C", request.get("trxID"));
        assertEquals(uid, request.get("uid"));
        Map<?, ?> history = (Map<?, ?>) read("history/" + ts);
        assertEquals("Add Money", history.get("name"));
        assertEquals("Nagad", history.get("type"));
        assertEquals("You have received a new Add Money request. ",
                notification().getJSONObject("notification").getString("body"));
        // After submitting, a dialog is showing and the balance is still 500. The request is
        // recorded, but nothing is credited.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(500L, read("users/" + uid + "/balance"));
    }

    @Test
    public void withoutPaymentMethodsTheWaitCloses() {
        signedIn("Rahim", 1234, 0);
        fromDashboard(R.id.addMoneyLay, AddMoneyActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void numberAmountTrxIdAndMethodAreRequiredAndBackCloses() {
        AddMoneyActivity screen = addMoney(0);
        // A ten-digit number gets "Required!" on that field, while the eleven-digit number used
        // later passes.
        type(screen, R.id.payment_number_et, "0193333333");
        type(screen, R.id.amountEt, "1000");
        type(screen, R.id.transition_idEt, "8N7A6D5C");
        click(screen, R.id.confirm_btn);
        assertEquals("Required!", error(screen, R.id.payment_number_et));

        type(screen, R.id.payment_number_et, "01933333333");
        // Each later step fixes the field from the step before and blanks the next one, so only
        // one field is in error at a time.
        type(screen, R.id.amountEt, "");
        click(screen, R.id.confirm_btn);
        assertEquals("Required!", error(screen, R.id.amountEt));

        type(screen, R.id.amountEt, "1000");
        type(screen, R.id.transition_idEt, "");
        click(screen, R.id.confirm_btn);
        assertEquals("Required!", error(screen, R.id.transition_idEt));

        type(screen, R.id.transition_idEt, "8N7A6D5C");
        click(screen, R.id.confirm_btn);
        // With every field valid but no pay button pressed, submitting only shows a toast and
        // writes nothing under addMoney.
        assertEquals("Please select payment method!", toast());
        assertNull(read("addMoney"));

        click(screen, R.id.back_btn);
        // back_btn finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
