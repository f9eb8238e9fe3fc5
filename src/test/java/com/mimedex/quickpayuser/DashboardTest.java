/*
 * Checks MainActivity's home page and menu actions against nodes seeded the way the admin side
 * would write them. The first test covers the user's name, the static DashboardFragment.balance,
 * the notice marquee, the saved admin token, the timed image slider and the tap-to-reveal balance.
 * The others cover a missing user node, a replaced home page, navigation from the tiles, the
 * privacy dialog and the two-step logout.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.mimedex.quickpayuser.activities.AddMoneyActivity;
import com.mimedex.quickpayuser.activities.MainActivity;
import com.mimedex.quickpayuser.activities.SupportActivity;
import com.mimedex.quickpayuser.auth.LoginActivity;
import com.mimedex.quickpayuser.extras.Constants;
import com.mimedex.quickpayuser.fragments.DashboardFragment;
import com.mimedex.quickpayuser.screens.banking.BankingActivity;
import com.mimedex.quickpayuser.screens.bill.BillPayActivity;
import com.mimedex.quickpayuser.screens.bkash.BkashActivity;
import com.mimedex.quickpayuser.screens.cellfin.CellfinActivity;
import com.mimedex.quickpayuser.screens.drive.DriveActivity;
import com.mimedex.quickpayuser.screens.mcash.MCashActivity;
import com.mimedex.quickpayuser.screens.nogod.NagadActivity;
import com.mimedex.quickpayuser.screens.recharge.RechargeActivity;
import com.mimedex.quickpayuser.screens.rocket.RocketActivity;
import com.mimedex.quickpayuser.screens.surecash.SureCashActivity;
import com.mimedex.quickpayuser.screens.ucash.UcashActivity;
import com.mimedex.quickpayuser.screens.upay.UpayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard that MainActivity opens on, its privacy dialog and its logout. */
public class DashboardTest extends AppTest {
    /**
     * These are compared only with the text of the Glide request on the slider.
     */
    private static final String A = "http://127.0.0.1/a.png", B = "http://127.0.0.1/b.png";

    @Test
    public void homeShowsTheUserTheBalanceOnTapTheSlidesAndTheAdminNodes() {
        // The admin nodes are seeded before the screen starts, so the screen's first reads already
        // see them.
        seed("thumbnails", map("t1", map("url", A), "t2", map("url", B)));
        seed("notice", map("note", "Eid offer"));
        seed("tokens", map("token", "admin-token"));
        signedIn("Rahim", 1234, 750);
        MainActivity main = start(MainActivity.class);
        assertEquals("Rahim", text(main, R.id.nameTv));
        assertEquals(750, DashboardFragment.balance);
        assertEquals("Eid offer", text(main, R.id.offer_marquee));
        // The value of the tokens node is saved in prefs under adToken.
        assertEquals("admin-token", prefs().getAdminToken("adToken"));

        // The slider shows the first seeded image, then moves on to the second.
        assertTrue(slide(main).contains("model=" + A));
        // Four seconds later, the slider has moved on to the second image.
        later(4000);
        assertTrue(slide(main).contains("model=" + B));

        // The balance changes after the screen has started. A tap first shows the placeholder
        // text, then the fresh 900 after 2 s, and the placeholder again 3 s after that.
        seed("users/" + uid + "/balance", 900);
        click(main, R.id.balanceView);
        assertEquals("Tap for Balance", text(main, R.id.balanceTv));
        later(2000);
        assertEquals("900", text(main, R.id.balanceTv));
        later(3000);
        assertEquals("Tap for Balance", text(main, R.id.balanceTv));
    }

    @Test
    public void withoutAUserNodeTheWaitClosesAndAReplacedHomePageStopsFollowingTheUser() {
        signedIn("Rahim", 1234, 750);
        // Deleting the user node leaves nothing to show, yet the loading dialog still closes.
        seed("users/" + uid, null);
        start(MainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A second call to signedIn creates a new account, because its email is unique.
        signedIn("Rahim", 1234, 750);
        MainActivity main = start(MainActivity.class);
        TextView replaced = main.findViewById(R.id.nameTv);
        ViewGroup nav = main.findViewById(R.id.bottomNavigation);
        // After the two tab taps, main's nameTv is a different view from replaced. The later
        // rename reaches only the current page, while the old view keeps the first name.
        click(nav.getChildAt(0));
        click(nav.getChildAt(1));
        seed("users/" + uid + "/name", "Karim");
        assertEquals("Karim", text(main, R.id.nameTv));
        assertEquals("Rahim", replaced.getText().toString());
    }

    /** The Glide request on the slider's image. */
    private static String slide(Activity main) {
        // Glide stores its request on the target view under glide_custom_view_target_tag, and the
        // request's text contains model=<url>.
        View image = ((ViewGroup) main.findViewById(R.id.image_slider)).getChildAt(0);
        return String.valueOf(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void withoutANoticeTheMarqueeIsHiddenAndEachTileOpensItsScreen() {
        signedIn("Rahim", 1234, 750);
        MainActivity main = start(MainActivity.class);
        // There is no notice node, so the marquee is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.offer_marquee).getVisibility());
        Object[][] tiles = {
                {R.id.rechargeLay, RechargeActivity.class}, {R.id.DriveLay, DriveActivity.class},
                {R.id.bkashLay, BkashActivity.class}, {R.id.nagadLay, NagadActivity.class},
                {R.id.rocketLay, RocketActivity.class}, {R.id.bankingLay, BankingActivity.class},
                {R.id.cellFinLay, CellfinActivity.class}, {R.id.billPayLay, BillPayActivity.class},
                {R.id.mcashLay, MCashActivity.class}, {R.id.upayLay, UpayActivity.class},
                {R.id.ucashLay, UcashActivity.class}, {R.id.sureCashLay, SureCashActivity.class},
                {R.id.supportLay, SupportActivity.class}, {R.id.addMoneyLay, AddMoneyActivity.class}};
        // next consumes each tile's intent, so every tap is checked against its own screen in
        // table order.
        for (Object[] tile : tiles) {
            click(main, (int) tile[0]);
            next(main, ((Class<?>) tile[1]).asSubclass(Activity.class));
        }
    }

    @Test
    public void privacyButtonShowsThePolicyPage() {
        seed("privacy_policy", map("policy", "http://127.0.0.1/policy.html"));
        signedIn("Rahim", 1234, 750);
        MainActivity main = start(MainActivity.class);
        // The policy URL read at start is stored in Constants.privacy_policy, and the dialog's
        // WebView loads it.
        assertEquals("http://127.0.0.1/policy.html", Constants.privacy_policy);
        click(main, R.id.privacyBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.policy_web);
        assertEquals(Constants.privacy_policy, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void logoutAsksFirstThenSignsOutClearsPrefsAndOpensLogin() {
        signedIn("Rahim", 1234, 750);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.logoutBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog, the user stays signed in, and no screen starts.
        click(dialog.findViewById(R.id.btnCancel));
        assertFalse(dialog.isShowing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.logoutBtn);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnLogout));
        // The user is still signed in 700 ms after confirming and signed out by 800 ms. By then
        // the saved password is gone, the PIN reads 0, LoginActivity has been started and main is
        // finishing.
        later(700);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        later(100);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(prefs().getPassword("pass"));
        assertEquals(0, (int) prefs().getPIN("app_pin"));
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
