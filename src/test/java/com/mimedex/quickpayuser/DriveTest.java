/*
 * Drives the drive-pack screen through Robolectric. The screen is opened from the dashboard
 * against packs seeded under drive_packages and the stored user balance. tab() switches the pager
 * and hands back that page's view, and order() taps a page's single row and fills in the order
 * sheet. The tests check how a pack is priced and shown, and what a successful order writes:
 * order, history, balance and admin notification. They also check that the balance is read as
 * stored at order time, that a destroyed screen ignores later packs, that each tab filters by
 * operator, and that orders above the balance are refused.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mimedex.quickpayuser.screens.drive.DriveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Drive packs, one tab per operator, each listing that operator's packages. */
public class DriveTest extends AppTest {

    /**
     * Tab labels in screen order. The third test pairs index i with operators[i], so the last tab,
     * TEL, is the one left without a pack.
     */
    private static final String[] TABS = {"GP", "SKITTO", "AIRTEL", "ROBI", "BL", "TEL"};

    /** The page of tab i, shown. */
    private static View tab(DriveActivity screen, int i) {
        ((ViewPager2) screen.findViewById(R.id.offer_view_pager)).setCurrentItem(i, false);
        // Lets pending main-thread work run so the selected page's fragment is created and
        // attached before it is looked up by tag.
        idle();
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" followed by its item id,
        // which is the position unless getItemId is overridden; requireView fails if the page has
        // no view yet.
        return screen.getSupportFragmentManager().findFragmentByTag("f" + i).requireView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the page's only row and orders it for the number; returns the order sheet. */
    private static Dialog order(View page, String number) {
        RecyclerView rows = page.findViewById(R.id.operator_recycler);
        // The page must hold exactly one pack, so that child 0 is the row being ordered.
        assertEquals(1, rows.getAdapter().getItemCount());
        click(rows.getChildAt(0));
        // Tapping the row opens the order sheet as the newest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.numberEt)).setText(number);
        // The sheet is returned so callers can read field errors or submit again after correcting
        // the number.
        click(sheet.findViewById(R.id.submitBtn));
        return sheet;
    }

    @Test
    public void aPackIsOrderedFromItsOperatorsTab() throws Exception {
        // The third argument is the starting balance: 300 here, so ordering the 250 pack leaves
        // 50.
        signedIn("Rahim", 1234, 300);
        // The seeded "discount" field holds the selling price, while the row shows the saving as
        // regularPrice minus it.
        seed("drive_packages/p1", map("operator", "Grameenphone", "offerName", "10GB", "duration", "30",
                "regularPrice", "300", "discount", "250"));
        DriveActivity screen = fromDashboard(R.id.DriveLay, DriveActivity.class);
        View row = ((RecyclerView) tab(screen, 0).findViewById(R.id.operator_recycler)).getChildAt(0);
        assertEquals("10GB", text(row, R.id.min_mb_tv));
        assertEquals("30 Days", text(row, R.id.duration_tv));
        assertEquals("Regular ৳300", text(row, R.id.regular_tv));
        // 300 - 250 = 50 is the saving shown; the 250 itself is the price on the next line.
        assertEquals("Discount ৳50", text(row, R.id.discount_tv));
        assertEquals("৳250", text(row, R.id.price_tv));

        // Ten digits: the sheet puts the number field in error and submits nothing.
        Dialog sheet = order(tab(screen, 0), "0171111111");
        assertEquals("Phone number must be 11 digits", ((TextView) sheet.findViewById(R.id.numberEt)).getError());
        ((TextView) sheet.findViewById(R.id.numberEt)).setText("01711111111");
        click(sheet.findViewById(R.id.submitBtn));

        Map<?, ?> orders = (Map<?, ?>) read("drive_order");
        // Orders are keyed by a timestamp string, and the history entry for the same order uses
        // that key too, so ts links the two.
        String ts = (String) orders.keySet().iterator().next();
        Map<?, ?> order = (Map<?, ?>) orders.get(ts);
        assertEquals("Grameenphone", order.get("operator"));
        // The order's offerName joins the offer and the formatted duration with two spaces.
        assertEquals("10GB  30 Days", order.get("offerName"));
        assertEquals("250", order.get("price"));
        assertEquals("01711111111", order.get("number"));
        assertEquals(uid, order.get("uid"));
        Map<?, ?> history = (Map<?, ?>) read("history/" + ts);
        assertEquals("Drive Pack", history.get("type"));
        assertEquals(50L, read("users/" + uid + "/balance"));
        assertEquals("Drive Order", notification().getJSONObject("notification").getString("title"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOrderTakesTheBalanceAsStoredNowAndAClosedScreenStopsFollowingThePacks() {
        // Starts with 100, which on its own could not pay for the 250 pack.
        signedIn("Rahim", 1234, 100);
        seed("drive_packages/p1", map("operator", "Grameenphone", "offerName", "10GB", "duration", "30",
                "regularPrice", "300", "discount", "250"));
        DriveActivity screen = fromDashboard(R.id.DriveLay, DriveActivity.class);
        // Raised to 400 after the screen has loaded, so a balance taken at startup would refuse
        // the order. 400 - 250 = 150 shows the stored value was read when ordering.
        seed("users/" + uid + "/balance", 400);
        order(tab(screen, 0), "01711111111");
        assertEquals(150L, read("users/" + uid + "/balance"));

        // A second screen built directly rather than from the dashboard, whose Skitto tab starts
        // empty.
        ActivityController<DriveActivity> closed = Robolectric.buildActivity(DriveActivity.class).setup();
        View noData = tab(closed.get(), 1).findViewById(R.id.no_data);
        // Destroys the screen while keeping a reference to its no-data view.
        closed.pause().stop().destroy();
        seed("drive_packages/p2", map("operator", "Skitto", "offerName", "5GB", "duration", "7",
                "regularPrice", "150", "discount", "120"));
        // The Skitto pack seeded after destruction must not reach the closed screen, so its
        // empty-state view stays visible.
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    @Test
    public void eachTabListsOnlyItsOperatorAndAPackBeyondTheBalanceIsRefused() {
        signedIn("Karim", 1234, 100);
        // One operator name per tab, in TABS order; the null entry leaves the sixth tab without
        // any pack.
        String[] operators = {"Grameenphone", "Skitto", "Airtel", "Robi", "Banglalink", null};
        // Only five packs are seeded, which skips the null operator.
        for (int i = 0; i < 5; i++) {
            seed("drive_packages/p" + i, map("operator", operators[i], "offerName", operators[i] + " 5GB",
                    "duration", "7", "regularPrice", "150", "discount", "120"));
        }
        DriveActivity screen = fromDashboard(R.id.DriveLay, DriveActivity.class);
        TabLayout tabs = screen.findViewById(R.id.offer_tab_lay);
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(TABS[i], tabs.getTabAt(i).getText());
            View page = tab(screen, i);
            RecyclerView rows = page.findViewById(R.id.operator_recycler);
            boolean none = operators[i] == null;
            // The tab label is the assertion message, naming the failing tab. Each seeded tab
            // shows one row and the empty one shows none.
            assertEquals(TABS[i], none ? 0 : 1, rows.getAdapter().getItemCount());
            assertEquals(TABS[i], none ? View.VISIBLE : View.GONE, page.findViewById(R.id.no_data).getVisibility());
            if (!none) assertEquals(operators[i] + " 5GB", text(rows.getChildAt(0), R.id.min_mb_tv));
        }
        // Tab 3 is Robi; its pack costs 120 against a balance of 100.
        order(tab(screen, 3), "01711111111");
        assertEquals("Insufficient balance for the transfer.", toast());
        // A refused order writes no drive_order node and leaves the balance at 100.
        assertNull(read("drive_order"));
        assertEquals(100L, read("users/" + uid + "/balance"));
    }
}
