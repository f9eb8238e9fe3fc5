/*
 * Covers the profile editor. Its fields are filled from the signed-in user's record, and name and
 * phone are saved back under users/<uid>. A password change updates both the saved preference and
 * the Firebase Auth account. A second test walks each validation rule in turn and checks that
 * nothing is written while any of them fails.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.mimedex.quickpayuser.activities.EditActivity;

import org.junit.Test;

/** EditActivity updates the name and phone, and changes the password. */
public class EditProfileTest extends AppTest {

    /**
     * Signs out first so success can only come from a fresh sign-in with the given password;
     * isSuccessful is read straight off the returned Task.
     */
    private boolean signsInWith(String password) {
        FirebaseAuth.getInstance().signOut();
        return FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).isSuccessful();
    }

    @Test
    public void editUpdatesNameAndPhoneAndChangesThePassword() {
        signedIn("Rahim", 1234, 750);
        EditActivity screen = start(EditActivity.class);
        // All four fields are filled from the stored profile before any edit.
        assertEquals("Rahim", text(screen, R.id.nameEt));
        assertEquals("+8801711111111", text(screen, R.id.phoneEt));
        assertEquals(email, text(screen, R.id.emailEt));
        assertEquals("Bangladesh", text(screen, R.id.countryEt));

        type(screen, R.id.nameEt, "Rahim Uddin");
        type(screen, R.id.phoneEt, "+8801822222222");
        // Name and phone are saved together by one tap.
        click(screen, R.id.update_btn);
        assertEquals("Profile update successfully done...", toast());
        assertEquals("Rahim Uddin", read("users/" + uid + "/name"));
        assertEquals("+8801822222222", read("users/" + uid + "/phone"));

        type(screen, R.id.currentEt, PASSWORD);
        type(screen, R.id.newPassEt, "newpass1");
        type(screen, R.id.conPassEt, "newpass1");
        // With all three fields valid, the new password is saved to preferences under "pass" and
        // the three inputs are cleared.
        click(screen, R.id.update_pass_btn);
        assertEquals("newpass1", prefs().getPassword("pass"));
        for (int id : new int[]{R.id.currentEt, R.id.newPassEt, R.id.conPassEt}) {
            assertEquals("", text(screen, id));
        }
        // The auth account itself now accepts the new password.
        assertTrue(signsInWith("newpass1"));

        // The new password is the current one from now on, on this screen too.
        type(screen, R.id.currentEt, "newpass1");
        type(screen, R.id.newPassEt, "newpass2");
        type(screen, R.id.conPassEt, "newpass2");
        click(screen, R.id.update_pass_btn);
        assertEquals("newpass2", prefs().getPassword("pass"));
    }

    @Test
    public void editChecksEachFieldAndChangesNothingUntilAllPass() {
        signedIn("Rahim", 1234, 750);
        EditActivity screen = start(EditActivity.class);
        // An empty name is caught before the phone is looked at.
        type(screen, R.id.nameEt, "");
        click(screen, R.id.update_btn);
        assertEquals("Required", error(screen, R.id.nameEt));
        type(screen, R.id.nameEt, "Karim");
        // A phone of only a space is also reported as Required.
        type(screen, R.id.phoneEt, " ");
        click(screen, R.id.update_btn);
        assertEquals("Required", error(screen, R.id.phoneEt));
        // Neither failed update changed the stored name.
        assertEquals("Rahim", read("users/" + uid + "/name"));

        type(screen, R.id.currentEt, "wrong12");
        type(screen, R.id.newPassEt, "newpass1");
        type(screen, R.id.conPassEt, "newpass1");
        click(screen, R.id.update_pass_btn);
        // The current password is checked first, and a mismatch is reported by toast rather than
        // by a field error.
        assertEquals("Current Password Not Matched!", toast());
        type(screen, R.id.currentEt, PASSWORD);
        // Five characters is one short of the minimum of six; conPassEt still holds newpass1 from
        // before.
        type(screen, R.id.newPassEt, "12345");
        click(screen, R.id.update_pass_btn);
        assertEquals("Password at least 6 digit!", error(screen, R.id.newPassEt));
        type(screen, R.id.newPassEt, "newpass1");
        type(screen, R.id.conPassEt, "newpass2");
        click(screen, R.id.update_pass_btn);
        assertEquals("Password didn't match!", error(screen, R.id.conPassEt));
        // After all three failures, the saved password and the auth account still use the original
        // one.
        assertEquals(PASSWORD, prefs().getPassword("pass"));
        assertTrue(signsInWith(PASSWORD));
    }
}
