/*
 * Opens each wallet transfer screen from its dashboard tile and submits it. Each submit is checked
 * against the transfer and history records, the balance and the push notification. A second test
 * walks the form's checks in order on one screen and confirms that nothing is written until all
 * pass. A third shows that a credit made after a screen loaded is kept. The WALLETS table drives
 * the first test.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.mimedex.quickpayuser.screens.bkash.BkashActivity;
import com.mimedex.quickpayuser.screens.cellfin.CellfinActivity;
import com.mimedex.quickpayuser.screens.mcash.MCashActivity;
import com.mimedex.quickpayuser.screens.nogod.NagadActivity;
import com.mimedex.quickpayuser.screens.rocket.RocketActivity;
import com.mimedex.quickpayuser.screens.surecash.SureCashActivity;
import com.mimedex.quickpayuser.screens.ucash.UcashActivity;
import com.mimedex.quickpayuser.screens.upay.UpayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The eight wallet transfer screens, each opened from its dashboard tile. */
public class WalletTransferTest extends AppTest {

    /**
     * Each row holds a tile id, an activity class and a service name. The service name picks out
     * the wallet's own transfer and is also the name expected in history.
     */
    private static final Object[][] WALLETS = {
            {R.id.bkashLay, BkashActivity.class, "Bkash"},
            {R.id.nagadLay, NagadActivity.class, "Nagad"},
            {R.id.rocketLay, RocketActivity.class, "Rocket"},
            {R.id.mcashLay, MCashActivity.class, "MCash"},
            {R.id.upayLay, UpayActivity.class, "Upay"},
            {R.id.ucashLay, UcashActivity.class, "uCash"},
            {R.id.sureCashLay, SureCashActivity.class, "SureCash"},
            {R.id.cellFinLay, CellfinActivity.class, "CellFin"},
    };

    @Test
    public void eachWalletSendsATransferAndLowersTheBalance() throws Exception {
        signedIn("Rahim", 1234, 5000);
        // Tracks the expected balance: each submit takes 100, so after the eighth wallet 5000 has
        // fallen to 4200.
        int balance = 5000;
        for (Object[] wallet : WALLETS) {
            @SuppressWarnings("unchecked")
            Activity screen = fromDashboard((int) wallet[0], (Class<? extends Activity>) wallet[1]);
            type(screen, R.id.numberEt, "01711111111");
            type(screen, R.id.amountEt, "100");
            type(screen, R.id.pinEt, "1234");
            // agentBtn chooses the account type, read back as Agent in the order.
            click(screen, R.id.agentBtn);
            click(screen, R.id.submitBtn);
            balance -= 100;

            Map<?, ?> transfers = (Map<?, ?>) read("transfer");
            // Transfers from earlier wallets stay in the node, so the entry whose service matches
            // this wallet is found. Its key is reused to read history.
            String ts = null;
            for (Map.Entry<?, ?> e : transfers.entrySet()) {
                if (wallet[2].equals(((Map<?, ?>) e.getValue()).get("service"))) ts = (String) e.getKey();
            }
            Map<?, ?> order = (Map<?, ?>) transfers.get(ts);
            assertEquals(wallet[2], order.get("service"));
            assertEquals("Agent", order.get("account_type"));
            // Amounts come back from the database as Long.
            assertEquals(100L, order.get("amount"));
            assertEquals(uid, order.get("uid"));
            Map<?, ?> history = (Map<?, ?>) read("history/" + ts);
            assertEquals(wallet[2], history.get("name"));
            assertEquals("pending", history.get("status"));
            // The balance is checked after every wallet, so a lost or doubled deduction fails at
            // the wallet that caused it.
            assertEquals((long) balance, read("users/" + uid + "/balance"));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Each submit also sends a push whose notification title is New Request.
            JSONObject push = notification();
            assertEquals("New Request", push.getJSONObject("notification").getString("title"));
        }
    }

    @Test
    public void formChecksComeInOrderAndNothingIsSentUntilAllPass() {
        // This account starts with 80, so 60 is affordable and 90 is not.
        signedIn("Karim", 1234, 80);
        BkashActivity screen = fromDashboard(R.id.bkashLay, BkashActivity.class);
        type(screen, R.id.numberEt, "0171");
        click(screen, R.id.submitBtn);
        // 0171 has four digits, short of eleven.
        assertEquals("Must be 11 digit number...", error(screen, R.id.numberEt));

        type(screen, R.id.numberEt, "01711111111");
        type(screen, R.id.amountEt, "49");
        click(screen, R.id.submitBtn);
        assertEquals("Minimum amount 50 ...", error(screen, R.id.amountEt));
        // An eleven-digit amount, beyond an int's range, gets the same minimum message as 49.
        type(screen, R.id.amountEt, "99999999999");
        click(screen, R.id.submitBtn);
        assertEquals("Minimum amount 50 ...", error(screen, R.id.amountEt));

        type(screen, R.id.amountEt, "60");
        type(screen, R.id.pinEt, "123");
        click(screen, R.id.submitBtn);
        assertEquals("Your pin should be at least 4 characters...", error(screen, R.id.pinEt));

        type(screen, R.id.pinEt, "1234");
        click(screen, R.id.submitBtn);
        // Every field passes, but no account type has been chosen yet. Pressing personalBtn below
        // gets past this.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorTextView).getVisibility());

        click(screen, R.id.personalBtn);
        type(screen, R.id.pinEt, "4321");
        click(screen, R.id.submitBtn);
        // 4321 differs from the 1234 given to signedIn.
        assertEquals("Your pin is wrong...", toast());

        type(screen, R.id.amountEt, "90");
        type(screen, R.id.pinEt, "1234");
        click(screen, R.id.submitBtn);
        // 90 is above the balance of 80, and it is refused only after the pin check has passed.
        assertEquals("Insufficient balance for the transfer.", toast());
        // None of the refused submits wrote a transfer or changed the balance.
        assertNull(read("transfer"));
        assertEquals(80L, read("users/" + uid + "/balance"));
    }

    @Test
    public void aCreditThatArrivesWhileTheScreenIsOpenIsKept() {
        signedIn("Rahim", 1234, 100);
        NagadActivity screen = fromDashboard(R.id.nagadLay, NagadActivity.class);
        // The balance rises to 1000 after the screen opened with 100. The transfer of 300 must
        // come off the current 1000, leaving 700, not off the stale 100.
        seed("users/" + uid + "/balance", 1000);
        type(screen, R.id.numberEt, "01711111111");
        type(screen, R.id.amountEt, "300");
        type(screen, R.id.pinEt, "1234");
        click(screen, R.id.personalBtn);
        click(screen, R.id.submitBtn);
        assertEquals(700L, read("users/" + uid + "/balance"));
    }
}
