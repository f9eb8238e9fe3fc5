// Stand-in for Firebase Authentication's FirebaseUser: one account of the in-process FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    static final String WRONG_PASSWORD = "The password is invalid or the user does not have a password.";
    static final String WEAK_PASSWORD = "The given password is invalid. [ Password should be at least 6 characters ]";

    private final String uid;
    private final String email;
    String password;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (email.equals(credential.email) && password.equals(credential.password)) {
            return Tasks.forResult(null);
        }
        return FirebaseAuth.fail(WRONG_PASSWORD);
    }

    /**
     * This stub makes no recent-login check; the library can fail here with
     * FirebaseAuthRecentLoginRequiredException.
     */
    public Task<Void> updatePassword(String password) {
        if (password.length() < 6) {
            return FirebaseAuth.fail(WEAK_PASSWORD);
        }
        this.password = password;
        return Tasks.forResult(null);
    }
}
