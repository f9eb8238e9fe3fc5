/*
 * Resolves the launcher intent through the package manager and starts the activity it names. It
 * then prints one line for every visible text view in the window, walking the view tree
 * depth-first. Finally it checks that the login form's fields and buttons are shown.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimedex.quickpayuser.auth.LoginActivity;

import org.junit.Test;

/**
 * The README's start command: the launcher activity that the manifest names, booted as Android boots
 * it, with what its screen shows printed.
 */
public class StartAppTest extends AppTest {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // The class is loaded from the intent rather than written out, so the start follows the
        // manifest; the assertion above already ties it to LoginActivity.
        Activity screen = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        StringBuilder shown = new StringBuilder();
        describe(screen.getWindow().getDecorView(), shown);
        System.out.println(shown);
        for (int id : new int[]{R.id.emailEt, R.id.passEt, R.id.login_btn, R.id.forgot_pass, R.id.reg_btn}) {
            assertTrue(screen.findViewById(id).isShown());
        }
    }

    private static void describe(View view, StringBuilder out) {
        // isShown is false for a hidden view and for everything under it, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so they are printed as well.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view without an id gets a blank id column, because getResourceEntryName throws for
            // NO_ID.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            // An empty text prints the hint in parentheses instead.
            out.append(String.format("%-24s %-14s %s%n", view.getClass().getSimpleName(), id,
                    text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
