/*
 * Exercises LoginActivity, starting with a successful login that restores the password and PIN to
 * preferences and moves on to PinActivity. It then covers the messages for malformed input, a
 * wrong password, a blocked account and an account without a database record, and finally the
 * forgot-password bottom sheet. logIn() opens a fresh screen for each attempt. assertOut() checks
 * that a refused attempt leaves no user signed in and starts no screen.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.mimedex.quickpayuser.auth.LoginActivity;
import com.mimedex.quickpayuser.auth.PinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Logging in on the launcher screen, and its forgot-password sheet. */
public class LoginTest extends AppTest {

    @Test
    public void loginSavesThePasswordAndOpensPinWithTheName() {
        // The account is created, then signed out with preferences cleared, so anything found
        // afterwards was written by this login.
        signedIn("Rahim", 1234, 500);
        FirebaseAuth.getInstance().signOut();
        prefs().clearPreferences();
        LoginActivity screen = logIn(email, PASSWORD);
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
        String kept = (String) read("users/" + uid + "/pass");
        // The database copy of the password must be non-empty and must not contain the plain text.
        assertTrue(kept.length() > 0 && !kept.contains(PASSWORD));
        assertEquals(PASSWORD, prefs().getPassword("pass"));
        // The PIN 1234 given to signedIn is restored into preferences by the login.
        assertEquals(1234, (int) prefs().getPIN("app_pin"));
        Intent pin = shadowOf(screen).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("Rahim", pin.getStringExtra("name"));
        // Login finishes itself once PinActivity is started with the account name.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void badInputWrongPasswordBlockedAndUnknownUsersStayOut() {
        // No dot after the @ is rejected as an invalid email before any sign-in.
        LoginActivity screen = logIn("rahim@mail", PASSWORD);
        assertEquals("Invalid Email", error(screen, R.id.emailEt));
        // Five characters fails the six-character minimum on the password field.
        screen = logIn("rahim@mail.com", "12345");
        assertEquals("Please set a pin at-least 6 characters", error(screen, R.id.passEt));

        signedIn("Rahim", 1234, 500);
        // Setting con to true on the record blocks this account even with the right password.
        seed("users/" + uid + "/con", true);
        FirebaseAuth.getInstance().signOut();
        // The wrong password is refused first; then the correct password meets the block.
        assertOut(logIn(email, "secret2"), "Invalid email and password");
        assertOut(logIn(email, PASSWORD), "Sorry, You can't login here... ");
        // nanoTime makes the address unique, so the auth account is new on every run and has no
        // users record.
        String ghost = "ghost" + System.nanoTime() + "@mail.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(ghost, PASSWORD);
        FirebaseAuth.getInstance().signOut();
        assertOut(logIn(ghost, PASSWORD), "User data not found in the database.");
        // None of the refused attempts stored a password on the record.
        assertNull(read("users/" + uid + "/pass"));
    }

    @Test
    public void forgotPasswordSheetSendsTheResetLinkToKnownEmailsOnly() {
        signedIn("Rahim", 1234, 500);
        FirebaseAuth.getInstance().signOut();
        LoginActivity screen = start(LoginActivity.class);
        // An empty email keeps the sheet open with the field in error.
        Dialog sheet = recover(screen, "");
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertEquals("Invalid Email", ((TextView) sheet.findViewById(R.id.emailEt)).getError());
        // A known email closes the sheet and reports the link as sent.
        assertFalse(recover(screen, email).isShowing());
        assertEquals("Reset link send your inbox...", toast());
        // An address with no account gets the failure toast instead.
        recover(screen, "nobody@mail.com");
        assertEquals("Failed to send link...", toast());
    }

    private static LoginActivity logIn(String mail, String pass) {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.emailEt, mail);
        type(screen, R.id.passEt, pass);
        click(screen, R.id.login_btn);
        return screen;
    }

    private static void assertOut(LoginActivity screen, String message) {
        assertEquals(message, toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // No started activity shows the screen stayed where it was.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Opens the forgot-password sheet, enters the email and taps the recovery button; gives the sheet. */
    private static Dialog recover(LoginActivity screen, String mail) {
        click(screen, R.id.forgot_pass);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.emailEt)).setText(mail);
        click(sheet.findViewById(R.id.recoveryBtn));
        return sheet;
    }
}
