/*
 * Drives the registration screen under Robolectric. The first test reaches it through the login
 * screen's link, changes the country in the picker dialog, submits a valid form, and then checks
 * the signed-in account, the whole users node, the saved PIN and password, and the hand-off to the
 * PIN screen. The second test submits again and again, each time with one more field put right, to
 * prove the order of the field checks. It ends on an address that is already registered. Both
 * tests submit through fill, so every submit types all six fields the same way.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.mimedex.quickpayuser.auth.LoginActivity;
import com.mimedex.quickpayuser.auth.PinActivity;
import com.mimedex.quickpayuser.auth.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Registration, reached from the login screen's registration link. */
public class RegisterTest extends AppTest {

    @Test
    public void registerMakesTheAccountAndUserNodeAndOpensPin() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.reg_btn);
        RegisterActivity screen = next(login, RegisterActivity.class);
        // The form opens with Bangladesh picked and its dialling code 880 already in the phone
        // field.
        assertEquals("Bangladesh", text(screen, R.id.countryEt));
        assertEquals("880", text(screen, R.id.phoneEt));
        click(screen, R.id.countryEt);
        // The country picker opens as a dialog, not as part of the activity's views, so it is
        // reached through ShadowDialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((TextView) picker.findViewById(com.hbb20.R.id.editText_search)).setText("Nepal");
        // Runs pending main-thread work so the list shows the result of the Nepal search before it
        // is read.
        idle();
        RecyclerView list = picker.findViewById(com.hbb20.R.id.recycler_countryDialog);
        // A RecyclerView has no child rows until it is measured and laid out, so that is done by
        // hand here; without it getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        click(list.getChildAt(0));
        assertEquals("Nepal", text(screen, R.id.countryEt));
        // Picking Nepal also swaps the dialling code: 880 becomes 977.
        assertEquals("977", text(screen, R.id.phoneEt));

        // The number is appended to the code already there, so 977 plus 1711111111 yields the
        // +9771711111111 expected in the user node.
        type(screen, R.id.phoneEt, text(screen, R.id.phoneEt) + "1711111111");
        // A nanoTime suffix keeps the address unique, because the auth service refuses an email it
        // has already registered in the same run.
        String mail = "rahim" + System.nanoTime() + "@mail.com";
        fill(screen, mail, "1234", "secret1");
        assertEquals(mail, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        String uid = FirebaseAuth.getInstance().getUid();
        Map<?, ?> user = (Map<?, ?>) read("users/" + uid);
        // The joined value must be a 13-digit string, the width of a millisecond timestamp.
        assertTrue(((String) user.get("joined")).matches("\\d{13}"));
        String password = (String) user.get("password");
        // The stored password must be non-empty and must not contain the typed secret1, while the
        // preferences below keep the plain value.
        assertTrue(password.length() > 0 && !password.contains("secret1"));
        // The whole node is compared, so any extra or missing key fails. Numbers compare as Long,
        // hence 1234L and 0L. The joined and password values are copied from the node because they
        // are checked above.
        assertEquals(map("name", "Rahim", "email", mail, "country", "Nepal", "phone", "+9771711111111",
                "pin", 1234L, "deposit", 0L, "balance", 0L, "status", false, "googleReg", false, "con", false,
                "joined", user.get("joined"), "profile_img", "", "uid", uid, "token", "", "password", password), user);
        assertEquals(1234, (int) prefs().getPIN("app_pin"));
        assertEquals("secret1", prefs().getPassword("pass"));
        // Registration finishes this screen and opens the PIN screen, which shows the new name.
        assertTrue(screen.isFinishing());
        assertEquals("Rahim", text(next(screen, PinActivity.class), R.id.nameTV));
    }

    @Test
    public void formChecksComeInOrderAndAnUsedEmailIsRefused() {
        // The account made here is signed out but kept, so submitting its address later hits the
        // in-use check.
        signedIn("Karim", 1234, 0);
        FirebaseAuth.getInstance().signOut();
        RegisterActivity screen = start(RegisterActivity.class);
        // An empty submit stops at the name, the first check.
        click(screen, R.id.register_btn);
        assertEquals("Required", error(screen, R.id.nameEt));
        // The name now passes, and karim@mail fails the email format check.
        fill(screen, "karim@mail", "1234", "secret1");
        assertEquals("Invalid Email", error(screen, R.id.emailEt));
        // Each following step puts right the field that failed before and breaks the next one.
        // This proves the order: pin length, pin match, password length, password match.
        fill(screen, email, "123", "secret1");
        assertEquals("Please set a pin at-least 4 characters", error(screen, R.id.pinEt));
        // Only pinEt changes, so the confirmation still holds 123 and the two pins differ.
        type(screen, R.id.pinEt, "1235");
        click(screen, R.id.register_btn);
        assertEquals("Pin didn't match!", error(screen, R.id.conPinEt));
        fill(screen, email, "1234", "12345");
        assertEquals("Please set a pin at-least 6 characters", error(screen, R.id.passEt));
        type(screen, R.id.passEt, "secret1");
        type(screen, R.id.conPassEt, "secret2");
        click(screen, R.id.register_btn);
        assertEquals("Password didn't match!", error(screen, R.id.conPassEt));
        // No account is created while any field check fails.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        fill(screen, email, "1234", "secret1");
        // The auth service's in-use message reaches the user behind the app's own prefix.
        assertEquals("Account creation failed: The email address is already in use by another account.", toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The users node still holds a single child, so the refused attempt wrote nothing.
        assertEquals(1, ((Map<?, ?>) read("users")).size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Fills the form (name Rahim, the phone as it stands) and submits it. */
    private static void fill(RegisterActivity screen, String mail, String pin, String pass) {
        type(screen, R.id.nameEt, "Rahim");
        type(screen, R.id.emailEt, mail);
        // Pin and password are each typed into both the field and its confirmation, so matching
        // values pass both match checks.
        type(screen, R.id.pinEt, pin);
        type(screen, R.id.conPinEt, pin);
        type(screen, R.id.passEt, pass);
        type(screen, R.id.conPassEt, pass);
        click(screen, R.id.register_btn);
    }
}
