/*
 * Sets up each test. startHost registers Firebase's init provider, starts a local HTTP server that
 * records every POST (once per run), points Constants.BASE_URL at it and wipes the database;
 * stopHost clears the Firebase instances and signs out. The helpers seed and read database paths,
 * create a signed-in user, start screens, follow the intents those screens fire and press views.
 * Helpers that trigger work call idle() afterwards, because database callbacks, auth callbacks and
 * UI updates are queued on the main looper and run only when it is drained.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.provider.FirebaseInitProvider;
import com.mimedex.quickpayuser.activities.MainActivity;
import com.mimedex.quickpayuser.extras.Constants;
import com.mimedex.quickpayuser.extras.SharedPreferencesManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** What the tests share: the host's part, the admin side's seeding, and reading back what the app did. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every test account gets this one password, and signedIn also saves it in prefs the way the
     * app's login would.
     */
    static final String PASSWORD = "secret1";
    /** Bodies (with their Authorization header under "auth") of the admin notifications that reached this machine. */
    static final BlockingQueue<JSONObject> NOTIFICATIONS = new LinkedBlockingQueue<>();
    /**
     * The server is created in the first test and kept for the whole run; port 0 lets the system
     * pick a free port.
     */
    private static HttpServer adminPush;

    protected String email;
    protected String uid;

    @Before
    public void startHost() throws IOException {
        // Robolectric creates no manifest providers; the host would start Firebase's.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.mimedex.quickpayuser.firebaseinitprovider");
        if (adminPush == null) {
            adminPush = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            adminPush.createContext("/", exchange -> {
                try {
                    // Each POST body is queued with its Authorization header added under "auth". A
                    // body that is not JSON still queues an empty object, so notification() does
                    // not sit through its timeout.
                    JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    NOTIFICATIONS.add(body.put("auth", exchange.getRequestHeaders().getFirst("Authorization")));
                } catch (Exception e) {
                    NOTIFICATIONS.add(new JSONObject());
                }
                // Replying with 200 and "{}" lets the app's request finish normally.
                byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
            adminPush.start();
        }
        // Every test points the app at the server's port and drops any notifications left over
        // from earlier tests.
        Constants.BASE_URL = "http://127.0.0.1:" + adminPush.getAddress().getPort() + "/fcm/send";
        NOTIFICATIONS.clear();
        // Writing null at the root empties the whole database before each test, and idle lets that
        // write land.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        idle();
    }

    @After
    public void stopHost() {
        // Resets Firebase and the signed-in account so that the next test starts with no user.
        FirebaseApp.clearInstancesForTest();
        FirebaseAuth.getInstance().signOut();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferencesManager prefs() {
        return new SharedPreferencesManager(app());
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** Seeds a node as the admin side writes it. */
    static void seed(String path, Object value) {
        db(path).setValue(value);
        idle();
    }

    /**
     * Attaches a one-shot listener and drains the looper so the snapshot arrives before the method
     * returns. An absent path gives null, which the tests use to show that nothing was written.
     */
    static Object read(String path) {
        DataSnapshot[] out = new DataSnapshot[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0].getValue();
    }

    /**
     * Builds a map from alternating keys and values, so map("a", 1, "b", 2) gives {a=1, b=2}. An
     * odd count throws on the missing last value.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * A registered, signed-in user as registration and login leave it: an auth account, users/uid, the saved PIN and
     * password.
     */
    protected void signedIn(String name, int pin, int balance) {
        // nanoTime makes every address unique, so a test can call signedIn twice and get two
        // separate accounts.
        email = name.toLowerCase() + System.nanoTime() + "@mail.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD);
        idle();
        // The uid is read after idle because account creation completes through a queued callback.
        uid = FirebaseAuth.getInstance().getUid();
        // balance is stored as a number, so reading it back gives a Long, as in assertEquals(500L,
        // ...).
        seed("users/" + uid, map("name", name, "email", email, "phone", "+8801711111111", "country", "Bangladesh",
                "pin", pin, "balance", balance, "con", false, "joined", "1700000000000", "profile_img", "", "uid", uid));
        prefs().savePIN("app_pin", pin);
        prefs().savePassword("pass", PASSWORD);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the looper's clock, which runs anything that was posted with a delay of up to that
     * many milliseconds.
     */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so it is on screen when it
        // is returned.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** Starts the screen that `from` asked for, which must be `screen`. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** The dashboard as a signed-in user reaches it, with one tile tapped: the screen it opens. */
    static <T extends Activity> T fromDashboard(int tile, Class<T> screen) {
        MainActivity main = start(MainActivity.class);
        click(main, tile);
        return next(main, screen);
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getError();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next admin notification POSTed to Constants.BASE_URL. */
    static JSONObject notification() throws InterruptedException {
        // Waits up to ten seconds because the server handles each POST on its own thread.
        JSONObject body = NOTIFICATIONS.poll(10, TimeUnit.SECONDS);
        assertNotNull("no admin notification", body);
        return body;
    }
}
