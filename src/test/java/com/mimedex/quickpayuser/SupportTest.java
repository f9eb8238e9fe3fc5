/*
 * Seeds the support node, opens the support screen from the dashboard and clicks each card,
 * checking the VIEW intent each click starts. A second test leaves the node unseeded and expects
 * the error toast.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mimedex.quickpayuser.activities.SupportActivity;

import org.junit.Test;

/** The support screen's three contact cards, built from support/sp_. */
public class SupportTest extends AppTest {

    @Test
    public void eachCardOpensItsLink() {
        signedIn("Rahim", 1234, 0);
        seed("support/sp_", map("fb", "quickpay.help", "tg", "quickpay_bd", "wp", "01799999999"));
        SupportActivity screen = fromDashboard(R.id.supportLay, SupportActivity.class);
        // Each seeded value lands in a fixed URI pattern. The wp number also gains a +88 prefix:
        // 01799999999 becomes +8801799999999.
        Object[][] cards = {
                {R.id.ms_card, "fb-messenger://user/quickpay.help"},
                {R.id.tg_card, "https://t.me/quickpay_bd"},
                {R.id.wp_card, "https://api.whatsapp.com/send?phone=+8801799999999"},
        };
        for (Object[] card : cards) {
            click(screen, (int) card[0]);
            // getNextStartedActivity removes the intent it returns, so each pass reads only its
            // own card's launch.
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(card[1], intent.getDataString());
        }
    }

    @Test
    public void noSupportNodeSaysSomethingWentWrong() {
        signedIn("Rahim", 1234, 0);
        fromDashboard(R.id.supportLay, SupportActivity.class);
        assertEquals("Something went wrong...", toast());
    }
}
