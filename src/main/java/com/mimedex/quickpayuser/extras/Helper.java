/*
 * Stateless static utilities used across screens: keyboard hiding, timestamp formatting and
 * relative time, compact number display, clipboard copy, amount parsing and password hashing.
 * dateTime and calculateTimeAgo share the pattern dd/MM/yyyy hh:mm aa, so text in dateTime's
 * format is what calculateTimeAgo can parse.
 */
package com.mimedex.quickpayuser.extras;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Helper {

    /////////////////////////////////////     HIDE-KEYBOARD      ////////////////////////////////////////
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();

        // With no focused view a fresh unattached View stands in, so getWindowToken is never
        // called on null.
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }

        inputMethodManager.hideSoftInputFromWindow(
                currentFocusedView.getWindowToken(), 0);
    }

    /////////////////////////////////////       DATE & TIME ////////////////////////////////////////

    public static void dateTime(TextView view, String timestamp) {
        // timestamp is epoch milliseconds as a decimal string, like the joined value
        // RegisterActivity stores; non-numeric text throws NumberFormatException.
        long time = Long.parseLong(timestamp);
        String pattern = "dd/MM/yyyy hh:mm aa";
        // Uses the device's default locale and time zone, with a 12-hour clock and an AM/PM
        // marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(new Date(time));
        view.setText(date);

    }

    public static String calculateTimeAgo(String time) {
        String timeAgo = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
        try {
            Date date = Objects.requireNonNull(sdf.parse(time));
            long timeInMilliseconds = date.getTime();
            // Minute resolution with abbreviated units, measured against the current time; a
            // string that fails to parse is logged and the initial timeAgo is returned.
            CharSequence timeAgoCharSequence = DateUtils.getRelativeTimeSpanString(
                    timeInMilliseconds, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_RELATIVE);

            timeAgo = timeAgoCharSequence + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeAgo;
    }

    // Pretty Count for like & view count
    public static String prettyCount(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        // Digit count minus one picks the suffix: 1500 gives log10 3.17, value 3, base 1, so
        // 1500/10^3 prints "1.50k"; 999 gives value 2 and falls to plain formatting. Zero and
        // negatives also fall through, since log10 yields negative infinity or NaN, and suffix[0]
        // is never used because value >= 3 means base >= 1.
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat().format(numValue);
        }
    }


    // COPY USER MOBILE NUMBER
    public static void copyToClipBoard(Context context, String number, String name) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed; only number is copied, and name only goes into the toast.
        ClipData clip = ClipData.newPlainText("text", number);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, ""+name+" নাম্বার কপি করা হয়েছে।", Toast.LENGTH_SHORT).show();
    }

    // AMOUNT FIELD: its whole number, or -1 when it is no int (too many digits), so that a minimum check rejects it
    public static int parseAmount(String amount) {
        try {
            // No trimming: " 50", "" and "12a" all give -1, while "-5" passes through as -5.
            return Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // PASSWORD KEPT IN THE USER'S RECORD: a salted one-way hash (PBKDF2), never the password itself
    public static String passwordHash(String password, String salt) {
        try {
            // 10,000 iterations and a 256-bit key give 32 bytes, which NO_WRAP Base64 turns into a
            // single 44-character line; the same password and salt always give the same string.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(
                    new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, so callers never handle a
            // checked one.
            throw new IllegalStateException(e);
        }
    }

}
