/*
 * Checks MainActivity's bottom navigation and the pages it puts into fragment_container. Tests tap
 * a navigation child by its 0-based index: 0 is history, 1 is home (the dashboard) and 2 is
 * profile. The history tests seed records through entry() and check that only the signed-in user's
 * are listed, each coloured by status and opening a detail popup. The profile test reads the
 * user's fields and follows the edit button.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimedex.quickpayuser.activities.EditActivity;
import com.mimedex.quickpayuser.activities.MainActivity;
import com.mimedex.quickpayuser.adaperts.history.HistoryAdapter;
import com.mimedex.quickpayuser.fragments.DashboardFragment;
import com.mimedex.quickpayuser.fragments.HistoryFragment;
import com.mimedex.quickpayuser.fragments.ProfileFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The bottom navigation of MainActivity and the history and profile pages it shows. */
public class NavigationTest extends AppTest {

    @Test
    public void bottomNavigationStartsOnHomeAndEachItemShowsItsPage() {
        signedIn("Rahim", 1234, 750);
        MainActivity main = start(MainActivity.class);
        ViewGroup nav = main.findViewById(R.id.bottomNavigation);
        // Item 1, the middle one, is selected on start and the dashboard is shown.
        assertTrue(nav.getChildAt(1).isSelected());
        assertTrue(page(main) instanceof DashboardFragment);
        Class<?>[] pages = {HistoryFragment.class, DashboardFragment.class, ProfileFragment.class};
        // Visiting 0, then 2, then back to 1 also covers returning home from another page. pages
        // is indexed by item, not by visiting order.
        for (int item : new int[]{0, 2, 1}) {
            click(nav.getChildAt(item));
            assertTrue(nav.getChildAt(item).isSelected());
            assertEquals(pages[item], page(main).getClass());
        }
    }

    private static Object page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** MainActivity with bottom navigation item (0-based) tapped. */
    private static MainActivity open(int item) {
        MainActivity main = start(MainActivity.class);
        click(((ViewGroup) main.findViewById(R.id.bottomNavigation)).getChildAt(item));
        return main;
    }

    private static Object entry(String user, String name, String status) {
        // A history record for the given user uid; trxID is empty and time is a fixed millisecond
        // value.
        return map("name", name, "type", "Agent", "trxID", "", "amount", "100", "status", status,
                "time", "1700000000000", "uid", user);
    }

    @Test
    public void historyListsTheUsersEntriesColouredByStatusAndOpensADetail() {
        signedIn("Rahim", 1234, 750);
        // Three entries belong to the user and one to another user, which must not be listed.
        seed("history", map("1", entry(uid, "Bkash", "pending"), "2", entry(uid, "Nagad", "success"),
                "3", entry(uid, "Rocket", "cancelled"), "4", entry("someone-else", "Upay", "pending")));
        MainActivity main = open(0);
        RecyclerView list = main.findViewById(R.id.historyRecycler);
        assertTrue(list.getAdapter() instanceof HistoryAdapter);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.noData).getVisibility());
        // Expected status colours in key order: pending is pink, success is green_10, cancelled is
        // red_transparent.
        int[] colours = {R.color.pink, R.color.green_10, R.color.red_transparent};
        // Each row's title joins name and type with three spaces; rows appear in key order 1, 2,
        // 3.
        String[] names = {"Bkash   Agent", "Nagad   Agent", "Rocket   Agent"};
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.order_id)).getText().toString());
            assertEquals(main.getColor(colours[i]), ((TextView) row.findViewById(R.id.statusTv)).getCurrentTextColor());
        }
        // Position 1 is Nagad, the success entry, so the popup must show that record.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Nagad", ((TextView) popup.findViewById(R.id.serviceName)).getText().toString());
        assertEquals("success", ((TextView) popup.findViewById(R.id.statusTv)).getText().toString());
    }

    @Test
    public void historyWithOnlyAnotherUsersEntriesShowsNoData() {
        signedIn("Rahim", 1234, 750);
        // The only entry belongs to someone else, so the user's list is empty.
        seed("history/1", entry("someone-else", "Upay", "pending"));
        MainActivity main = open(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.noData).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.historyRecycler).getVisibility());
    }

    @Test
    public void profileShowsTheUserAndOpensEdit() {
        signedIn("Rahim", 1234, 750);
        MainActivity main = open(2);
        assertEquals("Rahim", text(main, R.id.name_tv));
        assertEquals(email, text(main, R.id.email_tv));
        assertEquals("+8801711111111", text(main, R.id.phone_tv));
        assertEquals("Bangladesh", text(main, R.id.country_tv));
        // The expected join time is formatted here with the same pattern and the JVM's default
        // zone and locale rather than hard-coded.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy hh:mm aa").format(new Date(1700000000000L)),
                text(main, R.id.join_tv));
        click(main, R.id.editBtn);
        // The edit button opens EditActivity.
        next(main, EditActivity.class);
    }
}
