/*
 * Walks mobile recharge from start to finish. RechargeActivity is opened from the dashboard with
 * contacts permission granted, and after a valid number it shows the operator bottom sheet.
 * RechargeDetailsActivity then checks amount, PIN, recharge type and balance before an order is
 * written. A before-each step resets Dexter's static instance so permission state does not carry
 * between tests. The nested Contacts provider serves a one-entry phone book for the contact-list
 * test.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.mimedex.quickpayuser.activities.MainActivity;
import com.mimedex.quickpayuser.screens.recharge.RechargeActivity;
import com.mimedex.quickpayuser.screens.recharge.RechargeDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Map;

/** Mobile recharge, from the dashboard tile through the operator sheet to the details screen. */
public class RechargeTest extends AppTest {

    /**
     * Dexter keeps its instance in a static that outlives each test's Application (as FirebaseApp's does); a screen
     * opened without the permission in an earlier test would leave it "requesting" and refusing every later check.
     */
    @Before
    public void freshDexter() throws Exception {
        // Reflection reaches Dexter's private static field; getDeclaredField throws if the field
        // is absent, failing every test at setup.
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // For a static field the target object is null; setting the value to null clears the
        // instance, so no request state from an earlier test remains.
        instance.set(null, null);
    }

    /**
     * The recharge screen with READ_CONTACTS granted (Dexter then asks no screen of its own) and the contacts task run
     * in place.
     */
    private static RechargeActivity recharge() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Runs AsyncTask work on the calling thread, so contacts are loaded before the screen is
        // returned.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return fromDashboard(R.id.rechargeLay, RechargeActivity.class);
    }

    private static void pick(int operator) {
        // The operator choices are in the most recent dialog, the operator sheet.
        click(ShadowDialog.getLatestDialog().findViewById(operator));
    }

    private static RechargeDetailsActivity details() {
        RechargeActivity screen = recharge();
        // Eleven digits passes the number check, and the sheet is answered with Robi.
        type(screen, R.id.rechargeEdit, "01711111111");
        click(screen, R.id.submitBtn);
        pick(R.id.robiLay);
        return next(screen, RechargeDetailsActivity.class);
    }

    @Test
    public void rechargeIsOrderedWithTheOperatorChosenLast() throws Exception {
        signedIn("Rahim", 1234, 500);
        RechargeActivity screen = recharge();
        type(screen, R.id.rechargeEdit, "0171111111");
        click(screen, R.id.submitBtn);
        // Ten digits is refused before any sheet opens.
        assertEquals("Enter your valid number with country code", error(screen, R.id.rechargeEdit));

        type(screen, R.id.rechargeEdit, "01711111111");
        click(screen, R.id.submitBtn);
        Dialog sheet = ShadowDialog.getLatestDialog();
        int[] operators = {R.id.gpLay, R.id.skittoLay, R.id.robiLay, R.id.airtelLay, R.id.blLay, R.id.teletalkLay};
        for (int id : operators) {
            // All six operators must be visible on the sheet.
            assertTrue(sheet.findViewById(id).isShown());
        }
        pick(R.id.robiLay);
        RechargeDetailsActivity details = next(screen, RechargeDetailsActivity.class);
        // The chosen operator travels to the details screen as the operator_type extra.
        assertEquals("Robi", details.getIntent().getStringExtra("operator_type"));
        assertEquals("01711111111", text(details, R.id.operatorNumber));
        // The shown balance is the 500 given at sign-in.
        assertEquals("Your balance is: 500 BDT", text(details, R.id.balanceTv));

        // Reopening the sheet on the details screen replaces Robi with Airtel; the order must use
        // this last choice.
        click(details, R.id.selectOperator);
        pick(R.id.airtelLay);
        type(details, R.id.amountEt, "120");
        type(details, R.id.pinEt, "1234");
        click(details, R.id.prepaidBtn);
        click(details, R.id.rechargeBtn);

        Map<?, ?> orders = (Map<?, ?>) read("recharge");
        String ts = (String) orders.keySet().iterator().next();
        Map<?, ?> order = (Map<?, ?>) orders.get(ts);
        assertEquals("01711111111", order.get("number"));
        assertEquals("Airtel", order.get("operatorName"));
        // The amount is stored as a number and read back as Long.
        assertEquals(120L, order.get("amount"));
        assertEquals("Prepaid", order.get("recharge_type"));
        assertEquals(uid, order.get("uid"));
        Map<?, ?> history = (Map<?, ?>) read("history/" + ts);
        assertEquals("Recharge", history.get("type"));
        assertEquals("Airtel", history.get("name"));
        // 500 - 120 = 380 remains.
        assertEquals(380L, read("users/" + uid + "/balance"));
        assertEquals("Recharge Order", notification().getJSONObject("notification").getString("title"));

        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        // Closing the success dialog returns to MainActivity and finishes the details screen.
        click(success.findViewById(R.id.closeBtn));
        next(details, MainActivity.class);
        assertTrue(details.isFinishing());
    }

    @Test
    public void detailsChecksComeInOrderAndNothingIsSentUntilAllPass() {
        // A balance of 50 lets every earlier check pass before the balance check refuses 60.
        signedIn("Karim", 1234, 50);
        RechargeDetailsActivity details = details();
        // 19 is one below the minimum of 20.
        type(details, R.id.amountEt, "19");
        click(details, R.id.rechargeBtn);
        assertEquals("Minimum recharge 20 ...", error(details, R.id.amountEt));

        type(details, R.id.amountEt, "60");
        type(details, R.id.pinEt, "123");
        click(details, R.id.rechargeBtn);
        // Amount 60 now passes, so the PIN length check is next.
        assertEquals("Your pin should be at least 4 characters...", error(details, R.id.pinEt));

        type(details, R.id.pinEt, "4321");
        click(details, R.id.rechargeBtn);
        // The PIN length passes but no recharge type is chosen, so the error text is shown before
        // the PIN itself is checked.
        assertEquals(View.VISIBLE, details.findViewById(R.id.errorTextView).getVisibility());

        click(details, R.id.postpaidBtn);
        click(details, R.id.rechargeBtn);
        // With a type chosen, the wrong PIN is reported by toast.
        assertEquals("Your pin is wrong...", toast());

        type(details, R.id.pinEt, "1234");
        click(details, R.id.rechargeBtn);
        // The PIN is correct, but 60 exceeds the balance of 50, so no recharge order is written
        // and the balance stays unchanged.
        assertEquals("Insufficient balance for the transfer.", toast());
        assertNull(read("recharge"));
        assertEquals(50L, read("users/" + uid + "/balance"));
    }

    /** The phone book as the contacts provider serves it: one contact with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The contacts listing returns one contact, id "7", named Karim.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{"_id", "display_name"});
                contacts.addRow(new Object[]{"7", "Karim"});
                return contacts;
            }
            // Any other URI is treated as the phone lookup, matched by the contact id in the first
            // selection argument; other ids get an empty cursor.
            MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
            if ("7".equals(args[0])) phones.addRow(new Object[]{"01822222222"});
            return phones;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aContactTappedFillsTheNumber() {
        signedIn("Rahim", 1234, 500);
        // Registers the provider under the contacts authority so the screen's contact queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        RechargeActivity screen = recharge();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View row = list.getChildAt(0);
        // Null here means the list had no laid-out rows.
        assertNotNull("contacts not listed", row);
        assertEquals("Karim", ((TextView) row.findViewById(R.id.contactName)).getText().toString());
        click(row);
        // Tapping the contact copies its number into the recharge field.
        assertEquals("01822222222", text(screen, R.id.rechargeEdit));
    }
}
