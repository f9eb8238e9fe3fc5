/*
 * Drives bill pay. The screen shows the balance, a radio button picks the service, and submitting
 * with an account, amount and PIN files a bill, a history entry and an admin notification while
 * lowering the balance. The second test works through the order of the validation checks: account
 * first, then the amount limits, then the service.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.mimedex.quickpayuser.screens.bill.BillPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Bill pay, opened from its dashboard tile. */
public class BillPayTest extends AppTest {

    @Test
    public void theLastChosenServiceIsPaidAndTheBalanceLowered() throws Exception {
        signedIn("Rahim", 1234, 1000);
        BillPayActivity screen = fromDashboard(R.id.billPayLay, BillPayActivity.class);
        assertEquals("Your balance is: 1000 BDT", text(screen, R.id.balanceTv));
        click(screen, R.id.briliantBtn);
        // Tapping a second service unchecks the first, and only the last one chosen is stored as
        // service_type.
        click(screen, R.id.amberBtn);
        assertFalse(((RadioButton) screen.findViewById(R.id.briliantBtn)).isChecked());
        type(screen, R.id.accountEt, "AMB-5521");
        type(screen, R.id.amountEt, "700");
        type(screen, R.id.pinEt, "1234");
        click(screen, R.id.submitBtn);

        Map<?, ?> bills = (Map<?, ?>) read("bill");
        String ts = (String) bills.keySet().iterator().next();
        Map<?, ?> bill = (Map<?, ?>) bills.get(ts);
        assertEquals("Amber IT", bill.get("service_type"));
        assertEquals("AMB-5521", bill.get("account"));
        // amount is stored as a number and comes back as a Long.
        assertEquals(700L, bill.get("amount"));
        assertEquals(uid, bill.get("uid"));
        Map<?, ?> history = (Map<?, ?>) read("history/" + ts);
        assertEquals("Bill", history.get("type"));
        assertEquals("Amber IT", history.get("name"));
        // Paying 700 out of 1000 leaves 300.
        assertEquals(300L, read("users/" + uid + "/balance"));
        assertEquals("You have received a new Bill (Amber IT) Pay request. ",
                notification().getJSONObject("notification").getString("body"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountMinimumAndServiceAreRequired() {
        signedIn("Karim", 1234, 1000);
        BillPayActivity screen = fromDashboard(R.id.billPayLay, BillPayActivity.class);
        type(screen, R.id.amountEt, "100");
        type(screen, R.id.pinEt, "1234");
        click(screen, R.id.submitBtn);
        assertEquals("Account Number required...", error(screen, R.id.accountEt));

        type(screen, R.id.accountEt, "AMB-5521");
        // 19 is below the minimum of 20.
        type(screen, R.id.amountEt, "19");
        click(screen, R.id.submitBtn);
        assertEquals("Minimum bill 20 ...", error(screen, R.id.amountEt));
        // An eleven-digit amount, beyond an int's range, gets the same message.
        type(screen, R.id.amountEt, "99999999999");
        click(screen, R.id.submitBtn);
        assertEquals("Minimum bill 20 ...", error(screen, R.id.amountEt));

        // 20 passes the amount check, but with no service chosen, errorTextView appears and no
        // bill is written.
        type(screen, R.id.amountEt, "20");
        click(screen, R.id.submitBtn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorTextView).getVisibility());
        assertNull(read("bill"));
    }
}
