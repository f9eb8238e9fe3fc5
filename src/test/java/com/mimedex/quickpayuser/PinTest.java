package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.mimedex.quickpayuser.activities.MainActivity;
import com.mimedex.quickpayuser.auth.PinActivity;

import org.junit.Test;

/** The PIN screen that login and registration open. */
public class PinTest extends AppTest {

    @Test
    public void pinShowsTheNameAndTheRightPinOpensHomeAfterASecond() {
        signedIn("Rahim", 1234, 500);
        Object user = read("users/" + uid);
        seed("users/" + uid, null);
        PinActivity screen = start(PinActivity.class, new Intent(app(), PinActivity.class).putExtra("name", "R."));
        assertEquals("R.", text(screen, R.id.nameTV));
        seed("users/" + uid, user);
        assertEquals("Rahim", text(screen, R.id.nameTV));

        long tapped = submit(screen, "1234");
        after(tapped, 950);
        assertNull(shadowOf(screen).getNextStartedActivity());
        after(tapped, 1050);
        next(screen, MainActivity.class);
    }

    @Test
    public void shortAndWrongPinsAreRefused() {
        signedIn("Rahim", 1234, 500);
        PinActivity screen = start(PinActivity.class);
        submit(screen, "123");
        assertEquals("Enter secret pin at-least 4 characters.", error(screen, R.id.pinEt));

        long tapped = submit(screen, "4321");
        after(tapped, 950);
        assertNull(toast());
        after(tapped, 1050);
        assertEquals("Wrong Pin...", toast());
        assertEquals("Wrong Pin...", error(screen, R.id.pinEt));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Enters the PIN and taps submit; gives the clock at the tap (the views' animation frames move it on a little). */
    private static long submit(PinActivity screen, String pin) {
        type(screen, R.id.pinEt, pin);
        long tapped = SystemClock.uptimeMillis();
        click(screen, R.id.submit_btn);
        return tapped;
    }

    /** Runs the clock on to `ms` after the tap: the 1 s wait must end between 950 and 1050 ms. */
    private static void after(long tapped, long ms) {
        later(tapped + ms - SystemClock.uptimeMillis());
    }
}
