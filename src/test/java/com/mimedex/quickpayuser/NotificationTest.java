/*
 * Covers notifications in both directions. NotificationService, registered for the messaging
 * event, turns an incoming push into a system notification only once POST_NOTIFICATIONS is
 * granted. SendNotification posts a request addressed to an admin token, which the shared
 * notification() helper captures and returns as JSON.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.mimedex.quickpayuser.extras.Constants;
import com.mimedex.quickpayuser.notification.NotificationService;
import com.mimedex.quickpayuser.notification.SendNotification;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** A push message shown to the user, and the admin notification every order sends. */
public class NotificationTest extends AppTest {

    @Test
    public void pushMessageIsPostedOnTheDefaultChannelOnlyWithPermission() throws Exception {
        // Resolves this package's services that handle the Firebase messaging intent, proving the
        // manifest routes pushes to NotificationService.
        List<ResolveInfo> services = app().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName()), 0);
        assertEquals(NotificationService.class.getName(), services.get(0).serviceInfo.name);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        NotificationManager manager = app().getSystemService(NotificationManager.class);

        service.onMessageReceived(message("Order done", "Your recharge is complete"));
        // Without the permission the message is dropped and nothing is posted.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // After granting, the same message is shown.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service.onMessageReceived(message("Order done", "Your recharge is complete"));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("default", shown.getChannelId());
        assertEquals("Order done", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your recharge is complete", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    private static RemoteMessage message(String title, String body) {
        // The extras carry title and body under the keys the messaging library reads for a
        // notification message, so the service receives them as the notification's title and text.
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void adminNotificationIsPostedWithTheServerKey() throws Exception {
        SendNotification.sendNotification(app(), "admin-token", "New Request", "You have received a new request.");
        JSONObject body = notification();
        assertEquals("admin-token", body.getString("to"));
        assertEquals("New Request", body.getJSONObject("notification").getString("title"));
        assertEquals("You have received a new request.", body.getJSONObject("notification").getString("body"));
        // The request is authorised with "key=" followed by Constants.SERVER_KEY.
        assertEquals("key=" + Constants.SERVER_KEY, body.getString("auth"));
    }
}
