// Stand-in for Firebase Authentication's FirebaseAuth: an in-process email/password sign-in service. Accounts live
// in memory and are made only by createUserWithEmailAndPassword; results come back as completed Tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * This stub does no email format check, unlike the library, which rejects a malformed address.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            // This stub fails with a plain FirebaseException, where the library fails with its
            // FirebaseAuthUserCollisionException subclass.
            return fail("The email address is already in use by another account.");
        }
        if (password.length() < 6) {
            return fail(FirebaseUser.WEAK_PASSWORD);
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email, password);
        accounts.put(email, user);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email);
        if (user == null) {
            return fail(NO_USER);
        }
        if (!user.password.equals(password)) {
            return fail(FirebaseUser.WRONG_PASSWORD);
        }
        return signIn(user);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return accounts.containsKey(email) ? Tasks.forResult(null) : fail(NO_USER);
    }

    private static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    static <T> Task<T> fail(String message) {
        return Tasks.forException(new FirebaseException(message));
    }
}
